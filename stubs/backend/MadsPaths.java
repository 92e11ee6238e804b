/*
 * Stand-in for the ads SDK's servers (part of the local backend, see LocalBackend): the LiveOps
 * config per MAds key and the network-history registrations of the network-data deletion (its
 * metrics go to MetricsPaths); what is sent is kept in memory.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MadsPaths {
    private static MadsPaths current;

    /** The LiveOps configs the server holds, by MAds key; the mediation keys are the networks' app keys. */
    private final Map<String, JSONObject> configs = Map.of(
            "YOUR_MADS_APP_ID", config("YOUR_MADS_APP_ID", "max", "max-sdk-key", null, true),
            "mads-admob-key", config("mads-admob-key", "admob", "ca-app-pub-0000000000000000~0000000000", "aps-app-id", false),
            "mads-levelplay-key", config("mads-levelplay-key", "levelplay", "levelplay-app-key", null, false));
    private final List<JSONObject> configRequests = new ArrayList<>();
    private final List<JSONObject> networkHistory = new ArrayList<>();

    static void register(LocalBackend backend) {
        MadsPaths paths = new MadsPaths();
        current = paths;
        backend.route("POST", "/v1/liveops/config", paths::liveOpsConfig);
        backend.route("POST", "/v1/network/history", paths::registerHistory);
    }

    /** The config requests and network-history registrations received, oldest first. */
    public static synchronized List<JSONObject> configRequests() {
        return new ArrayList<>(current.configRequests);
    }

    public static synchronized List<JSONObject> networkHistory() {
        return new ArrayList<>(current.networkHistory);
    }

    private LocalBackend.Reply liveOpsConfig(LocalBackend.Request request) throws Exception {
        JSONObject body = new JSONObject(request.body);
        synchronized (MadsPaths.class) {
            configRequests.add(body);
        }
        JSONObject config = configs.get(body.optString("m_ads_key"));
        if (config == null) return error(404, "unknown_key", "No LiveOps config for this MAds key");
        return LocalBackend.Reply.json(200, config.toString());
    }

    private LocalBackend.Reply registerHistory(LocalBackend.Request request) throws Exception {
        JSONObject body = new JSONObject(request.body);
        for (String field : new String[]{"user_id", "device_id", "bundle_id", "platform"}) {
            if (body.optString(field).isEmpty()) return error(400, "invalid_request", "missing " + field);
        }
        JSONArray networks = body.optJSONArray("ad_network_ids");
        if (networks == null || networks.length() == 0) return error(400, "invalid_request", "missing ad_network_ids");
        synchronized (MadsPaths.class) {
            networkHistory.add(body);
        }
        return LocalBackend.Reply.json(201, "{}");
    }

    private static LocalBackend.Reply error(int status, String error, String details) throws Exception {
        return LocalBackend.Reply.json(status, new JSONObject().put("error", error).put("details", details).toString());
    }

    /** One mediation with a standard ad unit per format (interstitials also a post-bid one; with Amazon, banners a phone slot). */
    private static JSONObject config(String mAdsKey, String mediation, String key, String amazonAppId, boolean dataDeletion) {
        try {
            String prefix = mediation + "-";
            JSONObject formats = new JSONObject();
            for (String format : new String[]{"banner", "mrec", "interstitial", "rewarded_video"}) {
                JSONObject adUnit = new JSONObject().put("ad_unit_id", prefix + format).put("load_timeout", 15);
                if (amazonAppId != null) adUnit.put("amazon_publisher_services_uuid", "aps-" + format);
                if (amazonAppId != null && format.equals("banner")) adUnit.put("amazon_publisher_services_banner_uuid", "aps-banner-phone");
                JSONObject units = new JSONObject().put("standard_ad_units", new JSONArray().put(adUnit));
                if (format.equals("interstitial")) units.put("post_bid_ad_unit", new JSONObject().put("ad_unit_id", prefix + "interstitial-post-bid"));
                formats.put(format, units);
            }
            JSONObject info = new JSONObject().put("name", mediation).put("key", key);
            if (amazonAppId != null) info.put("amazon_publisher_services_app_id", amazonAppId);
            return new JSONObject()
                    .put("m_ads_key", mAdsKey)
                    .put("name", "default")
                    .put("mediations", new JSONObject().put("standardMediations",
                            new JSONArray().put(new JSONObject().put("mediation", info).put("ad_units_per_format", formats))))
                    .put("sdk_settings", new JSONObject()
                            .put("live_ops_connect_timeout", 10)
                            .put("datadog_sample_rate", 100)
                            .put("velsavio_ads_data_deletion", dataDeletion));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
