/*
 * Keeps a saved queue of consent and deletion requests for each user and sends them to the server
 * one at a time. The public calls add an entry to the current user's queue under a one-permit
 * semaphore, save the map and schedule a run on a single-thread executor. Each run takes the
 * permit and picks the oldest eligible entry, looking at the current user first and then at other
 * users with a usable stored token. It checks the entry and sends it through ConsentHttpClient
 * from an ExponentialBackoff callback. The success and failure handlers remove, retry or exclude
 * the entry, release the permit and schedule the next run. Backoffs, callbacks and failed entries
 * live only in memory, and resetQueue clears them.
 */
package com.velsavio.baconandroidsdk.internal.post

import com.velsavio.baconandroidsdk.internal.compat.forEachFirst
import com.velsavio.baconandroidsdk.internal.compat.getEpochDays
import com.velsavio.baconandroidsdk.internal.compat.getOrPut
import com.velsavio.baconandroidsdk.internal.data.repo.ConsentRepository
import com.velsavio.baconandroidsdk.internal.data.repo.DeviceIdRepository
import com.velsavio.baconandroidsdk.internal.data.repo.PostCacheRepository
import com.velsavio.baconandroidsdk.internal.http.ConsentHttpClient
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.internal.token.TokenManager
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.consent.UserConsent
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

/**
 * Queue for one userId. exponentialBackoffFactory is called once each time an entry is picked for
 * sending, so a test can pass in its own ExponentialBackoff.
 */
internal class ConsentPostQueue(
    private val userId: String,
    private val consentDataRepository: ConsentRepository,
    private val deviceIdRepository: DeviceIdRepository,
    private val postDataRepository: PostCacheRepository,
    private val tokenFactory: TokenManager,
    private val httpRequestFactory: ConsentHttpClient,
    private val exponentialBackoffFactory: () -> ExponentialBackoff = { ExponentialBackoff() },
) {
    // setConsent and scheduleNext submit work here, so consent updates and queue runs run one
    // after another. resetQueue replaces it.
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    // Its single permit guards the queue state. A send run holds it from picking an entry until
    // the HTTP outcome handler releases it, so at most one request is in flight.
    private val semaphore = Semaphore(1)
    // Backoff for each entry picked for sending. It is held only in memory and removed by
    // cancelBackoff when the entry is finished or excluded.
    private val backoffs = mutableMapOf<UserPostQueueEntry, ExponentialBackoff>()
    // Entries that used up their retries. They stay in the saved queue, but findEligibleEntry
    // skips them until resetQueue clears this set.
    private val failedEntries = mutableSetOf<UserPostQueueEntry>()
    // Completion callbacks, which only requestDeletion and cancelDeletion supply. Each one is
    // removed when invoked, so it fires at most once.
    private val callbacks = mutableMapOf<UserPostQueueEntry, (Failure?) -> Unit>()

    private fun loadFromCache() {
        LogUtils.verbose(this, "🕐 Getting post data and device id from cache...")
        // Reload the cached post data and device id
        postDataRepository.refresh()
        deviceIdRepository.refresh()
        LogUtils.verbose(this, "✅ Finished getting post data and device id from cache.")
    }

    /**
     * We check for a current user post data queue.
     * If exists, we either use it, because it has data to sent or we refresh it with the new token because token has expired
     * If there's no current queue, we:
     *      1. Search for other user queues.
     */
    private fun sendNextRequest() {
        // We block processing to only have one request being sent at a time
        LogUtils.verbose(this, "🔐 Locking requests... Permits: ${semaphore.availablePermits()}")
        // On the executor thread this blocks while an earlier request still holds the permit. The
        // permit is released below when there is no request or the payload is invalid. Otherwise
        // onRequestSuccess or onRequestFailure releases it, except when a retry keeps it held.
        semaphore.acquire()
        LogUtils.verbose(this, "🔐 Finished locking requests. Permits: ${semaphore.availablePermits()}")
        // It can change the current user's token as a side effect, through ensureValidUserData.
        val nextRequest = findNextRequest()
        if (nextRequest == null) {
            LogUtils.info(this, "✅ No consent data for any user is available to be sent to server, skipping.")
            LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
            semaphore.release()
            LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
            return
        }
        val (userPostData, requestEntry) = nextRequest
        // Only the log message differs. An entry is told to belong to another user when its stored
        // token is not the current one.
        if (tokenFactory.getToken() != userPostData.token) {
            LogUtils.info(this, "✅ Other user post data is ready to be sent, sending...")
        } else {
            LogUtils.info(this, "✅ Current user post data has data to be sent, sending...")
        }
        val postType = requestEntry.type
        val token = userPostData.token
        val deviceId = userPostData.deviceId

        // Validate that the entry carries the payload its type needs
        val validationResult = validatePayload(requestEntry)
        if (validationResult != null) {
            // Remove the entry so we don't get stuck trying it
            removeEntryWithFailure(userPostData, requestEntry, validationResult)
            LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
            semaphore.release()
            LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
            // The release comes before scheduling, so the next run can take the permit. The
            // entry's callback has already had HTTP_REQUEST_INVALID_PAYLOAD.
            scheduleNext()
            return
        }
        // Null becomes an empty string for actions that carry no TCF. UpdateTcf entries that reach
        // this line already have a string, because validatePayload checks for it.
        val tcfString = requestEntry.tcfStr ?: ""
        val consentType = requestEntry.consentType
        val deletionRequestType = requestEntry.deletionRequestType
        val deletionAgeRange = requestEntry.deletionAgeRange

        LogUtils.info(
            this,
            "🛜 Sending ${postType} request to server... " +
                "Type: $postType, " +
                "ConsentType: $consentType, " +
                "DeletionType: $deletionRequestType, " +
                "DeletionAgeRange: $deletionAgeRange, " +
                "DeviceId: $deviceId"
        )
        // We only try to automatically recover from certain errors, the rest are dropped
        val retryableErrorCodes =
            listOf(
                Failure.FailureType.HTTP_REQUEST_INVALID_TOKEN.code,
                Failure.FailureType.HTTP_RESPONSE_SERVER_ERROR.code,
                Failure.FailureType.HTTP_CLIENT_EXCEPTION.code
            )
        // A new backoff replaces any stored for this entry, so isBackoffReady and cancelBackoff
        // work on the instance used for this send.
        val backoff = exponentialBackoffFactory.invoke()
        backoffs[requestEntry] = backoff
        // performRequest is reached only through this callback. It captures the token, device id
        // and entry read above, so they stay fixed for this backoff.
        backoff.callback = {
            performRequest(
                postType,
                consentType,
                deviceId,
                tcfString,
                token,
                deletionRequestType,
                deletionAgeRange,
                userPostData,
                requestEntry,
                retryableErrorCodes,
                backoff
            )
        }
        backoff.start(0L)
    }

    /**
     * Find the next request to send by giving priority to the current user,
     * if current user has no data to send, search for other users with data to send.
     * @return The next request to send and the entry to send, or null if there's no entry to send.
     */
    private fun findNextRequest(): Pair<UserPostData, UserPostQueueEntry>? {
        val postDataMap = postDataRepository.cached

        // Send data of the current user first
        val currentUserPostData = postDataMap[userId]?.takeIf(this::ensureValidUserData)

        val currentUserEntries = currentUserPostData?.let { sequenceOf(it) } ?: emptySequence()

        // Then search for other users entries
        val otherUserPostData =
            postDataMap.asSequence()
                .forEachFirst(this::logSearchingOtherUsers).filter(this::isOtherUser)
                .map { it.value }
                .filter(this::canProcessQueue)

        // Sequences are lazy and firstOrNull stops at the first match. Other users are scanned,
        // and the search is logged, only when the current user has no eligible entry. That
        // includes the case where all of the current user's entries have failed or are still
        // backing off. Other users need a non-empty queue and a usable stored token. They never
        // get a refresh, because tokenFactory.getToken() belongs to the current user.
        return currentUserEntries
            .plus(otherUserPostData)
            .mapNotNull(this::pairWithEntry)
            .firstOrNull()
    }

    /**
     * Set the state of the queue onto a fresh state.
     */
    @Throws(InterruptedException::class)
    fun resetQueue() {
        LogUtils.verbose(this, "🌀 Resetting...")
        LogUtils.verbose(this, "🔐 Locking requests... Permits: ${semaphore.availablePermits()}")
        // Waiting for the permit means state is not cleared while a request is in flight. The
        // finally block still releases the permit if a clear throws.
        semaphore.acquire()
        try {
            LogUtils.verbose(this, "🔐 Finished locking requests. Permits: ${semaphore.availablePermits()}")
            postDataRepository.clear()
            deviceIdRepository.clear()
            backoffs.clear()
            failedEntries.clear()
            callbacks.clear()
        } finally {
            LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
            semaphore.release()
            LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
        }
        // Reset the executor to avoid any pending tasks from being executed
        executor.shutdownNow()
        // A shut-down executor rejects new submissions, so a fresh one is needed for later
        // setConsent and scheduleNext calls.
        executor = Executors.newSingleThreadExecutor()
        LogUtils.verbose(this, "✅ Finished resetting.")
    }

    fun setConsent(
        consentType: ConsentType,
        consentData: ConsentData
    ) {
        // Returns at once. The consent is saved and queued later on the executor thread.
        executor.submit { applyConsent(consentData, consentType) }
    }

    private fun applyConsent(
        consentData: ConsentData,
        consentType: ConsentType
    ) {
        try {
            LogUtils.verbose(this, "🔐 Locking requests... Permits: ${semaphore.availablePermits()}")
            semaphore.acquire()
            LogUtils.verbose(this, "🔐 Finished locking requests. Permits: ${semaphore.availablePermits()}")
            // A missing entry for this type makes consent null, which leads to the error branch.
            val consent = consentData.consents[consentType]

            val cache = consentDataRepository.readOrDefault()
            // Only these four answers are saved and sent. REQUIRED_PRESENTING, UNKNOWN or a
            // missing consent return early with an error.
            if (consent != null &&
                listOf(
                    UserConsent.BOOL_IMPLICITLY_GIVEN,
                    UserConsent.BOOL_GIVEN,
                    UserConsent.BOOL_DENIED,
                    UserConsent.TCF
                )
                    .contains(consent.userConsent)
            ) {
                val isExplicitConsent =
                    listOf(
                        UserConsent.BOOL_GIVEN,
                        UserConsent.BOOL_DENIED
                    ).contains(consent.userConsent)
                // The read-only check runs only when the cached consent is valid. An invalid cache
                // skips it, and the new data is saved.
                if (cache.isValid()) {
                    val previouslyCachedData = cache.consents[consentType]
                    if (previouslyCachedData == null) {
                        LogUtils.warn(
                            this,
                            "❓ No cached consent data available for type $consentType, assuming never cached for consent type or cache was wiped."
                        )
                    } else {
                        // A read-only cached consent cannot be changed by an explicit answer
                        if (isExplicitConsent && previouslyCachedData.readOnly) {
                            // For example, a cached read-only consent refuses a new BOOL_DENIED or
                            // BOOL_GIVEN. A BOOL_IMPLICITLY_GIVEN or TCF answer still overwrites
                            // it.
                            LogUtils.error(
                                this,
                                "❌ The consent has been reported as read-only and cannot be set"
                            )
                            // Returning inside try still releases the permit in finally.
                            return
                        }
                    }
                }

                // The day stamp is set on the consent object before the whole consentData is
                // saved.
                consent.apply { dateCachedEpochDays = getEpochDays() }
                consentDataRepository.save(consentData)
            } else {
                LogUtils.error(this, "❌ No consent data available for type $consentType, cannot set answer.")
                return
            }
            // consent is non-null here, because the else branch above returns.
            val postType =
                when (consent.userConsent) {
                    UserConsent.BOOL_IMPLICITLY_GIVEN -> ConsentAction.ImplicitAccept
                    UserConsent.BOOL_GIVEN -> ConsentAction.ExplicitAccept
                    UserConsent.BOOL_DENIED -> ConsentAction.ExplicitRevoke
                    UserConsent.TCF -> ConsentAction.UpdateTcf
                    UserConsent.REQUIRED_PRESENTING -> {
                        LogUtils.error(this, "❌ Cannot set user answer, no answer given, skipping..")
                        return
                    }
                    UserConsent.UNKNOWN -> {
                        LogUtils.error(this, "❌ Cannot set user answer without know consent region behaviour, skipping.")
                        return
                    }
                }
            // The permit is still held, so no send run reads the map halfway through the update.
            // The run this schedules waits behind the current executor task.
            queueRequest(
                postType,
                consentType,
                consent.tcfString
            )
        } finally {
            LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
            semaphore.release()
            LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
        }
    }

    /**
     * Find the oldest queue entry that has not failed in this session and whose backoff allows a retry.
     */
    private fun findEligibleEntry(userPostData: UserPostData) =
        userPostData.queue
            .asSequence()
            .filter { isNotFailed(it) }
            .filter { isBackoffReady(it) }
            .lastOrNull()

    /**
     * Schedule the next queue run on the executor.
     */
    private fun scheduleNext() {
        // The executor has one thread, so a run queued here starts only after earlier tasks
        // finish. It then waits on the semaphore.
        LogUtils.info(this, "🕐 Scheduling next consent data to be sent...")
        executor.submit {
            sendNextRequest()
        }
    }

    // An entry with no stored backoff has never been sent in this session, so it counts as ready.
    private fun isBackoffReady(requestEntry: UserPostQueueEntry) = backoffs[requestEntry]?.canRetry() ?: true

    private fun isOtherUser(entry: Map.Entry<String, UserPostData>) = entry.key != userId

    private fun pairWithEntry(currUserPostData: UserPostData): Pair<UserPostData, UserPostQueueEntry>? {
        // Returns null when every entry has failed or is backing off. mapNotNull in
        // findNextRequest then moves on to the next user.
        return findEligibleEntry(currUserPostData)
            ?.let {
                Pair(
                    currUserPostData,
                    it
                )
            }
    }

    /**
     * Block the entry from being processed again in the current session
     */
    private fun excludeFailedEntry(queueEntry: UserPostQueueEntry) {
        // Cancelling also clears the backoff's callback, so a pending retry cannot send the entry
        // again.
        failedEntries.add(queueEntry)
        cancelBackoff(queueEntry)
    }

    /**
     * Add a request to the current user's queue while holding the request lock.
     */
    private fun enqueueRequest(
        postType: ConsentAction,
        consentType: ConsentType?,
        tcfString: String?,
        deletionRequestType: DeletionRequestType? = null,
        deletionAgeRange: UserDeleteAgeRange? = null,
        callback: ((Failure?) -> Unit)? = null
    ) {
        // Checked before locking. The callback gets CONFIG_USER_ID_EMPTY and nothing is queued.
        if (userId.isEmpty()) {
            LogUtils.error(this, "❌ User id must be set, skipping")
            callback?.invoke(Failure(Failure.FailureType.CONFIG_USER_ID_EMPTY))
            return
        }
        // We need to prevent queue from processing element
        // while we add element to the queue
        LogUtils.verbose(this, "🔐 Locking requests... Permits: ${semaphore.availablePermits()}")
        // Runs on the caller's thread and blocks there while a request is in flight, because the
        // send run holds the permit until its result arrives.
        semaphore.acquire()
        try {
            LogUtils.verbose(this, "🔐 Finished locking requests. Permits: ${semaphore.availablePermits()}")
            queueRequest(
                postType,
                consentType,
                tcfString,
                deletionRequestType,
                deletionAgeRange,
                callback
            )
        } finally {
            LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
            semaphore.release()
            LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
        }
    }

    /**
     * Check that the user post data has entries and a valid token, refreshing the token if needed.
     */
    private fun ensureValidUserData(userPostData: UserPostData): Boolean =
        when {
            // An empty queue is rejected first, so getToken is never called for a user with
            // nothing to send.
            userPostData
                .queue
                .isEmpty() -> false

            // A missing token or one marked invalid by onRequestFailure needs a new token before
            // the data can be used.
            userPostData
                .token
                .isEmpty() || userPostData
                .invalidToken -> {
                refreshInvalidToken(userPostData)
            }

            else -> {
                LogUtils.info(
                    this,
                    "📝 Detected existing user post data."
                )
                true
            }
        }

    private fun refreshInvalidToken(userPostData: UserPostData): Boolean {
        LogUtils.info(
            this,
            "📝 Detected existing user post data with invalid token, updating token..."
        )
        val token = tokenFactory.getToken()

        // Success needs a token different from the stored one. For example, a stored token t1
        // marked invalid with getToken() still giving t1 returns false, and the user stays
        // skipped.
        return if (token.isNotEmpty() && userPostData.token != token) {
            // This changes the object inside postDataRepository.cached. The next save of the
            // cached map, for example in removeEntry, writes it to storage.
            userPostData.token = token
            userPostData.invalidToken = false // Reset invalid token flag
            LogUtils.info(
                this,
                "✅ Finished updating token on existing user post data."
            )
            true
        } else {
            LogUtils.info(
                this,
                "❌ Current token for this user is invalid, cannot update token on existing post data."
            )
            false
        }
    }

    private fun validatePayload(queueEntry: UserPostQueueEntry): Failure? {
        val postType = queueEntry.type
        // Forget and CancelForget are not listed, so they pass without a consent type or TCF
        // string.
        val postTypesRequiringConsentType =
            listOf(
                ConsentAction.ExplicitAccept,
                ConsentAction.ExplicitRevoke,
                ConsentAction.UpdateTcf,
                ConsentAction.ImplicitAccept
            )
        if (postTypesRequiringConsentType.contains(postType) && queueEntry.consentType == null) {
            LogUtils.error(
                this,
                "❌ Sending $postType request to server failed due to missing consent type."
            )
            return Failure(Failure.FailureType.HTTP_REQUEST_INVALID_PAYLOAD)
        }
        if (postType == ConsentAction.UpdateTcf && queueEntry.tcfStr == null) {
            LogUtils.error(
                this,
                "❌ Sending $postType request to server failed due to missing TCF string."
            )
            return Failure(Failure.FailureType.HTTP_REQUEST_INVALID_PAYLOAD)
        }
        return null
    }

    private fun isNotFailed(requestEntry: UserPostQueueEntry) = !failedEntries.contains(requestEntry)

    private fun logSearchingOtherUsers(entry: Map.Entry<String, UserPostData>) =
        LogUtils.info(
            this,
            "🔍 No current user post data found, searching for post data of other users to schedule sending..."
        )

    private fun removeEntry(
        userPostData: UserPostData,
        requestEntry: UserPostQueueEntry
    ) {
        // The order is: drop the entry, stop its backoff, call back with null for success, then
        // save the updated map.
        userPostData.queue.remove(requestEntry)
        cancelBackoff(requestEntry)
        val callback = callbacks.remove(requestEntry)
        callback?.invoke(null)
        // userPostData came from this cached map in findNextRequest, so saving cached stores the
        // shortened queue.
        postDataRepository.save(postDataRepository.cached)
    }

    private fun removeEntryWithFailure(
        userPostData: UserPostData,
        requestEntry: UserPostQueueEntry,
        failure: Failure
    ) {
        userPostData.queue.remove(requestEntry)
        cancelBackoff(requestEntry)
        val callback = callbacks.remove(requestEntry)
        // The caller learns why the entry was dropped. The entry is also removed from storage, so
        // it is never tried again.
        callback?.invoke(failure)
        postDataRepository.save(postDataRepository.cached)
    }

    private fun cancelBackoff(requestEntry: UserPostQueueEntry) {
        val backoff = backoffs.remove(requestEntry)
        backoff?.clearCallback()
    }

    // Sends the request once. The two lambdas send the outcome to onRequestSuccess or
    // onRequestFailure, one of which releases the permit or retries.
    private fun performRequest(
        postType: ConsentAction,
        consentType: ConsentType?,
        deviceId: String,
        tcfString: String,
        token: String,
        deletionRequestType: DeletionRequestType?,
        deletionAgeRange: UserDeleteAgeRange?,
        userPostData: UserPostData,
        requestEntry: UserPostQueueEntry,
        retryableErrorCodes: List<Int>,
        backoff: ExponentialBackoff
    ): Unit =
        httpRequestFactory.sendRequest(
            postType,
            consentType,
            deviceId,
            tcfString,
            token,
            deletionRequestType,
            deletionAgeRange,
            onConnectionSuccess =
                { _, _ ->
                    onRequestSuccess(
                        postType,
                        userPostData,
                        requestEntry
                    )
                },
            onConnectionFailure = { failure ->
                onRequestFailure(
                    retryableErrorCodes,
                    userPostData,
                    postType,
                    backoff,
                    requestEntry,
                    failure
                )
            }
        )

    private fun onRequestSuccess(
        postType: ConsentAction,
        userPostData: UserPostData,
        requestEntry: UserPostQueueEntry,
    ) {
        LogUtils.info(this, "✅ Sending ${postType} request to server finished successfully.")
        // Removing the entry before releasing means the next run cannot pick it again.
        removeEntry(userPostData, requestEntry)
        LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
        semaphore.release()
        LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
        scheduleNext()
    }

    private fun onRequestFailure(
        retryableErrorCodes: List<Int>,
        userPostData: UserPostData,
        postType: ConsentAction,
        backoff: ExponentialBackoff,
        requestEntry: UserPostQueueEntry,
        failure: Failure
    ) {
        // Only an invalid token, a server error or a client exception is retried. Any other code
        // drops the entry at once.
        if (retryableErrorCodes.contains(failure.code)) {
            if (failure.code == Failure.FailureType.HTTP_REQUEST_INVALID_TOKEN.code) {
                // mark user token as invalid until new token is retrieved
                userPostData.invalidToken = true
                LogUtils.error(
                    this,
                    "❌ Sending $postType request to server failed due to invalid token, " +
                        "invalidating future requests until new valid token is available."
                )
            }
            if (backoff.canRetry()) {
                LogUtils.error(
                    this,
                    "🔄 Sending $postType request to server failed with recoverable error, " +
                        "retrying when possible."
                )
                // Returns without releasing the permit, so no other entry is sent while this retry
                // is pending.
                backoff.retryNow()
                return
            } else {
                LogUtils.error(
                    this,
                    "❌ Sending $postType request to server failed after " +
                        "${backoff.maxAttempts}. " +
                        "Ignored for current session."
                )
                // The entry stays in the saved queue but is hidden for this session. Its callback
                // still gets the failure now.
                failedEntries.add(requestEntry)
                cancelBackoff(requestEntry)
                callbacks.remove(requestEntry)?.invoke(failure)
            }
        } else {
            LogUtils.error(
                this,
                "❌ Sending $postType request to server failed with unrecoverable error, " +
                    "dropping the request."
            )
            removeEntryWithFailure(userPostData, requestEntry, failure)
        }
        // Reached for exhausted and unrecoverable failures. Releasing before scheduling lets the
        // next run take the permit.
        LogUtils.verbose(this, "🔓 Unlocking requests... Permits: ${semaphore.availablePermits()}")
        semaphore.release()
        LogUtils.verbose(this, "🔓 Finished unlocking requests. Permits: ${semaphore.availablePermits()}")
        scheduleNext()
    }

    private fun queueRequest(
        postType: ConsentAction,
        consentType: ConsentType?,
        tcfString: String?,
        deletionRequestType: DeletionRequestType? = null,
        deletionAgeRange: UserDeleteAgeRange? = null,
        callback: ((Failure?) -> Unit)? = null
    ) {
        // Work on a copy of the cached map
        val cacheMap = postDataRepository.cached.toMutableMap()
        val requestEntry =
            UserPostQueueEntry(
                postType,
                consentType,
                tcfString,
                deletionRequestType,
                deletionAgeRange
            )
        // cacheMap is a new map, but its UserPostData values are the same objects as in
        // postDataRepository.cached. Adding to an existing user's queue therefore also changes the
        // cached object before the save.
        val userPostData = cacheMap.getOrPut(userId) { UserPostData(deviceId = deviceIdRepository.cached) }
        // New entries go to the front, and the last eligible entry is sent first. For example,
        // queueing A and then B gives [B, A], so A is sent before B.
        userPostData.queue.add(0, requestEntry)
            .also {
                // The callback is keyed by the entry, and the success or failure path removes and
                // invokes it.
                callback?.let { callback -> callbacks[requestEntry] = callback }
            }

        // Save the map with the new element
        postDataRepository.save(cacheMap)
        // The run is scheduled after the save, so it reads a map that holds the new entry.
        scheduleNext()
    }

    /**
     * Queues a deletion request for the current user.
     */
    fun requestDeletion(
        deletionRequestType: DeletionRequestType,
        deletionAgeRange: UserDeleteAgeRange? = null,
        callback: ((Failure?) -> Unit)
    ) {
        // Forget carries no consent type or TCF. validatePayload does not check those fields for
        // this action.
        enqueueRequest(
            ConsentAction.Forget,
            consentType = null,
            tcfString = null,
            deletionRequestType = deletionRequestType,
            deletionAgeRange = deletionAgeRange,
            callback = callback
        )
    }

    /**
     * Queues a request to cancel a deletion request made by the user.
     */
    fun cancelDeletion(callback: ((Failure?) -> Unit)) {
        // A cancel always uses DeletionRequestType.UserRequested and sends no age range.
        enqueueRequest(
            ConsentAction.CancelForget,
            consentType = null,
            tcfString = null,
            deletionRequestType = DeletionRequestType.UserRequested,
            callback = callback
        )
    }

    /**
     * Reloads the cached data and schedules the queue to run.
     */
    fun triggerQueue() {
        // The repositories are refreshed first, so the scheduled run sees the saved queues and
        // device id.
        loadFromCache()
        scheduleNext()
    }

    /**
     * Whether the user post data has queued entries and a usable token.
     */
    private fun canProcessQueue(userPostData: UserPostData) =
        userPostData.queue.isNotEmpty() &&
            userPostData.token.isNotEmpty() &&
            !userPostData.invalidToken
}
