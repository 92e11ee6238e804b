/*
 * Builds and sends the consent, user-deletion and path-fetch HTTP calls for one user id and one
 * ApiConfig, and turns each response into either the success callback or a single Failure. Each
 * request method builds a URI from config.endpointUrl plus path segments, adds JSON accept,
 * country and forwarding headers, logs the request and hands it to the one HttpHandler owned by
 * the instance. The handler's callback goes through an endpoint-specific on*Response method, which
 * chooses a map of status-code overrides and passes it to handleResponse; that method tries the
 * overrides first and a common status table second. The connection timeout is set only in
 * validateConfig, and the forwarding header values live in the companion, so every instance shares
 * them.
 */
package com.velsavio.baconandroidsdk.internal.http

import com.velsavio.baconandroidsdk.internal.json.JsonCodec
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.request.Platform
import com.velsavio.baconandroidsdk.internal.model.request.UpdateTCFConsentRequest
import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteRequest
import com.velsavio.baconandroidsdk.internal.model.response.DeletionApiErrorDto
import com.velsavio.baconandroidsdk.internal.post.ConsentAction
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpHandler.HttpRequestMethod
import com.velsavio.oneringandroid.network.HttpHeader
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.oneringandroid.network.HttpResponse
import com.velsavio.oneringandroid.network.URIBuilder
import java.net.URI

/**
 * Internal HTTP client for consent management endpoints.
 *
 * Responsibilities:
 * - Building request bodies via kotlinx.serialization.
 * - Executing HTTP calls via [HttpHandler] and normalising responses/failures into
 *   success callbacks or [Failure]s passed to the failure callback.
 *
 * The client is tied to an [userId] and [ApiConfig].
 */
internal class ConsentHttpClient(
    private val userId: String,
    private val config: ApiConfig
) {
    /**
     * One handler per client instance; validateConfig configures its timeout, and every request in
     * this class goes through it.
     */
    private val httpHandler = HttpHandler()

    companion object {
        // Sent with the configured country so the backend gets a viewer country even when the
        // request does not pass through that edge layer.
        private const val CLOUDFRONT_VIEWER_COUNTRY_HEADER = "CloudFront-Viewer-Country"
        private const val API_KEY_HEADER = "x-api-key"

        // Path constants are added as single segments, so a value containing a slash such as
        // "v1.0/user/delete" stands for several URI levels at once.
        private const val CONSENT_V4_PATH = "v4.0/consent"
        private const val USER_PATH = "v1.0/user"
        private const val USER_DELETE_PATH = "v1.0/user/delete"
        private const val PENDING_DELETE_PATH = "pending_delete"
        private const val LOCATION_PARAM = "location"
        private const val CONSENT_PATH = "v1.0/consent"
        private const val CONSENT_STORE_PATH = "v1.0/consent_store"
        private const val TA_PATH = "ta"
        private const val TCF_PATH = "tcf"

        // Public so callers can pass it to getPath, which uses it as the default endpoint path.
        const val FEATURE_RESTRICTIONS_PATH = "v2.1/feature_restrictions/"

        private const val PLATFORM_PARAM = "platform"
        // Reported to the backend as the platform, both as a query value in getConsent and inside
        // the Forget and UpdateTcf bodies.
        private val PLATFORM = Platform.Android
        // Companion state shared by every ConsentHttpClient; whatever is set here is sent on all
        // later requests until it is reset to null.
        var forwardedFor: String? = null
        var viewerAddress: String? = null

        // Adds each forwarding header only when its value is non-null, so nothing is sent until a
        // caller sets one of the companion fields.
        fun addForwardingHeaders(header: HttpHeader) {
            forwardedFor?.let { header.addHeader("X-Forwarded-For", it) }
            viewerAddress?.let { header.addHeader("CloudFront-Viewer-Address", it) }
        }
    }

    /**
     * Validates the API configuration.
     * Returns a [Failure.FailureType.CONFIG_ENDPOINT_URL_EMPTY] failure if the endpoint URL is empty,
     * otherwise applies the configured connection timeout.
     *
     * @return A [Failure] if the configuration is invalid, null otherwise.
     */
    internal fun validateConfig(): Failure? {
        // The empty check comes first, so an empty URL returns a failure without touching the
        // handler's timeout.
        if (config.endpointUrl.isEmpty()) {
            return Failure(Failure.FailureType.CONFIG_ENDPOINT_URL_EMPTY)
        }
        // This is the only place the timeout is applied, so requests made before a successful call
        // run with the handler's own default.
        httpHandler.setConnectionTimeOut(config.expirationTimeMilliseconds)
        return null
    }

    /**
     * Retrieve the current user deletion state.
     *
     * GET /v1.0/user/delete/{userId}
     */
    internal fun getUserDeletion(token: String,
                                 onConnectionSuccess: (HttpRequest, HttpResponse) -> Unit,
                                 onConnectionFailure: (Failure) -> Unit
    ) {
        // Builds endpointUrl/v1.0/user/delete/<userId>, with ?location=<country> added when a
        // country is configured.
        val uriBuilder = URIBuilder()
        uriBuilder.setEndpoint(config.endpointUrl)
        uriBuilder.addPathSegment(USER_DELETE_PATH)
        uriBuilder.addPathSegment(userId)

        if (!config.country.isNullOrEmpty()) {
            uriBuilder.addQueryParameter(LOCATION_PARAM, config.country)
        }

        // The API key travels in a header; logRequest masks it before the headers are logged.
        val header = HttpHeader()
        header.addJsonAccept()
        header.addHeader(API_KEY_HEADER, token)
        if (!config.country.isNullOrEmpty()) {
            header.addHeader(CLOUDFRONT_VIEWER_COUNTRY_HEADER, config.country)
        }

        addForwardingHeaders(header)
        val request = HttpRequest.Builder()
            .setRequestMethod(HttpRequestMethod.GET)
            .setHttpHeader(header)
            .setUri(uriBuilder.tryBuild())
            .build()
        logRequest(request)
        // Routed through onConsentResponse, which maps 400 to a missing-country failure and 404 to
        // "forget not scheduled" rather than "consent not found".
        httpHandler.makeRequest(request) { httpResponse ->
            onConsentResponse(
                request,
                onConnectionSuccess,
                onConnectionFailure,
                httpResponse
            )
        }
    }

    /**
     * Every path through this method ends in exactly one callback call: an override, a mapped
     * failure, the success callback, or an exception or unknown failure.
     */
    private fun handleResponse(
        request: HttpRequest,
        response: HttpResponse,
        onSuccess: (HttpRequest, HttpResponse) -> Unit,
        onFailure: (Failure) -> Unit,
        additionalRspCodeHandlersMap: Map<Int, () -> Unit> = emptyMap()
    ) {
        LogUtils.verbose(this, "🛜 Response body: ${response.content}")
        val responseCode = response.responseCode
        val uri = request.uri
        val method = request.method

        // A null response code means no HTTP status was received, so the outcome comes from the
        // response's exception, if any.
        if (responseCode != null) {
            if (!response.isSuccessful) {
                // Overrides are looked up only for unsuccessful responses; a matching entry takes
                // the place of the generic status table entirely.
                val handler = additionalRspCodeHandlersMap[responseCode]
                if (handler != null) {
                    handler()
                    return
                }
                // Common mapping for codes the caller did not override; for example, a 503 with no
                // override goes to fromHttpResponseWithServerError(503).
                when (responseCode) {
                    // Reached only when no override exists for 403; a Forget request replaces this
                    // with a forbidden failure.
                    403 -> {
                        LogUtils.error(
                            this,
                            "❌ Invalid token, status: $responseCode ($method $uri)"
                        )
                        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_INVALID_TOKEN))
                    }
                    // getUserDeletion and CancelForget override 404, so this branch applies to the
                    // other requests.
                    404 -> {
                        LogUtils.error(
                            this,
                            "❌ Consent not found for this user $userId, status: $responseCode, ($method $uri)"
                        )
                        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_CONSENT_NOT_FOUND))
                    }
                    415 -> {
                        LogUtils.error(
                            this,
                            "❌ Invalid content type, status: $responseCode ($method $uri)"
                        )
                        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_INVALID_CONTENT_TYPE))
                    }
                    in 500..599 -> {
                        // Any status from 500 to 599 ends up here, and the exact code is passed on
                        // to the Failure factory.
                        LogUtils.error(
                            this,
                            "❌ Server error, status: $responseCode ($method $uri)"
                        )
                        onFailure(Failure.fromHttpResponseWithServerError(responseCode))
                    }
                    else -> {
                        // Any other unsuccessful status without an override or a case above, for
                        // example 401 or 422, is reported as an unexpected code.
                        LogUtils.error(
                            this,
                            "❌ Unexpected status code: $responseCode ($method $uri)"
                        )
                        onFailure(Failure.fromHttpResponseWithUnexpectedCode(responseCode))
                    }
                }
            } else {
                LogUtils.info(this, "✅ $method request finished successfully. (url $uri)")
                onSuccess(request, response)
            }
        } else {
            // The response is read again from the exception so the Failure can carry what the
            // transport reported.
            val exception = response.exception
            if (exception != null) {
                LogUtils.error(
                    this,
                    "❌ Unexpected exception thrown on $method request with response code: $responseCode. Error message: ${response.exception?.message}. (url $uri)"
                )
                onFailure(Failure.fromHttpException(response))
            } else {
                // Neither a status code nor an exception was present, so only a generic client
                // failure can be reported.
                onFailure(Failure(Failure.FailureType.HTTP_CLIENT_UNKNOWN_ERROR))
            }
        }
    }

    /**
     * Retrieve current consent information.
     *
     * GET /v4.0/consent/{userId}
     */
    internal fun getConsent(token: String,
                            onConnectionSuccess: (HttpRequest, HttpResponse) -> Unit,
                            onConnectionFailure: (Failure) -> Unit
    ) {
        // Builds endpointUrl/v4.0/consent/<userId>, with a platform query parameter added when
        // config.includePlatformData is set.
        val uriBuilder = URIBuilder()
        uriBuilder.setEndpoint(config.endpointUrl)
        val header = HttpHeader()
        header.addJsonAccept()
        header.addHeader(API_KEY_HEADER, token)
        if (!config.country.isNullOrEmpty()) {
            header.addHeader(CLOUDFRONT_VIEWER_COUNTRY_HEADER, config.country)
        }
        addForwardingHeaders(header)
        uriBuilder.addPathSegment(CONSENT_V4_PATH)
        uriBuilder.addPathSegment(userId)
        if (config.includePlatformData) {
            uriBuilder.addQueryParameter(
                PLATFORM_PARAM,
                PLATFORM.stringValue
            )
        }
        // This URI is kept only for logging in onMissingCountry; the request is built from a
        // second tryBuild call on the same builder.
        val uri = uriBuilder.tryBuild()
        val request = HttpRequest.Builder()
            .setRequestMethod(HttpRequestMethod.GET)
            .setHttpHeader(header)
            .setUri(uriBuilder.tryBuild())
            .build()
        logRequest(request)
        // Routed through onCountryResponse, so only 400 is overridden (missing country) and 404
        // falls back to "consent not found".
        httpHandler.makeRequest(request) { httpResponse ->
            onCountryResponse(request, onConnectionSuccess, onConnectionFailure, uri, httpResponse)
        }
    }

    /**
     * Response path for getUserDeletion: 400 means the country was missing and 404 means no
     * deletion is scheduled.
     */
    private fun onConsentResponse(
        request: HttpRequest,
        onSuccess: (HttpRequest, HttpResponse) -> Unit,
        onFailure: (Failure) -> Unit,
        httpResponse: HttpResponse
    ) {
        handleResponse(
            request,
            httpResponse,
            onSuccess = onSuccess,
            onFailure = onFailure,
            additionalRspCodeHandlersMap = mapOf(400 to {
                onMissingCountryRequest(request, onFailure)
            }, 404 to {
                onDeletionNotFound(request, onFailure)
            })
        )
    }

    /**
     * Used for 412 on a Forget request; the status is logged so it can be told apart from the 409
     * case, which leads to the same failure.
     */
    private fun onForgetAlreadyScheduled(
        method: HttpRequestMethod,
        request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.info(
            this,
            "❓ Forget user request already scheduled. $method request (url $uri, status $status)"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_ALREADY_SCHEDULED))
    }

    /**
     * A 404 on the deletion lookup is reported as "not scheduled", which the caller receives as a
     * failure rather than as a success.
     */
    private fun onDeletionNotFound(request: HttpRequest, onFailure: (Failure) -> Unit) {
        LogUtils.info(this, "Deletion info not found for GET request (url ${request.uri})")
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_NOT_SCHEDULED))
    }

    /**
     * Verbose-only dump of the method, URI, body and each header.
     */
    private fun logRequest(httpRequest: HttpRequest) {
        LogUtils.verbose(this, "🛜 Request info:")
        LogUtils.verbose(this, "🛜 - Method: ${httpRequest.method}")
        LogUtils.verbose(this, "🛜 - URI: ${httpRequest.uri}")
        LogUtils.verbose(this, "🛜 - Body: ${httpRequest.bodyString}")

        LogUtils.verbose(this, "🛜 - Headers: ")
        httpRequest.headers.forEach {
            // The API key is masked so it does not end up in the logs
            val value = if (it.key.equals(API_KEY_HEADER, ignoreCase = true)) "***" else it.value
            LogUtils.verbose(this, "🛜  - ${it.key}: $value")
        }
    }

    /**
     * Used for 409 on a Forget request and gives the same failure type as the 412 handler.
     */
    private fun onForgetAlreadyScheduledAlt(method: HttpRequestMethod,
                                            request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit
    ) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.info(
            this,
            "❓ Forget user request already scheduled. $method request (url $uri, status $status)"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_ALREADY_SCHEDULED))
    }

        /**
         * Turns a 400 body from the deletion endpoint into a specific Failure, matched on the
         * error field of a DeletionApiErrorDto.
         */
        private fun parseFailure(response: HttpResponse): Failure {
        // A null body or one that fails to decode leaves apiError null, because runCatching
        // swallows the decode exception.
        val apiError = response.content?.let { content ->
            runCatching {
                JsonCodec.json.decodeFromString(DeletionApiErrorDto.serializer(), content)
            }.getOrNull()
        }

        // For example, a body whose error field is "invalid_age_range" gives
        // HTTP_REQUEST_FORGET_INVALID_AGE_RANGE, while an unknown error string or no body gives
        // HTTP_REQUEST_INVALID_PAYLOAD.
        return when (apiError?.error) {
            "country_is_missing" -> Failure(Failure.FailureType.HTTP_REQUEST_COUNTRY_MISSING)
            "missing_deletion_type" -> Failure(Failure.FailureType.HTTP_REQUEST_FORGET_MISSING_DELETION_TYPE)
            "invalid_age_range" -> Failure(Failure.FailureType.HTTP_REQUEST_FORGET_INVALID_AGE_RANGE)
            "invalid_deletion_type" -> Failure(Failure.FailureType.HTTP_REQUEST_FORGET_INVALID_DELETION_TYPE)
            else -> Failure(Failure.FailureType.HTTP_REQUEST_INVALID_PAYLOAD)
        }
    }

    /**
     * Response path for getConsent; the separately built uri only feeds the missing-country log
     * line.
     */
    private fun onCountryResponse(
        request: HttpRequest,
        onSuccess: (HttpRequest, HttpResponse) -> Unit,
        onFailure: (Failure) -> Unit,
        uri: URI?,
        httpResponse: HttpResponse
    ) {
        handleResponse(
            request,
            httpResponse,
            onSuccess = onSuccess,
            onFailure = onFailure,
            additionalRspCodeHandlersMap = mapOf(400 to { onMissingCountry(uri, onFailure) })
        )
    }

    /**
     * Logs the URI it is given, which can be null if the URI could not be built.
     */
    private fun onMissingCountry(uri: URI?, onFailure: (Failure) -> Unit) {
        LogUtils.error(this, "Missing country for GET request (url $uri)")
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_COUNTRY_MISSING))
    }

    /**
     * Fetches an arbitrary path below the endpoint without an API key header, unlike the other
     * request methods; country and forwarding headers are still added.
     */
    internal fun getPath(endpointPath: String = FEATURE_RESTRICTIONS_PATH,
                         onConnectionSuccess: (HttpRequest, HttpResponse) -> Unit,
                         onConnectionFailure: (Failure) -> Unit
    ) {
        val uriBuilder = URIBuilder()
        uriBuilder.setEndpoint(config.endpointUrl)
        // The whole endpointPath is added as one segment, so a caller passing a nested path relies
        // on URIBuilder to keep its slashes.
        uriBuilder.addPathSegment(endpointPath)

        val header = HttpHeader()
        header.addJsonAccept()

        if (!config.country.isNullOrEmpty()) {
            header.addHeader(CLOUDFRONT_VIEWER_COUNTRY_HEADER, config.country)
        }

        addForwardingHeaders(header)
        val request = HttpRequest.Builder()
            .setRequestMethod(HttpRequestMethod.GET)
            .setHttpHeader(header)
            .setUri(uriBuilder.tryBuild())
            .build()

        logRequest(request)
        httpHandler.makeRequest(request) { httpResponse ->
            onPathResponse(
                request,
                onConnectionSuccess,
                onConnectionFailure,
                httpResponse
            )
        }
    }

    /**
     * Adds no overrides, so every unsuccessful status goes through the common table in
     * handleResponse.
     */
    private fun onPathResponse(
        request: HttpRequest,
        onSuccess: (HttpRequest, HttpResponse) -> Unit,
        onFailure: (Failure) -> Unit,
        httpResponse: HttpResponse
    ) {
        handleResponse(
            request,
            httpResponse,
            onSuccess = onSuccess,
            onFailure = onFailure
        )
    }

    /**
     * Same outcome as onMissingCountry, but it reads the URI from the request itself.
     */
    private fun onMissingCountryRequest(request: HttpRequest, onFailure: (Failure) -> Unit) {
        LogUtils.error(this, "Missing country for GET request (url ${request.uri})")
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_COUNTRY_MISSING))
    }

    /**
     * Perform a consent-related HTTP request based on [requestType].
     *
     * The method builds the URI, HTTP method, headers and optional body depending on which
     * action was requested (explicit accept/revoke, TCF update, forget, cancel-forget).
     */
    internal fun sendRequest(
        requestType: ConsentAction,
        consentType: ConsentType?,
        deviceId: String,
        tcfStr: String,
        token: String,
        deletionRequestType: DeletionRequestType? = null,
        deletionAgeRange: UserDeleteAgeRange? = null,
        onConnectionSuccess: (HttpRequest, HttpResponse) -> Unit,
        onConnectionFailure: (Failure) -> Unit
    ) {
        // The action decides the verb: POST for ExplicitAccept and Forget, DELETE for
        // ExplicitRevoke and CancelForget, PUT for UpdateTcf and ImplicitAccept.
        val method = when (requestType) {
            ConsentAction.ExplicitAccept -> {
                HttpRequestMethod.POST
            }
            ConsentAction.ExplicitRevoke -> {
                HttpRequestMethod.DELETE
            }
            ConsentAction.UpdateTcf -> {
                HttpRequestMethod.PUT
            }
            ConsentAction.Forget -> {
                HttpRequestMethod.POST
            }
            ConsentAction.CancelForget -> {
                HttpRequestMethod.DELETE
            }
            ConsentAction.ImplicitAccept -> {
                HttpRequestMethod.PUT
            }
        }

        LogUtils.info(this, "🛜 Making $requestType $method request...")

        val uriBuilder = URIBuilder()
        uriBuilder.setEndpoint(config.endpointUrl)

        // The builder is created before the path switch so that Forget and UpdateTcf can attach
        // their bodies to it inside their branches.
        val requestBuilder = HttpRequest.Builder()
        when (requestType) {
            ConsentAction.ExplicitAccept, ConsentAction.ExplicitRevoke -> {
                uriBuilder.addPathSegment(CONSENT_PATH)
                uriBuilder.addPathSegment(userId)

                // Explicit consent needs the consent type's urlPath as the last segment; for
                // example, ExplicitRevoke gives DELETE
                // endpointUrl/v1.0/consent/<userId>/<urlPath>.
                consentType?.urlPath?.let {
                    uriBuilder.addPathSegment(it)
                } ?: run {
                    // Without a path the request cannot be addressed, so the failure callback runs
                    // directly on the calling thread and nothing is sent.
                    onConnectionFailure.invoke(Failure(Failure.FailureType.HTTP_REQUEST_INVALID_PAYLOAD))
                    return
                }
            }
            ConsentAction.Forget -> {
                uriBuilder.addPathSegment(USER_DELETE_PATH)
                uriBuilder.addPathSegment(userId)

                // A Forget without a deletion type fails at once on the calling thread and no
                // request is sent; the age range may stay null.
                if (deletionRequestType == null) {
                    onConnectionFailure.invoke(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_MISSING_DELETION_TYPE))
                    return
                } else {
                    val body = UserDeleteRequest(
                        deletionType = deletionRequestType,
                        platform = PLATFORM,
                        ageRange = deletionAgeRange
                    )
                    requestBuilder.setBody(body)
                    // Forget is the only action here that carries the location query parameter;
                    // all actions send the country header further down.
                    if (!config.country.isNullOrEmpty()) {
                        uriBuilder.addQueryParameter(
                            LOCATION_PARAM,
                            config.country
                        )
                    }
                }
            }
            ConsentAction.UpdateTcf -> {
                uriBuilder.addPathSegment(CONSENT_STORE_PATH)
                uriBuilder.addPathSegment(userId)
                uriBuilder.addPathSegment(TCF_PATH)

                // The TCF update body is sent to endpointUrl/v1.0/consent_store/<userId>/tcf and
                // carries the platform, the device id and the TCF string.
                val body = UpdateTCFConsentRequest(
                    platform = PLATFORM,
                    deviceId = deviceId,
                    tcfStr = tcfStr
                )
                requestBuilder.setBody(body)
            }
            // ImplicitAccept is a PUT to endpointUrl/v1.0/consent_store/<userId>/ta and has no
            // request body.
            ConsentAction.ImplicitAccept -> {
                uriBuilder.addPathSegment(CONSENT_STORE_PATH)
                uriBuilder.addPathSegment(userId)
                uriBuilder.addPathSegment(TA_PATH)
            }
            // CancelForget is a DELETE to endpointUrl/v1.0/user/<userId>/pending_delete and has no
            // request body.
            ConsentAction.CancelForget -> {
                uriBuilder.addPathSegment(USER_PATH)
                uriBuilder.addPathSegment(userId)
                uriBuilder.addPathSegment(PENDING_DELETE_PATH)
            }
        }

        // Every action sends the API key and JSON accept, and the country header is added when a
        // country is configured.
        val header = HttpHeader()
        header.addHeader(API_KEY_HEADER, token)
        header.addJsonAccept()
        // A JSON content type is declared for ExplicitAccept, UpdateTcf and Forget;
        // ExplicitRevoke, ImplicitAccept and CancelForget send none.
        if (requestType in listOf(
                ConsentAction.ExplicitAccept,
                ConsentAction.UpdateTcf,
                ConsentAction.Forget
            )
        ) {
            header.addJsonContentType()
        }
        if (!config.country.isNullOrEmpty()) {
            header.addHeader(CLOUDFRONT_VIEWER_COUNTRY_HEADER, config.country)
        }

        // Forwarding headers are added last, from the shared companion values as they are at this
        // moment.
        addForwardingHeaders(header)

        val request = requestBuilder
            .setRequestMethod(method)
            .setHttpHeader(header)
            .setUri(uriBuilder.tryBuild())
            .build()
        logRequest(request)
        // The action and verb are captured so the response path can choose action-specific status
        // overrides and log the method.
        httpHandler.makeRequest(request) { httpResponse ->
            onSendResponse(
                requestType,
                request,
                onConnectionSuccess,
                onConnectionFailure,
                method,
                httpResponse
            )
        }
    }

    /**
     * Builds the status override map for a sendRequest response and then defers to handleResponse.
     */
    private fun onSendResponse(
        requestType: ConsentAction,
        request: HttpRequest,
        onSuccess: (HttpRequest, HttpResponse) -> Unit,
        onFailure: (Failure) -> Unit,
        method: HttpRequestMethod,
        httpResponse: HttpResponse
    ) {
        // The default for every action is 400 meaning an invalid payload; the branches below
        // either replace it or add codes next to it.
        val responseHandlers = mutableMapOf<Int, (() -> Unit)>(400 to {
            onPayloadInvalid(method, request, httpResponse, onFailure)
        })
        when (requestType) {
            ConsentAction.Forget -> {
                // For Forget, 400 is replaced by a body-parsed failure, so the server's error
                // field decides the exact Failure type.
                responseHandlers[400] = {
                    onBadRequestFailure(
                        httpResponse,
                        method,
                        request,
                        onFailure
                    )
                }
                // For Forget, both 409 and 412 mean the deletion is already scheduled.
                responseHandlers[409] = {
                    onForgetAlreadyScheduledAlt(method, request, httpResponse, onFailure)
                }
                responseHandlers[412] = {
                    onForgetAlreadyScheduled(method, request, httpResponse, onFailure)
                }
                // Overrides the common 403 "invalid token" mapping, so a Forget that is refused
                // reports forbidden instead.
                responseHandlers[403] = {
                    onForgetForbidden(method, request, httpResponse, onFailure)
                }
            }
            ConsentAction.CancelForget -> {
                // CancelForget maps 404 to user not found, 409 to cannot revoke and 412 to
                // deletion already started; 400 keeps the default.
                responseHandlers[404] = {
                    onCancelForgetNotFound(method, request, httpResponse, onFailure)
                }
                responseHandlers[409] = {
                    onCancelForgetCannotRevoke(method, request, httpResponse, onFailure)
                }
                responseHandlers[412] = {
                    onCancelForgetAlreadyStarted(method, request, httpResponse, onFailure)
                }
            }
            else -> {
                // For the consent actions (accept, revoke, TCF, implicit), 412 means the value was
                // already set and the request is dropped.
                responseHandlers[412] = {
                    onConsentAlreadySet(method, request, httpResponse, onFailure)
                }
            }
        }
        handleResponse(request, httpResponse, onSuccess, onFailure, responseHandlers)
    }

    /**
     * Logged at info level even though it produces a failure.
     */
    private fun onForgetForbidden(method: HttpRequestMethod,
                                  request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit
    ) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.info(
            this,
            "❌ Forget user request forbidden. $method request (url $uri, status $status)"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_FORBIDDEN))
    }

    /**
     * Reached only through the CancelForget 404 override.
     */
    private fun onCancelForgetNotFound(method: HttpRequestMethod, request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.error(
            this,
            "❌ Cancel forget user request failed, user not found. $method request (url $uri, status $status))"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_USER_NOT_FOUND))
    }

    /**
     * Reached only through the CancelForget 409 override.
     */
    private fun onCancelForgetCannotRevoke(method: HttpRequestMethod,
                                           request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit
    ) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.error(
            this,
            "❌ Cancel forget user request failed, user cannot revoke deletion. $method request (url $uri, status $status))"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_USER_CANNOT_REVOKE))
    }

    /**
     * Reached only through the CancelForget 412 override.
     */
    private fun onCancelForgetAlreadyStarted(method: HttpRequestMethod, request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit
    ) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.error(
            this,
            "❌ Cancel forget user request failed, deletion already started. $method request (url $uri, status $status))"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_FORGET_DELETION_ALREADY_STARTED))
    }

    /**
     * Reached through the 412 override for the consent actions; the user id goes into the log
     * message.
     */
    private fun onConsentAlreadySet(method: HttpRequestMethod, request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit) {
        val userId = this.userId
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.info(
            this,
            "❓Consent value already set for this user $userId, dropping request. $method request (url $uri, status $status))"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_CONSENT_ALREADY_SET))
    }

    /**
     * The default 400 handler for every action except Forget.
     */
    private fun onPayloadInvalid(method: HttpRequestMethod, request: HttpRequest, httpResponse: HttpResponse, onFailure: (Failure) -> Unit) {
        val uri = request.uri
        val status = httpResponse.responseCode
        LogUtils.error(
            this,
            "❌ Payload invalid, dropping request. $method request (url $uri, status $status))"
        )
        onFailure(Failure(Failure.FailureType.HTTP_REQUEST_INVALID_PAYLOAD))
    }

    /**
     * Used only for a Forget 400; the returned Failure comes from parseFailure, and its code is
     * logged before it is passed on.
     */
    private fun onBadRequestFailure(httpResponse: HttpResponse, method: HttpRequestMethod, request: HttpRequest, onFailure: (Failure) -> Unit) {
        val failure = parseFailure(httpResponse)
        val uri = request.uri
        val status = httpResponse.responseCode
        val code = failure.code
        LogUtils.error(
            this,
            "❌ Forget user request failed with bad request. $method request (url $uri, status $status, failure $code)"
        )
        onFailure(failure)
    }
}
