package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's server (not the real one): a small HTTP server on 127.0.0.1 that keeps
 * its state in memory, seeded from seed.json beside it, and answers the endpoints the app calls
 * from that state and from what the app sends. The app reaches it through the system property
 * "ekb.server", which {@link #start()} sets.
 *
 * One server runs per JVM: a new start closes the one before (kept in the system properties, as
 * tests may load this class more than once) and binds the same port, so the app's URLs, computed
 * once, stay valid.
 */
public class StandInServer implements AutoCloseable {
    private static final String INSTANCE = "standin.instance";
    private static final String PORT = "standin.port";

    /**
     * Answers one request: a JSONObject (sent as JSON), a String (sent as HTML), a byte[], or an
     * Integer (that HTTP status with no body, e.g. 304).
     */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    public final State state;

    private StandInServer(int port) throws IOException {
        state = State.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        OrgRoutes.register(this);
        ReferenceRoutes.register(this);
        BankRoutes.register(this);
        ConsumeRoutes.register(this);
        BillRoutes.register(this);
        InvoiceRoutes.register(this);
        ThirdPartyRoutes.register(this);
        ReportRoutes.register(this);
        QiniuRoutes.register(this);
        http.start();
    }

    /** Starts a fresh server (fresh state) and points the app at it. */
    public static synchronized StandInServer start() throws IOException {
        Object previous = System.getProperties().get(INSTANCE);
        if (previous instanceof AutoCloseable) {
            try {
                ((AutoCloseable) previous).close();
            } catch (Exception ignored) {
            }
        }
        int port = Integer.parseInt(System.getProperty(PORT, "0"));
        StandInServer server = new StandInServer(port);
        port = server.http.getAddress().getPort();
        System.setProperty(PORT, String.valueOf(port));
        System.setProperty("ekb.server", "http://127.0.0.1:" + port);
        System.getProperties().put(INSTANCE, server);
        return server;
    }

    /** The server started last in this JVM. */
    public static StandInServer current() {
        return (StandInServer) System.getProperties().get(INSTANCE);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Adds a route for a path (the full path, e.g. "/hose-api/api/user/login.do"); a path ending
     * in "/*" takes any last segment.
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route of a path, or null. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** Adds a route under the app's API root "/hose-api/api". */
    public void api(String path, Route route) {
        route("/hose-api/api" + path, route);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        Req req = null;
        try {
            req = Req.read(exchange);
            Route route = routes.get(req.path);
            if (route == null) {
                route = routes.get(req.path.substring(0, req.path.lastIndexOf('/') + 1) + "*");
            }
            if (route == null) {
                status = 404;
                answer = "no route " + req.path;
            } else {
                synchronized (state) {
                    answer = route.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e);
        }
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[standin] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " "
                    + (answer instanceof JSONObject ? ((JSONObject) answer).getString("code") : ""));
        }
        byte[] data;
        String type;
        // no keep-alive: a connection the client pooled would outlive the server a next test starts on the same port
        exchange.getResponseHeaders().set("Connection", "close");
        if (req != null) {
            for (Map.Entry<String, String> header : req.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        if (answer instanceof Integer) {
            exchange.sendResponseHeaders((Integer) answer, -1);
            exchange.close();
            return;
        }
        if (answer instanceof byte[]) {
            data = (byte[]) answer;
            type = "application/octet-stream";
        } else if (answer instanceof String) {
            data = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            data = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The envelope of a success: code "100" and the payload in "object". */
    public static JSONObject ok(Object object) {
        JSONObject answer = new JSONObject();
        answer.put("code", "100");
        answer.put("message", "");
        answer.put("title", "");
        answer.put("tips", "1");
        if (object != null) {
            answer.put("object", object);
        }
        return answer;
    }

    /** The envelope of a refusal with its code and the message the app shows. */
    public static JSONObject fail(String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("title", "提示");
        answer.put("tips", "1");
        return answer;
    }

    /** One request: its path, method, headers and the form or query parameters. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** Headers a route adds to its answer. */
        public final Map<String, String> replyHeaders = new HashMap<>();
        public byte[] body = new byte[0];

        static Req read(HttpExchange exchange) throws IOException {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            req.body = out.toByteArray();
            parseForm(exchange.getRequestURI().getRawQuery(), req.params);
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                Multipart.parse(req.body, type, req.params);
            }
            return req;
        }

        private static void parseForm(String form, Map<String, String> into) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        /** The body as text (raw JSON posts). */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
