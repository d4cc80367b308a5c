// Backend replacement: a stand-in for the app's server, which can't be had.
// A small JDK HttpServer on 127.0.0.1; tests point the JVM proxy properties at it, so the app's fixed
// absolute URLs (http://203.0.113.x:8080/...) arrive here as proxy requests and are routed on their path.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint. Handlers run one at a time (under the server's lock), so state needs no further locking. */
    public interface Route {
        void handle(Call call) throws Exception;
    }

    private static BackendServer running;

    private final Path dataDir;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private Store store;
    private boolean adsEnabled = true;

    /** Starts the replacement with the data in stubs/server/data (relative to the working directory), or returns the running one. */
    public static BackendServer start() throws IOException {
        return start(Paths.get("stubs/server/data"));
    }

    public static synchronized BackendServer start(Path dataDir) throws IOException {
        if (running == null) {
            running = new BackendServer(dataDir);
        }
        return running;
    }

    private BackendServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = Store.load(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.getInteger("http.proxyPort", 0)), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        registerRoutes();
        http.start();
        System.out.println("[backend] listening on 127.0.0.1:" + getPort() + ", data " + dataDir.toAbsolutePath());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
            }
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seeded data: reloads the data files, puts back the endpoints a test replaced, and forgets sessions, SMS codes, hits, queries and switches. */
    public synchronized void reset() throws IOException {
        store = Store.load(dataDir);
        registerRoutes();
        sessions.clear();
        outbox.clear();
        hits.clear();
        queries.clear();
        adsEnabled = true;
    }

    private void registerRoutes() {
        routes.clear();
        StartApi.register(this);
        AccountApi.register(this);
        BookApi.register(this);
        WalletApi.register(this);
        HomeApi.register(this);
        CategoryApi.register(this);
        MineApi.register(this);
    }

    /** Adds an endpoint. A path ending in "/" takes every path under it. */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- for tests -------------------------------------------------------------------------------

    public synchronized Store store() {
        return store;
    }

    /** The latest code the "SMS gateway" sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return outbox.get(phone);
    }

    /** How many requests arrived for this path (query string not included). */
    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** The query string of the latest request for this path ("" when it had none), or null when none arrived. */
    public synchronized String lastQuery(String path) {
        return queries.get(path);
    }

    /** false: the ad endpoint answers "no ad" ({"status":1}) for every aid. */
    public synchronized void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public synchronized boolean isAdsEnabled() {
        return adsEnabled;
    }

    /** data.metaValue of /IOSUtil/android; "1" closes tasks and VIP in the app. */
    public synchronized void setOpenMetaValue(String value) {
        store.settings.put("openMetaValue", value);
    }

    /** data.metaValue of /IOSUtil/adDerail; "true" turns ads off from the next start. */
    public synchronized void setAdDerailMetaValue(String value) {
        store.settings.put("adDerailMetaValue", value);
    }

    // ---- SMS gateway -----------------------------------------------------------------------------

    synchronized void sendSms(String phone, String code) {
        outbox.put(phone, code);
        System.out.println("[sms] to " + phone + ": 您的验证码是 " + code);
    }

    // ---- dispatch --------------------------------------------------------------------------------

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(this, ex);
            synchronized (this) {
                hits.put(call.path, hits(call.path) + 1);
                queries.put(call.path, ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
                System.out.println("[backend] " + call.method + " " + ex.getRequestURI());
                Route route = find(call.path);
                if (route == null) {
                    System.out.println("[backend] no route for " + call.path);
                    call.send(404, "application/json;charset=utf-8",
                            Json.fail(404, "no route " + call.path).toJSONString().getBytes(StandardCharsets.UTF_8));
                } else {
                    route.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** One request: its path, its parameters (query string and form body together), its JSON body, its session. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final JSONObject body;
        private final BackendServer server;
        private final HttpExchange ex;

        Call(BackendServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            URI uri = ex.getRequestURI();
            method = ex.getRequestMethod();
            // like the real web server, "host//api/..." reads as "host/api/..."
            path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
            parseForm(uri.getRawQuery());
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (text.startsWith("{") || type.contains("json")) {
                body = text.isEmpty() ? null : JSON.parseObject(text);
            } else {
                body = null;
                parseForm(text);
            }
        }

        public Store store() {
            return server.store;
        }

        public BackendServer server() {
            return server;
        }

        /** The parameter's value, "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The request header's value, "" when absent. */
        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        public void responseHeader(String name, String value) {
            ex.getResponseHeaders().set(name, value);
        }

        /** The session named by the JSESSIONID cookie; with create, a new one (and its Set-Cookie) when there is none. */
        public Map<String, String> session(boolean create) {
            String id = cookie("JSESSIONID");
            Map<String, String> s = id == null ? null : server.sessions.get(id);
            if (s == null && create) {
                id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                s = new HashMap<>();
                server.sessions.put(id, s);
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/; HttpOnly");
            }
            return s;
        }

        public void json(Object o) throws IOException {
            send(200, "application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        private String cookie(String name) {
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
