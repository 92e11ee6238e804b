/*
 * Coroutine exception handler tied to one ad. If the ad was Displaying or Displayed when a
 * coroutine failed, its state is set to Failed. In all cases it logs the ad format and exception
 * message and prints the stack trace.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class AdCoroutineExceptionHandler(private val ad: ABaseMediationAd) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if ((ad.currentState == ABaseMediationAd.AdState.Displaying) || ad.currentState == ABaseMediationAd.AdState.Displayed) {
            ad.adCurrentState = ABaseMediationAd.AdState.Failed
        }
        MediationUtils.log(
            logLevel = LogLevel.ERROR,
            message = "${ad.adFormat.name} - Coroutine scope exception - ${exception.message}"
        )
        exception.printStackTrace()
    }
}
