/*
 * When live-ops settings load, this decides whether to register the app's present ad networks with
 * the network-deletion backend. onLiveOpsLoad runs the synchronous gates: the feature flag,
 * consent from the data-protection policy, the AD_ID permission in the manifest, and a usable
 * advertising ID. It then launches registerNetworkHistory on Dispatchers.Default. That coroutine
 * checks the context, user ID and app version, compares the version with the one stored in shared
 * preferences, gathers networks from PresentNetworksProvider and posts through
 * NetworkDeletionApiClient. Only a successful response stores the version, so any failure leaves
 * the next load free to try again.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import android.content.Context
import android.content.pm.PackageManager
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable

public class NetworkDeletionManager {
    internal fun onLiveOpsLoad(
        networkDeletion: Boolean,
        dataProtectionPolicy: DataProtectionPolicy,
        advertisingId: String?
    ) {
        if (networkDeletion) {
            // GDPR with optIn true counts as opted in, and DoNotSell with optOut true counts as
            // not opted in. Any other policy type also counts as not opted in, so nothing is sent.
            val isUserOptedIn =
                when (dataProtectionPolicy) {
                    is DataProtectionPolicyGDPR -> dataProtectionPolicy.optIn
                    is DataProtectionPolicyDoNotSell -> !dataProtectionPolicy.optOut
                    else -> false
                }

            if (!isUserOptedIn) {
                return
            }

            val context = MediationUtils.context
            // A null context counts as lacking the permission. The check reads the permissions
            // declared in the manifest, not a runtime grant.
            if (!(context?.hasAdIdPermission() ?: false)) {
                return
            }

            // A null, empty or fixed all-zero ID is logged at WARN and skipped. Because of the
            // early return, advertisingId is smart-cast to a non-null String for the launch below.
            if (advertisingId.isNullOrEmpty() || advertisingId == "00000000-0000-0000-0000-000000000000") {
                MediationUtils.log(
                    LogLevel.WARN,
                    "NetworkDeletionManager - onLiveOpsLoad - Advertising ID not available - Skipping request",
                )
                return
            }

            // Each call makes a fresh scope that is not kept anywhere, so the work cannot be
            // cancelled from here. Two quick calls can both post before either stores the version.
            CoroutineScope(Dispatchers.Default).launch {
                registerNetworkHistory(advertisingId)
            }
        }
    }

    private suspend fun registerNetworkHistory(advertisingId: String) {
        // The context is read again here rather than passed in; a null value ends the attempt with
        // a debug log.
        val context = MediationUtils.context
        if (context == null) {
            MediationUtils.log(
                LogLevel.DEBUG,
                "NetworkDeletionManager - Network Deletion - Context not available - Skipping request",
            )
            return
        }

        val userId = MediationInitializer.userId
        if (userId.isNullOrEmpty()) {
            MediationUtils.log(
                LogLevel.DEBUG,
                "NetworkDeletionManager - Network Deletion - User ID not available - Skipping request",
            )
            return
        }

        val appVersion = MediationUtils.appVersion
        // isBlank rejects whitespace-only versions as well as empty ones.
        if (appVersion.isBlank()) {
            MediationUtils.log(
                LogLevel.DEBUG,
                "NetworkDeletionManager - Network Deletion - App version not available - Skipping request",
            )
            return
        }

        val sharedPreferences =
            context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
        val lastRegisteredVersion = sharedPreferences.getString(
            LAST_REGISTERED_APP_VERSION_KEY,
            null
        )
        // If the stored value equals the current version, a successful registration already
        // happened for this version and nothing is sent. A null stored value, as on first run,
        // never equals a non-blank version, so registration goes ahead.
        if (lastRegisteredVersion == appVersion) {
            return
        }

        val presentNetworkProvider = PresentNetworksProvider()
        val presentNetworks = presentNetworkProvider.getPresentNetwork()
        // With no detected network SDK, nothing is sent or stored, so this check repeats on later
        // loads.
        if (presentNetworks.isEmpty()) {
            MediationUtils.log(
                LogLevel.DEBUG,
                "NetworkDeletionManager - Network Deletion - No ad networks found - Skipping request",
            )
            return
        }

        // deviceId carries the advertising ID, and adNetworkIds are the lowercase enum names from
        // PresentNetworksProvider.
        val request =
            RegisterHistoryRequest(
                userId = userId,
                deviceId = advertisingId,
                bundleId = Utils.getBundleId(context),
                platform = MediationUtils.platform,
                adNetworkIds = presentNetworks,
            )

        // Any Exception from the HTTP call, from error-body decoding or from the preference write
        // is logged at ERROR and swallowed. In each of these cases the stored version stays
        // unchanged.
        try {
            val apiClient = NetworkDeletionApiClient()
            val response = apiClient.registerHistory(request)

            if (response.isSuccessful) {
                MediationUtils.log(
                    LogLevel.INFO,
                    "NetworkDeletionManager - Network Deletion - Network history registered successfully",
                )

                // commit writes synchronously on the background thread; the stored value is what
                // the version gate above compares against next time.
                sharedPreferences.edit()
                    .putString(LAST_REGISTERED_APP_VERSION_KEY, appVersion)
                    .commit()
            } else {
                val content = response.content
                val errorResponse: ErrorResponse? =
                    if (!content.isNullOrEmpty()) {
                        // The nullable serializer lets a JSON null body decode to null. Malformed
                        // JSON throws, and the outer catch then logs the exception message instead
                        // of the status line.
                        HttpHandler.jsonFormat.decodeFromString(ErrorResponse.serializer().nullable, content)
                    } else {
                        null
                    }
                // For example, a body whose error is "x" with no details logs "error: x", while an
                // empty body logs "error: unknown" with no details suffix.
                val errorMessage = errorResponse?.error ?: "unknown"
                val errorDetails = errorResponse?.details?.let { " - details: $it" } ?: ""

                MediationUtils.log(
                    LogLevel.ERROR,
                    "NetworkDeletionManager - Network Deletion - Backend request failed - statusCode: ${response.responseCode} - error: $errorMessage${errorDetails}",
                )
            }
        } catch (e: Exception) {
            MediationUtils.log(
                LogLevel.ERROR,
                "NetworkDeletionManager - Network Deletion - Request failed with exception - ${e.message}",
            )
        }
    }

    private fun Context.hasAdIdPermission(): Boolean {
        val requiredPermission = "com.google.android.gms.permission.AD_ID"
        // GET_PERMISSIONS fills requestedPermissions for the app's own package. A null array,
        // meaning none were requested, yields false through the == true comparison.
        val packageInfo = packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_PERMISSIONS
        )
        return packageInfo.requestedPermissions?.contains(requiredPermission) == true
    }

    /**
     * The preference file and key hold the app version of the last successful registration.
     */
    public companion object {
        private const val SHARED_PREFERENCES_FILE = "network_deletion_manager"
        private const val LAST_REGISTERED_APP_VERSION_KEY = "network_history_last_app_version"
    }
}
