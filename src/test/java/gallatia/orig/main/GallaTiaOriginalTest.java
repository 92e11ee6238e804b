/*
 * Tests the static methods of GallaTiaOriginal that native code calls, its notification-permission
 * path, lifecycle delivery to listeners, the purchase and returned-day callbacks, a relaunch in
 * the same process, and the destroying of a non-root instance. Each test launches through
 * GameStart with ACTION_MAIN, takes away the launch lines and closes the controller afterwards.
 * Expected values such as the version code and bundle id come from the test build's app.
 */
package gallatia.orig.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import asset.delivery.PlayAssetDeliveryManager;

import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.velsavio.framework.ActivityListener;

import gallatia.orig.outsource.InAppPurchases;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class GallaTiaOriginalTest {
    private ActivityController<GallaTiaOriginal> game;

    @Before
    public void start() throws Exception {
        game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        NativeLines.take();
    }

    @After
    public void close() {
        GameStart.close(game);
    }

    @Test
    public void nativeCodeReadsDeviceAndAppValues() throws Exception {
        // The Build fields are set by reflection before reading. Because the model already begins
        // with the manufacturer, the expected name is "Acme X1", not the manufacturer repeated in
        // front of it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Acme");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Acme X1");
        assertEquals("Acme X1", GallaTiaOriginal.getDeviceName());
        JSONObject info = new JSONObject(GallaTiaOriginal.getDeviceInfo());
        assertEquals("gallatia.orig", info.getString("bundleId"));
        // The SIM country "fr" is expected back uppercased, as "FR".
        shadowOf((TelephonyManager) game.get().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        assertEquals("FR", GallaTiaOriginal.getUserCountry());
        assertEquals(1001, GallaTiaOriginal.getCurrentAppVersionCode());
        assertEquals("1.0", GallaTiaOriginal.getCurrentAppVersionName());
        assertFalse(GallaTiaOriginal.isTablet());
        assertEquals("ca-app-pub-3940256099942544~3347511713", GallaTiaOriginal.getAppId());
        assertEquals(game.get().getApplicationInfo().dataDir, GallaTiaOriginal.getDataDirPath());
        assertTrue(CarnivalApplication.bridge.getBgDrawable() != null);
        // On a fresh install the user counts as new, and no update is reported.
        assertTrue(GallaTiaOriginal.getIfNewUser());
        assertFalse(GallaTiaOriginal.getIfFromUpdateWithDateLimit(1, 1, 2030));
        assertEquals(1.0, GallaTiaOriginal.getPriceMultiplier(), 0);
        assertEquals(1, GallaTiaOriginal.getCoinsAmountMultiplier());
        assertTrue(GallaTiaOriginal.getAppsflyerId().matches("\\d+-\\d+"));
        JSONObject mapping = new JSONObject(GallaTiaOriginal.getGameServicesMapping());
        assertTrue(mapping.getJSONObject("achievements").length() > 0);
        assertTrue(mapping.getJSONObject("leaderboards").length() > 0);

        // The flag is expected to persist as logging_enabled in shared preferences;
        // removeJavaValues below must clear it again.
        GallaTiaOriginal.setJavaLogFlagEnable(true);
        assertTrue(SharedPreferncesManager.getBool("logging_enabled", false));
        GallaTiaOriginal.crashlyticsLog("level 3 lost");
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(l -> l.msg.contains("level 3 lost")));

        GallaTiaOriginal.privacyAndPolicyClicked();
        GallaTiaOriginal.termsAndConditionsClicked();
        GallaTiaOriginal.rateUsClicked();
        List<String> opened = new ArrayList<>();
        // Takes every started intent, so containsAll can check the three URLs in any order.
        for (Intent i; (i = shadowOf(game.get()).getNextStartedActivity()) != null; ) {
            opened.add(i.getDataString());
        }
        assertTrue(opened.toString(), opened.containsAll(List.of("http://www.gamestudio.example/privacy-policy/",
                "https://www.gamestudio.example/terms-and-conditions/", "market://details?id=gallatia.orig")));

        GallaTiaOriginal.removeJavaValues();
        assertFalse(SharedPreferncesManager.getBool("logging_enabled", false));
        GallaTiaOriginal.closeApp();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void notificationPermissionAnswerReachesNativeCode() {
        // The permission answer is delivered by hand as granted. After idling, native code must
        // receive callbackNotificationsStatusChanged.
        game.get().getRequestPermissionLauncher().launch(Manifest.permission.POST_NOTIFICATIONS);
        ShadowActivity.PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        game.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        GameStart.idle();
        assertTrue(NativeLines.take().contains("callbackNotificationsStatusChanged"));
    }

    @Test
    public void lifecycleReachesListenersBillingAndReturnedDay() {
        List<String> calls = new ArrayList<>();
        // Object methods are answered by identity. Every other call records its method name, and
        // the ternary then always yields null.
        game.get().addListener((ActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActivityListener.class}, (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? (method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy))
                        : Boolean.valueOf(calls.add(method.getName())) == null ? null : null));
        // With needToResponseToCpp set, the restart and resume below are expected to send the
        // purchase callback line.
        InAppPurchases.needToResponseToCpp.set(true);
        game.pause().stop();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("gallatia.orig");
        // First install is set to 3 days plus one minute ago, that is 259,200,000 ms plus 60,000
        // ms, and the returned-day event is expected to report 3.
        info.firstInstallTime = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 60000;
        // With this extra removed, the resume is expected to send the day event. The next pause
        // and resume must not send it again; that check depends on take having removed the earlier
        // lines.
        game.get().getIntent().removeExtra("lastUserReturnEvent");
        game.restart().resume();
        GameStart.idle();
        List<String> lines = NativeLines.take();
        assertTrue(lines.toString(), lines.contains("callBackOnPurchase 0 2   "));
        assertTrue(lines.toString(), lines.contains("callBackReturnedDayEvent 3"));
        game.pause().resume();
        GameStart.idle();
        assertFalse(NativeLines.take().contains("callBackReturnedDayEvent 3"));

        game.get().onActivityResult(9003, Activity.RESULT_OK, null);
        // The list has onStart after onRestart, and the direct onActivityResult call comes last.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onResume",
                "onActivityResult"), calls);
    }

    @Test
    public void theGameStartedAgainInTheSameProcessRunsItsLoadStepAgain() throws Exception {
        // After a full teardown, a relaunch in the same process must send notifyNetWorkConnected
        // again.
        game.pause().stop().destroy();
        game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(NativeLines.take().contains("notifyNetWorkConnected"));
    }

    @Test
    public void anInstanceAboveTheGameLeavesItsSharedPartsRunningWhenDestroyed() {
        PlayAssetDeliveryManager assetDelivery = PlayAssetDeliveryManager.getInstance();
        ActivityController<GallaTiaOriginal> other = Robolectric.buildActivity(GallaTiaOriginal.class, new Intent(Intent.ACTION_MAIN));
        // The second instance is marked as not being the task root. Destroying it must leave the
        // same PlayAssetDeliveryManager instance in place.
        shadowOf(other.get()).setIsTaskRoot(false);
        other.create().destroy();
        assertSame(assetDelivery, PlayAssetDeliveryManager.getInstance());
    }
}
