/*
 * Stand-in for the metrics endpoint (part of the local backend, see LocalBackend): POST /client_metrics
 * takes a JSON payload with an "events" list and keeps each payload it accepts, oldest first.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MetricsPaths {
    private static final List<JSONObject> received = new ArrayList<>();

    static void register(LocalBackend backend) {
        synchronized (received) {
            received.clear();
        }
        backend.route("POST", "/client_metrics", MetricsPaths::post);
    }

    private static LocalBackend.Reply post(LocalBackend.Request request) {
        JSONObject payload;
        try {
            payload = new JSONObject(request.body);
        } catch (Exception e) {
            return LocalBackend.Reply.status(400);
        }
        if (payload.optJSONArray("events") == null) return LocalBackend.Reply.status(400);
        synchronized (received) {
            received.add(payload);
        }
        return LocalBackend.Reply.status(202);
    }

    /** The payloads accepted since the server started. */
    public static List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
