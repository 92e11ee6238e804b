/*
 * Turns connectivity broadcasts into onNetWorkConnected or onNetWorkDisconnected calls on the
 * listener given at construction, logging each one. onReceive decides each time from
 * NetworkUtils.isInternetAvailableRealTime. handleBroadcastNetWorkStateChanged instead reads the
 * NetworkInfo extra from the intent, and NetWorkStateChanged stores the derived state in an
 * AtomicBoolean before reporting it. NETWORK_INTENT_ACTIONS names the action to register the
 * receiver for.
 */
package gallatia.orig.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;
import android.os.IBinder;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reports network connect and disconnect events to an {@link OnNetWorkStateChanged} listener.
 */
public class NetworkSwitchDetector extends BroadcastReceiver {
    private final String CLASS_NAME = "NetworkSwitchDetector";

    /**
     * Last state recorded by NetWorkStateChanged; it starts false, and onReceive neither reads nor
     * writes it.
     */
    private final AtomicBoolean mIsConnectedToNetWork = new AtomicBoolean();
    public static final String NETWORK_INTENT_ACTIONS = ConnectivityManager.CONNECTIVITY_ACTION;
    private final OnNetWorkStateChanged mOnNetWorkStateChangeListener;

    public NetworkSwitchDetector(OnNetWorkStateChanged onNetWorkStateChanged) {
        mOnNetWorkStateChangeListener = onNetWorkStateChanged;
    }

    private void NetWorkStateChanged(NetworkInfo networkInfo) {
        Logger.logmsg("netWorkbr", "isAvailable = %b , isConnected = %b DetailedState %s getTypeName %s", networkInfo.isAvailable(), networkInfo.isConnected(), networkInfo.getDetailedState().toString(), networkInfo.getTypeName());

        // Counts as connected only when the info is connected, available and in
        // DetailedState.CONNECTED; anything else is reported as a disconnect.
        boolean isConnected = networkInfo.isConnected() && networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        mIsConnectedToNetWork.set(isConnected);
        if (isConnected) {
            handleNetWorkConnected();
        }
        else {
            handleNetWorkDisConnected();
        }
    }

    private void handleBroadcastNetWorkStateChanged(Intent intent) {
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            NetworkInfo networkInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {

                // Only isConnected is compared with the stored flag, so a broadcast repeating the
                // stored state is dropped. For example, stored false with connected info triggers
                // NetWorkStateChanged.
                if (mIsConnectedToNetWork.get() != networkInfo.isConnected()) {
                    NetWorkStateChanged(networkInfo);
                }
            }
            else {
                Logger.logmsg("netWorkbr", "%s network info received is NULL", CLASS_NAME);
            }
        }
        else {
            Logger.logmsg("netWorkbr", "%s Intent had no extras", CLASS_NAME);
        }
    }

    private void handleNetWorkConnected() {
        Logger.logmsg("netWorkbr", "%s NetWork Connected ", CLASS_NAME);
        mOnNetWorkStateChangeListener.onNetWorkConnected();
    }

    private void handleNetWorkDisConnected() {
        Logger.logmsg("netWorkbr", "%s NetWork Disconnected ", CLASS_NAME);
        mOnNetWorkStateChangeListener.onNetWorkDisconnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses a live check on the application context rather than the intent's extras, and calls
        // the listener on every broadcast, so the same state can be reported twice in a row.
        if (NetworkUtils.isInternetAvailableRealTime(context.getApplicationContext())) {
            handleNetWorkConnected();
        }
        else {
            handleNetWorkDisConnected();
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
}
