/*
 * Fetches a geolocation string from an HTTP endpoint on a background thread and caches it in a
 * static field. GetServerGeoLocation never blocks: while the cache is empty it returns "Error" and
 * starts a fetch, so callers must call again later to get the value.
 */
package gallatia.orig.tools;

import com.nortarix.global_module.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    static final String getRequest = "GET";
    static final String gdprTag = "new_gdpr";
    static final String geoLocationUrLink = "https://geo.studio.example/geo";
    /**
     * System property that points the lookup at another address (the local backend in runs and
     * tests); without it the fixed host above is used.
     */
    static final String geoLocationUrlSetting = "gallatia.geo.url";
    static final String geoLocationAuthKey = "HTTPS-NORTARIX-AUTH";
    static final String geoLocationAuthVal = "GEO_AUTH_TOKEN_PLACEHOLDER";
    static final String errorMsg = "Error";

    /**
     * The empty string means not yet known; volatile makes the fetch thread's write visible to
     * callers on other threads.
     */
    static volatile String geoLocation = "";

    public static String GetServerGeoLocation() {
        Logger.logmsg(gdprTag, "geoLocation after server answer = " + geoLocation);
        String result = errorMsg;
        // Every call made while the cache is empty starts another thread; each thread checks the
        // cache first and skips the request once an earlier fetch has stored a value.
        if (geoLocation.equals("")) {
            initGeoLocationFromServer();
        } else {
            result = geoLocation;
        }
        return result;
    }

    public static void initGeoLocationFromServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!geoLocation.equals("")) {
                        return;
                    }
                    StringBuilder respose = new StringBuilder();
                    try {
                        // The system property overrides the fixed address, and the fixed host is
                        // used when the property is unset.
                        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(geoLocationUrlSetting, geoLocationUrLink)).openConnection();
                        conn.setRequestMethod(getRequest);
                        // The auth header is sent on every request; the server's reply to a
                        // request without it is handled below.
                        conn.setRequestProperty(geoLocationAuthKey, geoLocationAuthVal);
                        BufferedReader in = null;

                        try {
                            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String inputLine;
                            while ((inputLine = in.readLine()) != null) {
                                // readLine strips line terminators, so a body of "a" newline "b"
                                // is stored as "ab".
                                respose.append(inputLine);
                            }
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    } catch (Exception e) {
                        // A failed connection or read leaves respose empty or partly filled; only
                        // an empty result is discarded below.
                        e.printStackTrace();
                    }

                    String res = respose.toString();
                    // An empty body or the "auth header missing" reply leaves the cache empty, so
                    // the next GetServerGeoLocation call tries again.
                    geoLocation = (res.equals("auth header missing") || res.equals("")) ? "" : res;

                    Logger.logmsg(gdprTag, "geoLocation from server = " + geoLocation);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
