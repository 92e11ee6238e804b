/*
 * Exercises static helpers against a game activity launched under Robolectric: links that open the
 * privacy, terms and store pages or a mail chooser, the app facts and stored values Infoblock
 * reports, country casing under a Turkish default locale, DataCleaner's ad cache trimming, and the
 * QA cheat gate. start builds a fresh activity for each test and close releases it. nextStarted is
 * how the tests read what a helper opened.
 */
package gallatia.orig.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.nortarix.global_module.utils.SharedPreferncesManager;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;
import gallatia.orig.main.GameStart;
import gallatia.orig.main.QaTool;
import gallatia.orig.outsource.SendEmail;

import org.junit.After;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private ActivityController<GallaTiaOriginal> game;
    private GallaTiaOriginal activity;

    @Before
    public void start() throws Exception {
        game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        activity = game.get();
    }

    @After
    public void close() {
        GameStart.close(game);
    }

    /**
     * Idles first so that a startActivity posted to the main looper has run; the shadow then hands
     * back, and removes, the oldest started intent not yet taken, so calls are read in the order
     * they were made.
     */
    private Intent nextStarted() {
        GameStart.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void privacyAndTermsOpenTheirPages() {
        GDPRNativeController.privacyAndPolicyClicked();
        assertEquals("http://www.studio.example/privacy-policy/", nextStarted().getDataString());
        GDPRNativeController.termsAndConditionsClicked();
        assertEquals("https://www.studio.example/terms-and-conditions/", nextStarted().getDataString());
    }

    @Test
    public void sendEmailOpensAChooserForTheMailApps() {
        // Registers one activity for ACTION_SENDTO with a mailto scheme, so such an intent
        // resolves to at least one app on the Robolectric package manager.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, sendTo);

        SendEmail.sendEmailViaIntent(0, "It crashed", "support@studio.example", "Gallatia");
        // The expected result is a chooser whose EXTRA_INTENT carries the actual mail intent, with
        // subject, body and address checked below.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@studio.example", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
        assertEquals("Example Games Customer Support - Package ID: gallatia.orig", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoblockReportsTheInstalledAppAndKeepsItsValues() {
        assertEquals(1001, Infoblock.getCurrentAppVersionCode());
        assertEquals("1.0", Infoblock.getCurrentAppVersionName());
        assertEquals("gallatia.orig", Infoblock.getCurrPackageName());
        assertEquals(activity.getApplicationInfo().dataDir, Infoblock.getDataDirPath());
        // No network country has been set on the telephony shadow here, and US is the expected
        // answer in that case.
        assertEquals("US", Infoblock.getUserCountry());
        assertFalse(Infoblock.getIfFromUpdate());

        // Both setters are checked through SharedPreferncesManager under the keys they are
        // expected to write.
        Infoblock._updateIfPremium("true", "bought");
        assertEquals("true", SharedPreferncesManager.getString("ISPREMIUM_SP_STRING"));
        Infoblock.setSegmentType("whales");
        assertEquals("whales", SharedPreferncesManager.getString("segmentation_type"));
    }

    @Test
    public void userCountryFromTheNetworkStaysAsciiUnderATurkishLocale() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A lowercase code is set so the upper-casing is exercised.
        shadowOf(telephony).setNetworkCountryIso("in");
        Locale locale = Locale.getDefault();
        // Under tr_TR, default-locale upper-casing turns "in" into "İN" with a dotted capital I;
        // expecting "IN" means the country must be upper-cased without the default locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("IN", Infoblock.getUserCountry());
        } finally {
            // Locale.setDefault is JVM-wide, so it is restored in finally to keep later tests on
            // the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dataCleanerDeletesAnOversizedAdCacheAndKeepsTheRest() throws Exception {
        File big = new File(activity.getCacheDir(), "supersonicads");
        File small = new File(activity.getCacheDir(), "UnityAdsCache");
        // mkdirs returns false for a folder that already exists, so this also checks that both
        // cache folders start out absent.
        assertTrue(big.mkdirs() && small.mkdirs());
        try (RandomAccessFile file = new RandomAccessFile(new File(big, "video.mp4"), "rw")) {
            // setLength gives the file 11 × 1024 × 1024 = 11,534,336 bytes without writing them,
            // making supersonicads the oversized folder; UnityAdsCache holds only an empty file.
            file.setLength(11L * 1024 * 1024);
        }
        assertTrue(new File(small, "ad.json").createNewFile());

        DataCleaner.getInstance().checkCacheSize();

        assertFalse(big.exists());
        assertTrue(small.exists());
    }

    @Test
    public void qaToolIsClosedToCheats() {
        // The test device is not a QA device, so showToastNotQa is expected to raise an
        // AlertDialog, the latest one the shadow recorded, with this title.
        assertFalse(QaTool.isQaDevice());
        QaTool.showToastNotQa();
        GameStart.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Device not authorized for cheats", shadowOf(dialog).getTitle().toString());
    }
}
