/*
 * Bridges a native C++ game and the Android age gating, consent, feature restriction and user
 * deletion SDK through one static object. Calls arrive from native code as ints, strings, longs
 * and arrays, and private deserialize helpers turn int codes into SDK enums and config objects
 * before each BaconSDK call. Results come back through listener objects created in setupConsent,
 * setupAgeGating, setupFeatureRestrictions and setupUserDeletion. Their methods flatten SDK models
 * with the serialize helpers into positional arrays, int codes and sentinels (-1 for absent ints,
 * empty strings for absent text, 1 or 0 for booleans in arrays and maps). They then pass the
 * result to the external functions implemented natively, so the native side depends on every
 * argument position chosen here.
 */
package com.velsavio.baconcppwrapper

import android.app.Activity

import com.velsavio.baconandroidsdk.BaconSDK
import com.velsavio.baconandroidsdk.api.AgeGatingListener
import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener
import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeAssessmentAccessStatus
import com.velsavio.baconandroidsdk.model.age.AgeFeatureRestriction
import com.velsavio.baconandroidsdk.model.age.AgeGatingData
import com.velsavio.baconandroidsdk.model.age.AgeRangeSource
import com.velsavio.baconandroidsdk.model.age.AgeSignificantChangeStatus
import com.velsavio.baconandroidsdk.model.age.AgeSource
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus
import com.velsavio.baconandroidsdk.model.age.FakeAgeAssessmentConfig
import com.velsavio.baconandroidsdk.model.age.FeatureRestrictionsData
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import com.velsavio.baconandroidsdk.model.config.CmpConfig
import com.velsavio.baconandroidsdk.model.config.CmpType
import com.velsavio.baconandroidsdk.model.config.HashingAlgorithm
import com.velsavio.baconandroidsdk.model.config.OfflineTokenGeneratorConfig
import com.velsavio.baconandroidsdk.model.config.TokenConfig
import com.velsavio.baconandroidsdk.model.config.TokenSource
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentFormBehaviourType
import com.velsavio.baconandroidsdk.model.consent.ConsentMode
import com.velsavio.baconandroidsdk.model.consent.ConsentPopupType
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.consent.RegulationPolicyType
import com.velsavio.baconandroidsdk.model.consent.UMPDebugGeography
import com.velsavio.baconandroidsdk.model.consent.UserConsent
import com.velsavio.baconandroidsdk.model.forget.DeletionType
import com.velsavio.baconandroidsdk.model.forget.ForgetUserResult
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus

/**
 * Wrapper for the Bacon SDK to allow interacting with it from games written in C++.
 */
object BaconWrapper {

    /**
     * Call this function to cancel a forget user request which was scheduled previously by calling forgetUser().
     *
     */
    @JvmStatic
    fun cancelForgetUser(
    ) = com.velsavio.baconandroidsdk.BaconSDK.cancelForgetUser(
    )

    /**
     * Programmatically closes the account deletion form if it is currently displayed.
     *
     * @see BaconSDK.showAccountDeletionFormIfRequired
     */
    @JvmStatic
    fun closeExternalAccountDeletionForm(
    ) = com.velsavio.baconandroidsdk.BaconSDK.closeExternalAccountDeletionForm(
    )

    /**
     * Returns the SDK's current consent data as it is; unlike the listener callbacks, it does not
     * pass through serializeConsent or the other flattening helpers, so the caller receives the
     * SDK object rather than int arrays and strings.
     */
    @JvmStatic
    fun consentData(
    ) = com.velsavio.baconandroidsdk.BaconSDK.getConsentData(
    )

    /**
     * Builds the offline token generator config used only by the AUTO_GENERATED branch of
     * deserializeTokenConfig. Both optional epoch values pass through unchanged, and a null
     * hashing algorithm code stays null instead of being mapped, so the SDK receives no algorithm
     * rather than one picked here.
     */
    private fun deserialize(
        offlineTokenKey: String,
        offlineGameId: String,
        userDateOfBirthEpochSecs: Long?,
        offlineTokenExpirationTimeSecs: Long?,
        hashingAlgorithm: Int?
    ): OfflineTokenGeneratorConfig = OfflineTokenGeneratorConfig(
        offlineTokenKey = offlineTokenKey,
        offlineGameId = offlineGameId,
        userDateOfBirthEpochSecs = userDateOfBirthEpochSecs,
        offlineTokenExpirationTimeSecs = offlineTokenExpirationTimeSecs,
        hashingAlgorithm = hashingAlgorithm?.let { deserializeHashingAlgorithm(it) }
    )

    /**
     * Copies the four API fields into an ApiConfig without checking them; setApiConfig and
     * setupConsent both build their config through this helper, so a change here affects both
     * entry points.
     */
    private fun deserializeApiConfig(
        endpointUrl: String,
        country: String?,
        includePlatformData: Boolean?,
        fetchTimeoutSeconds: Int?
    ): ApiConfig = ApiConfig(
        endpointUrl = endpointUrl,
        country = country,
        includePlatformData = includePlatformData,
        fetchTimeoutSeconds = fetchTimeoutSeconds
    )

    /**
     * Combines the CMP type code, mapped by deserializeCmpType, with the under-age flag; used only
     * by setupConsent.
     */
    private fun deserializeCmpConfig(
        cmpType: Int,
        underAgeOfConsent: Boolean
    ): CmpConfig = CmpConfig(
        cmpType = deserializeCmpType(cmpType),
        underAgeOfConsent = underAgeOfConsent
    )

    /**
     * Maps the native int through the enum's own fromCode, so the codes native code sends must
     * match that enum's code table; what happens for an unknown code is decided by fromCode.
     */
    private fun deserializeCmpType(
        cmpType: Int
    ): CmpType = CmpType.fromCode(cmpType)

    /**
     * Shared by manageConsentForm, setUserAnswer and showConsentFormIfRequired, so all three
     * accept the same codes that serializeConsentType sends back out in the form callbacks.
     */
    private fun deserializeConsentType(
        consentTypeCode: Int
    ): ConsentType = ConsentType.fromCode(consentTypeCode)

    /**
     * Turns the deletion type code given to forgetUser into the SDK enum;
     * serializeForgetUserStatus reads the same code property in the other direction.
     */
    private fun deserializeDeletionType(
        `deletionType`: Int
    ): DeletionType = `DeletionType`.fromCode(`deletionType`)

    /**
     * Reached only when a non-null hashing algorithm code is supplied, through deserialize.
     */
    private fun deserializeHashingAlgorithm(
        hashingAlgorithm: Int
    ): HashingAlgorithm = HashingAlgorithm.fromCode(hashingAlgorithm)

    /**
     * Chooses the token config shape from the source code. For EXTERNAL, only userToken is read
     * and every offline argument is ignored. For AUTO_GENERATED, userToken is ignored and the
     * offline arguments feed deserialize. For example, the EXTERNAL code with a null userToken
     * yields a config holding an empty token rather than failing here. Shared by setJwtToken and
     * setupConsent.
     */
    private fun deserializeTokenConfig(
        tokenSource: Int,
        userToken: String?,
        offlineTokenKey: String?,
        offlineGameId: String?,
        userDateOfBirthEpochSecs: Long?,
        offlineTokenExpirationTimeSecs: Long?,
        hashingAlgorithm: Int?
    ): TokenConfig = when (val deserialized = deserializeTokenSource(tokenSource)) {
        // A null token from native code is replaced with an empty string before it reaches
        // TokenConfig.
        TokenSource.EXTERNAL -> TokenConfig(
            tokenSource = deserialized,
            userToken = userToken ?: "",
        )
        // A missing key or game id becomes an empty string, while the date of birth, expiry and
        // algorithm stay nullable and are passed on unchanged.
        TokenSource.AUTO_GENERATED -> TokenConfig(
            tokenSource = deserialized,
            offlineTokenGeneratorConfig = deserialize(
                offlineTokenKey = offlineTokenKey ?: "",
                offlineGameId = offlineGameId ?: "",
                userDateOfBirthEpochSecs = userDateOfBirthEpochSecs,
                offlineTokenExpirationTimeSecs = offlineTokenExpirationTimeSecs,
                hashingAlgorithm = hashingAlgorithm
            )
        )
    }

    /**
     * Decodes the token source code whose result selects the branch in deserializeTokenConfig.
     */
    private fun deserializeTokenSource(
        tokenSource: Int
    ): TokenSource = TokenSource.fromCode(tokenSource)

    /**
     * Unlike the other decoders, this scans every UMPDebugGeography entry for a matching umpValue
     * instead of calling fromCode, and returns null when none matches. If two entries shared a
     * value, the first in declaration order would win.
     */
    private fun deserializeUMPDebugRegion(
        umpGeographyValue: Int
    ): UMPDebugGeography? = UMPDebugGeography.values()
        .find {it.umpValue == umpGeographyValue}

    /**
     * Call this function to fetch the forget user status.
     *
     */
    @JvmStatic
    fun fetchForgetStatus(
    ) = com.velsavio.baconandroidsdk.BaconSDK.fetchForgetStatus(
    )

    /**
     * Sends a request to forget the user. Returns the result via the callbacks onForgetUserResultSuccess and onForgetUserResultFailure.
     *
     */
    @JvmStatic
    fun forgetUser(
        `deletionType`: Int
    ) = com.velsavio.baconandroidsdk.BaconSDK.forgetUser(
        `deletionType` = deserializeDeletionType(`deletionType`)
    )

    // Feature Restrictions API

    /**
     * Fetches feature restrictions.
     * Results will be delivered to [FeatureRestrictionsListener].
     *
     */
    @JvmStatic
    fun getFeatureRestrictions(
    ) = com.velsavio.baconandroidsdk.BaconSDK.getFeatureRestrictions(
    )

    /**
     * Checks if the store's Age Signals API is available on the current device.
     *
     * @param activity The activity context
     * @return true if the Age Signals API is available, false otherwise
     */
    @JvmStatic
    fun isStoreAgeSignalsApiAvailable(
        `activity`: Activity
    ): Boolean = com.velsavio.baconandroidsdk.BaconSDK.isStoreAgeSignalsApiAvailable(
        `activity` = `activity`
    )

    /**
     * Manually shows the consent form.
     * Results will be delivered to ConsentListener callbacks.
     *
     */
    @JvmStatic
    fun manageConsentForm(
        `consentType`: Int,
        `activity`: Activity
    ) = com.velsavio.baconandroidsdk.BaconSDK.manageConsentForm(
        type = deserializeConsentType(`consentType`),
        `activity` = `activity`
    )

    /**
     * Requests an age assessment.
     * Results will be delivered to AgeGatingListener callbacks.
     *
     * @param activity The activity context
     */
    @JvmStatic
    fun requestAgeAssessment(
        `activity`: Activity
    ): Unit = com.velsavio.baconandroidsdk.BaconSDK.requestAgeAssessment(
        `activity` = `activity`
    )

    /**
     * Sends the enum's code property as the int that both age gating callbacks receive for the
     * assessment source.
     */
    private fun serializeAgeSource(
        `source`: AgeSource
    ): Int = `source`.code

    /**
     * Produces the first argument of both age gating callbacks.
     */
    private fun serializeAgeUserStatus(
        `status`: AgeUserStatus
    ): Int = `status`.code

    /**
     * Flattens one Consent into seven ints in a fixed order that the native side reads by index: 0
     * consent type, 1 popup type, 2 regulation policy, 3 form behaviour, 4 user consent, 5
     * boolConsent and 6 readOnly, the last two as 1 or 0. Reordering or inserting an entry shifts
     * every later index on the native side.
     */
    private fun serializeConsent(
        `consent`: Consent
    ): Array<Int> = arrayOf<Int>(
        serializeConsentType(`consent`.consentType),
        serializeConsentPopupType(`consent`.popupType),
        serializeRegulationPolicyType(`consent`.regulationPolicy),
        serializeConsentFormBehaviourType(`consent`.behaviour),
        serializeUserConsent(`consent`.userConsent),
        serializeBoolean(`consent`.boolConsent),
        serializeBoolean(`consent`.readOnly)
    )

    /**
     * Supplies index 3 of the serialized consent array.
     */
    private fun serializeConsentFormBehaviourType(
        `consentFormBehaviourType`: ConsentFormBehaviourType
    ): Int = `consentFormBehaviourType`.code

    /**
     * Builds the consent mode map sent next to the TargetedAds consent array; native code looks
     * values up by these four fixed key strings, and each value is 1 or 0.
     */
    private fun serializeConsentMode(
        `consentData`: ConsentData
    ): Map<String, Int> {
        // Only the TargetedAds consent is consulted; when that consent is absent or has no mode, a
        // default ConsentMode() supplies the values, so the map always holds all four keys.
        val consentMode = `consentData`.consents[ConsentType.TargetedAds]?.consentMode ?: ConsentMode()
        return mapOf<String, Int>(
            "analyticsStorage" to serializeBoolean(consentMode.analyticsStorage),
            "adStorage" to serializeBoolean(consentMode.adStorage),
            "adUserData" to serializeBoolean(consentMode.adUserData),
            "adPersonalization" to serializeBoolean(consentMode.adPersonalization)
        )
    }

    /**
     * Supplies index 1 of the serialized consent array.
     */
    private fun serializeConsentPopupType(
        `consentPopupType`: ConsentPopupType
    ): Int = `consentPopupType`.code

    /**
     * Used inside serializeConsent and also on its own for the consentType argument of the form
     * callbacks, so both carry the codes that deserializeConsentType accepts.
     */
    private fun serializeConsentType(
        `consentType`: ConsentType
    ): Int = `consentType`.code

    /**
     * Packs a failure as two strings so setJwtToken can return it directly instead of through a
     * callback: index 0 is the code as decimal text and index 1 the message. A failure with code
     * 42 and message "bad" becomes ["42", "bad"].
     */
    private fun serializeFailure(
        `failure`: Failure
    ): Array<String> = arrayOf<String>(
        `failure`.code.toString(),
        `failure`.message
    )

    /**
     * An absent facebookLDUData or country code becomes an empty string, so native code never
     * receives null here.
     */
    private fun serializeFbLduCountryCode(
        `consentData`: ConsentData
    ): String = `consentData`.facebookLDUData?.countryCode ?: ""

    /**
     * Same fallback as the country code: an absent facebookLDUData or sub-division code becomes an
     * empty string.
     */
    private fun serializeFbLduSubDivisionCode(
        `consentData`: ConsentData
    ): String = `consentData`.facebookLDUData?.subdivisionCode ?: ""

    /**
     * Produces the only argument of onForgetUserResultSuccess.
     */
    private fun serializeForgetUserResult(
        `result`: ForgetUserResult
    ): Int = `result`.code

    /**
     * Flattens a forget status into five positional values that the deletion callbacks unpack by
     * casting each index: 0 the state code, 1 the deadline, 2 the deletion type code or -1 when
     * there is none, 3 the age range and 4 the platform, each an empty string when absent. Any
     * change to this order or to these types must be matched at every cast site in
     * setupUserDeletion.
     */
    private fun serializeForgetUserStatus(
        `status`: ForgetUserStatus
    ): Array<Any?> = arrayOf<Any?>(
        // state
        `status`.state.code,
        // deadline
        `status`.deadlineEpochSeconds,
        // deletionType
        `status`.deletionType?.code ?: -1,
        // ageRange
        `status`.ageRange ?: "",
        // platform
        `status`.platform ?: ""
    )

    /**
     * Supplies index 2 of the serialized consent array.
     */
    private fun serializeRegulationPolicyType(
        `regulationPolicyType`: RegulationPolicyType
    ): Int = `regulationPolicyType`.code

    /**
     * The TCF string is taken only from the TargetedAds consent; a missing consent or string
     * becomes empty text.
     */
    private fun serializeTCFStr(
        `consentData`: ConsentData
    ): String = `consentData`.consents[ConsentType.TargetedAds]?.tcfString ?: ""

    /**
     * Supplies index 4 of the serialized consent array.
     */
    private fun serializeUserConsent(
        `userConsent`: UserConsent
    ): Int = `userConsent`.code

    /**
     * Set the server configuration.
     * Delegates to setApiConfig.
     *
     */
    @JvmStatic
    fun setAgeGatingApiConfig(
        `activity`: Activity,
        endpointUrl: String,
        country: String?,
        includePlatformData: Boolean?,
        fetchTimeoutSeconds: Int?
    ) = setApiConfig(
        `activity` = `activity`,
        endpointUrl = endpointUrl,
        country = country,
        includePlatformData = includePlatformData,
        fetchTimeoutSeconds = fetchTimeoutSeconds
    )

    /**
     * Set the server configuration.
     *
     */
    @JvmStatic
    fun setApiConfig(
        `activity`: Activity,
        endpointUrl: String,
        country: String?,
        includePlatformData: Boolean?,
        fetchTimeoutSeconds: Int?
    ) = com.velsavio.baconandroidsdk.BaconSDK.setApiConfig(
        context = `activity`,
        apiConfig = deserializeApiConfig(endpointUrl = endpointUrl, country = country, includePlatformData = includePlatformData, fetchTimeoutSeconds = fetchTimeoutSeconds)
    )

    /**
     * Sets whether the SDK should automatically request deletion of underage users.
     *
     */
    @JvmStatic
    fun setAutoUnderageDeletion(
        `enabled`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setAutoUnderageDeletion(
        `enabled` = `enabled`
    )

    /**
     * Clears the simulated age.
     *
     */
    @JvmStatic
    fun setDebugAgeToDefault(
    ) = com.velsavio.baconandroidsdk.BaconSDK.setDebugAgeToDefault(
    )

    /**
     * Sets the debug fake age assessment configuration for simulating different Age Gating data.
     * When disabled, the fake configuration is cleared.
     * Negative ages and blank strings are passed on as unset.
     *
     */
    @JvmStatic
    fun setDebugFakeAgeAssessmentConfig(
        `userStatus`: Int,
        ageLower: Int,
        ageUpper: Int,
        `simulateNetworkError`: Boolean,
        `enabled`: Boolean,
        `accessStatus`: Int,
        `ageRangeSource`: Int,
        `significantChangeStatus`: Int,
        `significantChangeApprovalDate`: String?,
        `installId`: String?
    ) {
        // A disabled call clears the fake config by passing null, and every other argument is
        // ignored.
        if (!`enabled`) {
            com.velsavio.baconandroidsdk.BaconSDK.setDebugFakeAgeAssessmentConfig(`config` = null)
            return
        }
        // Each int code is mapped through its enum's fromCode. Ages below zero become null so
        // native code can send -1 for unset: ageLower -1 with ageUpper 17 gives a config with no
        // lower bound and an upper bound of 17. Blank date or install id strings also become null.
        com.velsavio.baconandroidsdk.BaconSDK.setDebugFakeAgeAssessmentConfig(
            `config` = FakeAgeAssessmentConfig(
                userStatus = AgeUserStatus.fromCode(`userStatus`),
                ageLower = ageLower.takeIf { it >= 0 },
                ageUpper = ageUpper.takeIf { it >= 0 },
                accessStatus = AgeAssessmentAccessStatus.fromCode(`accessStatus`),
                ageRangeSource = AgeRangeSource.fromCode(`ageRangeSource`),
                significantChangeStatus = AgeSignificantChangeStatus.fromCode(`significantChangeStatus`),
                significantChangeApprovalDate = `significantChangeApprovalDate`?.takeIf { it.isNotBlank() },
                installId = `installId`?.takeIf { it.isNotBlank() },
                simulateNetworkError = `simulateNetworkError`
            )
        )
    }

    /**
     * Sets a fake feature restrictions configuration for simulating different restrictions scenarios.
     * A null region clears the fake configuration.
     * Negative minimum ages and empty account dates are passed on as unset.
     *
     */
    @JvmStatic
    fun setDebugFeatureRestrictions(
        `featureIds`: Array<String>?,
        `minimumAges`: IntArray?,
        `accountDates`: Array<String>?,
        `region`: String?,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long,
        `disableExpiryValidation`: Boolean
    ) {
        // A null region clears the fake data; the arrays and numeric arguments are then ignored.
        if (`region` == null) {
            com.velsavio.baconandroidsdk.BaconSDK.setDebugFeatureRestrictions(`data` = null)
            return
        }
        com.velsavio.baconandroidsdk.BaconSDK.setDebugFeatureRestrictions(
            `data` = run {
                // Null arrays are treated as empty. That yields zero restrictions but still
                // installs data carrying the given region and timing values.
                val ids = `featureIds` ?: emptyArray()
                val ages = `minimumAges` ?: intArrayOf()
                val dates = `accountDates` ?: emptyArray()
                // The three arrays are parallel and are indexed together, using only the shortest
                // length. For example, three ids, two ages and three dates give two restrictions,
                // and the third id and date are dropped without error.
                val size = minOf(ids.size, minOf(ages.size, dates.size))
                // For each entry, a negative minimum age and an empty date string become null,
                // mirroring the -1 and empty-string sentinels the restriction callbacks send out.
                val restrictions = (0 until size).map { i ->
                    AgeFeatureRestriction(
                        featureId = ids[i],
                        minimumAge = ages[i].takeIf { it >= 0 },
                        accountDateAfterString = dates[i].takeIf { it.isNotEmpty() }
                    )
                }
                FeatureRestrictionsData(
                    restrictions = restrictions,
                    region = `region`
                ).apply {
                    // These three values are assigned after construction through apply instead of
                    // being passed to the constructor.
                    this.ttlEpochDays = `ttlEpochDays`
                    this.dateCachedEpochDays = `dateCachedEpochDays`
                    this.disableExpiryValidation = `disableExpiryValidation`
                }
            }
        )
    }

    /**
     * When enabled, the SDK treats the user as being in a geography that requires age gating.
     * Use for testing underage handling.
     *
     */
    @JvmStatic
    fun setDebugForceAgeGating(
        `force`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setDebugForceAgeGating(
        `force` = `force`
    )

    /**
     * When enabled, the SDK forces the custom Age Gating UI for debugging.
     *
     */
    @JvmStatic
    fun setDebugForceCustomAgeUI(
        `force`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setDebugForceCustomAgeUI(
        `force` = `force`
    )

    /**
     * Sets the x-forwarded-for and cf-viewer-address values used for subsequent API requests.
     * Returns whether they were accepted.
     *
     */
    @JvmStatic
    fun setDebugNetworkOrigin(
        `xForwardedFor`: String?,
        `cfViewerAddress`: String?
    ) = com.velsavio.baconandroidsdk.BaconSDK.setDebugNetworkOrigin(
        `xForwardedFor` = `xForwardedFor`,
        cloudFrontViewerAddress = `cfViewerAddress`
    )

    /**
     * Sets whether the custom Age UI popups should be forced.
     *
     */
    @JvmStatic
    fun setForceCustomAgeUI(
        `force`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setForceCustomAgeUI(
        `force` = `force`
    )

    /**
     * Sets the JWT token. Returns the serialized failure, or null on success.
     *
     * @param activity The activity context.
     * @param userId The user identifier.
     * @param tokenSource Type of source for JWT token. Can be TokenSourceType.EXTERNAL for writing the token by the developer or TokenSourceType.AUTO_GENERATED for generating the token using an offlineTokenKey.
     * @param userToken The JWT token.
     * @param offlineTokenKey The key to generate the offline token used to sign the JWT token.
     * @param offlineGameId The game identifier.
     * @param userDateOfBirthEpochSecs The user's date of birth as a long timestamp (optional)
     * @param offlineTokenExpirationTimeSecs The timestamp for the generated offline token expiration (optional)
     * @param hashingAlgorithm The hashing algorithm to be used for generating the token
     */
    @JvmStatic
    fun setJwtToken(
        `activity`: Activity,
        userId: String,
        tokenSource: Int,
        `userToken`: String?,
        `offlineTokenKey`: String?,
        `offlineGameId`: String?,
        `userDateOfBirthEpochSecs`: Long?,
        `offlineTokenExpirationTimeSecs`: Long?,
        `hashingAlgorithm`: Int?
    ) = com.velsavio.baconandroidsdk.BaconSDK.setJwtToken(
        context = `activity`,
        userId = userId,
        tokenConfig = deserializeTokenConfig(
            tokenSource = tokenSource,
            userToken = `userToken`,
            offlineTokenKey = `offlineTokenKey`,
            offlineGameId = `offlineGameId`,
            userDateOfBirthEpochSecs = `userDateOfBirthEpochSecs`,
            offlineTokenExpirationTimeSecs = `offlineTokenExpirationTimeSecs`,
            hashingAlgorithm = `hashingAlgorithm`
        )
    )?.let { serializeFailure(it) }

    /**
     * Sets the logging debug so that can be turned on or off
     *
     */
    @JvmStatic
    fun setLoggingDebug(
        `debugLogs`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setLoggingDebug(
        `debugLogs` = `debugLogs`
    )

    /**
     * Override user Advertising Identifiers. Parameter must be a String array of Advertising Identifiers
     *
     */
    @JvmStatic
    fun setTestDeviceAdvertisingIdentifiers(
        `activity`: Activity,
        `deviceIdentifiers`: Array<String>
    ) = com.velsavio.baconandroidsdk.BaconSDK.setTestDeviceAdvertisingIdentifiers(
        context = `activity`,
        `deviceIdentifiers` = `deviceIdentifiers`.toList()
    )

    /**
     * Override user region to test a specific geography in test mode
     *
     */
    @JvmStatic
    fun setTestDeviceGeography(
        `activity`: Activity,
        `geography`: Int
    ) {
        // Only a value matching some UMPDebugGeography umpValue reaches the SDK; for an unmatched
        // value the block is skipped and the method returns without calling anything or reporting
        // it.
        `deserializeUMPDebugRegion`(`geography`)?.also { unwrapped ->
            return com.velsavio.baconandroidsdk.BaconSDK.setTestDeviceGeography(
                context = `activity`,
                `geography` = unwrapped
            )
        }
    }

    /**
     * Sets the age chosen by the user.
     * Results will be delivered to AgeGatingListener callbacks.
     *
     * @param age Age to set
     */
    @JvmStatic
    fun setUserAgeAnswer(
        `age`: Int
    ) = com.velsavio.baconandroidsdk.BaconSDK.setUserAgeAnswer(
        `age` = `age`
    )

    /**
     * Saves and sends to the backend the user answer. Failures are delivered via the onSetUserAnswerFailure callback
     *
     */
    @JvmStatic
    fun setUserAnswer(
        `consentType`: Int,
        `answer`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setUserAnswer(
        deserializeConsentType(`consentType`),
        `answer`
    )

    /**
     * Set up age gating.
     * Results will be delivered to AgeGatingListener callbacks.
     *
     * @param useExternalPopup Whether to use an external popup
     */
    @JvmStatic
    @JvmOverloads
    fun setupAgeGating(
        useExternalPopup: Boolean = false
    ) = com.velsavio.baconandroidsdk.BaconSDK.setupAgeGating(
        listener = object : AgeGatingListener {
            // Each listener method converts its SDK arguments into primitives and calls the
            // matching external function; failures are split into their int code and message.
            override public fun onAgeAssessmentFailed(
                `failure`: Failure
            ) {
                BaconWrapper.`onAgeAssessmentFailed`(`failure`.code, `failure`.message)
            }

            override public fun onAgeAssessmentRecoverableFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onAgeAssessmentRecoverableFailure`(`failure`.code, `failure`.message)
            }

            override public fun onAgeGatingDataAvailable(
                `ageGatingData`: AgeGatingData
            ) {
                val `featureRestrictions` = `ageGatingData`.featureRestrictions
                // Flattens the whole AgeGatingData into twenty positional arguments matching the
                // external declaration. Absent ages become -1, and an absent approval date or
                // install id becomes an empty string. The feature restrictions are split into
                // three parallel arrays of equal length, where index i of ids, minimum ages (-1
                // when absent) and account dates (empty when absent) describe the same
                // restriction.
                BaconWrapper.`onAgeGatingDataAvailable`(BaconWrapper.`serializeAgeUserStatus`(`ageGatingData`.assessment.status), `ageGatingData`.assessment.ageLower ?: -1, `ageGatingData`.assessment.ageUpper ?: -1, BaconWrapper.`serializeAgeSource`(`ageGatingData`.assessment.source), `ageGatingData`.assessment.accessStatus.code, `ageGatingData`.assessment.ageRangeSource.code, `ageGatingData`.assessment.significantChangeStatus.code, `ageGatingData`.assessment.significantChangeApprovalDate ?: "", `ageGatingData`.assessment.installId ?: "", `ageGatingData`.assessment.parentalControls.communicationLimits, `ageGatingData`.assessment.parentalControls.significantAppChangeApprovalRequired, (`featureRestrictions`.restrictions.map { it.featureId }).toTypedArray(), (`featureRestrictions`.restrictions.map { it.minimumAge ?: -1 }).toIntArray(), (`featureRestrictions`.restrictions.map { it.accountDateAfterString ?: "" }).toTypedArray(), `featureRestrictions`.region, `featureRestrictions`.ttlEpochDays, `featureRestrictions`.dateCachedEpochDays, `featureRestrictions`.disableExpiryValidation, `ageGatingData`.isAgeGatingRequired, `ageGatingData`.underAgeOfConsent)
            }

            override public fun onAgeGatingExternally(
            ) {
                // Forwards the external-handling signal with no arguments.
                BaconWrapper.`onAgeGatingExternally`()
            }

            override public fun onSetUserAgeAnswerFailure(
                `failure`: Failure
            ) {
                // Uses the same code and message split as the other failure callbacks.
                BaconWrapper.`onSetUserAgeAnswerFailure`(`failure`.code, `failure`.message)
            }

            override public fun onUserMustBeBlockedDueToAge(
                `ageGatingData`: AgeGatingData
            ) {
                val `featureRestrictions` = `ageGatingData`.featureRestrictions
                // Builds exactly the same argument list as onAgeGatingDataAvailable above. The two
                // external declarations share one signature, so any change to the layout must be
                // made in both calls and both declarations.
                BaconWrapper.`onUserMustBeBlockedDueToAge`(BaconWrapper.`serializeAgeUserStatus`(`ageGatingData`.assessment.status), `ageGatingData`.assessment.ageLower ?: -1, `ageGatingData`.assessment.ageUpper ?: -1, BaconWrapper.`serializeAgeSource`(`ageGatingData`.assessment.source), `ageGatingData`.assessment.accessStatus.code, `ageGatingData`.assessment.ageRangeSource.code, `ageGatingData`.assessment.significantChangeStatus.code, `ageGatingData`.assessment.significantChangeApprovalDate ?: "", `ageGatingData`.assessment.installId ?: "", `ageGatingData`.assessment.parentalControls.communicationLimits, `ageGatingData`.assessment.parentalControls.significantAppChangeApprovalRequired, (`featureRestrictions`.restrictions.map { it.featureId }).toTypedArray(), (`featureRestrictions`.restrictions.map { it.minimumAge ?: -1 }).toIntArray(), (`featureRestrictions`.restrictions.map { it.accountDateAfterString ?: "" }).toTypedArray(), `featureRestrictions`.region, `featureRestrictions`.ttlEpochDays, `featureRestrictions`.dateCachedEpochDays, `featureRestrictions`.disableExpiryValidation, `ageGatingData`.isAgeGatingRequired, `ageGatingData`.underAgeOfConsent)
            }
        }
        ,
        useExternalPopup = `useExternalPopup`
    )

    /**
     * Wrapper method for CMP/GDPR configurations.
     * Initializes the SDK with JWT token setup and consent handling based on CMP configuration.
     *
     * @param activity The activity context.
     * @param userId The user identifier.
     * @param tokenSource Type of source for JWT token. Can be TokenSourceType.EXTERNAL for writing the token by the developer or TokenSourceType.AUTO_GENERATED for generating the token using an offlineTokenKey.
     * @param userToken The JWT token.
     * @param offlineTokenKey The key to generate the offline token used to sign the JWT token.
     * @param offlineGameId The game identifier.
     * @param userDateOfBirthEpochSecs The user's date of birth as a long timestamp (optional)
     * @param offlineTokenExpirationTimeSecs The timestamp for the generated offline token expiration (optional)
     * @param hashingAlgorithm The hashing algorithm to be used for generating the token
     * @param endpointUrl Backend API URL.
     * @param country Force the server to use a specific country.
     * @param includePlatformData Include the platform the user is on in the requests.
     * @param fetchTimeoutSeconds The CMP consent fetch timeout in seconds.
     * @param cmpType CMP integration type.
     * @param underAgeOfConsent Whether user is under age of consent.
     */
    @JvmStatic
    fun setupConsent(
        `activity`: Activity,
        userId: String,
        tokenSource: Int,
        `userToken`: String?,
        `offlineTokenKey`: String?,
        `offlineGameId`: String?,
        `userDateOfBirthEpochSecs`: Long?,
        `offlineTokenExpirationTimeSecs`: Long?,
        `hashingAlgorithm`: Int?,
        endpointUrl: String,
        country: String?,
        includePlatformData: Boolean?,
        fetchTimeoutSeconds: Int?,
        cmpType: Int,
        underAgeOfConsent: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.setupConsent(
        `activity` = `activity`,
        userId = userId,
        tokenConfig = deserializeTokenConfig(
            tokenSource = tokenSource,
            userToken = `userToken`,
            offlineTokenKey = `offlineTokenKey`,
            offlineGameId = `offlineGameId`,
            userDateOfBirthEpochSecs = `userDateOfBirthEpochSecs`,
            offlineTokenExpirationTimeSecs = `offlineTokenExpirationTimeSecs`,
            hashingAlgorithm = `hashingAlgorithm`
        ),
        apiConfig = deserializeApiConfig(endpointUrl = endpointUrl, country = country, includePlatformData = includePlatformData, fetchTimeoutSeconds = fetchTimeoutSeconds),
        cmpConfig = deserializeCmpConfig(cmpType = cmpType, underAgeOfConsent = underAgeOfConsent),
        listener = object : ConsentListener {
            // Every consent data callback sends the same block: the TargetedAds consent array, its
            // mode map and TCF string, the PrivacyPolicy consent array, the two LDU strings and
            // the two epoch-day values. The form callbacks put the consent type code before that
            // block, and the form failure callbacks append the failure code and message after it.
            override public fun onConsentDataFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onConsentDataFailure`(`failure`.code, `failure`.message)
            }

            override public fun onConsentDataSuccess(
                `consentData`: ConsentData
            ) {
                // Each consent type is looked up in consentData. A type missing from the map is
                // serialized from a default Consent for that type, so native code always receives
                // two seven-element arrays.
                BaconWrapper.`onConsentDataSuccess`(BaconWrapper.`serializeConsent`(ConsentType.TargetedAds, `consentData`), BaconWrapper.`serializeConsentMode`(`consentData`), BaconWrapper.`serializeTCFStr`(`consentData`), BaconWrapper.`serializeConsent`(ConsentType.PrivacyPolicy, `consentData`), BaconWrapper.`serializeFbLduCountryCode`(`consentData`), BaconWrapper.`serializeFbLduSubDivisionCode`(`consentData`), `consentData`.ttlEpochDays, `consentData`.dateCachedEpochDays)
            }

            override public fun onManageConsentFormExternally(
                `consentType`: ConsentType
            ) {
                // For externally handled forms, only the consent type code is sent.
                BaconWrapper.`onManageConsentFormExternally`(BaconWrapper.`serializeConsentType`(`consentType`))
            }

            override public fun onManageConsentFormFailure(
                `consentType`: ConsentType,
                `consentData`: ConsentData,
                `failure`: Failure
            ) {
                // Unlike a setup failure, a form failure still carries the current consent data,
                // with the failure code and message appended last.
                BaconWrapper.`onManageConsentFormFailure`(BaconWrapper.`serializeConsentType`(`consentType`), BaconWrapper.`serializeConsent`(ConsentType.TargetedAds, `consentData`), BaconWrapper.`serializeConsentMode`(`consentData`), BaconWrapper.`serializeTCFStr`(`consentData`), BaconWrapper.`serializeConsent`(ConsentType.PrivacyPolicy, `consentData`), BaconWrapper.`serializeFbLduCountryCode`(`consentData`), BaconWrapper.`serializeFbLduSubDivisionCode`(`consentData`), `consentData`.ttlEpochDays, `consentData`.dateCachedEpochDays, `failure`.code, `failure`.message)
            }

            override public fun onManageConsentFormSuccess(
                `consentType`: ConsentType,
                `consentData`: ConsentData
            ) {
                // Same block as onConsentDataSuccess, preceded by the consent type code.
                BaconWrapper.`onManageConsentFormSuccess`(BaconWrapper.`serializeConsentType`(`consentType`), BaconWrapper.`serializeConsent`(ConsentType.TargetedAds, `consentData`), BaconWrapper.`serializeConsentMode`(`consentData`), BaconWrapper.`serializeTCFStr`(`consentData`), BaconWrapper.`serializeConsent`(ConsentType.PrivacyPolicy, `consentData`), BaconWrapper.`serializeFbLduCountryCode`(`consentData`), BaconWrapper.`serializeFbLduSubDivisionCode`(`consentData`), `consentData`.ttlEpochDays, `consentData`.dateCachedEpochDays)
            }

            override public fun onSetUserAnswerFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onSetUserAnswerFailure`(`failure`.code, `failure`.message)
            }

            override public fun onSetupFailure(
                `failure`: Failure
            ) {
                // A setup failure carries only the failure code and message, with no consent data.
                BaconWrapper.`onSetupFailure`(`failure`.code, `failure`.message)
            }

            override public fun onSetupSuccess(
                `consentData`: ConsentData
            ) {
                // Setup success sends the common consent block with no consent type code in front.
                BaconWrapper.`onSetupSuccess`(BaconWrapper.`serializeConsent`(ConsentType.TargetedAds, `consentData`), BaconWrapper.`serializeConsentMode`(`consentData`), BaconWrapper.`serializeTCFStr`(`consentData`), BaconWrapper.`serializeConsent`(ConsentType.PrivacyPolicy, `consentData`), BaconWrapper.`serializeFbLduCountryCode`(`consentData`), BaconWrapper.`serializeFbLduSubDivisionCode`(`consentData`), `consentData`.ttlEpochDays, `consentData`.dateCachedEpochDays)
            }

            override public fun onShowConsentFormIfRequiredExternally(
                `consentType`: ConsentType
            ) {
                // Only the consent type code is sent, as in onManageConsentFormExternally.
                BaconWrapper.`onShowConsentFormIfRequiredExternally`(BaconWrapper.`serializeConsentType`(`consentType`))
            }

            override public fun onShowConsentFormIfRequiredFailure(
                `consentType`: ConsentType,
                `consentData`: ConsentData,
                `failure`: Failure
            ) {
                BaconWrapper.`onShowConsentFormIfRequiredFailure`(BaconWrapper.`serializeConsentType`(`consentType`), BaconWrapper.`serializeConsent`(ConsentType.TargetedAds, `consentData`), BaconWrapper.`serializeConsentMode`(`consentData`), BaconWrapper.`serializeTCFStr`(`consentData`), BaconWrapper.`serializeConsent`(ConsentType.PrivacyPolicy, `consentData`), BaconWrapper.`serializeFbLduCountryCode`(`consentData`), BaconWrapper.`serializeFbLduSubDivisionCode`(`consentData`), `consentData`.ttlEpochDays, `consentData`.dateCachedEpochDays, `failure`.code, `failure`.message)
            }

            override public fun onShowConsentFormIfRequiredSuccess(
                `consentType`: ConsentType,
                `consentData`: ConsentData
            ) {
                // Same layout as onManageConsentFormSuccess: the type code first, then the common
                // consent block.
                BaconWrapper.`onShowConsentFormIfRequiredSuccess`(BaconWrapper.`serializeConsentType`(`consentType`), BaconWrapper.`serializeConsent`(ConsentType.TargetedAds, `consentData`), BaconWrapper.`serializeConsentMode`(`consentData`), BaconWrapper.`serializeTCFStr`(`consentData`), BaconWrapper.`serializeConsent`(ConsentType.PrivacyPolicy, `consentData`), BaconWrapper.`serializeFbLduCountryCode`(`consentData`), BaconWrapper.`serializeFbLduSubDivisionCode`(`consentData`), `consentData`.ttlEpochDays, `consentData`.dateCachedEpochDays)
            }
        }
    )

    /**
     * Set up feature restrictions.
     * Results will be delivered to FeatureRestrictionsListener callbacks.
     *
     */
    @JvmStatic
    fun setupFeatureRestrictions(
    ) = com.velsavio.baconandroidsdk.BaconSDK.setupFeatureRestrictions(
        listener = object : FeatureRestrictionsListener {
            override public fun onFeatureRestrictionsAvailable(
                `data`: FeatureRestrictionsData
            ) {
                // Sends the same three parallel arrays and sentinel values as the age gating
                // callbacks, followed by the region and timing fields.
                BaconWrapper.`onFeatureRestrictionsAvailable`((`data`.restrictions.map { it.featureId }).toTypedArray(), (`data`.restrictions.map { it.minimumAge ?: -1 }).toIntArray(), (`data`.restrictions.map { it.accountDateAfterString ?: "" }).toTypedArray(), `data`.region, `data`.ttlEpochDays, `data`.dateCachedEpochDays, `data`.disableExpiryValidation)
            }

            override public fun onFeatureRestrictionsFailed(
                `failure`: Failure
            ) {
                BaconWrapper.`onFeatureRestrictionsFailed`(`failure`.code, `failure`.message)
            }
        }

    )

    /**
     * Set up user deletion.
     * Results will be delivered to UserDeletionListener callbacks.
     *
     */
    @JvmStatic
    fun setupUserDeletion(
    ) = com.velsavio.baconandroidsdk.BaconSDK.setupUserDeletion(
        listener = object : UserDeletionListener {
            // Deletion callbacks forward primitives; every status goes through
            // serializeForgetUserStatus and is then unpacked by position.
            override public fun onCancelForgetUserResultFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onCancelForgetUserResultFailure`(`failure`.code, `failure`.message)
            }

            override public fun onCancelForgetUserResultSuccess(
            ) {
                BaconWrapper.`onCancelForgetUserResultSuccess`()
            }

            override public fun onFetchForgetStatusFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onFetchForgetStatusFailure`(`failure`.code, `failure`.message)
            }

            override public fun onFetchForgetStatusNotScheduled(
            ) {
                BaconWrapper.`onFetchForgetStatusNotScheduled`()
            }

            override public fun onFetchForgetStatusScheduled(
                `status`: ForgetUserStatus
            ) {
                val serialized = BaconWrapper.`serializeForgetUserStatus`(`status`)
                // The casts depend on the order and types set in serializeForgetUserStatus. Index
                // 2 is already -1 and indices 3 and 4 are already empty strings when absent, so
                // the Int and String casts hold for those fields.
                BaconWrapper.`onFetchForgetStatusScheduled`(serialized[0] as Int, serialized[1] as Long, serialized[2] as Int, serialized[3] as String, serialized[4] as String)
            }

            override public fun onForgetUserResultFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onForgetUserResultFailure`(`failure`.code, `failure`.message)
            }

            override public fun onForgetUserResultSuccess(
                `result`: ForgetUserResult
            ) {
                BaconWrapper.`onForgetUserResultSuccess`(BaconWrapper.`serializeForgetUserResult`(`result`))
            }

            override public fun onShowAccountDeletionFormIfRequiredExternally(
                `status`: ForgetUserStatus
            ) {
                val serialized = BaconWrapper.`serializeForgetUserStatus`(`status`)
                // Unpacks the same five positions as onFetchForgetStatusScheduled.
                BaconWrapper.`onShowAccountDeletionFormIfRequiredExternally`(serialized[0] as Int, serialized[1] as Long, serialized[2] as Int, serialized[3] as String, serialized[4] as String)
            }

            override public fun onShowAccountDeletionFormIfRequiredFailure(
                `failure`: Failure
            ) {
                BaconWrapper.`onShowAccountDeletionFormIfRequiredFailure`(`failure`.code, `failure`.message)
            }

            override public fun onShowAccountDeletionFormIfRequiredSuccess(
                `status_nullable`: ForgetUserStatus?
            ) {
                // A non-null status is forwarded as a success, and the return inside the block
                // leaves the method, so onShowAccountDeletionFormIfRequiredNotRequired runs only
                // when the status is null.
                `status_nullable`?.also { `status` ->
                    val serialized = BaconWrapper.`serializeForgetUserStatus`(`status`)
                    return BaconWrapper.`onShowAccountDeletionFormIfRequiredSuccess`(serialized[0] as Int, serialized[1] as Long, serialized[2] as Int, serialized[3] as String, serialized[4] as String)
                }
                return BaconWrapper.onShowAccountDeletionFormIfRequiredNotRequired()
            }
        }

    )

    /**
     * Call this function to prompt the user for sending a forget user request.
     *
     *
     * @param activity The activity context used to show the prompt display.
     */
    @JvmStatic
    fun showAccountDeletionFormIfRequired(
        `activity`: Activity,
        `external`: Boolean
    ) = com.velsavio.baconandroidsdk.BaconSDK.showAccountDeletionFormIfRequired(
        `activity`,
        `external`
    )

    /**
     * Shows the consent form if required.
     * Results will be delivered to ConsentListener callbacks.
     *
     */
    @JvmStatic
    fun showConsentFormIfRequired(
        `consentType`: Int,
        `activity`: Activity
    ) = com.velsavio.baconandroidsdk.BaconSDK.showConsentFormIfRequired(
        type = deserializeConsentType(`consentType`),
        `activity` = `activity`
    )

    /**
     * Overload that picks one consent from the data by type; when the map has no entry, a Consent
     * built from just the type supplies the values, so the result always has seven entries.
     */
    private fun `serializeConsent`(
        `consentType`: ConsentType,
        `consentData`: ConsentData
    ): Array<Int> = serializeConsent(
        `consent` = `consentData`.consents[`consentType`] ?: Consent(`consentType`)
    )

    /**
     * Booleans cross into the consent arrays and the consent mode map as 1 or 0.
     */
    private fun `serializeBoolean`(
        `value`: Boolean
    ): Int = if (`value`) 1 else 0

    /**
     * External functions are implemented in native code through JNI, and calling one with no
     * registered native implementation throws UnsatisfiedLinkError. Names, parameter order and
     * parameter types must match the native side exactly.
     */
    external fun `onAgeAssessmentFailed`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onAgeAssessmentRecoverableFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    /**
     * Takes twenty arguments in the order built by the AgeGatingListener in setupAgeGating;
     * onUserMustBeBlockedDueToAge declares the same list.
     */
    external fun `onAgeGatingDataAvailable`(
        `status`: Int,
        `ageLower`: Int,
        `ageUpper`: Int,
        `source`: Int,
        `accessStatus`: Int,
        `ageRangeSource`: Int,
        `significantChangeStatus`: Int,
        `significantChangeApprovalDate`: String,
        `installId`: String,
        `communicationLimits`: Boolean,
        `significantAppChangeApproval`: Boolean,
        `featureIds`: Array<String>,
        `minimumAges`: IntArray,
        `accountDates`: Array<String>,
        `region`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long,
        `disableExpiryValidation`: Boolean,
        `isAgeGatingRequired`: Boolean,
        `underAgeOfConsent`: Boolean
    )

    external fun `onAgeGatingExternally`(
    )

    /**
     * Cancel failures arrive as a code and message, like every other failure callback.
     */
    external fun `onCancelForgetUserResultFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onCancelForgetUserResultSuccess`(
    )

    external fun `onConsentDataFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    /**
     * Takes the common consent block. The arrays, the map and the strings arrive as Java objects
     * that native code reads through JNI.
     */
    external fun `onConsentDataSuccess`(
        `taConsent`: Array<Int>,
        `taConsentMode`: Map<String, Int>,
        `taTcfString`: String,
        `ppConsent`: Array<Int>,
        `fbCountryCode`: String,
        `fbSubdivisionCode`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long
    )

    /**
     * The three restriction arrays arrive parallel and of equal length, since each is mapped from
     * the same restriction list.
     */
    external fun `onFeatureRestrictionsAvailable`(
        `featureIds`: Array<String>,
        `minimumAges`: IntArray,
        `accountDates`: Array<String>,
        `region`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long,
        `disableExpiryValidation`: Boolean
    )

    external fun `onFeatureRestrictionsFailed`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onFetchForgetStatusFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onFetchForgetStatusNotScheduled`(
    )

    /**
     * Receives the five values of serializeForgetUserStatus in their original order.
     */
    external fun `onFetchForgetStatusScheduled`(
        `state`: Int,
        `deadlineEpochSeconds`: Long,
        `deletionType`: Int,
        `ageRange`: String,
        `platform`: String
    )

    external fun `onForgetUserResultFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onForgetUserResultSuccess`(
        `result`: Int
    )

    external fun `onManageConsentFormExternally`(
        `consentType`: Int
    )

    /**
     * Takes the consent type code first, then the common consent block, then the failure fields
     * last.
     */
    external fun `onManageConsentFormFailure`(
        `consentType`: Int,
        `taConsent`: Array<Int>,
        `taConsentMode`: Map<String, Int>,
        `taTcfString`: String,
        `ppConsent`: Array<Int>,
        `fbCountryCode`: String,
        `fbSubdivisionCode`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long,
        `errorCode`: Int,
        `errorMsg`: String
    )

    /**
     * Takes the consent type code followed by the common consent block.
     */
    external fun `onManageConsentFormSuccess`(
        `consentType`: Int,
        `taConsent`: Array<Int>,
        `taConsentMode`: Map<String, Int>,
        `taTcfString`: String,
        `ppConsent`: Array<Int>,
        `fbCountryCode`: String,
        `fbSubdivisionCode`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long
    )

    external fun `onSetUserAgeAnswerFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onSetUserAnswerFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onSetupFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onSetupSuccess`(
        `taConsent`: Array<Int>,
        `taConsentMode`: Map<String, Int>,
        `taTcfString`: String,
        `ppConsent`: Array<Int>,
        `fbCountryCode`: String,
        `fbSubdivisionCode`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long
    )

    /**
     * Receives the same five status values as onFetchForgetStatusScheduled.
     */
    external fun `onShowAccountDeletionFormIfRequiredExternally`(
        `state`: Int,
        `deadlineEpochSeconds`: Long,
        `deletionType`: Int,
        `ageRange`: String,
        `platform`: String
    )

    external fun `onShowAccountDeletionFormIfRequiredFailure`(
        `errorCode`: Int,
        `errorMsg`: String
    )

    /**
     * Reached only when the form result carries no status.
     */
    external fun `onShowAccountDeletionFormIfRequiredNotRequired`(
    )

    /**
     * Receives the same five status values as onFetchForgetStatusScheduled.
     */
    external fun `onShowAccountDeletionFormIfRequiredSuccess`(
        `state`: Int,
        `deadlineEpochSeconds`: Long,
        `deletionType`: Int,
        `ageRange`: String,
        `platform`: String
    )

    external fun `onShowConsentFormIfRequiredExternally`(
        `consentType`: Int
    )

    /**
     * Has the same layout as onManageConsentFormFailure.
     */
    external fun `onShowConsentFormIfRequiredFailure`(
        `consentType`: Int,
        `taConsent`: Array<Int>,
        `taConsentMode`: Map<String, Int>,
        `taTcfString`: String,
        `ppConsent`: Array<Int>,
        `fbCountryCode`: String,
        `fbSubdivisionCode`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long,
        `errorCode`: Int,
        `errorMsg`: String
    )

    external fun `onShowConsentFormIfRequiredSuccess`(
        `consentType`: Int,
        `taConsent`: Array<Int>,
        `taConsentMode`: Map<String, Int>,
        `taTcfString`: String,
        `ppConsent`: Array<Int>,
        `fbCountryCode`: String,
        `fbSubdivisionCode`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long
    )

    /**
     * Has the same signature as onAgeGatingDataAvailable, and both are filled by identical
     * argument lists.
     */
    external fun `onUserMustBeBlockedDueToAge`(
        `status`: Int,
        `ageLower`: Int,
        `ageUpper`: Int,
        `source`: Int,
        `accessStatus`: Int,
        `ageRangeSource`: Int,
        `significantChangeStatus`: Int,
        `significantChangeApprovalDate`: String,
        `installId`: String,
        `communicationLimits`: Boolean,
        `significantAppChangeApproval`: Boolean,
        `featureIds`: Array<String>,
        `minimumAges`: IntArray,
        `accountDates`: Array<String>,
        `region`: String,
        `ttlEpochDays`: Long,
        `dateCachedEpochDays`: Long,
        `disableExpiryValidation`: Boolean,
        `isAgeGatingRequired`: Boolean,
        `underAgeOfConsent`: Boolean
    )
}
