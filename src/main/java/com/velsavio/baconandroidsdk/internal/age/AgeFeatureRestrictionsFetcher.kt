/*
 * Turns one GET through ConsentHttpClient into either the success callback's three values (region,
 * restrictions, gating flag) or a single Failure. A missing body and an undecodable body each end
 * in a Failure. Connection failures are passed on to onFailure unchanged.
 */
package com.velsavio.baconandroidsdk.internal.age

import com.velsavio.baconandroidsdk.internal.http.ConsentHttpClient
import com.velsavio.baconandroidsdk.internal.json.JsonCodec
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.response.AgeGatingResponseDto
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeFeatureRestriction

/**
 * Fetches the feature restrictions for the caller's region from the server (GET
 * v2.1/feature_restrictions/). A response without "age_gating" counts as age gating required.
 */
internal class AgeFeatureRestrictionsFetcher(
    private val client: ConsentHttpClient,
) {
    /**
     * For each successful connection, exactly one of onSuccess or onFailure runs; every failure
     * branch leaves the lambda with return@getPath, so it never falls through to onSuccess.
     */
    fun fetchFeatureRestrictions(
        onSuccess: (region: String, restrictions: List<AgeFeatureRestriction>, ageGatingRequired: Boolean) -> Unit,
        onFailure: (Failure) -> Unit,
    ) {
        client.getPath(
            onConnectionSuccess = { _, response ->
                val body = response.content
                if (body == null) {
                    // A connection that succeeds but carries no body still fails, with code 301.
                    onFailure(Failure(Failure.FailureType.HTTP_CLIENT_MISSING_RESPONSE_BODY))
                    return@getPath
                }
                val dto = try {
                    JsonCodec.json.decodeFromString(AgeGatingResponseDto.serializer(), body)
                } catch (e: Exception) {
                    LogUtils.error(this, "❌ Error deserializing feature restrictions: ${e.message}")
                    // Any decode exception is logged and becomes a code 305 failure whose message
                    // ends with the exception's own text.
                    onFailure(Failure.fromHttpResponseDeserialization(e))
                    return@getPath
                }
                onSuccess(dto.location, dto.toAgeFeatureRestrictions(), dto.ageGating ?: true)
            },
            onConnectionFailure = onFailure,
        )
    }
}
