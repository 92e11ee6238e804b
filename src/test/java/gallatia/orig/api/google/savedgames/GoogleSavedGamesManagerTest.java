/*
 * Exercises GoogleSavedGamesManager's cloud save against the Play Games snapshot client under
 * Robolectric. Native code pushes JSON through sendAllInformationToJava; the manager writes it to
 * the "save_game" snapshot, and a read reports back as native lines. Reads and writes finish on
 * other threads that post to the main looper, so tests poll with idleUntil, waiting for
 * noIOOperationToCloud or for a given line. The manager keeps static state, so close resets
 * CLEAR_CLOUD_DATA and the static level fields between tests.
 */
package gallatia.orig.api.google.savedgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import gallatia.orig.api.LevelMetaData;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class GoogleSavedGamesManagerTest {
    /**
     * Collects every native line taken while polling. It keeps them across awaitLine calls until a
     * test clears it.
     */
    private final List<String> lines = new ArrayList<>();
    private ActivityController<GallaTiaOriginal> game;

    /**
     * The new manager is not stored; the tests use only its static methods.
     */
    private GallaTiaOriginal start() throws Exception {
        game = GameStart.launch(new Intent());
        GallaTiaOriginal activity = game.get();
        new GoogleSavedGamesManager(activity);
        return activity;
    }

    @After
    public void close() {
        GameStart.close(game);
        GoogleSavedGamesManager.CLEAR_CLOUD_DATA = false;
        // The levels reported in this process are dropped too, as a new process starts without them.
        ReflectionHelpers.setStaticField(GoogleSavedGamesManager.class, "sLevelsDataAsString", null);
        ReflectionHelpers.setStaticField(GoogleSavedGamesManager.class, "levelDataMap", new HashMap<>());
    }

    /** Runs the main looper, to which the saved games' timer threads post, until done holds. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds in all. Each sleep lets the worker threads
        // progress, and each idle then runs what they posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void awaitLine(String line) throws InterruptedException {
        // The non-short-circuit | always runs addAll before contains. With ||, addAll returning
        // true would end the wait even when the line was missing.
        idleUntil(() -> lines.addAll(NativeLines.take()) | lines.contains(line));
    }

    @Test
    public void signInAtStartStartsSavedGames() throws Exception {
        // The flag is cleared before launching. From that launch alone, the test expects the
        // authentication lines and the manager's current activity to be the launched one.
        GallaTiaOriginal.mOnCocosLoadedFinished.set(false);
        game = GameStart.launch(new Intent());
        lines.addAll(NativeLines.take());
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("Authenticator.nativeOnAuthentication 1 ")));
        assertTrue(lines.contains("Authenticator.nativeOnIsAuthenticated 0 1"));
        assertSame(game.get(), GoogleSavedGamesManager.getCurrentActivity());
    }

    @Test
    public void gameStateIsWrittenAndReadBackInALaterSession() throws Exception {
        GallaTiaOriginal activity = start();
        // Neither an empty string nor JSON without the expected keys may leave a write pending:
        // noIOOperationToCloud must hold right after.
        GoogleSavedGamesManager.sendAllInformationToJava("");
        GoogleSavedGamesManager.sendAllInformationToJava("{\"coinsCount\":5}");
        assertTrue(GoogleSavedGamesManager.noIOOperationToCloud());
        GoogleSavedGamesManager.sendAllInformationToJava(new JSONObject().put("json_key_support_id", "S-1")
                .put("json_key_fireball_amount", 2).put("json_key_bomb_amount", 3).put("coinsCount", 77)
                .put("puzzle_levels", "l1s3t1200l2s1t300").toString());
        // Waits until the full data has been written before the later session reads it.
        idleUntil(GoogleSavedGamesManager::noIOOperationToCloud);

        // A second manager for the same activity stands for a later session. Its first read is
        // expected to report the saved coin count of 77.
        new GoogleSavedGamesManager(activity);
        NativeLines.take();
        GoogleSavedGamesManager.readSnapShotFromCloud();
        awaitLine("GoogleSavedGamesManager.notifyCPPFinishedReadingFromCloud");
        assertTrue(lines.contains("GoogleSavedGamesManager.notifyCPPCoinsUpdated 77"));
        // Clearing lines makes awaitLine wait for the second read's finishing line, not find the
        // first one again.
        lines.clear();
        GoogleSavedGamesManager.readSnapShotFromCloud();
        awaitLine("GoogleSavedGamesManager.notifyCPPFinishedReadingFromCloud");
        JSONObject data = new JSONObject(GoogleSavedGamesManager.getCloudSnapShotAsAString()).getJSONObject("data");
        assertEquals("S-1", data.getString("json_key_support_id"));
        // The puzzle_levels string sent as text holds two level entries. The save is expected to
        // store them as a JSON array of length 2.
        assertEquals(2, data.getJSONArray("puzzle_levels").length());
    }

    @Test
    public void dataSentDuringAReadIsWrittenAfterIt() throws Exception {
        start();
        NativeLines.take();
        GoogleSavedGamesManager.readSnapShotFromCloud();
        // Polls up to 100 times, 50 ms apart, until the read has begun, so the following send
        // arrives while the read is in progress.
        for (int i = 0; i < 100 && !GoogleSavedGamesManager.mNowReadingDataFromCloud.get(); i++) {
            Thread.sleep(50);
        }
        GoogleSavedGamesManager.sendAllInformationToJava(new JSONObject().put("json_key_support_id", "S-6")
                .put("json_key_fireball_amount", 0).put("json_key_bomb_amount", 0).toString());
        awaitLine("GoogleSavedGamesManager.notifyCPPFinishedReadingFromCloud");
        idleUntil(GoogleSavedGamesManager::noIOOperationToCloud);
        // Once the read and the pending IO have finished, the data sent during the read must be in
        // the save.
        assertTrue(GoogleSavedGamesManager.getCloudSnapShotAsAString().contains("S-6"));
    }

    @Test
    public void savedArcadeLevelIsKeptAndAnUnknownSegmentDoesNotCrashTheRead() throws Exception {
        GallaTiaOriginal activity = start();
        // The loop runs once with segment 0 and once with 99; the test name treats 99 as an
        // unknown segment. Each pass writes the snapshot straight through the client, reads it,
        // then sends data without arcade_greatest_level, and expects the stored 5 to survive.
        for (int segment : new int[] {0, 99}) {
            SnapshotsClient client = PlayGames.getSnapshotsClient(activity);
            Snapshot snapshot = client.open("save_game", true, 4).getResult().getData();
            snapshot.getSnapshotContents().writeBytes(new JSONObject().put("data", new JSONObject()
                    .put("json_key_support_id", "S-5").put("puzzle_levels", new JSONArray()).put("arcade_greatest_level", 5)
                    .put("coinsCount", 1).put("json_key_segment", segment).put("json_key_bomb_amount", 0)
                    .put("json_key_fireball_amount", 0)).toString().getBytes());
            client.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
            lines.clear();
            NativeLines.take();
            GoogleSavedGamesManager.readSnapShotFromCloud();
            awaitLine("GoogleSavedGamesManager.notifyCPPFinishedReadingFromCloud");
            GoogleSavedGamesManager.sendAllInformationToJava(new JSONObject().put("json_key_fireball_amount", 0)
                    .put("json_key_bomb_amount", 0).toString());
            idleUntil(GoogleSavedGamesManager::noIOOperationToCloud);
            JSONObject data = new JSONObject(GoogleSavedGamesManager.getCloudSnapShotAsAString()).getJSONObject("data");
            assertEquals(5, data.getInt("arcade_greatest_level"));
        }
    }

    @Test
    public void betterStarsAndTimeOfALevelReachTheSave() throws Exception {
        start();
        // Two reports for level 7, the second with better values. The save must then hold exactly
        // the JSON that LevelMetaData(7, 1200, 3) produces.
        for (String levels : new String[] {"l7s2t1000", "l7s3t1200"}) {
            GoogleSavedGamesManager.sendAllInformationToJava(new JSONObject().put("json_key_support_id", "S-3")
                    .put("json_key_fireball_amount", 0).put("json_key_bomb_amount", 0).put("puzzle_levels", levels).toString());
            idleUntil(GoogleSavedGamesManager::noIOOperationToCloud);
        }
        assertTrue(GoogleSavedGamesManager.getCloudSnapShotAsAString().contains(new LevelMetaData(7, 1200, 3).toJson().toString()));
    }

    @Test
    public void deletingRemovesTheSave() throws Exception {
        GallaTiaOriginal activity = start();
        GoogleSavedGamesManager.sendAllInformationToJava(new JSONObject().put("json_key_support_id", "S-2")
                .put("json_key_fireball_amount", 0).put("json_key_bomb_amount", 0).toString());
        idleUntil(GoogleSavedGamesManager::noIOOperationToCloud);
        // Opening with create set to false succeeds only while the save exists. After the delete
        // string, the open is expected to fail and native code to receive onCloudDataDeleted 1.
        assertTrue(PlayGames.getSnapshotsClient(activity).open("save_game", false, 4).isSuccessful());
        NativeLines.take();

        GoogleSavedGamesManager.sendAllInformationToJava(GoogleSavedGamesManager.DELETE_ACCOUNT_DATA_STRING);
        awaitLine("GoogleSavedGamesManager.onCloudDataDeleted 1");
        assertFalse(PlayGames.getSnapshotsClient(activity).open("save_game", false, 4).isSuccessful());
    }
}
