package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.mediation.Mediation

/** The setup and the loaded config's key and ad unit ids of one mediation, as its manager needs them. */
class MediationInitParameters(val mediation: Mediation, setup: MAdsSetup) {
    val mediationKey: String = Configs.getMediationKey(mediation)
    val standardAdUnitIds: Map<AdFormat, List<String>> = Configs.getStandardAdUnitIds()
    val postBidAdUnitsIds: Map<AdFormat, String> = Configs.getPostBidAdUnitId()
    val isDebugLogsEnabled: Boolean = setup.debugLogsEnabled
    val isTestModeEnabled: Boolean = setup.testModeEnabled
    val advertisingId: String? = setup.advertisingId
    val androidId: String? = setup.androidId
    val mediationSegmentName: String? = setup.mediationSegmentName
    val mediationSegments: Map<String, String>? = setup.mediationSegments
}
