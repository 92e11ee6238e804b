package com.velsavio.madsandroidsdk.base

import android.content.Context

import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters

/**
 * Executes the ad load sequence for a given [AMediationAd].
 *
 * The sequence includes:
 * 1. [AMediationAd.preLoad] — any preparation logic before loading.
 * 2. [AMediationAd.mediationLoadAd] — the actual ad loading logic.
 *
 * @receiver The mediation ad instance to load.
 * @param context The Android [Context] required for ad operations.
 * @param loadParameters The parameters for the load.
 */
internal suspend fun AMediationAd.loadAdSequence(
    context: Context,
    loadParameters: AAdLoadParameters
) {
    // mediationLoadAd starts only after preLoad returns, and an exception thrown from preLoad
    // skips the load.
    preLoad(
        context,
        loadParameters
    )
    mediationLoadAd(
        context,
        loadParameters
    )
}
