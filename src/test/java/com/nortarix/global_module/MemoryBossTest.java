/*
 * Registers a MemoryBoss for the test application's trim callbacks. Only the running-low trim
 * level sets its static low-memory flag; the UI-hidden level sent on going to the background does
 * not.
 */
package com.nortarix.global_module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryBossTest {
    @Test
    public void aTrimWhileRunningLowSetsTheLowMemoryStateButGoingToTheBackgroundDoesNot() throws Exception {
        TestBridge.start();
        // The flag is static and outlives a test, so it is cleared first.
        MemoryBoss.setIsMemoryLow(false);
        Application application = RuntimeEnvironment.getApplication();
        application.registerComponentCallbacks(new MemoryBoss());

        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(MemoryBoss.isMemoryLow());

        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(MemoryBoss.isMemoryLow());
    }
}
