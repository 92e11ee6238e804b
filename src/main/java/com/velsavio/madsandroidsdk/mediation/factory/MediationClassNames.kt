/*
 * Maps each Mediation to the full class name of its manager: MediationUtils.MEDIATION_PACKAGE_NAME
 * followed by a per-mediation suffix.
 */
package com.velsavio.madsandroidsdk.mediation.factory

import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.utils.MediationUtils

/** The manager object of each mediation, loaded by reflection. */
internal object MediationClassNames {
    /**
     * Because the when is exhaustive, a new Mediation value will not compile until it gets a
     * suffix.
     */
    fun classNameFor(mediation: Mediation): String = MediationUtils.MEDIATION_PACKAGE_NAME + when (mediation) {
        Mediation.IronSource -> ".ironsource.IronSourceMediationManager"
        Mediation.AdMob -> ".admob.AdMobMediationManager"
        Mediation.AppLovin -> ".applovin.AppLovinMediationManager"
    }
}
