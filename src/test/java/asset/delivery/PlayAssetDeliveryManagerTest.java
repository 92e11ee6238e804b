/*
 * Launches the game activity under Robolectric and writes a fast-follow pack file under the app's
 * files folder. It then checks that initialising asset delivery exposes that pack's assets folder
 * as the path for native code, while the on-demand path stays null. Finally it closes and destroys
 * the game and expects a new manager singleton afterwards.
 */
package asset.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayAssetDeliveryManagerTest {
    @Test
    public void fastFollowPackIsFetchedAndItsPathGivenToNativeCode() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        // No fast-follow path is known before initAssetDelivery runs.
        assertNull(PlayAssetDeliveryManager.getFastFollowAssetPackPath());
        File pack = new File(game.get().getFilesDir(), "play_store_asset_packs/fast_follow_asset_pack");
        pack.mkdirs();
        Files.writeString(new File(pack, "levels.json").toPath(), "{\"levels\":120}");

        PlayAssetDeliveryManager.getInstance().initAssetDelivery();
        // Runs the queued main-looper work so the pack's path is set before it is read.
        GameStart.idle();
        String path = PlayAssetDeliveryManager.getFastFollowAssetPackPath();
        assertEquals("{\"levels\":120}", Files.readString(new File(path, "levels.json").toPath()));
        assertTrue(path.endsWith("assetpacks/fast_follow_asset_pack/assets"));
        assertNull(PlayAssetDeliveryManager.getOnDemandAssetPackPath());

        PlayAssetDeliveryManager manager = PlayAssetDeliveryManager.getInstance();
        GameStart.close(game);
        game.destroy();
        // Once the activity is destroyed, getInstance must hand out a new manager, not the one
        // held from before.
        assertNotSame(manager, PlayAssetDeliveryManager.getInstance());
    }
}
