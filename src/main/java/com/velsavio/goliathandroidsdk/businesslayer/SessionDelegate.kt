/*
 * Bundles lambdas for reporting session, init and client-init events and for a session change
 * listener that takes two strings, so callers pass the behavior in.
 */
package com.velsavio.goliathandroidsdk.businesslayer

data class SessionDelegate(
    val reportSessionEvent: (Long) -> Unit,
    val reportInitEvent: () -> Unit,
    val reportClientInitEvent: () -> Unit,
    val onSessionChanged: (String, String) -> Unit
) {
    // Without a listener, session changes are ignored.
    constructor(
        reportSessionEvent: (Long) -> Unit,
        reportInitEvent: () -> Unit,
        reportClientInitEvent: () -> Unit
    ) : this(reportSessionEvent, reportInitEvent, reportClientInitEvent, { _, _ -> })
}
