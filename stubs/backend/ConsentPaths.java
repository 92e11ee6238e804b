/*
 * Stand-in for the consent SDK's server (part of the local backend, see LocalBackend): consents,
 * user deletion requests, kept in memory per user id, and the feature restrictions of each region
 * that a caller sets (setRestrictions); a TCF string is checked and accepted (nothing here reads it back).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConsentPaths {
    /** Where the GDPR applies (EEA, United Kingdom, Switzerland); "US" gets CCPA; others none. */
    private static final Set<String> GDPR_COUNTRIES = Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH");
    private static final List<String> CONSENT_TYPES = List.of("pp", "ta");
    private static final Set<String> DELETION_TYPES = Set.of("user_requested", "manual", "under_age");
    private static final Set<String> AGE_RANGES = Set.of("under_13", "under_18");
    /** Time between a deletion request and the deletion itself. */
    private static final long DELETION_DELAY_SECONDS = 30L * 24 * 60 * 60;

    /** region code -> feature restrictions answered for it, kept across starts; other regions get none. */
    private static final Map<String, JSONObject> RESTRICTIONS = new ConcurrentHashMap<>();

    /** user id -> consent type -> answer */
    private final Map<String, Map<String, Boolean>> consents = new HashMap<>();
    /** user id -> pending deletion info */
    private final Map<String, JSONObject> deletions = new HashMap<>();

    static void register(LocalBackend backend) {
        ConsentPaths paths = new ConsentPaths();
        backend.route("GET", "/v4.0/consent/{}", paths::getConsents);
        backend.route("POST", "/v1.0/consent/{}/{}", request -> paths.answer(request, request.params.get(1), true));
        backend.route("DELETE", "/v1.0/consent/{}/{}", request -> paths.answer(request, request.params.get(1), false));
        backend.route("PUT", "/v1.0/consent_store/{}/ta", request -> paths.answer(request, "ta", true));
        backend.route("PUT", "/v1.0/consent_store/{}/tcf", paths::storeTcf);
        backend.route("POST", "/v1.0/user/delete/{}", paths::requestDeletion);
        backend.route("GET", "/v1.0/user/delete/{}", paths::getDeletion);
        backend.route("DELETE", "/v1.0/user/{}/pending_delete", paths::cancelDeletion);
        backend.route("GET", "/v2.1/feature_restrictions/", paths::getFeatureRestrictions);
    }

    /**
     * Sets what feature restrictions answers for a region (the country code a request names): the
     * restricted features as the server lists them (each {"f": id, "a": minimum age, "d": account
     * date after}) and whether the region gates by age.
     */
    public static void setRestrictions(String region, JSONArray features, boolean ageGating) throws JSONException {
        RESTRICTIONS.put(region.toUpperCase(Locale.ROOT), new JSONObject()
                .put("features", features)
                .put("age_gating", ageGating));
    }

    /** Forgets every region's restrictions: all regions get none again. */
    public static void clearRestrictions() {
        RESTRICTIONS.clear();
    }

    private static boolean unauthorized(LocalBackend.Request request) {
        String key = request.header("x-api-key");
        return key == null || key.isEmpty();
    }

    private static String country(LocalBackend.Request request) {
        String location = request.query.get("location");
        return location != null ? location : request.header("CloudFront-Viewer-Country");
    }

    private static LocalBackend.Reply error(int status, String error, String message) throws Exception {
        return LocalBackend.Reply.json(status, new JSONObject().put("error", error).put("message", message).toString());
    }

    private LocalBackend.Reply getConsents(LocalBackend.Request request) throws Exception {
        if (unauthorized(request)) return LocalBackend.Reply.status(403);
        String country = country(request);
        boolean gdpr = country != null && GDPR_COUNTRIES.contains(country.toUpperCase());
        JSONArray policies = new JSONArray();
        if (gdpr) {
            policies.put("gdpr");
        } else if ("US".equalsIgnoreCase(country)) {
            policies.put("ccpa");
        }
        Map<String, Boolean> answers = consents.getOrDefault(request.params.get(0), Map.of());
        JSONArray list = new JSONArray();
        for (String type : CONSENT_TYPES) {
            JSONObject consent = new JSONObject().put("c", type).put("ro", false);
            Boolean answer = answers.get(type);
            if (answer != null) consent.put("s", answer);
            list.put(consent.put("client_replied", answer != null));
        }
        return LocalBackend.Reply.json(200, new JSONObject()
                .put("country_dp_policies", policies)
                .put("consents", list)
                .put("cache_ttl", 1.0)
                .put("consent_popup", gdpr ? "iab" : "mc")
                .toString());
    }

    private LocalBackend.Reply answer(LocalBackend.Request request, String type, boolean value) {
        if (unauthorized(request)) return LocalBackend.Reply.status(403);
        if (!CONSENT_TYPES.contains(type)) return LocalBackend.Reply.status(400);
        consents.computeIfAbsent(request.params.get(0), user -> new LinkedHashMap<>()).put(type, value);
        return LocalBackend.Reply.status(200);
    }

    private LocalBackend.Reply storeTcf(LocalBackend.Request request) throws Exception {
        if (unauthorized(request)) return LocalBackend.Reply.status(403);
        JSONObject body = new JSONObject(request.body);
        if (body.optString("tcf").isEmpty()) return LocalBackend.Reply.status(400);
        return LocalBackend.Reply.status(200);
    }

    private LocalBackend.Reply requestDeletion(LocalBackend.Request request) throws Exception {
        if (unauthorized(request)) return LocalBackend.Reply.status(403);
        String user = request.params.get(0);
        JSONObject body = new JSONObject(request.body.isEmpty() ? "{}" : request.body);
        String type = body.optString("deletion_type");
        if (type.isEmpty()) return error(400, "missing_deletion_type", "deletion_type is required");
        if (!DELETION_TYPES.contains(type)) return error(400, "invalid_deletion_type", "unknown deletion_type " + type);
        String ageRange = body.optString("age_range");
        if (type.equals("under_age") && !AGE_RANGES.contains(ageRange)) {
            return error(400, "invalid_age_range", "age_range must be under_13 or under_18");
        }
        if (deletions.containsKey(user)) return error(409, "already_scheduled", "a deletion is already scheduled");
        long now = System.currentTimeMillis() / 1000;
        JSONObject info = new JSONObject()
                .put("events", new JSONArray())
                .put("st", "pending")
                .put("t", type)
                .put("ts", now + DELETION_DELAY_SECONDS)
                .put("ct", now)
                .put("ro", false);
        if (!ageRange.isEmpty()) info.put("age_range", ageRange);
        if (!body.optString("platform").isEmpty()) info.put("platform", body.optString("platform"));
        deletions.put(user, info);
        return LocalBackend.Reply.status(200);
    }

    private LocalBackend.Reply getDeletion(LocalBackend.Request request) throws Exception {
        if (unauthorized(request)) return LocalBackend.Reply.status(403);
        JSONObject info = deletions.get(request.params.get(0));
        if (info == null) return error(404, "not_scheduled", "no deletion is scheduled");
        return LocalBackend.Reply.json(200, new JSONObject().put("di", info).toString());
    }

    private LocalBackend.Reply cancelDeletion(LocalBackend.Request request) throws Exception {
        if (unauthorized(request)) return LocalBackend.Reply.status(403);
        if (deletions.remove(request.params.get(0)) == null) return error(404, "not_found", "no deletion is scheduled");
        return LocalBackend.Reply.status(200);
    }

    /** The restrictions set for the request's country, none when unset; the location is that country, if any. */
    private LocalBackend.Reply getFeatureRestrictions(LocalBackend.Request request) throws Exception {
        String country = country(request);
        JSONObject set = country == null ? null : RESTRICTIONS.get(country.toUpperCase(Locale.ROOT));
        return LocalBackend.Reply.json(200, new JSONObject()
                .put("features", set == null ? new JSONArray() : set.getJSONArray("features"))
                .put("location", country == null ? "" : country)
                .put("age_gating", set != null && set.getBoolean("age_gating"))
                .toString());
    }
}
