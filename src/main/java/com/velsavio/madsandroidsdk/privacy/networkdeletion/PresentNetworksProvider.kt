/*
 * Lists the mediation networks whose marker classes can be loaded in this app, as lowercase enum
 * names. Each Network entry's presenceClassName is probed with Class.forName, skipping Unknown and
 * entries whose class name is null or empty.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import com.velsavio.madsandroidsdk.mediation.Network

public class PresentNetworksProvider {

    internal fun getPresentNetwork(): List<String> {
        val presentNetworks = mutableListOf<Network>()
        for (network in Network.entries) {
            if (network == Network.Unknown) continue

            val className = network.presenceClassName ?: continue
            if (className.isEmpty()) continue

            val classExists = try {
                Class.forName(className)
                true
            } catch (_: Exception) {
                false
            }

            if (classExists) {
                presentNetworks.add(network)
            }
        }
        // Order follows Network.entries; for example, Facebook becomes "facebook".
        return presentNetworks.map { it.name.lowercase() }
    }
}
