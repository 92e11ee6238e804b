/*
 * Decides whether a player must pass an age check and hands the resulting AgeGatingData to a
 * delegate. checkAgeGate validates the gates and tries the repository cache. Otherwise it gets
 * feature restrictions from a debug override or the configured fetcher. Then it skips assessment,
 * reuses the cached one for the same region, or requests a fresh one through the Google Play Age
 * Signals adapter or a self-declaration UI. Settings live in fields guarded by one lock and
 * exposed through underscore properties. When the host draws its own UI, the completion waits in
 * pendingResultCallback until submitAge supplies an age.
 */
package com.velsavio.baconandroidsdk.internal.age

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.play.agesignals.AgeSignalsException
import com.velsavio.baconandroidsdk.internal.age.policy.AgeAssessmentPolicy
import com.velsavio.baconandroidsdk.internal.age.policy.DefaultAgeAssessmentPolicy
import com.velsavio.baconandroidsdk.internal.data.repo.AgeGatingRepository
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeAssessment
import com.velsavio.baconandroidsdk.model.age.AgeGatingData
import com.velsavio.baconandroidsdk.model.age.AgeParentalControls
import com.velsavio.baconandroidsdk.model.age.AgePolicy
import com.velsavio.baconandroidsdk.model.age.AgeSource
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus
import com.velsavio.baconandroidsdk.model.age.FakeAgeAssessmentConfig
import com.velsavio.baconandroidsdk.model.age.FeatureRestrictionsData

/**
 * policy supplies the child and adult ages, the default gates and the cache lifetime used
 * throughout; regionPolicy is fixed and cannot be injected.
 */
internal class AgeGatingManager(
    private val policy: AgePolicy = AgePolicy.DEFAULT
) {
    /**
     * Source of cached AgeGatingData; reset clears and detaches it, while resetAgeCache clears it
     * but keeps it attached.
     */
    private var repository: AgeGatingRepository? = null
    /**
     * Created lazily by the first method that needs it and reused afterwards; unlike the other
     * fields it is read and written without the lock.
     */
    private var storeAdapter: GooglePlayAgeSignalsAdapter? = null
    /**
     * Set only by showCustomUI when custom UI is enabled and consumed once by submitAge; both
     * reset methods drop it, so a later submitAge returns AGE_EXTERNAL_ANSWER_NOT_PENDING.
     */
    private var pendingResultCallback: ((Result<AgeAssessment>) -> Unit)? = null
    private var customUiEnabled = false
    private var customUiCallback: (() -> Unit)? = null
    private var failureCallback: ((Failure) -> Unit)? = null
    /**
     * Decides per region whether self-declaration is allowed, how a cached and a new assessment
     * combine, and whether US rules take precedence.
     */
    private val regionPolicy: AgeAssessmentPolicy = DefaultAgeAssessmentPolicy()
    private var forceCustomUi = false
    private var forceAgeGating = false
    private var fetcher: AgeFeatureRestrictionsFetcher? = null
    private var fakeConfig: FakeAgeAssessmentConfig? = null
    private var featureOverride: FeatureRestrictionsData? = null
    /**
     * Guards every mutable setting except storeAdapter; callbacks are copied out under the lock
     * and invoked after it is released.
     */
    private val lock = Any()

    /**
     * Receives at most one of these calls per checkAgeGate; if a host custom UI never calls
     * submitAge, neither is called.
     */
    interface AgeGatingDelegate {
        fun onSuccess(data: AgeGatingData)
        fun onFailure(failure: Failure)
    }

    /**
     * Each underscore accessor reads or writes its backing field under the lock so values set on
     * one thread are seen on another.
     */
    var _fetcher: AgeFeatureRestrictionsFetcher?
        get() = synchronized(lock) { fetcher }
        set(value) {
            synchronized(lock) { fetcher = value }
        }
    var _forceCustomUI: Boolean
        get() = synchronized(lock) { forceCustomUi }
        set(value) {
            synchronized(lock) { forceCustomUi = value }
        }
    var _forceAgeGating: Boolean
        get() = synchronized(lock) { forceAgeGating }
        set(value) {
            synchronized(lock) { forceAgeGating = value }
        }
    internal var _fakeConfig: FakeAgeAssessmentConfig?
        get() = synchronized(lock) { fakeConfig }
        set(value) {
            synchronized(lock) { fakeConfig = value }
        }
    var _featureRestrictionsOverride: FeatureRestrictionsData?
        get() = synchronized(lock) { featureOverride }
        set(value) =
            synchronized(lock) {
                featureOverride = value
            }

    var _repository: AgeGatingRepository?
        get() = synchronized(lock) { repository }
        set(value) {
            synchronized(lock) { repository = value }
        }

    var _customUIEnabled: Boolean
        get() = synchronized(lock) { customUiEnabled }
        set(value) {
            synchronized(lock) { customUiEnabled = value }
        }

    var _customUICallback: (() -> Unit)?
        get() = synchronized(lock) { customUiCallback }
        set(value) {
            synchronized(lock) { customUiCallback = value }
        }

    var _failureCallback: ((Failure) -> Unit)?
        get() = synchronized(lock) { failureCallback }
        set(value) {
            synchronized(lock) { failureCallback = value }
        }

    /**
     * Takes the repository out under the lock but clears it afterwards, so repository work never
     * runs while the lock is held. Dropping the repository and fetcher means a later checkAgeGate
     * has no cache and fails unless a debug override is set. Custom UI settings, forceCustomUi and
     * fakeConfig survive.
     */
    fun reset() {
        val repo: AgeGatingRepository?
        synchronized(lock) {
            repo = repository
            repository = null
            pendingResultCallback = null
            fetcher = null
            failureCallback = null
            featureOverride = null
            forceAgeGating = false
        }
        repo?.clear()
        LogUtils.info(this, "reset()")
    }

    /**
     * Unlike reset, keeps the repository and fetcher attached, so the next checkAgeGate fetches
     * again and can repopulate the cache.
     */
    fun resetAgeCache() {
        val repo: AgeGatingRepository?
        synchronized(lock) {
            repo = repository
            pendingResultCallback = null
            featureOverride = null
            forceAgeGating = false
        }
        repo?.clear()
        LogUtils.info(this, "resetAgeCache()")
    }

    // Cache TTL rounded up to whole days, at least one day.
    private fun getCacheTtlDays(): Long {
        val ttlHours = policy.cacheTTLHours
        // For example, 24 hours gives (24 + 23) / 24 = 1 day, 25 hours gives 2 days, and 0 hours
        // gives the minimum of 1.
        return maxOf(1L, (ttlHours + 23L) / 24L)
    }

    // True while a debug feature restrictions override or forced age gating is set.
    private fun isDebugOverrideActive(): Boolean = synchronized(lock) { featureOverride != null || forceAgeGating }

    /**
     * Only the restrictions override blocks saving, so simulated restrictions never reach the
     * cache; forced age gating alone still persists its result.
     */
    private fun shouldPersistToCache(): Boolean = _featureRestrictionsOverride == null

    /**
     * A forced call or any active debug override always bypasses the cache hit.
     */
    private fun shouldFetch(force: Boolean): Boolean = force || isDebugOverrideActive()

    // Gates must hold two or three strictly ascending ages.
    private fun isValidGates(gates: List<Int>): Boolean {
        if (gates.size !in 2..3) return false
        // For example, [13, 16, 18] passes, [13, 13] fails on the ordering check, and [18] fails
        // on size.
        return gates.zipWithNext().all { (lower, upper) -> lower < upper }
    }

    /**
     * Uses policy.childAge and policy.adultAge, not the gates passed to checkAgeGate, and always
     * marks the source as internal self-declaration.
     */
    internal fun assessmentForAge(age: Int): AgeAssessment =
        when {
            // Below childAge counts as UNDER_13, and SUPERVISED covers childAge up to adultAge -
            // 1. With childAge 13 and adultAge 18, age 12 gives UNDER_13 with bound 12, 17 gives
            // SUPERVISED with bound 17, and 18 gives VERIFIED with no bound.
            age < policy.childAge ->
                AgeAssessment(
                    status = AgeUserStatus.UNDER_13,
                    ageYears = age,
                    upperAgeBound = policy.childAge - 1,
                    source = AgeSource.INTERNAL_SELF_DECLARATION,
                    parentalControls = AgeParentalControls()
                )
            age < policy.adultAge ->
                AgeAssessment(
                    status = AgeUserStatus.SUPERVISED,
                    ageYears = age,
                    upperAgeBound = policy.adultAge - 1,
                    source = AgeSource.INTERNAL_SELF_DECLARATION,
                    parentalControls = AgeParentalControls()
                )
            else ->
                AgeAssessment(
                    status = AgeUserStatus.VERIFIED,
                    ageYears = age,
                    upperAgeBound = null,
                    source = AgeSource.INTERNAL_SELF_DECLARATION,
                    parentalControls = AgeParentalControls()
                )
        }

    @Suppress("ReturnCount")
    fun submitAge(age: Int): Failure? {
        // A negative age is rejected before the pending callback is taken, so the host can retry
        // with a corrected value.
        if (age < 0) return Failure(Failure.FailureType.AGE_EXTERNAL_INVALID_ANSWER)
        // Taking and clearing in one locked step means the callback runs at most once even if
        // submitAge is called twice or concurrently.
        val cb = synchronized(lock) { pendingResultCallback.also { pendingResultCallback = null } }
        if (cb == null) return Failure(Failure.FailureType.AGE_EXTERNAL_ANSWER_NOT_PENDING)
        cb(Result.success(assessmentForAge(age)))
        return null
    }

    private fun isValidErrorCode(code: Int?): Boolean {
        if (code == null) return false
        return code in -8..-1
    }

    /**
     * Only AgeSignalsException carries a code; any other throwable yields null.
     */
    private fun extractErrorCode(error: Throwable): Int? =
        (error as? AgeSignalsException)?.errorCode

    /**
     * Errors with a Play code map through Failure.fromAgeSignalsError. Others, such as a dismissed
     * dialog or a missing FragmentActivity, become AGE_REQUEST_FAILED.
     */
    private fun toFailure(error: Throwable): Failure {
        val errorCode = extractErrorCode(error)
        return if (errorCode != null) {
            Failure.fromAgeSignalsError(errorCode, error.message)
        } else {
            Failure(Failure.FailureType.AGE_REQUEST_FAILED)
        }
    }

    private fun describeError(error: Throwable): String {
        val errorCode = extractErrorCode(error)
        val failure = Failure.fromAgeSignalsError(errorCode, error.message)
        val failureType = failure.code
        val failureMessage = failure.message
        val verbose = "Google Play Age Signals code=" +
            (errorCode ?: "unknown") +
            " (failureCode=" +
            failureType +
            ": " +
            failureMessage +
            ")"
        return verbose
    }

    private fun showCustomUI(
        activity: Activity,
        completion: (Result<AgeAssessment>) -> Unit
    ) {
        // In host-UI mode the completion is parked and the host callback is only notified; the
        // flow finishes when submitAge is called. With no host callback set, nothing is shown and
        // the completion stays pending.
        if (_customUIEnabled) {
            val callback = synchronized(lock) {
                pendingResultCallback = completion
                customUiCallback
            }
            callback?.invoke()
            return
        }
        // The built-in dialog needs supportFragmentManager, which only a FragmentActivity
        // provides.
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity == null) {
            LogUtils.warn(this, "Activity is not a FragmentActivity, cannot show custom dialog")
            completion(Result.failure(Exception("Missing FragmentActivity")))
            return
        }
        val dialog = AgeInputDialogFragment()
        dialog.setPolicy(policy)
        // A null assessment means the user closed the dialog; toFailure later turns this into
        // AGE_REQUEST_FAILED.
        dialog.setCallback { assessment ->
            if (assessment != null) {
                completion(Result.success(assessment))
            } else {
                completion(Result.failure(Exception("User dismissed dialog")))
            }
        }
        dialog.show(fragmentActivity.supportFragmentManager, "AgeInputDialog")
    }

    /**
     * Invalid gates fail with AGE_INVALID_GATES before the cache or the network is touched.
     */
    fun checkAgeGate(
        activity: Activity,
        ageGates: List<Int> = policy.gates,
        force: Boolean = false,
        delegate: AgeGatingDelegate
    ) {
        if (!isValidGates(ageGates)) {
            delegate.onFailure(Failure(Failure.FailureType.AGE_INVALID_GATES))
            return
        }
        val repository = _repository
        // The cache is read once; the same snapshot is used later for the region comparison and
        // the stale fallback.
        val cached = repository?.load()
        val willFetch = shouldFetch(force)
        val hasOverride = isDebugOverrideActive()
        // The cached result is returned only when nothing forces a fetch and its restrictions
        // report themselves valid; otherwise the cache stays available for reuse or fallback.
        if (!willFetch && cached != null && cached.featureRestrictions.isValid()) {
            LogUtils.info(this, "Cache hit (within TTL) — returning immediately")
            delegate.onSuccess(cached)
            return
        }
        // The override replaces the network call and reports age gating as not required, so
        // assessment happens only if forced age gating flips that flag. Its result is never saved.
        val debugFeatureOverride = _featureRestrictionsOverride
        if (debugFeatureOverride != null) {
            LogUtils.info(
                this,
                "DEBUG feature restrictions override active — skipping feature_restrictions" +
                    " network request"
            )
            processRestrictions(
                newFeatureRestrictions = copyRestrictions(debugFeatureOverride),
                isAgeGatingRequired = false,
                cached = cached,
                activity = activity,
                ageGates = ageGates,
                forceFreshAssessment = hasOverride,
                persistToCache = false,
                delegate = delegate
            )
            return
        }
        LogUtils.info(this, "TTL expired or no cache — fetching feature restrictions")
        val apiFetcher = _fetcher
        // Without a fetcher, the outcome is a stale cached result or an
        // AGE_FEATURE_RESTRICTIONS_REQUEST_FAILED failure.
        if (apiFetcher == null) {
            LogUtils.warn(this, "API not configured — degrading gracefully")
            degradeToCached(
                cached = cached,
                activity = activity,
                ageGates = ageGates,
                repository = repository,
                featureRestrictionsError = Failure(Failure.FailureType.AGE_FEATURE_RESTRICTIONS_REQUEST_FAILED),
                delegate = delegate
            )
            return
        }

        // shouldPersistToCache is evaluated when the success callback runs, so an override set
        // while the request is in flight prevents saving.
        apiFetcher.fetchFeatureRestrictions(
            { newRegion, features, ageGatingRequired ->
                val restrictions = FeatureRestrictionsData(features, newRegion)
                processRestrictions(
                    newFeatureRestrictions = restrictions,
                    isAgeGatingRequired = ageGatingRequired,
                    cached = cached,
                    activity = activity,
                    ageGates = ageGates,
                    forceFreshAssessment = hasOverride,
                    persistToCache = shouldPersistToCache(),
                    delegate = delegate
                )
            },
            { error ->
                LogUtils.warn(this, "feature_restrictions failed (${error.message}) — degrading gracefully")
                // The fetcher's own failure is passed on, so the delegate sees that error when no
                // cache exists.
                degradeToCached(cached, activity, ageGates, repository, error, delegate)
            }
        )
    }

    /**
     * Any cached data, even data past its lifetime, is preferred to a failure. It is returned
     * without being saved again or reassessed.
     */
    private fun degradeToCached(
        cached: AgeGatingData?,
        activity: Activity,
        ageGates: List<Int>,
        repository: com.velsavio.baconandroidsdk.internal.data.repo.AgeGatingRepository?,
        featureRestrictionsError: Failure = Failure(
            Failure.FailureType.AGE_FEATURE_RESTRICTIONS_REQUEST_FAILED
        ),
        delegate: AgeGatingDelegate
    ) {
        if (cached != null) {
            LogUtils.info(this, "Stale cache available — returning without new age assessment")
            logResult(cached)
            delegate.onSuccess(cached)
            return
        }
        LogUtils.warn(
            this,
            "No cache and feature restrictions unavailable — age gating guard rail blocked assessment"
        )
        delegate.onFailure(featureRestrictionsError)
    }

    private fun processRestrictions(
        newFeatureRestrictions: FeatureRestrictionsData,
        isAgeGatingRequired: Boolean,
        cached: AgeGatingData?,
        activity: Activity,
        ageGates: List<Int>,
        forceFreshAssessment: Boolean,
        persistToCache: Boolean,
        delegate: AgeGatingDelegate
    ) {
        // Only results that will be saved get a lifetime stamp; ttlEpochDays receives the day
        // count from getCacheTtlDays.
        if (persistToCache) {
            newFeatureRestrictions.ttlEpochDays = getCacheTtlDays()
        }
        val newRegion = newFeatureRestrictions.region
        // For example, a region reporting age gating false still goes through assessment when
        // forced age gating is on.
        val effectiveAgeGatingRequired = applyDebugGating(isAgeGatingRequired)
        if (!effectiveAgeGatingRequired) {
            LogUtils.info(this, "Region $newRegion does not require age gating — skipping age assessment")
            // Regions without gating get an UNKNOWN backend assessment; any cached assessment is
            // replaced, not merged.
            val data = AgeGatingData(
                assessment = unknownBackendAssessment(),
                featureRestrictions = newFeatureRestrictions,
                isAgeGatingRequired = false
            )
            logResult(data)
            if (persistToCache) _repository?.save(data)
            delegate.onSuccess(data)
            return
        }
        val cachedRegion = cached?.featureRestrictions?.region ?: ""
        // For example, a cached region of US and a new region of DE forces a fresh assessment even
        // though a cached assessment exists.
        val regionChanged = newRegion != cachedRegion
        // A debug override always forces a fresh assessment, because hasOverride is passed in as
        // forceFreshAssessment.
        if (forceFreshAssessment || regionChanged || cached == null) {
            LogUtils.info(
                this,
                "Region changed ($cachedRegion → $newRegion) or no cache — requesting age " +
                    "assessment"
            )
            // On success the cached and new assessments are combined through
            // regionPolicy.resolveAssessment before the consent flag is computed. On failure the
            // error is mapped through toFailure and nothing is saved, so the old cache stays
            // intact.
            requestAssessmentForRegion(activity, ageGates, newRegion) { result ->
                result.fold(
                    onSuccess = { incoming ->
                        val merged = mergeAssessments(cached?.assessment, incoming, newRegion)
                        val data = AgeGatingData.withComputedUnderAgeOfConsent(
                            assessment = merged,
                            featureRestrictions = newFeatureRestrictions,
                            isAgeGatingRequired = true
                        )
                        logResult(data)
                        if (persistToCache) _repository?.save(data)
                        delegate.onSuccess(data)
                    },
                    onFailure = { error ->
                        delegate.onFailure(toFailure(error))
                    }
                )
            }
            return
        }
        // Reached only with a cache, the same region and no override; the old assessment is kept
        // but paired with the freshly fetched restrictions and re-saved.
        LogUtils.info(this, "Same region ($newRegion) — reusing cached assessment")
        val data = AgeGatingData.withComputedUnderAgeOfConsent(
            assessment = cached.assessment,
            featureRestrictions = newFeatureRestrictions,
            isAgeGatingRequired = true
        )
        logResult(data)
        if (persistToCache) _repository?.save(data)
        delegate.onSuccess(data)
    }

    /**
     * Copies the list and the expiry metadata so the returned data never shares its restriction
     * list with the stored override.
     */
    private fun copyRestrictions(source: FeatureRestrictionsData): FeatureRestrictionsData {
        val copy = FeatureRestrictionsData(
            restrictions = source.restrictions.toList(),
            region = source.region
        )
        copy.ttlEpochDays = source.ttlEpochDays
        copy.dateCachedEpochDays = source.dateCachedEpochDays
        copy.disableExpiryValidation = source.disableExpiryValidation
        return copy
    }

    /**
     * Can only turn false into true; a region that already requires gating is never relaxed.
     */
    private fun applyDebugGating(isAgeGatingRequired: Boolean): Boolean {
        var required = isAgeGatingRequired
        if (_forceAgeGating && !isAgeGatingRequired) {
            LogUtils.info(this, "DEBUG force age gating active — overriding age_gating=false to true")
            required = true
        }
        return required
    }

    private fun requestAssessmentForRegion(
        activity: Activity,
        ageGates: List<Int>,
        region: String,
        completion: (Result<AgeAssessment>) -> Unit
    ) {
        // When the region policy does not require an age check, self-declaration is not allowed
        // there, so the custom UI is never shown for that region.
        val shouldUseCustomSelfDeclaration = regionPolicy.requiresAgeCheck(region)
        // Forcing the custom UI skips Google entirely but still obeys the region rule. A forbidden
        // region reports AGE_SELF_DECLARATION_FORBIDDEN_IN_REGION through failureCallback, yet
        // completes with an UNKNOWN success so checkAgeGate still calls onSuccess.
        if (_forceCustomUI) {
            if (!shouldUseCustomSelfDeclaration) {
                LogUtils.info(
                    this,
                    "Region policy: custom self-declaration disabled when store age range is unavailable"
                )
                _failureCallback?.invoke(
                    Failure(Failure.FailureType.AGE_SELF_DECLARATION_FORBIDDEN_IN_REGION)
                )
                completion(Result.success(unknownGoogleAssessment()))
                return
            }
            LogUtils.info(this, "forceCustomUI=true — skipping Google adapter, using custom UI")
            showCustomUI(activity, completion)
            return
        }
        // Built from the application context of the first activity seen; later activities reuse
        // the same adapter.
        if (storeAdapter == null) {
            storeAdapter = GooglePlayAgeSignalsAdapter(
                context = activity.applicationContext,
                policy = policy
            )
        }
        // The fake configuration is reapplied on every call so changes to _fakeConfig take effect
        // without recreating the adapter.
        storeAdapter?.fakeConfig = _fakeConfig
        val adapter = storeAdapter
        // An unavailable adapter and an adapter error follow the same rule: fall back to the
        // custom UI where the region allows it, otherwise report forbidden and complete as
        // UNKNOWN.
        if (adapter != null && adapter.isAvailable) {
            adapter.requestAgeAssessment(activity) { result ->
                result.fold(
                    onSuccess = { assessment ->
                        completion(Result.success(assessment))
                    },
                    onFailure = { error ->
                        if (shouldUseCustomSelfDeclaration) {
                            LogUtils.info(this, "Google adapter failed (${error.message}), falling back to custom UI")
                            showCustomUI(activity, completion)
                        } else {
                            LogUtils.info(
                                this,
                                "Region policy: Google adapter failed (${error.message})," +
                                    " skipping self declaration"
                            )
                            _failureCallback?.invoke(
                                Failure(Failure.FailureType.AGE_SELF_DECLARATION_FORBIDDEN_IN_REGION)
                            )
                            completion(Result.success(unknownGoogleAssessment()))
                        }
                    }
                )
            }
        } else {
            if (shouldUseCustomSelfDeclaration) {
                showCustomUI(activity, completion)
            } else {
                LogUtils.info(
                    this,
                    "Region policy: Google adapter unavailable, skipping self declaration"
                )
                _failureCallback?.invoke(
                    Failure(Failure.FailureType.AGE_SELF_DECLARATION_FORBIDDEN_IN_REGION)
                )
                completion(Result.success(unknownGoogleAssessment()))
            }
        }
    }

    /**
     * Asks the store adapter directly, bypassing the region policy, custom UI fallback, cache and
     * feature restrictions.
     */
    fun requestAgeAssessment(
        activity: Activity,
        completion: (Result<AgeAssessment>) -> Unit
    ) {
        if (storeAdapter == null) {
            storeAdapter = GooglePlayAgeSignalsAdapter(
                context = activity.applicationContext,
                policy = policy
            )
        }
        storeAdapter?.fakeConfig = _fakeConfig

        val adapter = storeAdapter
        if (adapter != null) {
            adapter.requestAgeAssessment(activity, completion)
        } else {
            completion(Result.failure(Exception(Failure.FailureType.AGE_STORE_UNAVAILABLE.message)))
        }
    }

    /**
     * Has the side effect of creating the shared adapter and applying the fake configuration, like
     * the request methods.
     */
    fun isStoreAvailable(activity: Activity): Boolean {
        if (storeAdapter == null) {
            storeAdapter = GooglePlayAgeSignalsAdapter(
                context = activity.applicationContext,
                policy = policy
            )
        }
        storeAdapter?.fakeConfig = _fakeConfig
        return storeAdapter?.isAvailable ?: false
    }

    /**
     * A standalone restrictions query: no cache is read or written, and a missing fetcher gives
     * AGE_API_NOT_AVAILABLE. That differs from the failure checkAgeGate reports in the same case.
     */
    fun fetchFeatureRestrictions(
        onSuccess: (FeatureRestrictionsData) -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        _featureRestrictionsOverride?.let {
            LogUtils.info(this, "DEBUG feature restrictions override active — returning simulated restrictions")
            onSuccess(copyRestrictions(it))
            return
        }
        val apiFetcher = _fetcher
        if (apiFetcher == null) {
            LogUtils.info(this, "fetchFeatureRestrictions: API not configured")
            onFailure(Failure(Failure.FailureType.AGE_API_NOT_AVAILABLE))
            return
        }
        // The fetcher's age-gating flag is discarded here; only the region and restrictions reach
        // the caller.
        apiFetcher.fetchFeatureRestrictions({ region, restrictions, _ ->
            onSuccess(FeatureRestrictionsData(restrictions, region))
        }, onFailure)
    }

    /**
     * The merge rule is owned entirely by regionPolicy, which also receives the region.
     */
    private fun mergeAssessments(cached: AgeAssessment?, incoming: AgeAssessment, region: String): AgeAssessment = regionPolicy.resolveAssessment(cached, incoming, region)

    private fun logResult(data: AgeGatingData) {
        LogUtils.info(
            this,
            "Result summary: region=${data.featureRestrictions.region}, status=" +
                data.assessment.status +
                ", ageGatingRequired=" +
                data.isAgeGatingRequired
        )
        // Only logs a warning; this class applies no restriction for US players under 13.
        if (regionPolicy.isUsPrecedence(data.featureRestrictions.region) &&
            data.assessment.status == AgeUserStatus.UNDER_13
        ) {
            LogUtils.warn(
                this,
                "US under-13 detected. Game-level enforcement is required by integration policy."
            )
        }
    }

    /**
     * Used when the region needs no gating; the source marks the decision as coming from the
     * backend.
     */
    private fun unknownBackendAssessment(): AgeAssessment = AgeAssessment(
        status = AgeUserStatus.UNKNOWN,
        ageYears = null,
        upperAgeBound = null,
        source = AgeSource.BACKEND,
        parentalControls = AgeParentalControls()
    )

    /**
     * Used when self-declaration is forbidden and the store gave no answer; it differs from the
     * backend variant only in its source.
     */
    private fun unknownGoogleAssessment(): AgeAssessment = AgeAssessment(
        status = AgeUserStatus.UNKNOWN,
        ageYears = null,
        upperAgeBound = null,
        source = AgeSource.GOOGLE_PLAY_AGE_SIGNALS,
        parentalControls = AgeParentalControls()
    )
}
