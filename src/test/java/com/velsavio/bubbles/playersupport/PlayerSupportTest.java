/*
 * Checks PlayerSupport's setup and its help-centre screen. The first initialize, with a false
 * flag, empty strings and arrays and a null form, returns false; the second, with category ids,
 * field names and matching field ids and form 55, returns true. Locale "de" becomes the help
 * centre's German override. show takes a JSON object of field values: "level" matches the name at
 * index 0 and so becomes field 101 with "12". The "unknown" key matches no name and is dropped,
 * and "coins" has no value, so the ticket reads "form=55 fields=[101=12]".
 */
package com.velsavio.bubbles.playersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velsavio.framework.VelsavioBaseActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerSupportTest {
    public static class Host extends VelsavioBaseActivity {
    }

    @Test
    public void showOpensHelpCentreWithTheTicketFields() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertFalse(PlayerSupport.initialize(false, "", "client", "https://help.example", new long[0],
                new String[0], new long[0], null));
        assertTrue(PlayerSupport.initialize(true, "app", "client", "https://help.example", new long[] {7, 8},
                new String[] {"level", "coins"}, new long[] {101, 102}, 55L));
        PlayerSupport.setLocale("de");
        assertEquals(Locale.GERMAN, Support.INSTANCE.getHelpCenterLocaleOverride());

        PlayerSupport.show("{\"level\":\"12\",\"unknown\":\"x\"}");
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("[7, 8]", shown.getStringExtra(HelpCenterActivity.EXTRA_CATEGORIES));
        assertEquals("form=55 fields=[101=12]", shown.getStringExtra(HelpCenterActivity.EXTRA_TICKET));
    }
}
