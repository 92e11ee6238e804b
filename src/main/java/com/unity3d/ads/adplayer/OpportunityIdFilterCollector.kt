package com.unity3d.ads.adplayer

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that passes on only those [DisplayMessage]s whose opportunity id
 * matches the opportunity id of the given [FullScreenWebViewDisplay].
 *
 * @param T the type emitted
 * @param collector the collector to emit to
 * @param display the display used to check the opportunity id
 */
internal class OpportunityIdFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val display: FullScreenWebViewDisplay
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T must be a DisplayMessage at runtime, because the value is cast before the id check.
        // Messages for other opportunities are dropped, not buffered.
        if ((value as DisplayMessage).opportunityId == display.opportunityId) {
            // opportunity ids match - emit value
            collector.emit(value)
        }
    }
}
