/*
 * Builds counter metrics and either routes them through DatadogEventRouter or queues them until
 * the router has an app key. sendCounter checks the sample rate, wraps the metric in a BaseEvent,
 * and then either launches routing on a shared IO scope or appends the event to pendingEvents.
 * FlushEventsCoroutine later drains that queue one event at a time. ImpressionRegistrationHelper
 * reuses the same enable check and the same scope.
 */
package com.velsavio.madsandroidsdk.events.helper

import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.events.BaseEvent
import com.velsavio.madsandroidsdk.events.models.DatadogEventName
import com.velsavio.madsandroidsdk.events.models.DatadogMetricType
import com.velsavio.madsandroidsdk.events.models.DatadogTag
import com.velsavio.madsandroidsdk.events.reporter.DatadogEventRouter
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends the SDK's metrics through DatadogEventRouter; a metric made before reporting is set up
 * waits until FlushEventsCoroutine sends it.
 */
internal object DatadogHelper {
    /**
     * A sample rate of zero or below turns every metric off.
     */
    val isEnabled: Boolean
        get() = Configs.dataDogSampleRate > 0

    /**
     * The scope is created on first use. SupervisorJob keeps one failed send from cancelling the
     * other launched sends.
     */
    val scope: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    internal val pendingEvents = ConcurrentLinkedQueue<BaseEvent>()

    fun sendCounter(name: DatadogEventName, vararg tags: DatadogTag) {
        if (!isEnabled) return
        // Each counter carries the value 1.0 and the sample rate read at this moment.
        val event = BaseEvent(name, DatadogMetricType.Counter, 1.0, tags.toList(), Configs.dataDogSampleRate)
        // Until the router has an app key, events wait in the queue. After that, each event is
        // routed off the caller's thread.
        if (DatadogEventRouter.appKey == null) {
            pendingEvents.add(event)
        } else {
            scope.value.launch { DatadogEventRouter.route(event) }
        }
    }
}

internal fun FlushEventsCoroutine() {
    while (true) {
        // poll returns null once the queue is empty, which ends the loop. Events added while it
        // runs are sent too.
        DatadogEventRouter.route(DatadogHelper.pendingEvents.poll() ?: return)
    }
}

internal object ImpressionRegistrationHelper {
    fun isEnabled(): Boolean = DatadogHelper.isEnabled

    val coroutineScope: CoroutineScope
        get() = DatadogHelper.scope.value
}

/** The metric of a shown ad that was dismissed with no impression reported. */
internal fun ImpressionRegisteredLostAction(): suspend CoroutineScope.() -> Unit = {
    DatadogHelper.sendCounter(DatadogEventName.ImpressionRegisteredLost)
}
