/*
 * Produces a user's consent data, from a repository cache or from a consent HTTP endpoint.
 * loadConsent first makes sure the repository has been refreshed once, then reads the cached
 * ConsentData. If that data is not valid and an immediate answer is not forced, it fetches with a
 * token, decodes the JSON body, and builds one Consent per received type. It then fills in any
 * ConsentType left out, saves the result and hands it to the caller. The initialized flag is the
 * only state kept across calls, and reset clears it so that the next load refreshes the repository
 * again.
 */
package com.velsavio.baconandroidsdk.internal.consent

import com.velsavio.baconandroidsdk.internal.compat.getEpochDays
import com.velsavio.baconandroidsdk.internal.data.repo.ConsentRepository
import com.velsavio.baconandroidsdk.internal.http.ConsentHttpClient
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.response.ConsentState
import com.velsavio.baconandroidsdk.internal.model.response.ConsentV2Dto
import com.velsavio.baconandroidsdk.internal.model.response.RootV4Dto
import com.velsavio.baconandroidsdk.internal.token.TokenManager
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentFormBehaviourType
import com.velsavio.baconandroidsdk.model.consent.ConsentMode
import com.velsavio.baconandroidsdk.model.consent.ConsentPopupType
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.consent.RegulationPolicyType
import com.velsavio.baconandroidsdk.model.consent.UserConsent
import kotlinx.serialization.json.Json

/**
 * The repository, token manager and HTTP client are all injected; userId appears only in log
 * messages.
 */
internal class ConsentLoader(
    private val consentDataRepo: ConsentRepository,
    private val tokenProvider: TokenManager,
    private val httpRequestFactory: ConsentHttpClient,
    private var userId: String,
) {
    /**
     * Set to true by the first ensureCacheLoaded and back to false by reset, so the repository
     * refresh runs once per reset cycle.
     */
    private var initialized = false

    /**
     * The flag is set before refresh runs, so even a refresh that throws is not repeated on later
     * calls until reset.
     */
    private fun ensureCacheLoaded() {
        if (initialized) {
            return
        }
        initialized = true
        LogUtils.verbose(this, "🕐 Getting user consent from cache...")
        consentDataRepo.refresh()
        LogUtils.verbose(this, "✅ Finished getting user consent from cache.")
    }

    /**
     * Clears the repository as well as the flag, so the next loadConsent finds no valid cache and
     * will fetch unless told to answer immediately.
     */
    fun reset() {
        LogUtils.verbose(this, "🌀 Resetting...")
        initialized = false
        consentDataRepo.clear()
        LogUtils.verbose(this, "✅ Finished resetting.")
    }

    /**
     * Example: GDPR with an Iab popup and an under-age user asking for TargetedAds is deferred to
     * the CMP, so it gets EXPLICIT_ASK; an unanswered dto then becomes REQUIRED_PRESENTING with
     * boolConsent false.
     */
    private fun buildConsent(
        dto: ConsentV2Dto,
        consentPopup: ConsentPopupType,
        policy: RegulationPolicyType,
        ttlEpochDays: Long,
        dateCachedEpochDays: Long,
        underAgeOfConsent: Boolean,
    ): Consent {
        // For GDPR regions with an IAB popup,
        // the TargetedAds consent is kept "as is" to be read from the IAB CMP
        val isConsentOptOutDeferredToCmp = (dto.consentType == ConsentType.TargetedAds && isDeferredToCmp(consentPopup, policy))

        // Base behavior on whether the user is age-gated or not for this country
        // Case: user under age of consent for region
        // - consent deferred to the IAB CMP: behave as for a consenting age user
        // - otherwise: hard disable consent (no user can change)
        // Case: user is consenting age for region
        // - behaviour depends on the consent type and the region's policy
        val formBehaviour =
            // Under age of consent case
            if (underAgeOfConsent && !isConsentOptOutDeferredToCmp) {

                // When this branch is taken, the type and policy are ignored entirely.
                ConsentFormBehaviourType.ALWAYS_NO // Hard disable consent if under the age of consent

            } else {
                // PrivacyPolicy is always ALWAYS_YES; only TargetedAds varies with the region
                // policy.
                when (dto.consentType) {
                    ConsentType.PrivacyPolicy -> ConsentFormBehaviourType.ALWAYS_YES
                    ConsentType.TargetedAds ->
                        when (policy) {
                            RegulationPolicyType.Unknown -> ConsentFormBehaviourType.ALWAYS_YES
                            RegulationPolicyType.CPA -> ConsentFormBehaviourType.IMPLICIT_YES
                            RegulationPolicyType.GDPR -> ConsentFormBehaviourType.EXPLICIT_ASK
                            RegulationPolicyType.CCPA -> ConsentFormBehaviourType.IMPLICIT_YES
                            RegulationPolicyType.CTDPA -> ConsentFormBehaviourType.IMPLICIT_YES
                            RegulationPolicyType.OPT_OUT -> ConsentFormBehaviourType.IMPLICIT_YES
                        }
                }
            }
        LogUtils.info(this, "🤞 Inferred region behaviour for ${dto.consentType}: $formBehaviour")
        LogUtils.info(
            this,
            "Under age user consent? $underAgeOfConsent (deferred to CMP opt-in? $isConsentOptOutDeferredToCmp)"
        )

        // A stored user answer counts only when the region leaves the choice open; for example, an
        // answered PrivacyPolicy is still forced to BOOL_IMPLICITLY_GIVEN by ALWAYS_YES.
        val userConsentState =
            // Use the user's own answer, unless the region pre-determines it...
            if (dto.answerState == ConsentState.Answered && formBehaviour !in listOf(
                    ConsentFormBehaviourType.ALWAYS_YES,
                    ConsentFormBehaviourType.ALWAYS_NO
                )
            ) {
                if (dto.userAnswerValue) UserConsent.BOOL_GIVEN else UserConsent.BOOL_DENIED

                // Try to pre-determine user answer state...
            } else {
                // Without a usable answer, the state follows from the behaviour alone, and only
                // EXPLICIT_ASK leaves the question open.
                when (formBehaviour) {
                    ConsentFormBehaviourType.EXPLICIT_ASK -> UserConsent.REQUIRED_PRESENTING
                    ConsentFormBehaviourType.ALWAYS_YES -> UserConsent.BOOL_IMPLICITLY_GIVEN
                    ConsentFormBehaviourType.ALWAYS_NO -> UserConsent.BOOL_DENIED
                    ConsentFormBehaviourType.IMPLICIT_YES -> UserConsent.BOOL_IMPLICITLY_GIVEN
                    ConsentFormBehaviourType.IMPLICIT_NO -> UserConsent.BOOL_DENIED
                }
            }
        LogUtils.info(this, "🤞 Inferred user consent for ${dto.consentType}: $userConsentState")

        // Only BOOL_GIVEN and BOOL_IMPLICITLY_GIVEN count as yes, so REQUIRED_PRESENTING and
        // BOOL_DENIED both give false.
        val boolConsent =
            userConsentState == UserConsent.BOOL_GIVEN || userConsentState == UserConsent.BOOL_IMPLICITLY_GIVEN

        LogUtils.info(this, "🥂 Current boolean consent for ${dto.consentType}: $boolConsent")

        // The read-only flag comes straight from the dto, and all four ConsentMode fields mirror
        // the single boolean.
        return Consent(
            dto.consentType,
            consentPopup,
            policy,
            formBehaviour,
            userConsentState,
            boolConsent,
            dto.consentReadOnly,
            ConsentMode(boolConsent, boolConsent, boolConsent, boolConsent),
            ""
        ).apply {
            this.ttlEpochDays = ttlEpochDays
            this.dateCachedEpochDays = dateCachedEpochDays
        }
    }

    /**
     * Only the GDPR policy combined with the Iab popup defers TargetedAds to the CMP.
     */
    private fun isDeferredToCmp(consentPopup: ConsentPopupType, policy: RegulationPolicyType) =
        policy == RegulationPolicyType.GDPR && consentPopup == ConsentPopupType.Iab

    /**
     * This is the fallback for a missing TargetedAds entry for an under-age user; it is read-only,
     * so canChangeConsent will refuse changes to it.
     */
    private fun createDeniedTargetedAdsConsent(
        consentPopup: ConsentPopupType,
        policy: RegulationPolicyType,
        ttlEpochDays: Long,
        dateCachedEpochDays: Long,
    ) = Consent(
        ConsentType.TargetedAds,
        consentPopup,
        policy,
        ConsentFormBehaviourType.ALWAYS_NO,
        UserConsent.BOOL_DENIED,
        false,
        true,
        ConsentMode(false, false, false, false),
        ""
    ).apply {
        this.ttlEpochDays = ttlEpochDays
        this.dateCachedEpochDays = dateCachedEpochDays
    }

    /**
     * This is the fallback for any other missing type; its policy is always Unknown whatever the
     * region's policy, and it is read-only and granted.
     */
    private fun createGrantedConsent(
        consentType: ConsentType,
        consentPopup: ConsentPopupType,
        ttlEpochDays: Long,
        dateCachedEpochDays: Long,
    ) = Consent(
        consentType,
        consentPopup,
        RegulationPolicyType.Unknown,
        ConsentFormBehaviourType.ALWAYS_YES,
        UserConsent.BOOL_IMPLICITLY_GIVEN,
        true,
        true,
        ConsentMode(true, true, true, true),
        ""
    ).apply {
        this.ttlEpochDays = ttlEpochDays
        this.dateCachedEpochDays = dateCachedEpochDays
    }

    /**
     * underAgeOfConsent only changes the result when a fetch happens; data served from the cache
     * is returned as stored.
     */
    fun loadConsent(
        shouldForceImmediateResponse: Boolean,
        underAgeOfConsent: Boolean = false,
        onSuccess: (ConsentData, Boolean) -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        LogUtils.verbose(this, "🕐 Loading existing cached consent data for $userId...")

        // Must run before getCached so the repository holds data loaded from storage.
        this.ensureCacheLoaded()

        val existingConsentsData: ConsentData = consentDataRepo.getCached()
        // This is computed from the cached data before any fetch, and the same value is passed on
        // after a fetch; an empty consents map gives true, because all() on an empty collection is
        // true.
        val isMissingAnswersForPresentation =
            existingConsentsData.consents.values.all { it.userConsent == UserConsent.UNKNOWN }
        val isExistingConsentDataMissingOrExpired =
            !existingConsentsData.isValid()

        if (isExistingConsentDataMissingOrExpired) {
            LogUtils.info(
                this,
                "❔ Existing cached consent data is invalid or missing, fetching consent from API required."
            )
        }

        LogUtils.verbose(
            this,
            "✅ Loading existing cached consent data for $userId finished. Cache exists and is valid? ${!isExistingConsentDataMissingOrExpired}"
        )

        // With shouldForceImmediateResponse true, cached data is returned even when it is not
        // valid, and no request is made.
        if (isExistingConsentDataMissingOrExpired && !shouldForceImmediateResponse) {
            val token = tokenProvider.getToken()
            LogUtils.verbose(this, "🛜 Fetching consents from API...")

            // The final onFailure passed to getConsent is separate from the null-body case, which
            // this handler reports itself.
            httpRequestFactory.getConsent(token, handleHttpResponse@{ req, rsp ->
                val url = req.uri
                val rspBodyStr = rsp.content
                if (rspBodyStr == null) {
                    LogUtils.error(this, "❌ GET request returned no response body (url $url)")
                    onFailure(Failure(Failure.FailureType.HTTP_CLIENT_MISSING_RESPONSE_BODY))
                    return@handleHttpResponse
                }

                // Parse failures reach the caller's onFailure directly; on success, the flag
                // computed from the cache is added.
                parseConsentResponse(
                    rspBodyStr,
                    underAgeOfConsent,
                    onSuccess = { consentData ->
                        LogUtils.info(this, "✅ Finished fetching consents from API.")
                        onSuccess(consentData, isMissingAnswersForPresentation)
                    },
                    onFailure
                )
            }, onFailure)

            // Without this return, the caller would also get the stale cached data synchronously.
            return
        }

        onSuccess(
            existingConsentsData,
            isMissingAnswersForPresentation
        )
    }

    /**
     * Runs inside the HTTP callback, and calls exactly one of onSuccess or onFailure.
     */
    private fun parseConsentResponse(
        rspBodyStr: String,
        underAgeOfConsent: Boolean,
        onSuccess: (ConsentData) -> Unit,
        onFailure: (Failure) -> Unit,
    ) {
        LogUtils.verbose(this, "📦 Deserializing HTTP request...")
        val rootDto: RootV4Dto

        try {
            rootDto = Json.decodeFromString(RootV4Dto.serializer(), rspBodyStr)
        } catch (e: Exception) {
            LogUtils.error(this, "❌ Error deserializing HTTP request: " + e.message)
            // Nothing is saved when decoding fails, so the old cache stays in place.
            onFailure(Failure.fromHttpResponseDeserialization(e))
            return
        }

        LogUtils.verbose(this, "✅ Deserializing HTTP request finished.")

        val consentPopup = rootDto.consentPopup
        // Only the first country policy is used; an empty list falls back to Unknown, which makes
        // TargetedAds ALWAYS_YES.
        val policy = rootDto.countryPolicies.firstOrNull() ?: RegulationPolicyType.Unknown
        val ttlEpochDays = rootDto.cacheTtl.toLong()
        // The same timestamp and TTL are stamped on every Consent and on the ConsentData, so they
        // all expire together.
        val dateCachedEpochDays = getEpochDays()

        // Parse all received consents
        val consents = rootDto.consents
            .associate { dto ->
                dto.consentType to buildConsent(
                    dto,
                    consentPopup,
                    policy,
                    ttlEpochDays,
                    dateCachedEpochDays,
                    underAgeOfConsent
                )
            }
            .toMutableMap()

        // Insert missing consent types (if any) to avoid nulls
        ConsentType.entries.forEach { expectedConsentType ->
            if (consents[expectedConsentType] != null) {
                // Received types are kept as built; associate keeps the last dto when a type
                // appears twice.
                return@forEach
            }

            // Under age of consent special scenario handling (missing Privacy Policy would get filled in but not Targeted Ads)
            consents[expectedConsentType] =
                if (underAgeOfConsent && expectedConsentType == ConsentType.TargetedAds && !isDeferredToCmp(
                        consentPopup,
                        policy
                    )
                ) {
                    // Filled in as denied only when the user is under age and the region does not
                    // defer to the CMP, which matches how buildConsent would treat that case.
                    createDeniedTargetedAdsConsent(
                        consentPopup,
                        policy,
                        ttlEpochDays,
                        dateCachedEpochDays
                    )

                    // Normal default answer
                } else {
                    // A missing PrivacyPolicy lands here even for under-age users, as do missing
                    // TargetedAds entries for adults.
                    createGrantedConsent(
                        expectedConsentType,
                        consentPopup,
                        ttlEpochDays,
                        dateCachedEpochDays
                    )
                }
        }

        val consentData = ConsentData(consents, rootDto.facebookLdu?.toFacebookLDUData()).apply {
            this.ttlEpochDays = ttlEpochDays
            this.dateCachedEpochDays = dateCachedEpochDays
        }

        LogUtils.info(
            this,
            "🕐 Finished processing Bacon API user consent data, storing on cache..."
        )
        // The data is saved before onSuccess, so a callback that calls loadConsent again reads the
        // new cache.
        consentDataRepo.save(consentData)
        LogUtils.info(this, "✅ Finished storing Bacon API user consent data on cache.")

        onSuccess(consentData)
    }
}
