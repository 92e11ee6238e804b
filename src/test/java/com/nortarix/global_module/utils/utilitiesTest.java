/*
 * Checks the first-session flag, which is true in a fresh application and is stored as false under
 * firstSession once updated. Also checks that openURL starts a view intent for the URL and returns
 * true, and that a folder of the app's assets can be listed for C++.
 */
package com.nortarix.global_module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class utilitiesTest {
    @Test
    public void firstSessionFlagIsStoredForTheNextSessionAndOpenUrlViewsTheUrl() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(utilities.is_first_session(context));
        utilities.updateFirstSessionFlag(context);
        assertFalse(context.getSharedPreferences("AppSessionPreferences", Context.MODE_PRIVATE).getBoolean("firstSession", true));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(utilities.openURL("https://www.gamestudio.example/", activity));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.gamestudio.example/", view.getDataString());
    }

    @Test
    public void enumerateFilesListsTheAssetsOfAFolderForCpp() {
        // The test sets up a Cocos2dx activity before listing the assets.
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();

        String files = utilities.enumerateFiles("images");

        // Entries appear as the folder-prefixed path with @ before it and @ after it, so the first
        // entry opens the string.
        assertTrue(files, files.startsWith("@images/"));
        assertTrue(files, files.contains("@images/clock_font.png@"));
    }
}
