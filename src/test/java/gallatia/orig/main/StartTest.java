/*
 * Launches the game as the launcher would and checks start-up end to end: the application class,
 * the Cocos-loaded flag, the billing connection, the onCreate log line and a live ANR watchdog. A
 * second test seeds the fetch-session preferences before launching and checks that the watchdog
 * still starts. Tests run in name order, so gameStartsAndLoads is the one that can make the first
 * start when this class runs alone.
 */
package gallatia.orig.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nortarix.global_module.utils.SharedPreferncesManager;

import gallatia.orig.outsource.InAppPurchases;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.NativeLines;

/** The start (also the README's start command): prints the log and the native stand-in's lines (its test runs first). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void gameStartsAndLoads() throws Exception {
        ShadowLog.stream = System.out;
        // The load step runs once per process: in the whole suite another test may have started the game first.
        boolean firstStart = !GallaTiaOriginal.mOnCocosLoadedFinished.get();
        ActivityController<GallaTiaOriginal> game =
                GameStart.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The launch drains the recorded lines before it starts, so this list holds only what this
        // start sent.
        List<String> lines = NativeLines.take();
        System.out.println("native stand-in lines:\n  " + String.join("\n  ", lines));

        assertTrue(RuntimeEnvironment.getApplication() instanceof CarnivalApplication);
        assertTrue(GallaTiaOriginal.isCocos2dxLoaded);
        assertTrue(InAppPurchases.clientIsConnected);
        // The network line is required only when this test made the first start; a later start in
        // the same process skips the load step and need not send it.
        assertTrue(lines.toString(), !firstStart || lines.contains("notifyNetWorkConnected"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("GallaTia onCreate end")));
        assertTrue(CarnivalApplication.anrWatchdog.isAlive());
        GameStart.close(game);
    }

    @Test
    public void sessionThatSkipsTheFetchStillStartsTheWatchdog() throws Exception {
        // These two preference values set up a session that skips the remote config fetch, as the
        // test's name says. The watchdog must start without that fetch.
        SharedPreferncesManager.setInt("firebase_fetch_sessions_delta", 2);
        SharedPreferncesManager.setInt("SHARED_PREFERENCES_KEY_FIREBASE_FETCH_SESSION_NUMBER", 1);
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        try {
            assertTrue(CarnivalApplication.anrWatchdog.isAlive());
        } finally {
            GameStart.close(game);
        }
    }
}
