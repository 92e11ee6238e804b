/*
 * Stand-in for the geo lookup server (part of the local backend, see LocalBackend): GET /geo
 * answers the caller's country code when the auth header is present. A caller on this machine has
 * no address to look up, so its country is this machine's configured region ("ZZ", unknown region,
 * when none is set).
 */
package backend;

import java.util.Locale;

final class GeoPaths {
    static void register(LocalBackend backend) {
        backend.route("GET", "/geo", GeoPaths::getGeo);
    }

    private static LocalBackend.Reply getGeo(LocalBackend.Request request) {
        String auth = request.header("HTTPS-NORTARIX-AUTH");
        if (auth == null || auth.isEmpty()) return LocalBackend.Reply.text(401, "auth header missing");
        String country = Locale.getDefault().getCountry();
        return LocalBackend.Reply.text(200, country.isEmpty() ? "ZZ" : country);
    }
}
