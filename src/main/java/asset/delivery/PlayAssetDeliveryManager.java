/*
 * Drives Play Asset Delivery for two packs, one fast-follow and one on-demand, and exposes their
 * local asset paths once they are on the device. initAssetDelivery calls registerListener, which
 * fetches both packs and listens for state updates unless both already have locations. The
 * listener logs progress, and on completion re-checks each pack, querying the state of any pack
 * still without a location. A pack waiting for Wi-Fi either prompts for cellular download, at most
 * once per instance, or goes back through registerListener when it is under 150 MiB. One instance
 * is shared through getInstance, and onDestroy detaches the listener and drops that instance.
 */
package asset.delivery;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlayAssetDeliveryManager {
    private final String TAG = "PAD";
    /**
     * Pack names used both as keys into the returned state map and in the fetch request.
     */
    private static final String fastFollowAssetPack = "fast_follow_asset_pack";
    private static final String onDemandAssetPack = "on_demand_asset_pack";
    /**
     * Set once the cellular confirmation has been requested; nothing in this class resets it, so
     * later Wi-Fi waits within the same instance skip the prompt.
     */
    private boolean waitForWifiConfirmationShown = false;

    /**
     * Receives pack state changes once registerListener has attached it; COMPLETED triggers the
     * path checks for both packs and WAITING_FOR_WIFI asks for cellular confirmation.
     */
    AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
        double percentage = 0.0;
            switch (assetPackState.status()) {
                case AssetPackStatus.PENDING:
                    Log.d(TAG, "Pending");
                    break;
                case AssetPackStatus.DOWNLOADING:
                    long downloaded = assetPackState.bytesDownloaded();
                    long totalSize = assetPackState.totalBytesToDownload();
                    // Multiplying by 100.0 first makes the division floating-point, so 25 of 200
                    // bytes gives 12.5 rather than a truncated value.
                    percentage = 100.0 * downloaded / totalSize;
                    Log.d(TAG, "Downloading " + percentage + "%");
                    break;
                case AssetPackStatus.TRANSFERRING:
                    Log.d(TAG, "Transferring");
                    break;
                case AssetPackStatus.COMPLETED:
                    Log.d(TAG, "Completed");
                    // Either pack finishing re-runs both checks; each one only queries state for a
                    // pack that still has no location.
                    initFastFollow();
                    initOnDemand();
                    break;
                case AssetPackStatus.FAILED:
                    Log.e(TAG, String.valueOf(assetPackState.errorCode()));
                    break;
                case AssetPackStatus.CANCELED:
                    Log.d(TAG, "Canceled");
                    break;
                case AssetPackStatus.WAITING_FOR_WIFI:
                    // Request user confirmation.
                    Log.d(TAG, "Waiting for wifi");
                    showWifiConfirmationDialog();
                    break;
                case AssetPackStatus.NOT_INSTALLED:
                    Log.d(TAG, "Not installed");
                    break;
                case AssetPackStatus.UNKNOWN:
                    Log.d(TAG, "Unknown");
                    break;
            }
        }
    };
    private final AssetPackManager assetPackManager;

    /**
     * Returns null while the pack has no location; otherwise appends assetName to the assets path
     * with no separator added, and the public getters pass an empty name to get the bare
     * directory.
     */
    private String getAbsoluteAssetPath(String assetPackName, String assetName) {
        AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPackName);
        if (assetPackPath == null) {
            return null;
        }
        return assetPackPath.assetsPath() + assetName;
    }

    public static String getFastFollowAssetPackPath() {
        return getInstance().getAbsoluteAssetPath(fastFollowAssetPack, "");
    }

    public static String getOnDemandAssetPackPath() {
        return getInstance().getAbsoluteAssetPath(onDemandAssetPack, "");
    }

    private static PlayAssetDeliveryManager sInstance;

    /**
     * Lazily creates the shared instance, and creates a fresh one after onDestroy has cleared it.
     */
    public static PlayAssetDeliveryManager getInstance() {

        if (sInstance == null)
            sInstance = new PlayAssetDeliveryManager();
        return sInstance;
    }

    /**
     * Asks for one pack's state asynchronously; the result is handled in the completion callback,
     * not returned.
     */
    private void getPackStates(String tag) {
        assetPackManager.getPackStates(Collections.singletonList(tag)).addOnCompleteListener
                (new OnCompleteListener<AssetPackStates>() {
                    @Override
                    public void onComplete(Task<AssetPackStates> task) {
                        try {
                            // getResult throws if the task failed, and the catch below turns that
                            // into a log line; a tag missing from the map yields null and is
                            // skipped.
                            AssetPackState assetPackState = task.getResult().packStates().get(tag);
                            if (assetPackState != null) {
                                if (assetPackState.status() == AssetPackStatus.WAITING_FOR_WIFI) {
                                    // Only a known positive size decides between prompting and
                                    // fetching; a size of zero or less leaves the pack as it is.
                                    if (assetPackState.totalBytesToDownload() > 0) {
                                        long downloadSize = assetPackState.totalBytesToDownload();
                                        // Integer division into whole MiB: 157,286,400 bytes gives
                                        // exactly 150 and prompts, while 157,286,399 gives 149 and
                                        // goes straight to registerListener.
                                        if (downloadSize / (1024 * 1024) >= 150) {
                                            showWifiConfirmationDialog();
                                        } else registerListener();
                                    }
                                }
                                // Logged for any non-null state, whichever branch ran above.
                                Log.d(TAG, "status: " + assetPackState.status() +
                                        ", name: " + assetPackState.name() +
                                        ", errorCode: " + assetPackState.errorCode() +
                                        ", bytesDownloaded: " + assetPackState.bytesDownloaded() +
                                        ", totalBytesToDownload: " + assetPackState.totalBytesToDownload() +
                                        ", transferProgressPercentage: " + assetPackState.transferProgressPercentage()
                                );
                            }
                        } catch (Exception e) {
                            Log.e("MainActivity", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Binds the manager to the application context rather than to the activity itself.
     */
    public PlayAssetDeliveryManager() {
        // GallaTiaOriginal._activity must be non-null before the first getInstance call.
        assetPackManager = AssetPackManagerFactory.getInstance(GallaTiaOriginal._activity
                .getApplicationContext());
    }

    // Checks status of an Asset Pack
    private void initFastFollow() {
        // A null path means the pack is not yet on the device, so only then is its state queried.
        String fastFollowPath = getAbsoluteAssetPath(fastFollowAssetPack, "");
        if (fastFollowPath == null) {
            getPackStates(fastFollowAssetPack);
        }
    }

    private void initOnDemand() {
        String onDemandPath = getOnDemandAssetPackPath();
        if (onDemandPath == null) {
            getPackStates(onDemandAssetPack);
        }
    }

    /**
     * Reached at start-up, after a small pack reports waiting for Wi-Fi, and after the user
     * accepts cellular download.
     */
    private void registerListener() {

        String onDemandPath = getAbsoluteAssetPath(onDemandAssetPack, "");
        String fastFollowPath = getAbsoluteAssetPath(fastFollowAssetPack, "");
        // With both packs located nothing is fetched; the init calls then find both paths non-null
        // and issue no queries.
        if (onDemandPath != null && fastFollowPath != null) {
            initFastFollow();
            initOnDemand();
        } else {
            // Registered before fetch so the download's first state updates reach the listener;
            // each pass through this branch registers the same listener object again.
            assetPackManager.registerListener(assetPackStateUpdateListener);
            List<String> packs = new ArrayList<>();
            packs.add(fastFollowAssetPack);
            packs.add(onDemandAssetPack);
            // Requests both packs in one fetch, even when one of them is already located.
            assetPackManager.fetch(packs);
        }
    }

    public void initAssetDelivery(){
        registerListener();
    }

    private void showWifiConfirmationDialog() {

        // The flag is set right after the request is made, not when the user answers, so a later
        // WAITING_FOR_WIFI report arriving before the answer shows no second dialog.
        if(!waitForWifiConfirmationShown) {

            // Shown over Cocos2dxHelper's activity, while the manager and the Toast below use the
            // application context of GallaTiaOriginal's activity.
            assetPackManager.showCellularDataConfirmation(Cocos2dxHelper.getActivity())
                    .addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer resultCode) {
                            // Acceptance re-enters registerListener to fetch again; denial only
                            // shows a Toast, and any other result code is ignored.
                            if (resultCode == Activity.RESULT_OK) {
                                Log.d(TAG, "Confirmation dialog has been accepted.");
                                registerListener();
                            } else if (resultCode == Activity.RESULT_CANCELED) {
                                Log.d(TAG, "Confirmation dialog has been denied by the user.");
                                Toast.makeText(GallaTiaOriginal._activity.getApplicationContext(), "Please Connect to Wifi to begin app files to download", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            waitForWifiConfirmationShown = true;
        }
    }

    /**
     * Detaches the listener and clears the singleton, so the next getInstance builds a new manager
     * with the confirmation flag reset.
     */
    public void onDestroy()     {
        assetPackManager.unregisterListener(assetPackStateUpdateListener);
        sInstance = null;
    }
}
