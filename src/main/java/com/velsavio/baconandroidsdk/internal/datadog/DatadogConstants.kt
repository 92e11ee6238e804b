/*
 * Shared string constants for the metrics payload: the emitter joins bacon and an event key with a
 * dot to name counters, and adds clientMetrics as the request path.
 */
package com.velsavio.baconandroidsdk.internal.datadog

internal object DatadogConstants {
    const val clientMetrics = "client_metrics"
    const val counter = "counter"

    const val bacon = "bacon"

    const val ageStoreFlagReceived = "age_store_flag_received"
    const val ageStoreUnder13 = "age_store_under13"

    const val android = "android"

    const val staging = "staging"
    const val production = "production"

    const val unknownVersion = "0.0.0"
}
