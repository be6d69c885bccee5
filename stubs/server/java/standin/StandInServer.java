// Local stand-in server (not the product's server): one JDK HttpServer on 127.0.0.1 that answers every call the app makes
// (S3 configuration object, LMS web-service functions, web API, site pages, greenlight, Kaltura, uploads) from seed.json.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final Lms mLms;
    private final Web mWeb;
    private final Pubnub mPubnub;

    private StandInServer(HttpServer server, Store store, int pubnubPort) throws IOException {
        mServer = server;
        mStore = store;
        mExecutor = Executors.newCachedThreadPool();
        mPubnub = new Pubnub(pubnubPort, mExecutor);
        mLms = new Lms(store);
        mWeb = new Web(store, mLms, mPubnub);
        server.setExecutor(mExecutor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port) with stubs/server/seed.json of the working directory; PubNub's
     * stand-in listens over TLS on the next port (the app's pubnub_origin setting).
     */
    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/seed.json"));
    }

    public static StandInServer start(int port, Path seed) throws IOException {
        return new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), new Store(seed), port == 0 ? 0 : port + 1);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mPubnub.stop();
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Forgets every session (LMS, web API and greenlight), as a server restart or expiry would. */
    public void dropSessions() {
        synchronized (mStore) {
            mStore.sessions.clear();
        }
    }

    /** A copy of the state (the seed plus what the app posted) at a JSON pointer, e.g. "/users/1"; for tests to read. */
    public JsonNode state(String pointer) {
        synchronized (mStore) {
            return mStore.data.at(pointer).deepCopy();
        }
    }

    /** args: [port] [seed path] */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/, PubNub's on https://127.0.0.1:" + server.mPubnub.port() + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Req req;
        Res res;
        try {
            req = new Req(exchange);
            synchronized (mStore) {
                res = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, Store.JSON.createObjectNode().put("error", "server_error").put("message", String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", res.type);
        exchange.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(res.body);
        }
        if (res.after != null) {
            res.after.run();
        }
    }

    private Res route(Req req) throws IOException {
        String p = req.path;
        if (p.startsWith("/s3/")) {
            return mWeb.s3(req);
        }
        if (p.equals("/webservice/rest/server.php")) {
            return mLms.handle(req);
        }
        return mWeb.handle(req);
    }

    // ---- request / response ----

    static final class Req {
        final String method, path, base;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final byte[] raw;
        final JsonNode json;
        final HttpExchange exchange;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
            decode(ex.getRequestURI().getRawQuery(), query);
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonNode parsed = null;
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    parsed = Store.JSON.readTree(text);
                } catch (IOException ignored) {
                    // not JSON after all: read as a form below
                }
            }
            json = parsed;
            if (json != null && json.isObject()) {
                for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> f = it.next();
                    form.put(f.getKey(), f.getValue().isValueNode() ? f.getValue().asText() : f.getValue().toString());
                }
            } else if (json == null && isForm(ex)) {
                decode(text, form);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim().replace("\"", ""));
                    }
                }
            }
        }

        private static boolean isForm(HttpExchange ex) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            return type == null || !type.startsWith("multipart/") && (type.contains("form") || type.contains("text"));
        }

        private static void decode(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** A parameter from the body, else the query string. */
        String p(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        int i(String name, int fallback) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();
        /** Runs once the answer has been sent. */
        Runnable after;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, Object node) {
            try {
                return new Res(status, "application/json; charset=utf-8", Store.JSON.writeValueAsBytes(node));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Res json(Object node) {
            return json(200, node);
        }

        static Res text(int status, String type, String text) {
            return new Res(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Res ok() {
            return text(200, "text/plain; charset=utf-8", "OK");
        }

        static Res error(int status, String code) {
            return json(status, Store.JSON.createObjectNode().put("error", code));
        }

        /** The body that JsonResponseParser takes for an expired session. */
        static Res loginRequired() {
            return error(200, "user_login_required");
        }

        Res cookie(String sid) {
            headers.put("Set-Cookie", "session_id=" + sid + "; Path=/; HttpOnly");
            return this;
        }
    }

    static ObjectNode o() {
        return Store.JSON.createObjectNode();
    }
}
