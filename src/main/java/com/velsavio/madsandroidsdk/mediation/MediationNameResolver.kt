/*
 * Turns a raw network name into the name of the first Network entry whose matcher accepts its
 * lowercase form. Null or blank input gives "Unknown". Unmatched names keep their case with spaces
 * turned into underscores, so "My Net" becomes "My_Net".
 */
package com.velsavio.madsandroidsdk.mediation

import java.util.Locale

internal object MediationNameResolver {
    fun resolveNetworkName(input: String?): String {
        val rawName = input ?: return "Unknown"
        // isBlank also covers the empty string, so tab-only or space-only input returns "Unknown".
        if (rawName.isEmpty() || rawName.isBlank()) return "Unknown"

        val normalized = rawName.lowercase(Locale.ROOT)

        for (network in Network.entries) {
            if (network.matcher.matches(normalized)) {
                return network.name
            }
        }

        return rawName.replace(" ", "_")
    }
}
