/*
 * Checks that the banner size Banners reports follows the device configuration of the Host
 * activity that was set up last. The default configuration gives a height of 50 and a width of
 * 320. Adding the sw600dp qualifier and setting up a new Host changes the size to 90 by 728.
 */
package com.velsavio.bubbles.ads;

import static org.junit.Assert.assertEquals;

import com.velsavio.framework.VelsavioBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    public static class Host extends VelsavioBaseActivity {
    }

    @Test
    public void sizeComesFromResources() {
        Robolectric.buildActivity(Host.class).setup();
        assertEquals(50f, Banners.getHeight(), 0f);
        assertEquals(320f, Banners.getWidth(), 0f);

        // A tablet shows the ads SDK's leaderboard banner.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        Robolectric.buildActivity(Host.class).setup();
        assertEquals(90f, Banners.getHeight(), 0f);
        assertEquals(728f, Banners.getWidth(), 0f);
    }
}
