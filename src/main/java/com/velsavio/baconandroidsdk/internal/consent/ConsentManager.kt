/*
 * Coordinates two consent forms, one for privacy policy and one for targeted ads, and reports
 * their outcomes through the callbacks held by callbackRepo. Setup runs as a chain: initialize the
 * service, fetch consent data, sync the privacy policy form, then sync the targeted ads form. Any
 * failure reports to onSetupFailure and ends the chain. When a factory-built form succeeds, the
 * choice is forwarded to the service together with the current consentData. reset swaps both forms
 * back to their defaults.
 */
package com.velsavio.baconandroidsdk.internal.consent

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.internal.api.ForgetUserController
import com.velsavio.baconandroidsdk.internal.api.consent.ConsentApi
import com.velsavio.baconandroidsdk.internal.data.repo.DeviceIdRepository
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import com.velsavio.baconandroidsdk.model.config.CmpConfig
import com.velsavio.baconandroidsdk.model.config.TokenConfig
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentType

internal class ConsentManager (
	private val baconService: ForgetUserController = ForgetUserController(),
	private val callbackRepo: ConsentApi) {

	/**
	 * This is re-read from callbackRepo on every access rather than cached.
	 */
	private val consentCallbacks get() = callbackRepo.readWrapped()

	var consentData = ConsentData()
		private set

	/**
	 * Both factories receive the same success handler, so a completed form from either one sends
	 * its consent type to the service.
	 */
	private val targetedAdsFactory = TargetedAdsCmpFactory(this::scheduleSendConsentOnFormSuccess)
	private val privacyPolicyFactory = PrivacyPolicyCmpFactory(this::scheduleSendConsentOnFormSuccess)

	/**
	 * Default forms exist before setup, so show and set calls made earlier act on these defaults.
	 */
	private var targetedAdsForm = targetedAdsFactory.createDefaultCmp()
	private var privacyPolicyForm = privacyPolicyFactory.createDefaultCmp()

	/**
	 * Sends whatever consentData holds at call time, which setup replaces once the fetch succeeds.
	 */
	private fun scheduleSendConsentOnFormSuccess(consent: Consent) {
		baconService.sendConsentChoice(consent.consentType, consentData)
	}

	@Throws(InterruptedException::class)
	fun reset(context: Context) {

		LogUtils.debug(this,"\uD83C\uDF00 Resetting...")

		// Each old form is reset before it is replaced with a fresh default.
		targetedAdsForm.reset(context)
		targetedAdsForm = targetedAdsFactory.createDefaultCmp()

		privacyPolicyForm.reset(context)
		privacyPolicyForm = privacyPolicyFactory.createDefaultCmp()

		baconService.reset()

		LogUtils.debug(this,"✅ Finished resetting.")
	}

	fun setup(
		userId: String,
		tokenConfig: TokenConfig,
		cmpConfig: CmpConfig,
		apiConfig: ApiConfig,
		deviceIdRepo: DeviceIdRepository,
		activity: Activity,
	) {

		LogUtils.debug(this,"\uD83D\uDEE0\uFE0F Setting up...")

		// A null result means initialization succeeded. Any other value is reported as a failure,
		// and setup stops without fetching.
		when(val failure = baconService.initialize(
			context = activity,
			userId = userId,
			tokenConfig = tokenConfig,
			apiConfig = apiConfig,
			deviceIdRepo = deviceIdRepo
			)) {
			null -> Unit
			else -> return consentCallbacks.onSetupFailure(failure)
		}

		// The targeted ads form is built and synced only after the privacy policy sync succeeds.
		// Setup success is reported only after both forms have synced.
		baconService.fetchConsentData(
			false,
			cmpConfig.underAgeOfConsent,
			onSuccess = { consentData, networkChangedSinceLastRun ->

				this.consentData = consentData
				privacyPolicyForm = privacyPolicyFactory.createCmp(consentData)

				privacyPolicyForm.syncConsent(
					activity,
					networkChangedSinceLastRun,
					onSuccess = {
						targetedAdsForm = targetedAdsFactory.createCmp(consentData, cmpConfig)
						targetedAdsForm.syncConsent(
						activity,
						networkChangedSinceLastRun,
							onSuccess = {

								LogUtils.debug(this,"\uD83D\uDEE0\uFE0F Setting up completed")
								consentCallbacks.notifySetupSuccess()
							},
							onFailure = consentCallbacks::onSetupFailure,
						)
					},
					onFailure = consentCallbacks::onSetupFailure,
				)
			},
			onFailure = consentCallbacks::onSetupFailure,
		)
	}

	/**
	 * Selects the current form for the type. Its outcome goes to the manage-consent callbacks,
	 * tagged with that type.
	 */
	fun showConsentForm(activity: Activity, type: ConsentType) {
		val consent = when (type) {
			ConsentType.PrivacyPolicy -> privacyPolicyForm
			ConsentType.TargetedAds -> targetedAdsForm
		}

		consent.changeConsent(
			activity,
			onSuccess = {
				consentCallbacks.notifyManageConsentFormSuccess(type)
			},
			onFailure = {
				consentCallbacks.notifyManageConsentFormFailure(type, it)
			},
			onExternalizeConsent = {
				consentCallbacks.onManageConsentFormExternally(type)
			},
		)
	}

	/**
	 * Same selection as showConsentForm, but routed to the form's showConsentForm and the
	 * if-required callbacks.
	 */
	fun showConsentFormIfRequired(activity: Activity, type: ConsentType) {
		val consent = when (type) {
			ConsentType.PrivacyPolicy -> privacyPolicyForm
			ConsentType.TargetedAds -> targetedAdsForm
		}

		consent.showConsentForm(
			activity,
			onSuccess = { consentCallbacks.notifyShowConsentFormIfRequiredSuccess(type) },
			onFailure = { consentCallbacks.notifyShowConsentFormIfRequiredFailure(type, it) },
			onExternalizeConsent = {
				consentCallbacks.onShowConsentFormIfRequiredExternally(type)
			},
		)
	}

	/**
	 * Passes the value to the selected form's canChangeConsent without notifying any callback.
	 */
	fun setConsentValue(type: ConsentType, value: Boolean) {
		val consent = when (type) {
			ConsentType.PrivacyPolicy -> privacyPolicyForm
			ConsentType.TargetedAds -> targetedAdsForm
		}

		consent.canChangeConsent(value)

	}
}
