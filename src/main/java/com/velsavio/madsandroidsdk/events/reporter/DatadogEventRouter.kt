/*
 * Holds the registered reporters and the app key set during initialization. Datadog events are
 * forwarded to the DataDogEvent reporter only if they pass a per-event sample-rate check.
 */
package com.velsavio.madsandroidsdk.events.reporter

import com.velsavio.madsandroidsdk.events.BaseEvent
import com.velsavio.madsandroidsdk.events.EventProperty
import com.velsavio.madsandroidsdk.events.models.DatadogEventName
import com.velsavio.oneringandroid.logger.LogLevel
import kotlin.random.Random

/**
 * Singleton to store and reuse the available reporters
 */
internal object DatadogEventRouter {

    /**
     * This is set once by MediationInitializer.initializeReporting. A non-null value means the
     * reporter map has already been filled.
     */
    var appKey: String? = null
    val reporters: MutableMap<ReporterType, EventReporter> = mutableMapOf()

    fun route(event: BaseEvent) {
        // If no DataDogEvent reporter is registered yet, the event is dropped with no log.
        reporters[ReporterType.DataDogEvent]?.let { reporter ->
            val sampleRate = event.properties.values[EventProperty.SampleRate] as? Int ?: 100

            // A missing or non-Int SampleRate counts as 100. nextInt(0, 100) yields 0..99, so a
            // rate of 25 passes for 25 of the 100 values, 100 or more always passes, and 0 or
            // below never does.
            if(sampleRate > 0 && Random.nextInt(0, 100) < sampleRate) {
                reporter.report(event)
            } else {
                logEvent(LogLevel.DEBUG, "MAds SDK - DatadogEvent - " + (event.eventName as DatadogEventName).value + " - Event was not transmitted due to Sample Rate. Sample Rate: " + (event.properties.values[EventProperty.SampleRate] as? Int ?: 100) + "%")
            }
        }
    }
}
