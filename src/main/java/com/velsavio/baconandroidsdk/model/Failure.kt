/*
 * A Failure pairs a numeric code with a message. The FailureType constructor copies both from the
 * enum entry. The companion factories keep a type's code but extend its message with details such
 * as an HTTP status or an error's text. Codes are grouped by hundreds: 1xx configuration, 2xx API
 * state, 3xx HTTP client, 4xx request errors, 5xx UMP, 6xx age.
 */
package com.velsavio.baconandroidsdk.model

import com.google.android.ump.FormError
import com.velsavio.oneringandroid.network.HttpResponse

/**
 * An error reported by the SDK: a numeric code (one per [FailureType]) and a readable message.
 */
class Failure(val code: Int, val message: String) {

    /**
     * Gives exactly the type's code and message, with nothing appended.
     */
    constructor(type: FailureType) : this(type.code, type.message)

    /**
     * Both fields are printed, so a logged Failure shows its code and its message.
     */
    override fun toString(): String = "Failure(code=$code, message=$message)"

    /**
     * A Failure keeps only the code and message, not the type, so after construction the code
     * alone identifies the type. Every entry's code is distinct.
     */
    enum class FailureType(val code: Int, val message: String) {
        // Configuration
        CONFIG_ENDPOINT_URL_EMPTY(100, "The API endpoint URL is empty."),
        CONFIG_USER_ID_EMPTY(101, "The user id is empty."),
        CONFIG_TOKEN_MISSING(102, "The user token is missing."),
        CONFIG_TOKEN_GEN_MISSING(103, "The offline token generator config is missing."),
        CONFIG_TOKEN_GEN_KEY_MISSING(104, "The offline token key is missing."),
        CONFIG_TOKEN_GEN_GAME_ID_MISSING(105, "The offline game id is missing."),
        CONFIG_TOKEN_GEN_INVALID_EXPIRATION(106, "The offline token expiration time must be greater than 0."),

        // API state
        CONSENT_NOT_INITIALIZED(200, "Consent is not set up, call setupConsent first."),
        CONSENT_CANNOT_BE_CHANGED(201, "The consent cannot be changed by the user."),
        AGE_ASSESSMENT_NOT_INITIALIZED(202, "Age gating is not set up, call setupAgeGating first."),
        FEATURE_RESTRICTIONS_NOT_INITIALIZED(203, "Feature restrictions are not set up, call setupFeatureRestrictions first."),
        USER_DELETION_NOT_INITIALIZED(204, "User deletion is not set up, call setupUserDeletion first."),
        /**
         * ValidActivityJobRunner raises this instead of running a UI job on a finishing or
         * destroyed activity.
         */
        ACTIVITY_INVALID(205, "The activity is finishing or destroyed."),

        // HTTP client
        HTTP_CLIENT_EXCEPTION(300, "The HTTP request failed with an exception."),
        HTTP_CLIENT_MISSING_RESPONSE_BODY(301, "The HTTP response has no body."),
        HTTP_CLIENT_UNKNOWN_ERROR(302, "The HTTP request failed with an unknown error."),
        HTTP_RESPONSE_SERVER_ERROR(303, "The server answered with an error."),
        HTTP_RESPONSE_UNEXPECTED_CODE(304, "The server answered with an unexpected status code."),
        HTTP_RESPONSE_DESERIALIZATION(305, "The HTTP response body could not be read."),

        // HTTP request
        HTTP_REQUEST_INVALID_PAYLOAD(400, "The request payload is invalid."),
        HTTP_REQUEST_INVALID_TOKEN(401, "The token is invalid."),
        HTTP_REQUEST_CONSENT_NOT_FOUND(402, "No consent was found for this user."),
        HTTP_REQUEST_INVALID_CONTENT_TYPE(403, "The request content type is invalid."),
        HTTP_REQUEST_COUNTRY_MISSING(404, "The country is missing."),
        HTTP_REQUEST_CONSENT_ALREADY_SET(405, "The consent is already set."),
        HTTP_REQUEST_FORGET_ALREADY_SCHEDULED(406, "A deletion is already scheduled for this user."),
        HTTP_REQUEST_FORGET_FORBIDDEN(407, "The deletion request is forbidden."),
        HTTP_REQUEST_FORGET_MISSING_DELETION_TYPE(408, "The deletion type is missing."),
        HTTP_REQUEST_FORGET_INVALID_DELETION_TYPE(409, "The deletion type is invalid."),
        HTTP_REQUEST_FORGET_INVALID_AGE_RANGE(410, "The age range is invalid."),
        HTTP_REQUEST_FORGET_NOT_SCHEDULED(411, "No deletion is scheduled for this user."),
        HTTP_REQUEST_FORGET_USER_NOT_FOUND(412, "The user was not found."),
        HTTP_REQUEST_FORGET_USER_CANNOT_REVOKE(413, "The user cannot revoke the deletion."),
        HTTP_REQUEST_FORGET_DELETION_ALREADY_STARTED(414, "The deletion has already started."),

        // UMP
        UMP_CONSENT_INFO_UPDATE_FORM_UNAVAILABLE(500, "The UMP consent info update failed."),
        UMP_CONSENT_FORM_LOAD_FAILURE(501, "The UMP consent form could not be loaded."),
        UMP_CONSENT_FORM_SHOW_FAILURE(502, "The UMP consent form could not be shown."),

        // Age
        AGE_API_NOT_AVAILABLE(600, "The age API is not available."),
        AGE_STORE_UNAVAILABLE(601, "The store age signals are not available."),
        AGE_REQUEST_FAILED(602, "The age request failed."),
        AGE_FEATURE_RESTRICTIONS_REQUEST_FAILED(603, "The feature restrictions request failed."),
        AGE_INVALID_GATES(604, "The age gates are invalid."),
        AGE_SELF_DECLARATION_FORBIDDEN_IN_REGION(605, "Age self-declaration is not allowed in this region."),
        AGE_EXTERNAL_INVALID_ANSWER(606, "The age answer is invalid."),
        AGE_EXTERNAL_ANSWER_NOT_PENDING(607, "No age answer is pending."),
    }

    companion object {
        /**
         * For example, fromHttpResponseWithServerError(500) gives code 303 and the message "The
         * server answered with an error. Status: 500".
         */
        fun fromHttpResponseWithServerError(responseCode: Int) =
            Failure(FailureType.HTTP_RESPONSE_SERVER_ERROR.code, "${FailureType.HTTP_RESPONSE_SERVER_ERROR.message} Status: $responseCode")

        fun fromHttpResponseWithUnexpectedCode(responseCode: Int) =
            Failure(FailureType.HTTP_RESPONSE_UNEXPECTED_CODE.code, "${FailureType.HTTP_RESPONSE_UNEXPECTED_CODE.message} Status: $responseCode")

        /**
         * If the response holds no exception, the safe call yields null, and the template writes
         * the text null at the end of the message.
         */
        fun fromHttpException(response: HttpResponse) =
            Failure(FailureType.HTTP_CLIENT_EXCEPTION.code, "${FailureType.HTTP_CLIENT_EXCEPTION.message} ${response.exception?.message}")

        /**
         * If the exception has no message, the string template writes null.
         */
        fun fromHttpResponseDeserialization(e: Exception) =
            Failure(FailureType.HTTP_RESPONSE_DESERIALIZATION.code, "${FailureType.HTTP_RESPONSE_DESERIALIZATION.message} ${e.message}")

        /**
         * The caller chooses which UMP type the error belongs to; the UMP error code and message
         * follow that type's message.
         */
        fun fromUMPError(type: FailureType, error: FormError) =
            Failure(type.code, "${type.message} UMP error ${error.errorCode}: ${error.message}")

        /**
         * Always code 601. A null errorCode prints as unknown and a null message as empty, so
         * fromAgeSignalsError(null, null) ends with "Store error unknown: ".
         */
        fun fromAgeSignalsError(errorCode: Int?, message: String?) =
            Failure(FailureType.AGE_STORE_UNAVAILABLE.code, "${FailureType.AGE_STORE_UNAVAILABLE.message} Store error ${errorCode ?: "unknown"}: ${message ?: ""}")
    }
}
