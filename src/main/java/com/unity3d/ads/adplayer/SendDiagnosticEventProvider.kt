package com.unity3d.ads.adplayer

import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.di.IServiceComponent

/**
 * Resolves the [SendDiagnosticEvent] from the service registry of a component when invoked.
 *
 * @param component the [IServiceComponent] to use to load a service from
 * @param named the name the service is registered under
 */
internal class SendDiagnosticEventProvider(private val component: IServiceComponent, private val named: String) : () -> SendDiagnosticEvent {
    /**
     * The registry lookup runs on each call rather than at construction, so the service only needs
     * to be registered when the provider is invoked.
     */
    override operator fun invoke(): SendDiagnosticEvent {
        return component.serviceProvider.registry.getService(named, SendDiagnosticEvent::class)
    }
}
