/*
 * Runs in-app updates through the Play Core update API from a lazily created singleton.
 * checkForUpdate builds a new AppUpdateManager for the given activity and queries update info
 * asynchronously. It then records availability, and when the remote-config update type is 0 or 1
 * and Play allows it, it starts the update flow; that flow registers a listener that completes the
 * install once the download finishes. Native code hears about availability only when the combined
 * flag changes. The activity's results must be passed to onActivityResult so that a declined
 * immediate update ends the process.
 */
package gallatia.orig.outsource.gamecenter;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import android.app.Activity;
import android.content.IntentSender;

import androidx.annotation.NonNull;

import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

public final class UpdateManager {

    /**
     * Replaced on every checkForUpdate call and null before the first one, which is why the
     * listener helpers return early on null.
     */
    private AppUpdateManager mAppUpdateManager;

    /**
     * Passed to the update flow and matched in onActivityResult; it is also the exit status used
     * when an immediate update is not accepted.
     */
    private static final int UPDATE_REQUEST_CODE = 420;
    private final String ERROR_TAG = "UPDATE_ERROR";

    private static UpdateManager sInstance;

    /**
     * Raw availability from the latest Play result, kept static so the static
     * getHasUpdateAvailable can read it without an instance.
     */
    private static Boolean mHasUpdateAvailableOnPlayStore = false;
    /**
     * Last combined value sent to native code; because it starts false, a first result of no
     * update sends no notification.
     */
    private boolean updateFlag = false;

    /**
     * Creates the instance on first use with no synchronization, so the check and the assignment
     * rely on calls coming from one thread.
     */
    public static UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        return sInstance;
    }

    /**
     * Reads the remote-config type fresh on every call and combines it with the stored flag. For
     * example, raw true with type 1 gives true, while raw true with type 2 gives false.
     */
    public static boolean getHasUpdateAvailable() {
        int remoteConfigAppUpdateType = RemoteConfigManger.getInstance().getInAppUpdateType();
        boolean supportedUpdateType = false;
        // 1 = immediate, 0 = flexible
        if (remoteConfigAppUpdateType == 1
                || remoteConfigAppUpdateType == 0) {
            supportedUpdateType = true;
        }
        return mHasUpdateAvailableOnPlayStore && supportedUpdateType;
    }

    private void setHasUpdateAvailable(boolean value) {
        // Stores the raw flag and compares the combined value against what native code was last
        // told. With an unsupported type, true is stored but the combined value stays false.
        mHasUpdateAvailableOnPlayStore = value;
        if (updateFlag != getHasUpdateAvailable()) {
            updateFlag = getHasUpdateAvailable();
            // The log shows the raw flag, which can differ from the combined value that is
            // actually sent.
            Logger.logmsg(getLogTag(), "Setting app availability status to %b. Notifying to C++", mHasUpdateAvailableOnPlayStore);
            notifyCppAvailabilityChanged(updateFlag);
        }
    }

    private String getLogTag() {
        return "acme_app_update";
    }

    /**
     * Implemented in native code, so the library holding it must be loaded before availability
     * first changes; otherwise Java throws UnsatisfiedLinkError.
     */
    static public native void notifyCppAvailabilityChanged(boolean isAvailable);

    // Create a listener to track request state updates.
    private final InstallStateUpdatedListener installStateUpdatedListener = state -> {
        // 11 = downloaded
        if (state.installStatus() == 11) {
            // After the update is downloaded, complete it.
            onUpdateDownloaded();
        }
    };

    /**
     * Log label for the remote-config type; any value other than 1 or 0 is one that checkForUpdate
     * treats as unsupported.
     */
    private String getRemoteConfigAppUpdateName(int appUpdateType) {
        switch (appUpdateType) {
            case 1:
                return "Immediate";
            case 0:
                return "Flexible";
            default:
                return "Unknown";
        }
    }

    private String getRequestCodeName(int requestCode) {
        switch (requestCode) {
            case UPDATE_REQUEST_CODE:
                return "Update";
            default:
                return "Unknown";
        }
    }

    private String getResultCodeName(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return "Ok";
            case Activity.RESULT_CANCELED:
                return "Canceled";
            default:
                return "UnKnown";
        }
    }

    /**
     * Turns a Play updateAvailability code into log text; codes outside 0 to 3 get the invalid
     * label, and every path overwrites the initial value.
     */
    public static String getUpdateStatusText(int updateAvailability) {
        String status = "Unknown";
        switch (updateAvailability) {
            case 0:
                status = "Unknown";
                break;
            case 1:
                status = "Update Not Available";
                break;
            case 2:
                status = "Update Available";
                break;
            case 3:
                status = "Developer Triggered Update In Progress";
                break;
            default:
                status = "Invalid Status Code";
        }
        return status;
    }

    /**
     * Unregisters before completing, so later state updates don't reach completeUpdate again
     * through this listener; if no manager has been created yet, it does nothing.
     */
    private void onUpdateDownloaded() {
        if (getAppUpdateManager() == null)
            return;
        getAppUpdateManager().unregisterListener(installStateUpdatedListener);
        // Completes a flexible update after the updated app version was downloaded.
        getAppUpdateManager().completeUpdate();

    }

    private void registerListener() {
        if (getAppUpdateManager() == null)
            return;
        // Registers the listener that is called when an app update state changes.
        getAppUpdateManager().registerListener(installStateUpdatedListener);
    }

    /**
     * Registers the listener before launching, so a flexible download can be completed when its
     * status reaches the downloaded value; the flow's own result goes back through the activity to
     * onActivityResult.
     */
    private void startUpdate(@NonNull AppUpdateInfo appUpdateInfo, @NonNull Activity activity, int appUpdateType) throws IntentSender.SendIntentException {
        if (getAppUpdateManager() == null)
            return;
        registerListener();

        // Start an update.
        getAppUpdateManager().startUpdateFlowForResult(
                // Pass the info returned by 'getAppUpdateInfo()'.
                appUpdateInfo,
                // The update type from remote config.
                appUpdateType,
                // The current activity making the update request.
                activity,
                // Include a request code to later monitor this update request.
                UPDATE_REQUEST_CODE);
    }

    /**
     * force only skips the abort for an unsupported type. A new flow also needs availability code
     * 2, a true combined flag and Play allowing the type, and getHasUpdateAvailable already
     * requires type 0 or 1. So a forced call with, say, type 5 still records availability and can
     * finish a downloaded update, but it never starts a flow.
     */
    public void checkForUpdate(Activity activity, boolean force) {

        // Read once and captured by the success callback, so the callback keeps this value even if
        // remote config changes while the query runs; getHasUpdateAvailable reads the type again
        // on its own.
        int remoteConfigAppUpdateType = RemoteConfigManger.getInstance().getInAppUpdateType();
        Logger.logmsg(getLogTag(), "In checkForUpdate, remoteConfigAppUpdateType is %s. Force = %b", getRemoteConfigAppUpdateName(remoteConfigAppUpdateType), force);

        // A new manager is built for each check and becomes the one used by the listener helpers.
        setAppUpdateManager(AppUpdateManagerFactory.create(activity));

        // Returns a task that checks for an update.
        getAppUpdateManager().getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    String updateStatusText = getUpdateStatusText(appUpdateInfo.updateAvailability());
                    int updateAvailability = appUpdateInfo.updateAvailability();
                    Logger.logmsg(getLogTag(), "Update results arrived. App update availability is { %s }.", updateStatusText);
                    // 2 = update available
                    setHasUpdateAvailable(updateAvailability == 2);
                    // Checks the captured type again, using the same rule as
                    // getHasUpdateAvailable, to decide whether an unforced check should stop here.
                    boolean supportedUpdateType = false;
                    if (remoteConfigAppUpdateType == 1
                            || remoteConfigAppUpdateType == 0) {
                        supportedUpdateType = true;
                    }
                    if (!force && !supportedUpdateType) {
                        Logger.logmsg(getLogTag(), "Remote config update type is {Unknown}. Aborting");
                        return;
                    }
                    // Install status is checked before availability, so a download that finished
                    // earlier gets completed even when no new update is reported.
                    if (appUpdateInfo.installStatus() == 11) {
                        // If the update is downloaded but not installed,
                        // complete the update.
                        onUpdateDownloaded();
                    } else {
                        // The remote-config number goes straight to Play Core as the update type,
                        // where 1 and 0 are the immediate and flexible values.
                        if (getHasUpdateAvailable() && appUpdateInfo.isUpdateTypeAllowed(remoteConfigAppUpdateType)) {
                            // If an activity is finishing stop the update flow
                            if (activity.isFinishing()) {
                                return;
                            }
                            // Request the update.
                            try {
                                startUpdate(appUpdateInfo, activity, remoteConfigAppUpdateType);
                            } catch (IntentSender.SendIntentException e) {
                                // A failed launch is only logged; the listener registered in
                                // startUpdate stays registered.
                                Logger.logmsg(ERROR_TAG, "Failed to start update flow: %s", e.getMessage());
                            }
                        }
                    }
                });
    }

    public AppUpdateManager getAppUpdateManager() {
        return mAppUpdateManager;
    }

    public void setAppUpdateManager(@NonNull AppUpdateManager appUpdateManager) {
        mAppUpdateManager = appUpdateManager;
    }

    /**
     * Only the update request code is handled; results with any other code pass through with no
     * effect.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == UPDATE_REQUEST_CODE) {
            int remoteConfigAppUpdateType = RemoteConfigManger.getInstance().getInAppUpdateType();
            Logger.logmsg(getLogTag(),
                    "On activity result. request code is %s. . Result code is %s. Remote config app update type is %d",
                    getRequestCodeName(requestCode),
                    getResultCodeName(resultCode),
                    remoteConfigAppUpdateType);
            boolean isImmediateUpdateType = remoteConfigAppUpdateType == 1;
            // Example: type 1 with RESULT_CANCELED exits, while type 0 with any result, or type 1
            // with RESULT_OK, returns normally.
            boolean closeApp = isImmediateUpdateType && resultCode != Activity.RESULT_OK;
            if (closeApp) {
                Logger.logmsg(getLogTag(),
                        "On activity result. The request code is for the update request. App update from remote config is immediate and the result is not ok. Closing app");
                // Exits with the request code as the status, so the return after it is never
                // reached.
                System.exit(requestCode);
                return;
            }
        }
    }

    /**
     * Forced check for callers that hold no instance; as described on checkForUpdate, forcing only
     * skips the unsupported-type abort.
     */
    public static void startUpdateProcess() {
        boolean forceUpdate = true;
        getInstance().checkForUpdate(GallaTiaOriginal._activity, forceUpdate);
    }
}
