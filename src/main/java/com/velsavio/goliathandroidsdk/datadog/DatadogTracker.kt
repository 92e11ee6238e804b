package com.velsavio.goliathandroidsdk.datadog

import com.velsavio.goliathandroidsdk.Goliath
import com.velsavio.goliathandroidsdk.logger.LogLevel

/**
 * Counts the SDK's own metrics. No Datadog client is in the app, so each metric is written to the
 * SDK's log with its attributes.
 */
object DatadogTracker {
    fun track(name: String, attributes: List<DatadogAttributes.DatadogAttribute>) {
        Goliath.logger.log(LogLevel.INFO, "Metric $name ${attributes.joinToString { "${it.key}=${it.value}" }}")
    }
}
