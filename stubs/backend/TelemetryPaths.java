/*
 * Stand-in for the events SDK's telemetry server (part of the local backend, see LocalBackend): it
 * checks each event bulk's api key and checksum (Base64 HMAC-SHA1 of the body with the app's api
 * secret) and keeps the bulks it accepts.
 */
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TelemetryPaths {
    /** api key -> api secret of the apps the server knows, kept across starts. */
    private static final Map<String, String> APPS = new ConcurrentHashMap<>();
    private static TelemetryPaths current;

    private final List<JSONObject> bulks = new ArrayList<>();

    static void register(LocalBackend backend) {
        TelemetryPaths paths = new TelemetryPaths();
        current = paths;
        backend.route("POST", "/telemetry", paths::receive);
    }

    /** Makes an app known to the server. */
    public static void addApp(String apiKey, String apiSecret) {
        APPS.put(apiKey, apiSecret);
    }

    /** The bulks the running server accepted, oldest first. */
    public static synchronized List<JSONObject> received() {
        return current == null ? List.of() : new ArrayList<>(current.bulks);
    }

    private LocalBackend.Reply receive(LocalBackend.Request request) throws Exception {
        String apiKey = request.header("apikey");
        String secret = apiKey == null ? null : APPS.get(apiKey);
        if (secret == null) return LocalBackend.Reply.json(403, "{\"error\":\"unknown api key\"}");
        String checksum = request.header("checksum");
        if (checksum == null || !checksum.equals(sign(request.body, secret))) {
            return LocalBackend.Reply.json(401, "{\"error\":\"checksum mismatch\"}");
        }
        JSONObject bulk;
        try {
            bulk = new JSONObject(request.body);
        } catch (Exception e) {
            return LocalBackend.Reply.json(400, "{\"error\":\"invalid json\"}");
        }
        JSONObject events = bulk.optJSONObject("events");
        JSONObject global = bulk.optJSONObject("global_parameters");
        if (events == null || global == null || global.optString("user_id").isEmpty()
                || global.optString("session_id").isEmpty()) {
            return LocalBackend.Reply.json(400, "{\"error\":\"invalid schema\"}");
        }
        int count = 0;
        for (Iterator<String> names = events.keys(); names.hasNext(); ) {
            count += events.getJSONArray(names.next()).length();
        }
        synchronized (TelemetryPaths.class) {
            bulks.add(bulk);
        }
        return LocalBackend.Reply.json(200, new JSONObject().put("received", count).toString());
    }

    private static String sign(String body, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }
}
