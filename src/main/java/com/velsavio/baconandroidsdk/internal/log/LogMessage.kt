/*
 * Fixed texts for SDK log lines, each prefixed with its component in brackets. A text with %s
 * placeholders is a String.format pattern: the LogUtils functions format it with the caller's
 * completions before logging, so the number and order of completions must match the placeholders.
 */
package com.velsavio.baconandroidsdk.internal.log

/**
 * Format runs on every call, whatever the log level. Too few completions make it throw, and extra
 * ones are ignored. A literal percent sign in a new message must be written as %%.
 */
internal enum class LogMessage(val message: String) {

    // API
    STATE_MACHINE_INVALID_CALL_BEFORE_SETUP("[BaconSDK::StateMachine] Invalid API call called before setup."),
    STATE_MACHINE_CONCURRENT_CALL("[BaconSDK::StateMachine] Concurrent API call called."),

    // ActivityHandler
    ACTIVITY_HANDLER_INVALID_ACTIVITY("[BaconSDK::ActivityHandler] Activity is not valid, failing..."),

    // UmpDebugSettings
    UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_GEOGRAPHY_START("[BaconSDK::UMPDebugSettings] Setting test device geography: %s..."),
    /**
     * A START entry that takes one completion is paired with an END entry that takes none, so the
     * pair brackets a single step.
     */
    UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_GEOGRAPHY_END("[BaconSDK::UMPDebugSettings] Setting test device geography complete."),
    UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_ADVERTISING_IDS_START("[BaconSDK::UMPDebugSettings] Setting test device advertising identifiers: %s..."),
    UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_ADVERTISING_IDS_END("[BaconSDK::UMPDebugSettings] Setting test device identifiers complete."),

    // UmpImpl
    UMP_IMPL_CONSENT_MODE("[BaconSDK::UmpImpl] Consent Mode: %s"),

    // UmpFlow
    UMP_FLOW_RESET_START("[BaconSDK::UmpFlow] Resetting API..."),
    UMP_FLOW_RESET_END("[BaconSDK::UmpFlow] Resetting API complete."),
    UMP_FLOW_SETUP_START("[BaconSDK::UmpFlow] Setting up Bacon SDK..."),
    UMP_FLOW_SETUP_END_SUCCESS("[BaconSDK::UmpFlow] Successfully setup Bacon SDK."),
    UMP_FLOW_SETUP_END_FAILURE("[BaconSDK::UmpFlow] Failed setting up Bacon SDK."),

    UMP_FLOW_UMP_CONSENT_UPDATE_START("[BaconSDK::UmpFlow] Requesting UMP consent info update..."),
    UMP_FLOW_UMP_CONSENT_UPDATE_END_SUCCESS("[BaconSDK::UmpFlow] Successfully requested UMP consent update."),
    /**
     * This and the later END_FAILURE entries take the UMP error code and then the message. For
     * example, completions 2 and "timeout" end the line with "UMP error code: 2, UMP error
     * message: timeout". The setup failure above takes none.
     */
    UMP_FLOW_UMP_CONSENT_UPDATE_END_FAILURE("[BaconSDK::UmpFlow] Failed requesting UMP consent update. UMP error code: %s, UMP error message: %s"),

    UMP_FLOW_UMP_CONSENT_FORM_LOAD_START("[BaconSDK::UmpFlow] Loading UMP consent form..."),
    UMP_FLOW_UMP_CONSENT_FORM_LOAD_END_SUCCESS("[BaconSDK::UmpFlow] Successfully loaded UMP consent form."),
    UMP_FLOW_UMP_CONSENT_FORM_LOAD_END_FAILURE("[BaconSDK::UmpFlow] Failed loading UMP consent form. UMP error code: %s, UMP error message: %s"),

    /**
     * NOT_REQUIRED has no END partner and covers the case where no form is shown. Otherwise the
     * REQUIRED start and end entries below apply.
     */
    UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_NOT_REQUIRED("[BaconSDK::UmpFlow] UMP Consent form is not required or obtained, not presenting presenting UMP consent form."),
    UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_START("[BaconSDK::UmpFlow] UMP Consent form is required, presenting if needed..."),
    UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_END_SUCCESS("[BaconSDK::UmpFlow] Successfully loaded and presented UMP consent form if required."),
    UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_END_FAILURE("[BaconSDK::UmpFlow] Failed loading and present UMP consent form if required. UMP error code: %s, UMP error message: %s"),

    UMP_FLOW_UMP_CONSENT_FORM_PRESENT_START("[BaconSDK::UmpFlow] Presenting UMP consent form..."),
    UMP_FLOW_UMP_CONSENT_FORM_PRESENT_END_SUCCESS("[BaconSDK::UmpFlow] Successfully presented UMP consent form."),
    UMP_FLOW_UMP_CONSENT_FORM_PRESENT_END_FAILURE("[BaconSDK::UmpFlow] Failed presenting UMP consent form. UMP error code: %s, UMP error message: %s"),

    /**
     * These are for the path where the form was presented before, in place of the PRESENT entries
     * above.
     */
    UMP_FLOW_UMP_CONSENT_FORM_MANAGE_START("[BaconSDK::UmpFlow] Managing UMP consent form, since UMP consent form was presented before..."),
    UMP_FLOW_UMP_CONSENT_FORM_MANAGE_END_SUCCESS("[BaconSDK::UmpFlow] Successfully managed UMP consent form."),
    UMP_FLOW_UMP_CONSENT_FORM_MANAGE_END_FAILURE("[BaconSDK::UmpFlow] Failed managing UMP consent form. UMP error code: %s, UMP error message: %s");
}
