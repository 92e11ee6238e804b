package gallatia.orig.outsource.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void updateCheckWithoutAnUpdateStartsNoFlowAndLeavesNativeUntold() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        NativeLines.take();

        GooglePlayServices.updateApp();
        UpdateManager.startUpdateProcess();
        GameStart.idle();

        assertFalse(UpdateManager.getHasUpdateAvailable());
        assertEquals(List.of(), NativeLines.take());
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
        GameStart.close(game);
    }
}
