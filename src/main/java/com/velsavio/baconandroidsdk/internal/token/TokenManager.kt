package com.velsavio.baconandroidsdk.internal.token

import com.velsavio.baconandroidsdk.internal.data.repo.TokenCacheRepository
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.config.TokenConfig
import com.velsavio.baconandroidsdk.model.config.TokenSource

/**
 * Manages the authentication token lifecycle for the SDK.
 *
 * Handles two modes:
 * - EXTERNAL: returns the user-supplied token directly.
 * - AUTO_GENERATED: generates a per-user JWT internally, caches it,
 *   and refreshes it when it expires.
 *
 * Thread-safe: all public methods synchronize on [lock].
 */
internal class TokenManager(
    private val userId: String,
    private val config: TokenConfig,
    private val offlineTokenRepo: TokenCacheRepository,
) {
    /**
     * Read and written only under lock, so the repository is refreshed at most once per instance.
     */
    private var repoLoaded = false
    /**
     * Set only by validate() in AUTO_GENERATED mode. Calling getToken() before that throws
     * UninitializedPropertyAccessException once a token must be generated.
     */
    private lateinit var offlineTokenGenerator: OfflineTokenGenerator
    private val lock = Any()

    /**
     * Returns the authentication token to use for API calls.
     *
     * For [com.velsavio.baconandroidsdk.model.config.TokenSource.EXTERNAL] mode,
     * returns the user-supplied token from config.
     * For [com.velsavio.baconandroidsdk.model.config.TokenSource.AUTO_GENERATED] mode,
     * handles the full lifecycle: cache load, validity check, generate-if-needed.
     */
    fun getToken(): String {
        // The lock is held through cache refresh, signing and save, so concurrent callers wait for
        // one another.
        synchronized(lock) {
            return when (config.tokenSource) {
                // The token is returned as configured, even if empty. Only validate() reports an
                // empty token.
                TokenSource.EXTERNAL -> config.userToken
                TokenSource.AUTO_GENERATED -> getOrCreateToken()
            }
        }
    }

    /**
     * Validates the token configuration.
     *
     * For [com.velsavio.baconandroidsdk.model.config.TokenSource.EXTERNAL] mode,
     * validates that the user-supplied token is present.
     * For [com.velsavio.baconandroidsdk.model.config.TokenSource.AUTO_GENERATED] mode,
     * validates the [OfflineTokenGeneratorConfig].
     *
     * @return a [Failure] describing the problem, or null if valid.
     */
    fun validate(): Failure? {
        synchronized(lock) {
            return when (config.tokenSource) {
                TokenSource.EXTERNAL ->
                    if (config.userToken.isEmpty()) Failure(Failure.FailureType.CONFIG_TOKEN_MISSING) else null
                TokenSource.AUTO_GENERATED -> {
                    val generatorConfig = config.offlineTokenGeneratorConfig
                    if (generatorConfig == null) {
                        Failure(Failure.FailureType.CONFIG_TOKEN_GEN_MISSING)
                    } else {
                        // Each call replaces the generator, so the config from the latest
                        // validate() is used.
                        offlineTokenGenerator = OfflineTokenGenerator(userId, generatorConfig)
                        offlineTokenGenerator.validate()
                    }
                }
            }
        }
    }

    private fun ensureRepoLoaded() {
        if (repoLoaded) return
        // The flag is set before refresh(), so a refresh that throws is not retried.
        repoLoaded = true
        offlineTokenRepo.refresh()
    }

    private fun getOrCreateToken(): String {
        ensureRepoLoaded()
        val cache = offlineTokenRepo.cached.toMutableMap()
        val cachedToken = cache[userId]
        if (cachedToken != null && cachedToken.isValid()) {
            return cachedToken.tokenText
        }
        val newToken = offlineTokenGenerator.generate()
        cache[userId] = newToken
        val result = newToken.tokenText
        // The whole cache is saved after every generation.
        offlineTokenRepo.save(cache)
        return result
    }
}
