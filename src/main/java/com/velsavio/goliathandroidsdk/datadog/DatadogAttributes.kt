package com.velsavio.goliathandroidsdk.datadog

/** The attributes of a Datadog metric. */
class DatadogAttributes {
    data class DatadogAttribute(val key: String, val value: String)
}
