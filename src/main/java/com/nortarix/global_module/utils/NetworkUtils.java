/*
 * Reports whether the device's active network uses Wi-Fi, cellular or Ethernet transport,
 * answering false whenever the connectivity service, the active network or its capabilities are
 * unavailable.
 */
package com.nortarix.global_module.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {

    public static boolean isInternetAvailableRealTime(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        Network activeNetwork = cm.getActiveNetwork();

        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);

        // Only the transport type is tested, not whether the network has validated internet
        // access, and a network with none of these three transports gives false.
        return networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)  ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }
}
