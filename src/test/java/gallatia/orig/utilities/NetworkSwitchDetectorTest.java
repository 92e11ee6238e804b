/*
 * Checks that NetworkSwitchDetector tells the native side about connectivity only when the
 * connected state changes: two broadcasts while offline yield one disconnected line, and coming
 * back online yields one connected line. setConnected fakes the state by swapping the capabilities
 * of Robolectric's active network.
 */
package gallatia.orig.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class NetworkSwitchDetectorTest {
    /**
     * Online means the active network has capabilities with a Wi-Fi transport; offline keeps the
     * same network but gives it capabilities with no transport at all.
     */
    private static void setConnected(ConnectivityManager cm, boolean connected) {
        if (connected) {
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        } else {
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        }
    }

    @Test
    public void gameIsToldOncePerConnectivityChange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Set online before launch, so the first offline broadcast below is a change of state.
        setConnected(cm, true);
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(context, GallaTiaOriginal.class));
        // Drops the lines printed during launch so only the broadcasts below are asserted.
        NativeLines.take();
        // The launcher registers its detector once per process; this one reports to it the same way.
        NetworkSwitchDetector detector = new NetworkSwitchDetector(game.get());
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        setConnected(cm, false);
        detector.onReceive(context, broadcast);
        // A second broadcast with the state unchanged; the assertion expects it to print nothing.
        detector.onReceive(context, broadcast);
        GameStart.idle();
        setConnected(cm, true);
        detector.onReceive(context, broadcast);
        GameStart.idle();

        assertEquals(List.of("notifyNetWorkDisConnected", "notifyNetWorkConnected"), NativeLines.take());
        GameStart.close(game);
    }
}
