package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Backend stand-in for the app's servers (not part of the app). One HTTP port on 127.0.0.1 serves
 * the paths of every REST host the app names (with Const's setting on, the app's OkHttp clients keep
 * the path and swap scheme/host/port); the cabinet WebSocket (CabinetSocket) listens on port+1.
 * Each area registers its routes in its own file (AccountRoutes, HomeRoutes, CabinetRoutes, ...).
 * Retrofit routes answer the Result envelope ({code:0,msg,...} flat or with data), steward routes
 * (RequestClient) answer {code:0,msg,data}. A Base64 request body gets a Base64 answer.
 * Run alone: java server.StubServer [port]   (default 8080; WebSocket on port+1)
 */
public class StubServer {

    public interface Handler {
        /** JsonElement (steward routes: the data, may be null), byte[] (a PNG) or String (an HTML page) */
        Object handle(Req req) throws Exception;
    }

    /** A business error: answered with HTTP 200 and {code, msg}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final String STEWARD = "/express_business_app/steward/";
    private static final List<Object[]> routes = new ArrayList<>();
    private static HttpServer http;
    private static CabinetSocket socket;

    /** Starts the stand-in with fresh seed data; port 0 picks a free one. Returns the HTTP port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        State.load();
        if (routes.isEmpty()) {
            AccountRoutes.register();
            HomeRoutes.register();
            CabinetRoutes.register();
            StationRoutes.register();
            StationRecordRoutes.register();
            AccountMoneyRoutes.register();
            SendExpressRoutes.register();
            MessageRoutes.register();
            CabinetRecordRoutes.register();
            SyncRoutes.register();
        }
        for (int tries = 0; ; tries++) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            int p = server.getAddress().getPort();
            try {
                socket = CabinetSocket.open(p + 1);
                OldSocketServer.open(p + 2);
            } catch (IOException e) {
                server.stop(0);
                if (port != 0 || tries > 20) {
                    throw e;
                }
                continue;
            }
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            http = server;
            return p;
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in on http://127.0.0.1:" + port + " (WebSocket port " + (port + 1)
                + "); run the app with -Dctsm.server=127.0.0.1:" + port);
    }

    /** A Retrofit route: the handler answers with ok(...) or throws Fail. */
    static void route(String method, String path, Handler handler) {
        routes.add(new Object[]{method, path.split("/"), handler, false});
    }

    /** A RequestClient route (POST): path relative to the steward API, or absolute from "/". */
    static void steward(String path, Handler handler) {
        routes.add(new Object[]{"POST", (path.startsWith("/") ? path : STEWARD + path).split("/"), handler, true});
    }

    static JsonObject ok(Object... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** rows of page pageNum (from 1) of pageSize; pageSize <= 0 gives all */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    /** PageResult: {rows, total} */
    static JsonObject pageResult(List<?> all, int pageNum, int pageSize) {
        JsonObject o = new JsonObject();
        o.add("rows", GSON.toJsonTree(page(all, pageNum, pageSize)));
        o.addProperty("total", all.size());
        return o;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex);
        int status = 200;
        Object out;
        try {
            synchronized (State.class) {
                out = dispatch(req);
            }
        } catch (Fail f) {
            out = error(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error(500, "服务器异常:" + e);
            req.base64 = false;
        }
        if (out == null) {
            status = 404;
            out = error(404, "没有这个接口:" + req.method + " " + req.path);
            req.base64 = false;
        }
        System.out.println("[stand-in] " + req.method + " " + req.path + " -> " + status);
        byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        String type = out instanceof byte[] ? "image/png"
                : out instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
        if (req.base64) {
            body = Base64.getEncoder().encode(body);
            type = "text/plain;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static Object dispatch(Req req) throws Exception {
        String[] parts = req.path.split("/");
        for (Object[] r : routes) {
            String[] pattern = (String[]) r[1];
            if (!r[0].equals(req.method) || pattern.length != parts.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    vars.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (!match) {
                continue;
            }
            req.vars = vars;
            if (!(Boolean) r[3]) {
                return ((Handler) r[2]).handle(req);
            }
            try {
                return ok("data", ((Handler) r[2]).handle(req));
            } catch (Fail f) {
                JsonObject o = error(f.code, f.getMessage());
                o.add("data", null);
                return o;
            }
        }
        return null;
    }

    /** One request: path variables, query, body fields (JSON, Base64 JSON or form) and headers. */
    public static class Req {
        final String method;
        final String path;
        final Map<String, List<String>> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        boolean base64;
        Map<String, String> vars = new HashMap<>();
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            // "//channel/..." arrives parsed as an authority: put it back into the path
            String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            path = rawPath.replaceAll("/+", "/");
            parseForm(ex.getRequestURI().getRawQuery(), query);
            raw = readAll(ex.getRequestBody());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> form = new HashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, List<String>> e : form.entrySet()) {
                    body.add(e.getKey(), GSON.toJsonTree(e.getValue().size() == 1 ? e.getValue().get(0) : e.getValue()));
                }
            } else if (!text.isEmpty() && !contentType.startsWith("multipart")) {
                try {
                    if (!text.startsWith("{") && !text.startsWith("[")) {
                        text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
                        base64 = true;
                    }
                    JsonElement json = JsonParser.parseString(text);
                    if (json.isJsonObject()) {
                        body = json.getAsJsonObject();
                    } else {
                        body.add("list", json);
                    }
                } catch (RuntimeException e) {
                    System.out.println("[stand-in] unreadable body: " + text);
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** a path variable, query parameter or body field as text; null when absent */
        String str(String key) {
            if (vars.containsKey(key)) {
                return vars.get(key);
            }
            if (query.containsKey(key)) {
                return query.get(key).get(0);
            }
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String key, int def) {
            String s = str(key);
            return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
        }

        /** every value of a repeated parameter or a JSON array */
        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            if (query.containsKey(key)) {
                out.addAll(query.get(key));
            } else if (body.has(key) && body.get(key).isJsonArray()) {
                for (JsonElement e : (JsonArray) body.get(key)) {
                    out.add(e.getAsString());
                }
            } else if (str(key) != null) {
                out.add(str(key));
            }
            return out;
        }

        private static void parseForm(String text, Map<String, List<String>> into) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                if (!into.containsKey(k)) {
                    into.put(k, new ArrayList<String>());
                }
                into.get(k).add(v);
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
