package com.unity3d.ads.adplayer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that filters [DisplayMessage]s by the opportunity id of a [FullScreenWebViewDisplay]
 *
 * @param flow the flow to collect
 * @param display the full screen display associated with the flow
 */
class OpportunityIdFilteredFlow(
    private val flow: Flow<DisplayMessage>,
    private val display: FullScreenWebViewDisplay
) : Flow<DisplayMessage> {
    override suspend fun collect(collector: FlowCollector<DisplayMessage>) {
        // Each collection wraps its collector separately, and display.opportunityId is read again
        // for every emitted message.
        flow.collect(OpportunityIdFilterCollector(collector, display))
    }
}
