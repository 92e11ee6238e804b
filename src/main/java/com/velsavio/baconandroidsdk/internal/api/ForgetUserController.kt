/*
 * Coordinates consent loading, consent posting and account deletion requests for one user, using a
 * shared set of collaborators that are guarded by a single lock. initialize validates the user ID,
 * token config and API config, then builds a token manager, a consent repository, an HTTP client
 * and a post queue, and finally a consent loader. initializeOffline stops after the token manager,
 * and setConfig can supply the API config later. Every change of user, endpoint or config rebuilds
 * a separate deletion client, sender and forget repository. Deletion calls read the state under
 * the lock and then run network work and callbacks outside it.
 */
package com.velsavio.baconandroidsdk.internal.api

import android.content.Context
import com.velsavio.baconandroidsdk.internal.consent.ConsentLoader
import com.velsavio.baconandroidsdk.internal.data.dao.OfflineTokenDao
import com.velsavio.baconandroidsdk.internal.data.dao.PostDataDao
import com.velsavio.baconandroidsdk.internal.data.repo.ConsentRepository
import com.velsavio.baconandroidsdk.internal.data.repo.DeviceIdRepository
import com.velsavio.baconandroidsdk.internal.data.repo.ForgetRepository
import com.velsavio.baconandroidsdk.internal.data.repo.PostCacheRepository
import com.velsavio.baconandroidsdk.internal.data.repo.TokenCacheRepository
import com.velsavio.baconandroidsdk.internal.http.ConsentHttpClient
import com.velsavio.baconandroidsdk.internal.json.JsonCodec
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.internal.model.response.ForgetStatusDeletionInfo
import com.velsavio.baconandroidsdk.internal.post.ConsentPostQueue
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.internal.token.TokenManager
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import com.velsavio.baconandroidsdk.model.config.TokenConfig
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import com.velsavio.baconandroidsdk.model.forget.ForgetUserResult
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.oneringandroid.network.HttpResponse

internal class ForgetUserController {

    /**
     * Guards every mutable field below. Network calls, callbacks and the loader and queue resets
     * all run after it is released.
     */
    private val lock = Object()

    /**
     * An empty string means no user. Deletion prechecks and rebuildDeletionComponents both treat
     * it as unconfigured.
     */
    private var userId: String = ""
    private var tokenProvider: TokenManager? = null
    private var apiConfig: ApiConfig? = null
    private var fileManager: FileCache? = null
    private var deviceIdRepo: DeviceIdRepository? = null

    //HTTP Consent Handler
    private var requestFactory: ConsentHttpClient? = null
    /**
     * Assigned only by initConsentHandler or a later configure. Calling fetchConsentData before
     * initialize has returned null throws, because this lateinit property is unassigned.
     */
    private lateinit var consentsHandler: ConsentLoader
    /**
     * Becomes true only after initConsentHandler has built the loader. configure reads it to
     * rebuild the loader when the user is initialized again.
     */
    private var consentHandlerReady: Boolean = false

    //Consents POST Queue
    private var consentDataRepo: ConsentRepository? = null
    /**
     * Set only when configure receives all the online components. sendConsentChoice requires it,
     * so it fails after an offline-only setup.
     */
    private lateinit var consentChoiceSender: ConsentPostQueue

    //Deletion
    private var initialized: Boolean = false
    /**
     * Part of the deletion set, which is separate from requestFactory. Only
     * rebuildDeletionComponents assigns it; reset and resetState clear it.
     */
    private var httpClient: ConsentHttpClient? = null

    /**
     * A separate ConsentPostQueue that shares the same file cache but is used only for deletion
     * and cancellation requests.
     */
    private var deletionRequestSender: ConsentPostQueue? = null
    /**
     * Holds the locally cached deletion status. It is null whenever the deletion set has not been
     * built, so callers use safe calls on it.
     */
    private var forgetUserRepo: ForgetRepository? = null

    fun reset() {
        val handler: ConsentLoader?
        val sender: ConsentPostQueue?
        synchronized(lock) {
            // Returns early only when neither the consent loader nor a session was ever set up.
            if (!consentHandlerReady) {
                //nothing to reset
                if (!initialized) return
            }

            LogUtils.verbose(this, "🌀 Resetting...")

            consentHandlerReady = false
            initialized = false

            tokenProvider = null
            consentDataRepo = null
            deviceIdRepo = null

            requestFactory = null
            httpClient = null

            deletionRequestSender = null
            forgetUserRepo = null

            userId = ""
            apiConfig = null
            fileManager = null

            // The lateinit fields cannot be nulled, so they keep their instances. They are
            // captured here, and the isInitialized check avoids throwing when they were never
            // assigned.
            handler = if (this::consentsHandler.isInitialized) consentsHandler else null
            sender = if (this::consentChoiceSender.isInitialized) consentChoiceSender else null
        }
        // These run outside the lock, so the controller lock is not held while the loader and
        // queue reset.
        handler?.reset()
        sender?.resetQueue()
        LogUtils.verbose(this, "✅ Finished resetting.")
    }

    fun initialize(context: Context, userId: String, tokenConfig: TokenConfig, apiConfig: ApiConfig, deviceIdRepo: DeviceIdRepository): Failure? {
        // The Elvis chain builds the consent loader only when session setup returned null.
        // Otherwise the first failure is returned.
        return initializeSession(context, userId, tokenConfig, apiConfig, deviceIdRepo) ?: initConsentHandler()
    }

    fun initializeOffline(context: Context, userId: String, tokenConfig: TokenConfig, deviceIdRepo: DeviceIdRepository): Failure? {
        // Without an API config, no consent client, queue or loader is built. Only the token
        // manager and file cache are stored, and setConfig can enable deletion later.
        return initializeSession(context, userId, tokenConfig, null, deviceIdRepo)
    }

    /**
     *  Stores [apiConfig] and [deviceIdRepo], builds a file manager from the application cache
     *  directory and rebuilds the deletion components.
     */
    fun setConfig(context: Context, apiConfig: ApiConfig, deviceIdRepo: DeviceIdRepository) {
        // Leaves userId and the token provider unchanged, so the deletion set is rebuilt only if a
        // session has already stored them.
        synchronized(lock) {
            this.apiConfig = apiConfig
            // Replaces fileManager with a new FileCache over the same cache directory.
            fileManager = FileCache(context.cacheDir)
            this.deviceIdRepo = deviceIdRepo
            rebuildDeletionComponents()
        }
    }

    /**
     *  Initialise session — validates inputs and constructs token/HTTP/repo/sender instances.
     *  Returns a [Failure] if any input is invalid, or null if initialization succeeded.
     */
    private fun initializeSession(context: Context, userId: String, tokenConfig: TokenConfig, apiConfig: ApiConfig?, deviceIdRepo: DeviceIdRepository): Failure? {
        // An empty user also wipes any earlier session, so no component built for a previous user
        // stays usable.
        if (userId.isEmpty()) {
            LogUtils.error(this, "userId must not be empty, skipping")
            resetState()
            return Failure(Failure.FailureType.CONFIG_USER_ID_EMPTY)
        }

        // A single FileCache instance backs the token, consent and post-queue storage for this
        // session.
        val globalConfig = FileCache(context.cacheDir)

        val tokenDao = OfflineTokenDao(globalConfig)
        val tokenRepo = TokenCacheRepository(tokenDao)
        val tokenProvider = TokenManager(userId, tokenConfig, tokenRepo)
        // A non-null result means the token config was rejected. State is cleared before the
        // failure is returned.
        tokenProvider.validate()?.let { failure ->
            resetState()
            return failure
        }

        // Offline path. configure keeps any previously stored apiConfig, so the deletion set can
        // still be rebuilt for this user.
        if (apiConfig == null) {
            configure(userId, null, tokenProvider, globalConfig, deviceIdRepo)
            return null
        }

        // Built before anything is stored. An invalid config clears the state and returns without
        // publishing partial components.
        val requestFactory = ConsentHttpClient(userId, apiConfig)
        requestFactory.validateConfig()?.let { failure ->
            resetState()
            return failure
        }

        val consentDataRepo = ConsentRepository(userId, globalConfig)

        val postDataDao = PostDataDao(globalConfig)
        val postQueueRepo = PostCacheRepository(postDataDao)
        val consentChoiceSender = ConsentPostQueue(userId, consentDataRepo, deviceIdRepo, postQueueRepo, tokenProvider, requestFactory)
        // The queue starts before configure publishes it under the lock.
        consentChoiceSender.triggerQueue()

        // Runs only after every validation has passed, so the fields are replaced only on success.
        this.configure(userId, apiConfig, tokenProvider, globalConfig, deviceIdRepo, requestFactory, consentDataRepo, consentChoiceSender)
        return null
    }

    private fun configure(
        userId: String,
        apiConfig: ApiConfig?,
        tokenProvider: TokenManager,
        fileManager: FileCache,
        deviceIdRepo: DeviceIdRepository,
        requestFactory: ConsentHttpClient? = null,
        consentDataRepo: ConsentRepository? = null,
        consentChoiceSender: ConsentPostQueue? = null,
    ) {
        synchronized(lock) {
            this.tokenProvider = tokenProvider
            this.userId = userId
            this.fileManager = fileManager
            this.deviceIdRepo = deviceIdRepo
            // Set on both the online and the offline path. The deletion prechecks report
            // CONFIG_TOKEN_MISSING while it is false.
            initialized = true

            if (apiConfig != null) {
                this.apiConfig = apiConfig
            }
            // All four values must be present. The offline call passes nulls, so the existing
            // consent components are left in place.
            if (apiConfig != null && requestFactory != null && consentDataRepo != null && consentChoiceSender != null) {
                this.requestFactory = requestFactory
                this.consentDataRepo = consentDataRepo
                this.consentChoiceSender = consentChoiceSender
            }

            // Rebuild ConsentHttpClient and sender with correct userId.
            rebuildDeletionComponents()

            // Only on re-initialization after a loader already exists. On the first initialize
            // this flag is false, and initConsentHandler builds the loader instead.
            if (consentHandlerReady) {
                if (consentDataRepo != null && requestFactory != null) {
                    consentsHandler = ConsentLoader(consentDataRepo, tokenProvider, requestFactory, userId)
                }
            }
        }
    }

    /**
     * Recreates the deletion HTTP client, sender and repository for the current user and
     * endpoint. Does nothing until token provider, API config, file manager and device ID
     * repository are all set; clears them when the user ID or endpoint is empty or the
     * config is invalid.
     */
    private fun rebuildDeletionComponents() {
        // Any missing dependency returns without touching the current deletion fields, so older
        // values stay in place until all four are set.
        val tokenProvider = tokenProvider ?: return
        val apiConfig = apiConfig ?: return
        val fileManager = fileManager ?: return
        val deviceIdRepo = deviceIdRepo ?: return

        // An empty user or endpoint clears the deletion set instead of keeping a client built for
        // an earlier user or endpoint.
        if (userId.isEmpty() || apiConfig.endpointUrl.isEmpty()) {
            httpClient = null
            deletionRequestSender = null
            forgetUserRepo = null
            return
        }

        val client = ConsentHttpClient(userId, apiConfig)
        // validateConfig returns null for a valid config. An invalid config falls through to the
        // clearing block below.
        if (client.validateConfig() == null) {
            val consentDataRepo = ConsentRepository(userId, fileManager)
            val postDataDao = PostDataDao(fileManager)
            val postQueueRepo = PostCacheRepository(postDataDao)
            // Every rebuild creates a new sender. The previous one is dropped without resetQueue
            // being called.
            val sender = ConsentPostQueue(userId, consentDataRepo, deviceIdRepo, postQueueRepo, tokenProvider, client)
            // Starts processing any deletion posts that the queue already holds.
            sender.triggerQueue()
            httpClient = client
            deletionRequestSender = sender
            forgetUserRepo = ForgetRepository(userId, fileManager)
            return
        }

        httpClient = null
        deletionRequestSender = null
        forgetUserRepo = null
    }

    /**
     * Unlike reset, this leaves apiConfig, consentHandlerReady and the lateinit loader and queue
     * in place, and does not reset them.
     */
    private fun resetState() {
        synchronized(lock) {
            initialized = false
            tokenProvider = null
            httpClient = null
            forgetUserRepo = null
            requestFactory = null
            consentDataRepo = null
            deletionRequestSender = null
            userId = ""
            fileManager = null
            deviceIdRepo = null
        }
    }

    /**
     * A missing repository, token provider or HTTP client is reported as CONFIG_TOKEN_MISSING,
     * whichever of them is absent.
     */
    private fun initConsentHandler(): Failure? {
        synchronized(lock) {
            val consentDataRepo = consentDataRepo
            val tokenProvider = tokenProvider
            val requestFactory = requestFactory
            if (consentDataRepo == null || tokenProvider == null || requestFactory == null) {
                return Failure(Failure.FailureType.CONFIG_TOKEN_MISSING)
            }
            this.consentsHandler = ConsentLoader(consentDataRepo, tokenProvider, requestFactory, userId)
            consentHandlerReady = true
        }
        return null
    }

    fun fetchConsentData(
        shouldForceImmediateResponse: Boolean,
        underAgeOfConsent: Boolean = false,
        onSuccess: (ConsentData, Boolean) -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        // Precondition: initialize must have returned null. offline initialization leaves
        // consentsHandler unassigned.
        consentsHandler.loadConsent(shouldForceImmediateResponse, underAgeOfConsent, onSuccess, onFailure)
    }

    fun sendConsentChoice(consentType: ConsentType, consentData: ConsentData) {
        // Requires a successful online initialize, because consentChoiceSender is lateinit.
        consentChoiceSender.setConsent(consentType, consentData)
    }

    /**
     * Checks the server for a scheduled deletion.
     * Calls [onCachedDeletionFound] when a deletion is already scheduled,
     * [onNotRequired] when no deletion is needed, or [onFailure] if the check fails.
     * If the server check fails but a status was cached, that cached
     * status is delivered instead of calling [onFailure].
     */
    fun checkCachedDeletion(onCachedDeletionFound: (ForgetUserStatus) -> Unit, onNotRequired: () -> Unit, onFailure: (Failure) -> Unit) {
        // Read without the lock, so this is a snapshot. If the deletion set is missing, the most
        // specific precheck failure is reported.
        val repo = forgetUserRepo
        if (repo == null) {
            // getDeletionSender gives the failure that explains why. If it reports no failure,
            // USER_DELETION_NOT_INITIALIZED is used instead.
            onFailure(getDeletionSender().second ?: Failure(Failure.FailureType.USER_DELETION_NOT_INITIALIZED))
            return
        }
        // The cached status is read before the network call, so it can stand in when the server
        // check fails.
        val cached = repo.getStatus()
        getDeletionStatus(
            onScheduled = onCachedDeletionFound,
            onNotScheduled = onNotRequired,
            onFailure = { failure ->
                if (cached != null) onCachedDeletionFound(cached)
                else onFailure(failure)
            }
        )
    }

    /**
     * Queries the server for an existing deletion entry for this user.
     * Calls [onScheduled] with the deletion info if one exists, [onNotScheduled] if no entry
     * exists, or [onFailure] if the check could not be completed.
     */
    fun checkScheduledDeletion(
        onScheduled: (ForgetStatusDeletionInfo) -> Unit,
        onNotScheduled: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        // These are captured together under the lock, so the precheck and the client used later
        // match one consistent state.
        val preCheck: Failure?
        val tp: TokenManager?
        val client: ConsentHttpClient?

        synchronized(lock) {
            // The first matching case wins. For example, an uninitialized controller with an empty
            // user yields CONFIG_TOKEN_MISSING, not CONFIG_USER_ID_EMPTY.
            preCheck = when {
                !initialized -> Failure(Failure.FailureType.CONFIG_TOKEN_MISSING)
                userId.isEmpty() -> Failure(Failure.FailureType.CONFIG_USER_ID_EMPTY)
                apiConfig == null || apiConfig?.endpointUrl.isNullOrEmpty() -> Failure(Failure.FailureType.CONFIG_ENDPOINT_URL_EMPTY)
                httpClient == null -> Failure(Failure.FailureType.USER_DELETION_NOT_INITIALIZED)
                else -> null
            }
            tp = tokenProvider
            client = httpClient
        }

        if (preCheck != null) {
            onFailure(preCheck)
            return
        }

        // A null token provider, a null token and an empty token all lead to CONFIG_TOKEN_MISSING.
        val authToken = tp?.getToken() ?: ""
        if (authToken.isEmpty()) {
            onFailure(Failure(Failure.FailureType.CONFIG_TOKEN_MISSING))
            return
        }

        if (client == null) {
            onFailure(Failure(Failure.FailureType.CONFIG_ENDPOINT_URL_EMPTY))
            return
        }

        client.getUserDeletion(
            token = authToken,
            onConnectionSuccess = { request: HttpRequest, response: HttpResponse ->
                val responseBody = response.content
                if (responseBody != null) {
                    LogUtils.verbose(this, "📦 Deserializing HTTP request...")

                    // The body is expected to be a JSON object whose keys map to deletion info
                    // entries. A malformed body goes to onFailure.
                    val entries = try {
                        JsonCodec.json.decodeFromString<HashMap<String, ForgetStatusDeletionInfo>>(responseBody)
                    } catch (e: Exception) {
                        LogUtils.error(this, "❌ Error deserializing HTTP request: ${e.message}")
                        onFailure(Failure.fromHttpResponseDeserialization(e))
                        // Leaves only the success lambda, because onFailure has already been
                        // called.
                        return@getUserDeletion
                    }
                    LogUtils.verbose(this, "✅ Deserializing HTTP request finished.")

                    // Only the "di" key is read. If it is absent, no deletion is scheduled, and
                    // other keys are ignored.
                    val deletionInfo = entries["di"]
                    if (deletionInfo != null) {
                        val lowercaseState = deletionInfo.state.toString().lowercase()
                        LogUtils.info(this, "Deletion state: $lowercaseState")
                        onScheduled(deletionInfo)
                    } else {
                        onNotScheduled()
                    }
                } else {
                    LogUtils.error(this, "❌ GET request returned no response body (url ${request.uri?.toString()})")
                    onFailure(Failure(Failure.FailureType.HTTP_CLIENT_MISSING_RESPONSE_BODY))
                }
            },
            onConnectionFailure = { failure: Failure ->
                if (failure.code == Failure.FailureType.HTTP_REQUEST_FORGET_NOT_SCHEDULED.code) {
                    onNotScheduled()
                } else {
                    onFailure(failure)
                }
            }
        )
    }

    /**
     * Returns the deletion sender, or a [Failure] if any configuration is missing.
     * Returns a non-null deletion sender and null failure on success, or a null sender
     * and a non-null [Failure] if validation fails.
     */
    private fun getDeletionSender(): Pair<ConsentPostQueue?, Failure?> {
        // Runs the same checks in the same order as checkScheduledDeletion, but requires the
        // deletion sender instead of the HTTP client.
        synchronized(lock) {
            val preCheck: Failure? = when {
                !initialized -> Failure(Failure.FailureType.CONFIG_TOKEN_MISSING)
                userId.isEmpty() -> Failure(Failure.FailureType.CONFIG_USER_ID_EMPTY)
                apiConfig == null || apiConfig?.endpointUrl.isNullOrEmpty() -> Failure(Failure.FailureType.CONFIG_ENDPOINT_URL_EMPTY)
                else -> null
            }
            if (preCheck != null) {
                return Pair(null, preCheck)
            }

            val sender = deletionRequestSender
            if (sender == null) {
                return Pair(null, Failure(Failure.FailureType.USER_DELETION_NOT_INITIALIZED))
            }

            return Pair(sender, null)
        }
    }

    /**
     * @param deletionRequestType the type of deletion request to send to the server.
     * @param deletionAgeRange the age range associated with the correct handling of deletion at server side.
     * @param onSuccess the callback invoked when the server schedules a deletion or returns "already scheduled".
     * @param onFailure the callback invoked with a [Failure] if the request fails.
     */
    fun requestDeletion(
        deletionRequestType: DeletionRequestType,
        deletionAgeRange: UserDeleteAgeRange? = null,
        onSuccess: (ForgetUserResult) -> Unit,
        onFailure: (Failure) -> Unit) {

        // Exactly one part of the pair is non-null, so returning on failure leaves a non-null
        // sender.
        val (sender, failure) = getDeletionSender()
        if (failure != null) {
            onFailure(failure)
            return
        }

        sender?.requestDeletion(deletionRequestType, deletionAgeRange) { failure ->
            if (failure == null || failure.code == null) {
                // Records the requested deletion type in the local repository before the caller is
                // notified.
                forgetUserRepo?.requestDeletion(deletionRequestType)
                onSuccess(ForgetUserResult.Success)
            } else if (failure.code == Failure.FailureType.HTTP_REQUEST_FORGET_ALREADY_SCHEDULED.code) {
                forgetUserRepo?.requestDeletion(deletionRequestType)
                onSuccess(ForgetUserResult.AlreadyScheduled)
            } else {
                onFailure(failure)
            }
        }
    }

    /**
     * Cancels a previously scheduled deletion for this user.
     * @param onSuccess called after the server confirms the cancellation.
     * @param onFailure the callback invoked with a [Failure] if the request fails.
     */
    fun confirmDeletion(onSuccess: () -> Unit, onFailure: (Failure) -> Unit) {
        val (sender, failure) = getDeletionSender()
        if (failure != null) {
            onFailure(failure)
            return
        }

        // Sends a cancellation through the deletion sender. Only a null failure counts as success.
        sender?.cancelDeletion { failure ->
            if (failure == null) {
                // On success, the local cached deletion entry is removed before onSuccess runs.
                forgetUserRepo?.removeEntry()
                onSuccess()
            } else {
                onFailure(failure)
            }
        }
    }

    /**
     * Queries the server for the deletion status and updates the cached entry.
     * @param onScheduled the callback invoked with the current status when a deletion is scheduled.
     * @param onNotScheduled called when no deletion is scheduled.
     * @param onFailure called with a [Failure] if the status could not be obtained from the server.
     */
    fun getDeletionStatus(
        onScheduled: (ForgetUserStatus) -> Unit,
        onNotScheduled: () -> Unit,
        onFailure: (Failure) -> Unit) {

        // Converts the server's deletion info into a ForgetUserStatus and keeps the local
        // repository in step with the server result.
        checkScheduledDeletion(
            onScheduled = { deletionInfo ->
                val status = ForgetUserStatus(
                    deletionInfo.state,
                    deletionInfo.scheduleTimeEpochSeconds,
                    deletionInfo.deletionType,
                    deletionInfo.ageRange?.serverValue,
                    deletionInfo.platform,
                )
                forgetUserRepo?.updateStatus(status)
                onScheduled(status)
            },
            onNotScheduled =  {
                forgetUserRepo?.removeEntry()
                onNotScheduled()
            },
            onFailure = { failure ->
                onFailure(failure)
            }
        )
    }
}
