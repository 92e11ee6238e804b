/*
 * Converts any deletion listener, including null, into a new DeletionListenerDispatcher that wraps
 * it.
 */
package com.velsavio.baconandroidsdk.internal.api.deletion

import com.velsavio.baconandroidsdk.api.UserDeletionListener

internal class DeletionListenerWrapperImpl : DeletionListenerWrapper {
    override fun convert(t: UserDeletionListener?): UserDeletionListener =
        DeletionListenerDispatcher(t)
}
