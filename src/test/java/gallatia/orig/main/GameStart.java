package gallatia.orig.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AdsBackend;
import testsupport.NativeLines;

/**
 * Starts the game as the OS does, under Robolectric: the local backend replacement (the geo lookup and
 * the ads SDK's backend pointed at it), the Application and content providers from the manifest, the
 * launcher through create/start/resume with its window made visible (attached and laid out), then the main
 * looper past the delayed "Cocos loaded" step (a real 3 s wait on its own thread).
 */
public final class GameStart {
    private GameStart() {
    }

    public static ActivityController<GallaTiaOriginal> launch(Intent intent) throws Exception {
        System.setProperty("gallatia.geo.url", AdsBackend.use() + "/geo");
        Context app = RuntimeEnvironment.getApplication();
        NativeLines.take();
        // The OS creates the manifest's content providers at app start; Robolectric leaves that out.
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        }
        ActivityController<GallaTiaOriginal> game = Robolectric.buildActivity(GallaTiaOriginal.class, intent)
                .create().start().resume().visible();
        // The main looper keeps running while the load step's thread waits, as on a device (the ANR
        // watchdog of an earlier start in this process would take a still looper for an ANR).
        for (long end = System.currentTimeMillis() + 3300; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        return game;
    }

    /**
     * Pauses and stops the game: its ANR watchdog stops watching (a test's paused main looper would
     * read as an ANR and restart the process). The next test is a new process: the remote config values
     * this start fetched and the application's bridge are dropped. The ads SDK's backend setting stays: its threads may still ask after the test.
     */
    public static void close(ActivityController<GallaTiaOriginal> game) {
        game.pause().stop();
        ReflectionHelpers.setStaticField(RemoteConfigManger.class, "sInstance", null);
        CarnivalApplication.bridge = null;
    }

    /** Runs what is posted to the main looper, including the native calls queued with their 100 ms delay. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
