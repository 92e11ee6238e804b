/*
 * Checks the server geo lookup. The first call answers Error, and later calls answer the country
 * code from a local server. The URL comes from a system property, and the default locale is set to
 * France.
 */
package gallatia.orig.tools;

import static org.junit.Assert.assertEquals;

import backend.LocalBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Saved when the test object is constructed, so tearDown can restore the JVM-wide locale.
     */
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
        System.clearProperty(HttpClient.geoLocationUrlSetting);
        LocalBackend.stop();
    }

    @Test
    public void geoLocationComesFromTheServerAfterTheFirstCall() throws Exception {
        System.setProperty(HttpClient.geoLocationUrlSetting, LocalBackend.start(0) + "/geo");
        Locale.setDefault(Locale.FRANCE);

        // The first call only starts the lookup. The loop then polls up to 100 times, 50 ms apart
        // (about 5 s), until the answer stops being Error.
        assertEquals("Error", HttpClient.GetServerGeoLocation());
        String answer = "Error";
        for (int i = 0; i < 100 && answer.equals("Error"); i++) {
            Thread.sleep(50);
            answer = HttpClient.GetServerGeoLocation();
        }
        assertEquals("FR", answer);
    }
}
