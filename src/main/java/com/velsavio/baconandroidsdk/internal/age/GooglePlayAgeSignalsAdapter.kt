/*
 * Produces an AgeAssessment for the caller through a callback, either from the Play age-signals
 * client or from a fake config that skips the client entirely. A real request first asks for
 * access, and only a SHARED access status leads to a signals check; any other status ends in an
 * assessment with unknown age. Access and check failures with transient codes are retried with
 * exponential backoff on one coroutine scope shared by all instances, and each stage has its own
 * retry count. Integer codes from the client are mapped to model enums by small converters, and
 * dates are exchanged as yyyy-MM-dd in UTC.
 */
package com.velsavio.baconandroidsdk.internal.age

import age.signals.AgeSignalsAccessRequest
import age.signals.AgeSignalsCheckRequest
import age.signals.AgeSignalsClient
import age.signals.AgeSignalsClientFactory
import age.signals.AgeSignalsResult
import android.app.Activity
import android.content.Context
import com.google.android.play.agesignals.AgeSignalsException
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeAssessment
import com.velsavio.baconandroidsdk.model.age.AgeAssessmentAccessStatus
import com.velsavio.baconandroidsdk.model.age.AgeParentalControls
import com.velsavio.baconandroidsdk.model.age.AgePolicy
import com.velsavio.baconandroidsdk.model.age.AgeRangeSource
import com.velsavio.baconandroidsdk.model.age.AgeSignificantChangeStatus
import com.velsavio.baconandroidsdk.model.age.AgeSource
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus
import com.velsavio.baconandroidsdk.model.age.FakeAgeAssessmentConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.pow

/**
 * policy supplies the childAge and adultAge thresholds that toAgeUserStatus uses to classify a
 * lower age bound.
 */
internal class GooglePlayAgeSignalsAdapter(
    context: Context,
    private val policy: AgePolicy = AgePolicy.DEFAULT,
) {
    /**
     * A failed client creation leaves this null rather than throwing, so construction always
     * succeeds and real requests later fail with AGE_STORE_UNAVAILABLE.
     */
    private val manager: AgeSignalsClient? = try {
        AgeSignalsClientFactory.create(context)
    } catch (_: Exception) {
        null
    }
    /**
     * This is read on every request, so setting or clearing it between calls switches between fake
     * and real behaviour without rebuilding the adapter.
     */
    var fakeConfig: FakeAgeAssessmentConfig? = null

    val isAvailable: Boolean
        get() = fakeConfig != null || manager != null

    /**
     * Each branch either calls completion once or schedules a retry that eventually does.
     */
    fun requestAgeAssessment(
        activity: Activity,
        completion: (Result<AgeAssessment>) -> Unit,
    ) {
        fakeConfig?.let { config ->
            applyFakeConfig(config, completion)
            return
        }

        // The local copy gives a non-null value that the retry helpers can capture across delayed
        // calls.
        val manager = manager ?: run {
            completion(Result.failure(Exception(Failure.FailureType.AGE_STORE_UNAVAILABLE.message)))
            return
        }

        val request = AgeSignalsAccessRequest.builder()
            .setActivity(activity)
            .build()

        requestAccessWithRetry(manager, request, attempt = 0, completion = completion)
    }

    // Error codes from -8 up to -1 are treated as transient and retried
    fun isRetryableCode(code: Int?): Boolean {
        // A null code means the exception was not an AgeSignalsException, so such failures are
        // never retried.
        if (code == null) {
            return false
        }
        return code >= -8 && code < 0
    }

    private fun applyFakeConfig(
        config: FakeAgeAssessmentConfig,
        completion: (Result<AgeAssessment>) -> Unit,
    ) {
        LogUtils.info(
            sender = this,
            message = "GooglePlayAgeSignalsAdapter using fake config: $config",
        )

        if (config.simulateNetworkError) {
            // Code -3 falls in the retryable range, but the fake path reports it straight away and
            // never enters the retry loop.
            completion(Result.failure(AgeSignalsException(-3)))
            return
        }

        val accessStatus = config.accessStatus
        // A non-shared status is still a success result: the age fields are empty, but the
        // configured access status is kept.
        if (accessStatus != AgeAssessmentAccessStatus.SHARED) {
            completion(Result.success(unknownAssessment(accessStatus = config.accessStatus)))
            return
        }

        // An explicit lower bound wins; otherwise one is derived from userStatus, so SUPERVISED
        // becomes 15, and UNKNOWN gives null, which leaves the bound unset.
        val ageLower = config.ageLower ?: toAgeLowerBound(config.userStatus)
        val ageUpper = config.ageUpper
        // The fake values are packed into a real AgeSignalsResult, so they pass through the same
        // buildAgeAssessment mapping as client data.
        val builder = AgeSignalsResult.builder()
        ageLower?.let { builder.setAgeLower(it) }
        ageUpper?.let { builder.setAgeUpper(it) }
        // The code converters return null for UNKNOWN, and in that case the setter is skipped.
        toAgeRangeCode(resolveAgeRangeSource(config))?.let { builder.setAgeRangeSource(it) }
        toSignificantChangeCode(config.significantChangeStatus)?.let { builder.setSignificantChangeStatus(it) }

        config.installId?.let { builder.setInstallId(it) }
        // A date string that cannot be parsed is dropped without error, and the assessment then
        // has no approval date.
        config.significantChangeApprovalDate
            ?.let(::parseDate)
            ?.let { builder.setSignificantChangeApprovalDate(it) }

        val result = builder.build()
        completion(Result.success(buildAgeAssessment(result, accessStatus)))
    }

    private fun requestAccessWithRetry(
        manager: AgeSignalsClient,
        request: AgeSignalsAccessRequest,
        attempt: Int,
        completion: (Result<AgeAssessment>) -> Unit,
    ) {
        manager.requestAccess(request)
            .addOnSuccessListener { response ->
                val accessStatus = response.accessStatus.toAccessStatus()
                // Only SHARED access goes on to the signals check; NOT_SHARED,
                // VERIFICATION_REQUIRED and unrecognised codes all end here.
                when (accessStatus) {
                    AgeAssessmentAccessStatus.SHARED -> {
                        val checkRequest = AgeSignalsCheckRequest.builder().build()
                        // The check gets its own attempt count starting at 0, separate from any
                        // retries the access call used.
                        checkWithRetry(
                            manager = manager,
                            request = checkRequest,
                            accessStatus = accessStatus,
                            attempt = 0,
                            completion = completion,
                        )
                    }

                    else -> completion(
                        Result.success(
                            unknownAssessment(
                                accessStatus = accessStatus,
                            ),
                        ),
                    )
                }
            }
            .addOnFailureListener { exception ->
                val errorCode = exception.getErrorCode()
                // With MAX_RETRIES at 3, attempts 0, 1 and 2 may retry, so at most four access
                // calls are made.
                if (attempt < MAX_RETRIES && isRetryableCode(errorCode)) {
                    val nextAttempt = attempt + 1
                    // The delay doubles each time: 300 ms, then 600 ms, then 1200 ms for attempts
                    // 0, 1 and 2.
                    val delayMs = (RETRY_BASE_DELAY_MS * 2.0.pow(attempt.toDouble())).toLong()
                    LogUtils.info(
                        sender = this,
                        message = "GooglePlayAgeSignalsAdapter retryable access failure " +
                            "code=$errorCode, retry=$nextAttempt/$MAX_RETRIES in ${delayMs}ms",
                    )
                    // The retry runs on the companion scope, which is shared by all instances, and
                    // it reuses the same request, which holds the activity.
                    retryScope.launch {
                        delay(delayMs)
                        requestAccessWithRetry(manager, request, nextAttempt, completion)
                    }
                    // This return keeps a scheduled retry from also calling completion with the
                    // failure.
                    return@addOnFailureListener
                }

                LogUtils.info(
                    sender = this,
                    message = "GooglePlayAgeSignalsAdapter requestAgeSignalsAccess failed: " +
                        "code=$errorCode, message=${exception.message}",
                )
                // The original exception is passed on unchanged, so callers can read its error
                // code themselves.
                completion(Result.failure(exception))
            }
    }

    private fun checkWithRetry(
        manager: AgeSignalsClient,
        request: AgeSignalsCheckRequest,
        accessStatus: AgeAssessmentAccessStatus,
        attempt: Int,
        completion: (Result<AgeAssessment>) -> Unit,
    ) {
        // Mirrors requestAccessWithRetry, with the same retry limit and delays, and carries the
        // access status already granted into the assessment.
        manager.checkAgeSignals(request)
            .addOnSuccessListener { result ->
                completion(Result.success(buildAgeAssessment(result, accessStatus)))
            }
            .addOnFailureListener { exception ->
                val errorCode = exception.getErrorCode()
                if (attempt < MAX_RETRIES && isRetryableCode(errorCode)) {
                    val nextAttempt = attempt + 1
                    val delayMs = (RETRY_BASE_DELAY_MS * 2.0.pow(attempt.toDouble())).toLong()
                    LogUtils.info(
                        sender = this,
                        message = "GooglePlayAgeSignalsAdapter retryable check failure " +
                            "code=$errorCode, retry=$nextAttempt/$MAX_RETRIES in ${delayMs}ms",
                    )
                    retryScope.launch {
                        delay(delayMs)
                        checkWithRetry(manager, request, accessStatus, nextAttempt, completion)
                    }
                    return@addOnFailureListener
                }

                LogUtils.info(
                    sender = this,
                    message = "GooglePlayAgeSignalsAdapter checkAgeSignals failed: " +
                        "code=$errorCode, message=${exception.message}",
                )
                completion(Result.failure(exception))
            }
    }

    /**
     * Shared by the real and fake paths; every assessment built here has GOOGLE_PLAY_AGE_SIGNALS
     * as its source.
     */
    private fun buildAgeAssessment(
        result: AgeSignalsResult,
        accessStatus: AgeAssessmentAccessStatus,
    ): AgeAssessment {
        val ageLower = result.ageLower
        val ageUpper = result.ageUpper
        // A missing or unrecognised change code becomes UNKNOWN, and that code also drives
        // buildParentalControls.
        val significantChangeStatus = result.significantChangeStatus.toSignificantChangeStatus()

        return AgeAssessment(
            status = toAgeUserStatus(ageLower),
            ageLower = ageLower,
            ageUpper = ageUpper,
            source = AgeSource.GOOGLE_PLAY_AGE_SIGNALS,
            parentalControls = buildParentalControls(significantChangeStatus),
            accessStatus = accessStatus,
            ageRangeSource = result.ageRangeSource.toAgeRangeSource(),
            significantChangeStatus = significantChangeStatus,
            significantChangeApprovalDate = result.significantChangeApprovalDate.formatDate(),
            installId = result.installId,
        )
    }

    /**
     * communicationLimits is always false here; approval is required only for PENDING or DECLINED,
     * not for APPROVED or UNKNOWN.
     */
    private fun buildParentalControls(
        significantChangeStatus: AgeSignificantChangeStatus,
    ) = AgeParentalControls(
        communicationLimits = false,
        significantAppChangeApprovalRequired = significantChangeStatus == AgeSignificantChangeStatus.PENDING ||
            significantChangeStatus == AgeSignificantChangeStatus.DECLINED,
    )

    /**
     * The order of the cases matters: with childAge 13 and adultAge 18, 12 gives UNDER_13, 13
     * through 17 give SUPERVISED, and 18 gives VERIFIED.
     */
    fun toAgeUserStatus(ageLower: Int?): AgeUserStatus = when {
        ageLower == null -> AgeUserStatus.UNKNOWN
        ((ageLower < policy.childAge)) -> AgeUserStatus.UNDER_13
        ageLower >= policy.adultAge -> AgeUserStatus.VERIFIED
        else -> AgeUserStatus.SUPERVISED
    }

    /**
     * Fixed sample ages for the fake path, chosen per status; they map back to the same status
     * only if policy thresholds put them there.
     */
    private fun toAgeLowerBound(status: AgeUserStatus): Int? = when (status) {
        AgeUserStatus.UNKNOWN -> null
        AgeUserStatus.VERIFIED -> 18
        AgeUserStatus.SUPERVISED -> 15
        AgeUserStatus.UNDER_13 -> 8
    }

    // Assume age range source based on status when not explicitly set
    private fun resolveAgeRangeSource(config: FakeAgeAssessmentConfig): AgeRangeSource =
        when (config.ageRangeSource) {
            // Only UNKNOWN is replaced; any explicit source in the config is kept as given.
            AgeRangeSource.UNKNOWN -> {
                when (config.userStatus) {
                    AgeUserStatus.VERIFIED -> AgeRangeSource.STRONGLY_VERIFIED
                    AgeUserStatus.SUPERVISED, AgeUserStatus.UNDER_13 -> AgeRangeSource.GUARDIAN_MANAGED
                    AgeUserStatus.UNKNOWN -> AgeRangeSource.UNKNOWN
                }
            }
            else -> config.ageRangeSource
        }

    /**
     * Used whenever access is not SHARED, so the range source, change status, date and install id
     * keep their defaults.
     */
    private fun unknownAssessment(
        accessStatus: AgeAssessmentAccessStatus,
    ): AgeAssessment = AgeAssessment(
        status = AgeUserStatus.UNKNOWN,
        ageLower = null,
        ageUpper = null,
        source = AgeSource.GOOGLE_PLAY_AGE_SIGNALS,
        parentalControls = AgeParentalControls(),
        accessStatus = accessStatus,
    )

    /**
     * Inverse of toAgeRangeSource; keep the two in step so fake values survive the round trip
     * through AgeSignalsResult.
     */
    private fun toAgeRangeCode(source: AgeRangeSource): Int? = when (source) {
        AgeRangeSource.SELF_DECLARED -> 1
        AgeRangeSource.GUARDIAN_MANAGED -> 2
        AgeRangeSource.ASSESSED -> 3
        AgeRangeSource.STRONGLY_VERIFIED -> 4
        AgeRangeSource.UNKNOWN -> null
    }

    /**
     * Inverse of toSignificantChangeStatus; UNKNOWN maps to null, and the setter is then skipped.
     */
    private fun toSignificantChangeCode(status: AgeSignificantChangeStatus): Int? = when (status) {
        AgeSignificantChangeStatus.APPROVED -> 1
        AgeSignificantChangeStatus.PENDING -> 2
        AgeSignificantChangeStatus.DECLINED -> 3
        AgeSignificantChangeStatus.UNKNOWN -> null
    }

    /**
     * Returns null on any parse failure instead of throwing, so a bad fake date never breaks the
     * request.
     */
    private fun parseDate(value: String): Date? = try {
        createDateFormat().parse(value)
    } catch (_: Exception) {
        null
    }

    private fun Date?.formatDate(): String? = this?.let { createDateFormat().format(it) }

    /**
     * A new formatter is made per call because SimpleDateFormat is not thread-safe, and UTC keeps
     * the calendar date from shifting with the device time zone.
     */
    private fun createDateFormat(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    /**
     * Any other exception type gives null, which isRetryableCode treats as not retryable.
     */
    private fun Exception.getErrorCode(): Int? = (this as? AgeSignalsException)?.getErrorCode()

    /**
     * A null or unknown code becomes UNKNOWN, which requestAccessWithRetry handles like any status
     * other than SHARED.
     */
    private fun Int?.toAccessStatus(): AgeAssessmentAccessStatus = when (this) {
        1 -> AgeAssessmentAccessStatus.SHARED
        2 -> AgeAssessmentAccessStatus.NOT_SHARED
        3 -> AgeAssessmentAccessStatus.VERIFICATION_REQUIRED
        else -> AgeAssessmentAccessStatus.UNKNOWN
    }

    private fun Int?.toAgeRangeSource(): AgeRangeSource = when (this) {
        1 -> AgeRangeSource.SELF_DECLARED
        2 -> AgeRangeSource.GUARDIAN_MANAGED
        3 -> AgeRangeSource.ASSESSED
        4 -> AgeRangeSource.STRONGLY_VERIFIED
        else -> AgeRangeSource.UNKNOWN
    }

    private fun Int?.toSignificantChangeStatus(): AgeSignificantChangeStatus = when (this) {
        1 -> AgeSignificantChangeStatus.APPROVED
        2 -> AgeSignificantChangeStatus.PENDING
        3 -> AgeSignificantChangeStatus.DECLINED
        else -> AgeSignificantChangeStatus.UNKNOWN
    }

    companion object {
        /**
         * Counts retries after the first call, not total calls.
         */
        private const val MAX_RETRIES = 3
        private const val RETRY_BASE_DELAY_MS = 300L
        /**
         * A single scope for all instances, used only to delay retries off the listener callback.
         */
        private val retryScope = CoroutineScope(Dispatchers.Default)
    }
}
