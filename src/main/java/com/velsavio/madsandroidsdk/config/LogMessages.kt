/*
 * Holds the templates for the SDK's log lines. Placeholders are filled in order from the arguments
 * passed alongside the entry, so callers must match the template's order and count.
 */
package com.velsavio.madsandroidsdk.config

/** The SDK's recurring log lines; each is a format taking the listed strings. */
enum class LogMessages(val message: String) {
    /**
     * Takes the version, build and MAds key, in that order.
     */
    START_MADS("MAds SDK - Starting MAds SDK - Version: %s - Build: %s - MAds Key: %s"),
    IGNORE_INITIALIZATION_ALREADY_INITIALIZED("MAds SDK - Initialization ignored - MAds SDK is already initialized"),
    IGNORE_INITIALIZATION_ALREADY_INITIALIZING("MAds SDK - Initialization ignored - MAds SDK is already initializing"),
    ISINITIALIZING("MAds SDK - %s - Mediation is initializing"),
    ONMEDIATIONINITIALIZED("MAds SDK - %s - Mediation initialized"),
    STARTMEDIATION("MAds SDK - %s - Starting Mediation - Adapter Version: %s"),
    /**
     * AMediationManager passes the mediation name first and the failure message second.
     */
    ONMEDIATIONFAILEDTOINITIALIZE("MAds SDK - %s - Mediation failed to initialize - Error: %s"),
    /**
     * From here on the templates carry no fixed "MAds SDK" prefix; the caller supplies the first
     * field.
     */
    SHOWAD("%s - Showing - %s - %s - Network: %s"),
    ONADSHOWFAILED("%s - Show Failed - %s - %s - RequestId: %s - Network: %s - Error: %s - EntryPoint: %s"),
    ONADSHOWN("%s - Shown - %s - %s - RequestId: %s - Network: %s - EntryPoint: %s"),
    ONADHIDDEN("%s - Hidden - %s - %s - Network: %s - EntryPoint: %s"),
    ONADEXPANDED("%s - Expanded - %s - Network: %s - EntryPoint: %s"),
    ONADCOLLAPSED("%s - Collapsed - %s - Network: %s - EntryPoint: %s")
}
