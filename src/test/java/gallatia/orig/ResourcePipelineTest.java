/*
 * Checks under Robolectric that the ids in R_2 equal those in R, and that through the app's
 * resources they resolve to the expected drawable entry name and app-name string.
 */
package gallatia.orig;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void resourceIdsKeepTheirValuesInThePackagedTable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R_2.drawable.ic_launcher, R.drawable.ic_launcher);
        assertEquals("ic_launcher", context.getResources().getResourceEntryName(R_2.drawable.ic_launcher));
        assertEquals(R_2.string.app_name, R.string.app_name);
        assertEquals("Gallatia", context.getString(R_2.string.app_name));
    }
}
