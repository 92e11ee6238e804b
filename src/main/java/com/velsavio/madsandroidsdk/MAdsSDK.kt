/*
 * Routes the game's calls into the mediation layer held by MediationInitializer. initialize runs
 * InitializeMediationCoroutine over it. The privacy and user-id setters store their value on
 * MediationInitializer under its lock, then hand it to the mediation manager if one exists. Calls
 * that need the manager give empty, false or nothing while it is null. Each get*AdHandler call
 * gives the listener to a single handler object per format and returns that object.
 */
package com.velsavio.madsandroidsdk

import com.velsavio.madsandroidsdk.base.adHandler.BannersAdHandler
import com.velsavio.madsandroidsdk.base.adHandler.InterstitialsAdHandler
import com.velsavio.madsandroidsdk.base.adHandler.MRECAdHandler
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.mediation.InitializeMediationCoroutine
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR

/**
 * The SDK's entry point: initialization, privacy, user id, the mediation debugger and the ad
 * handlers of each format.
 */
object MAdsSDK {
    @JvmStatic
    fun initialize(setup: MAdsSetup, listener: IMAdsInitializationListener) {
        // This call only builds the coroutine over MediationInitializer and runs it; the
        // initialization work and the listener's callbacks belong to InitializeMediationCoroutine.
        InitializeMediationCoroutine(setup, MediationInitializer, listener).run()
    }

    /**
     * May be called before initialize; the policy is kept and handed to the manager once it exists.
     */
    @JvmStatic
    fun setGDPRDataProtectionPolicy(optIn: Boolean) = setDataProtectionPolicy(DataProtectionPolicyGDPR(optIn))

    @JvmStatic
    fun setDoNotSellDataProtectionPolicy(optOut: Boolean) = setDataProtectionPolicy(DataProtectionPolicyDoNotSell(optOut))

    /**
     * Storing and forwarding happen under one lock, so two setter calls cannot interleave and
     * leave the stored policy and the manager's policy different.
     */
    private fun setDataProtectionPolicy(policy: DataProtectionPolicy) {
        synchronized(MediationInitializer.lock) {
            // Stored even when no manager exists, so the last policy set stays on hand.
            MediationInitializer.dataProtectionPolicy = policy
            // With no manager yet, the ?. call skips the forward and only the stored value
            // remains.
            MediationInitializer.mediationManager?.setDataProtectionPolicy(policy)
        }
    }

    @JvmStatic
    fun setUserId(userId: String) {
        // Same lock and order as the policy setters: the id is stored first, then forwarded if a
        // manager exists.
        synchronized(MediationInitializer.lock) {
            MediationInitializer.userId = userId
            MediationInitializer.mediationManager?.setUserId(userId)
        }
    }

    @JvmStatic
    fun showMediationDebugger() {
        // With no manager, the request is skipped and nothing is reported.
        MediationInitializer.mediationManager?.showMediationDebugger()
    }

    /**
     * Empty until a mediation manager has been created.
     */
    @JvmStatic
    fun getMediationName(): String = MediationInitializer.mediationManager?.mediation?.name ?: ""

    /**
     * The == true comparison turns a missing manager into false.
     */
    @JvmStatic
    fun isInitialized(): Boolean = MediationInitializer.mediationManager?.isInitialized == true

    /**
     * Every call returns the same BannersAdHandler object after giving it the listener, so all
     * callers share that handler.
     */
    @JvmStatic
    fun getBannerAdHandler(listener: IMediationAdBannerEventListener): BannersAdHandler =
        BannersAdHandler.also { it.setEventListener(listener) }

    /**
     * Returns the single MRECAdHandler object after giving it the listener.
     */
    @JvmStatic
    fun getMRECAdHandler(listener: IMediationAdBannerEventListener): MRECAdHandler =
        MRECAdHandler.also { it.setEventListener(listener) }

    @JvmStatic
    fun getInterstitialAdHandler(listener: IMediationAdEventListener): InterstitialsAdHandler =
        InterstitialsAdHandler.also { it.setEventListener(listener) }

    @JvmStatic
    fun getRewardedVideoAdHandler(listener: IMediationAdRewardedVideoEventListener): RewardedVideosAdHandler =
        RewardedVideosAdHandler.also { it.setEventListener(listener) }
}
