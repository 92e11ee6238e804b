package com.velsavio.baconandroidsdk.internal.api

/**
 * The SDK's API calls as ApiStateMachine tracks them. A call whose [setupApi] is null is a setup API
 * with its own queue; the others run only once their setup API has succeeded.
 */
internal enum class ApiEndpoint(val setupApi: ApiEndpoint?, val allowsConcurrentCalls: Boolean = false) {
    CONSENT_SETUP(null),
    AGE_ASSESSMENT_SETUP(null),
    FEATURE_RESTRICTIONS_SETUP(null),
    USER_DELETION_SETUP(null),

    DATA(CONSENT_SETUP),
    REQUEST(CONSENT_SETUP),
    MANAGE(CONSENT_SETUP),
    SET_USER_ANSWER(CONSENT_SETUP),

    AGE_GATING(AGE_ASSESSMENT_SETUP),
    AGE_SET_USER_ANSWER(AGE_ASSESSMENT_SETUP),

    FEATURE_RESTRICTIONS(FEATURE_RESTRICTIONS_SETUP),

    FORGET_USER(USER_DELETION_SETUP),
    CANCEL_FORGET_USER(USER_DELETION_SETUP),
    FETCH_FORGET_STATUS(USER_DELETION_SETUP),
    SHOW_ACCOUNT_DELETION_FORM_IF_REQUIRED(USER_DELETION_SETUP),
    CLOSE_EXTERNAL_ACCOUNT_DELETION_FORM(USER_DELETION_SETUP);

    @Volatile
    var isRunning: Boolean = false

    @Volatile
    var isSuccessful: Boolean = false

    /** The other names the SDK uses for the same calls. */
    companion object {
        val SETUP get() = CONSENT_SETUP
        val AGE_LISTENER get() = AGE_ASSESSMENT_SETUP
        val DELETION_LISTENER get() = USER_DELETION_SETUP
        val AGE_CHECK get() = AGE_GATING
        val AGE_REQUEST get() = AGE_GATING
    }
}
