/*
 * Wraps each listener, including null, in a new AgeGatingListenerDispatcher on every convert call.
 */
package com.velsavio.baconandroidsdk.internal.api.age

import com.velsavio.baconandroidsdk.api.AgeGatingListener

internal class DefaultAgeGatingWrapperFactory : AgeGatingWrapperFactory {

    override fun convert(t: AgeGatingListener?): AgeGatingListener = AgeGatingListenerDispatcher(t)

}
