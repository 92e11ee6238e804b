/*
 * Declares what every ad handler offers: loading and showing with parameter objects, destroying
 * and releasing, plus queries for format, state and best ad value.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * [IBaseAdHandler]
 *
 * Base Interface implemented by the Ad handler.
 */
interface IBaseAdHandler {

    /**
     * The default AdLoadParameters() lets callers start a load with no argument.
     */
    fun loadAd(loadParameters: AAdLoadParameters = AdLoadParameters())
    fun showAd(showParameters: AdShowParameters)

    fun destroyAd()
    fun release()

    fun getBestAdValue(): Double
    val adFormat: AdFormat
    fun isShowing(): Boolean
    fun isLoading(): Boolean
    fun isReady(): Boolean
}
