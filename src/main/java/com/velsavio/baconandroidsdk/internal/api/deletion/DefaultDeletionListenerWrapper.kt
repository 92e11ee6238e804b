/*
 * Gives ListenerHolder a converter for deletion listeners, by default DeletionListenerWrapperImpl,
 * which wraps each listener in a DeletionListenerDispatcher.
 */
package com.velsavio.baconandroidsdk.internal.api.deletion

import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.internal.api.ListenerHolder

internal class DefaultDeletionListenerWrapper(
    wrapper: DeletionListenerWrapper = DeletionListenerWrapperImpl(),
) : ListenerHolder<UserDeletionListener, UserDeletionListener>(wrapper)
