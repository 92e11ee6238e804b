package com.velsavio.baconandroidsdk.internal.age

import android.content.Context
import com.velsavio.baconandroidsdk.internal.data.repo.AgeGatingRepository
import com.velsavio.baconandroidsdk.internal.http.ConsentHttpClient
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.model.config.ApiConfig

/**
 * Gives an AgeGatingManager its age cache (in the app cache directory) and its feature
 * restrictions fetcher for the configured server. An invalid server config leaves it without a
 * fetcher, so age checks degrade to the cache.
 */
internal class AgeInitializer private constructor() {

    fun initialize(ageGatingController: AgeGatingManager, context: Context, apiConfig: ApiConfig) {
        ageGatingController._repository = AgeGatingRepository(FileCache(context.cacheDir))
        // Feature restrictions are not per user, so the client has no user id.
        val client = ConsentHttpClient("", apiConfig)
        val failure = client.validateConfig()
        ageGatingController._fetcher = if (failure == null) AgeFeatureRestrictionsFetcher(client) else null
        if (failure != null) LogUtils.warn(this, "Age gating API not configured: ${failure.message}")
    }

    companion object {
        val instance = AgeInitializer()
    }
}
