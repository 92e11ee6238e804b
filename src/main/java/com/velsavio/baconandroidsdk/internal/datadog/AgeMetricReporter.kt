/*
 * Sends a Datadog metric for age assessments that came from Google Play Age Signals, at most once
 * for each cached assessment date. configure or attach supplies the API config, and configure also
 * supplies the timestamp store; attach also keeps the activity, held weakly, so probeStoreSignals
 * can later request an assessment. Successful assessments go to emitMetric, which filters by
 * source, claims the date through the store, checks the endpoint and builds a payload from app,
 * SDK, device and assessment fields for DatadogEmitter. clearCache resets the stored date so the
 * next assessment can be emitted again.
 */
package com.velsavio.baconandroidsdk.internal.datadog

import android.app.Activity
import android.os.Build
import com.velsavio.baconandroidsdk.internal.age.AgeGatingManager
import com.velsavio.baconandroidsdk.internal.data.dao.AgeGatingTimestampDao
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.age.AgeGatingData
import com.velsavio.baconandroidsdk.model.age.AgeSource
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import java.lang.ref.WeakReference

internal class AgeMetricReporter {

    /**
     * configure always overwrites this and attach only fills it while null, so a configure value
     * wins whichever call comes first.
     */
    private var apiConfig: ApiConfig? = null

    /**
     * If configure was never called this stays null, so tryClaimDate reads -1, saves nothing and
     * claims every Google Play assessment.
     */
    private var timestampDao: AgeGatingTimestampDao? = null

    /**
     * Held weakly so the reporter does not keep a finished activity alive; probeStoreSignals skips
     * once it has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    fun configure(apiConfig: ApiConfig, timestampDao: AgeGatingTimestampDao) {
        this.apiConfig = apiConfig
        this.timestampDao = timestampDao
    }

    fun attach(activity: Activity, setupApiConfig: ApiConfig) {
        activityRef = WeakReference(activity)
        if (apiConfig == null) apiConfig = setupApiConfig
    }

    /**
     * Requests an age assessment from the store signals and emits a Datadog metric for it.
     * Skipped when age gating is enabled or no activity is attached.
     */
    internal fun probeStoreSignals(ageManager: AgeGatingManager, ageGatingEnabled: Boolean) {
        if (ageGatingEnabled) {
            LogUtils.info(
                this,
                "Skipping passive store-signal probe because age gating is enabled"
            )
            return
        }
        val activity = activityRef?.get() ?: run {
            LogUtils.warn(
                this,
                "Skipping passive store-signal probe because activity is unavailable"
            )
            return
        }

        // The callback keeps the activity until the assessment returns, because emitMetric needs
        // it for the package name, version and manifest metadata.
        ageManager.requestAgeAssessment(activity) { result ->
            result.onSuccess { assessment ->
                emitMetric(activity, AgeGatingData(assessment))
            }
            result.onFailure { fail ->
                LogUtils.warn(
                    this,
                    "Passive store-signal probe failed: ${fail.localizedMessage}"
                )
            }
        }
    }

    /**
     * Attempts to claim the given [data] assessment's date for metric emission.
     *
     * Compares [AgeGatingData.featureRestrictions]'s `dateCachedEpochDays` against the persisted
     * last-emitted date and records the new date when it is newer.
     *
     * @param data The assessment being considered for emission.
     * @return `true` if the caller should proceed with emitting the metric (this call claimed the
     * date slot); `false` if an equal-or-newer date was already recorded and the metric
     * must be skipped.
     */
    private fun tryClaimDate(data: AgeGatingData): Boolean {
        val newDate = data.featureRestrictions.dateCachedEpochDays

        // -1 stands for nothing stored, so any non-negative date is newer: with nothing stored and
        // newDate 19800, -1 < 19800 claims; with 19800 stored, the same date returns false.
        val persisted: Long = timestampDao?.load() ?: -1L

        if (persisted >= newDate) return false
        // The date is saved before emitMetric checks the API config, so a later skip for a missing
        // or blank endpoint still leaves this date recorded.
        timestampDao?.save(newDate)
        return true
    }

    private fun appVersionName(activity: Activity): String {
        // A null versionName becomes "0.0.0", which normalizeVersion keeps as is.
        return activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "0.0.0"
    }

    private fun normalizeVersion(version: String?): String {
        val raw = version ?: "0.0.0"
        // Leading non-digits are dropped and each of the first three parts keeps only its leading
        // digits, defaulting to "0": "v1.2.3-beta" gives "1.2.3", "2.5" gives "2.5.0" and "abc"
        // gives "0.0.0".
        val tokens = raw.dropWhile { !it.isDigit() }.split('.')
        return (0..2).map { index ->
            val token = tokens.getOrElse(index) { "" }
            token.takeWhile { it.isDigit() }.ifBlank { "0" }
        }.joinToString(".")
    }

    /**
     * Plain substring match on the lowercased endpoint, so "dev", "stg" or "stage" anywhere in it,
     * host or path, yields "staging"; everything else is "production".
     */
    private fun environmentName(endpoint: String): String {
        val normalized = endpoint.lowercase()
        return if (
            normalized.contains(AgeMetricConstants.STG_PATTERN) ||
            normalized.contains(AgeMetricConstants.STAGE_PATTERN) ||
            normalized.contains(AgeMetricConstants.DEV_PATTERN)
        ) {
            "staging"
        } else {
            "production"
        }
    }

    /**
     * The when is exhaustive with no else branch, so a new AgeSource value will not compile until
     * it is mapped here.
     */
    private fun sourceTag(source: AgeSource): String = when (source) {
        AgeSource.APPLE_DECLARED_AGE_RANGE -> AgeSource.APPLE_DECLARED_AGE_RANGE.value
        AgeSource.GOOGLE_PLAY_AGE_SIGNALS -> AgeSource.GOOGLE_PLAY_AGE_SIGNALS.value
        AgeSource.INTERNAL_SELF_DECLARATION -> AgeSource.INTERNAL_SELF_DECLARATION.value
        AgeSource.BACKEND -> AgeSource.BACKEND.value
    }

    /**
     * Translates the model's AgeUserStatus into the AgeStatus value used in the metric.
     */
    private fun statusTag(status: AgeUserStatus): String = when (status) {
        AgeUserStatus.VERIFIED -> AgeStatus.VERIFIED.value
        AgeUserStatus.SUPERVISED -> AgeStatus.SUPERVISED.value
        AgeUserStatus.UNDER_13 -> AgeStatus.UNDER_13.value
        AgeUserStatus.UNKNOWN -> AgeStatus.UNKNOWN.value
    }

    /**
     * Builds a [AgeGatingDatadogMetricData] from the given [data] and emits it via [DatadogEmitter].
     *
     * Only emits events from Google Play Age Signals whose date could be claimed
     * through [tryClaimDate].
     */
    fun emitMetric(activity: Activity, data: AgeGatingData) {
        val source = data.assessment.source
        if (source != AgeSource.GOOGLE_PLAY_AGE_SIGNALS) {
            LogUtils.info(this, "Skipping metric because assessment source is not Google Play Age Signals: $source")
            return
        }
        if (!tryClaimDate(data)) {
            LogUtils.info(this, "Skipping metric because an equal-or-newer assessment timestamp was already emitted")
            return
        }

        val apiConfig = apiConfig
        if (apiConfig == null) {
            LogUtils.warn(this, "Skipping metric because age-gating API config is missing")
            return
        }

        if (apiConfig.endpointUrl.isBlank()) {
            LogUtils.warn(this, "Skipping metric because age-gating API endpoint is empty")
            return
        }

        val appPackage = activity.applicationContext.packageName
        val appVersion = normalizeVersion(appVersionName(activity))
        // The fixed SDK version goes through the same normalization as the app version so both
        // have the three-part form.
        val sdkVersion = normalizeVersion("6.2.5")
        val environment = environmentName(apiConfig.endpointUrl)
        val region = data.featureRestrictions.region
        val ageSource = sourceTag(data.assessment.source)
        val ageStatus = statusTag(data.assessment.status)
        // isUnder13 is true only for UNDER_13, and reason is set only for UNKNOWN and is null for
        // every other status.
        val under13Status = data.assessment.status == AgeUserStatus.UNDER_13
        val unknownReason =
            if (data.assessment.status == AgeUserStatus.UNKNOWN) AgeMetricConstants.UNKNOWN_STORE_STATUS else null

        val metricData = AgeGatingDatadogMetricData(
            appId = appPackage,
            appVersion = appVersion,
            sdkVersion = sdkVersion,
            environment = environment,
            platform = "android",
            region = region,
            ageSource = ageSource,
            ageStatus = ageStatus,
            isUnder13 = under13Status,
            reason = unknownReason,
            androidOsVersion = Build.VERSION.RELEASE ?: "unknown",
            androidApiLevel = Build.VERSION.SDK_INT.toString(),
            gradleVersion = "8.14.3",
            agpVersion = "8.13.2"
        )
        // The emitter endpoint is read from the app's manifest metadata under the emitter's key,
        // and is null when the app defines no metadata.
        DatadogEmitter(activity.applicationInfo.metaData?.getString(DatadogEmitter.ENDPOINT_SETTING)).emit(metricData)
    }

    /**
     * Clears the persisted last-emitted date so the next emit is allowed.
     */
    internal fun clearCache() {
        timestampDao?.clear()
    }

    /**
     * The patterns are lowercase because environmentName lowercases the endpoint before matching.
     */
    private object AgeMetricConstants {
        const val STG_PATTERN = "stg"
        const val STAGE_PATTERN = "stage"
        const val DEV_PATTERN = "dev"
        const val UNKNOWN_STORE_STATUS = "unknown_store_status"
    }
}
