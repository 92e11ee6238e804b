/*
 * Stand-in for the company servers that can't be had (consent and deletion API, feature
 * restrictions, and the paths that other areas register): a small HTTP server on 127.0.0.1 built
 * on the JDK's com.sun.net.httpserver, keeping in memory what it is sent.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class LocalBackend {
    /** One line per area: each adds its paths (and fresh state) to the server being started. */
    private static final List<Consumer<LocalBackend>> AREAS = List.of(
            ConsentPaths::register,
            GeoPaths::register,
            MetricsPaths::register,
            TelemetryPaths::register,
            MadsPaths::register
    );

    /** Answers one request to a registered path. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        /** The segments that matched the pattern's "{}" parts, in order. */
        public final List<String> params;
        public final Map<String, String> query;
        public final String body;
        private final Headers headers;

        Request(String method, String path, List<String> params, Map<String, String> query, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The first value of a request header, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    public static final class Reply {
        public final int status;
        public final String body;
        final String contentType;

        private Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, String body) {
            return new Reply(status, body, "application/json");
        }

        public static Reply text(int status, String body) {
            return new Reply(status, body, "text/plain; charset=utf-8");
        }

        public static Reply status(int status) {
            return new Reply(status, null, null);
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }

        /** The "{}" captures when method and path match, else null. */
        List<String> match(String method, String path) {
            String[] segments = path.split("/", -1);
            if (!this.method.equals(method) || segments.length != parts.length) return null;
            List<String> params = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("{}") && !segments[i].isEmpty()) {
                    params.add(segments[i]);
                } else if (!parts[i].equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private static LocalBackend running;

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    private LocalBackend() {
    }

    /** Adds a path; "{}" in the pattern matches one path segment, e.g. "/v4.0/consent/{}". */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) and returns its base URL, e.g.
     * "http://127.0.0.1:8080". While one runs, it is returned as it is, with what it holds.
     */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            LocalBackend backend = new LocalBackend();
            AREAS.forEach(area -> area.accept(backend));
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            backend.server.createContext("/", backend::serve);
            backend.server.start();
            running = backend;
        }
        return baseUrl();
    }

    /** Stops the server; what it held is dropped. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The running server's base URL, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = Reply.status(404);
            for (Route route : routes) {
                List<String> params = route.match(method, path);
                if (params != null) {
                    Request request = new Request(method, path, params, query(exchange.getRequestURI().getRawQuery()), body, exchange.getRequestHeaders());
                    reply = route.handler.handle(request);
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.json(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.body != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Runs the server alone: `LocalBackend [port]` (default 8080), until the process is stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println("Local backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
