package com.unity3d.ads.adplayer

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.services.core.di.IServiceComponent

/**
 * Resolves the [AdRepository] from the service registry of a component when invoked.
 *
 * @param component the [IServiceComponent] to use to load a service from
 * @param named the name the service is registered under
 */
internal class AdRepositoryProvider(private val component: IServiceComponent, private val named: String) : () -> AdRepository {
    /**
     * The registry lookup runs on each call rather than at construction, so the service only needs
     * to be registered when the provider is invoked.
     */
    override operator fun invoke(): AdRepository {
        return component.serviceProvider.registry.getService(named, AdRepository::class)
    }
}
