package com.velsavio.madsandroidsdk.mediations.admob

/** AdMob's restricted data processing ("rdp") for the user's do-not-sell choice; null when unknown. */
internal object AdMobPrivacySettings {
    @Volatile
    var restrictedDataProcessing: Boolean? = null
}
