// Stand-in for the app's servers (client API, site lists, zagent proxy and the others that
// other code adds with handle()): one small HTTP server on loopback that keeps its own state and
// computes each answer from the request. Its config and lists come from data.json beside it.
package io.rendatia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public static final String DATA = "stubs/io/rendatia/stubserver/data.json";
    /** The client API's path, as util.getCcgiPath gives it. */
    public static final String CCGI = "/client_cgi";
    public static final int ZAGENT_PORT = 22222;

    private final HttpServer server;
    private HttpServer zagent;
    private final JSONObject lists;
    /** The config apk_config.json serves. */
    public volatile JSONObject config;
    /** The country every caller is told it is in (loopback has none of its own). */
    public volatile String country = "us";
    /** Clients older than this are told to upgrade. */
    public volatile String latestVersion = "1.95.942";
    /** The error reports uploaded to /perr (util.getPerrUrl). */
    public final PerrHandler perr = new PerrHandler();
    private final Map<String, String> sessionKeys = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> rules = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StubServer(HttpServer server) throws IOException {
        this.server = server;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)),
                StandardCharsets.UTF_8));
            config = data.getJSONObject("apk_config");
            lists = data.getJSONObject("lists");
        } catch (JSONException e) {
            throw new IOException(DATA + ": " + e.getMessage());
        }
        handle(CCGI + "/background_apk_init", this::login);
        handle(CCGI + "/apk_config.json", ex -> reply(ex, 200, config));
        handle(CCGI + "/rule_apk_set.json", this::setRule);
        handle(CCGI + "/rules_apk_get.json", this::getRules);
        handle("/access/apk/", this::list);
        handle("/perr", perr);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        StubServer stub = new StubServer(server);
        server.start();
        return stub;
    }

    /**
     * Starts the zagent on ip:22222 (any 127.x.x.x address): an HTTP proxy that forwards each
     * request to its target, and answers /myip with the caller's address and country.
     */
    public void startZagent(String ip) throws IOException {
        zagent = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ip), ZAGENT_PORT), 0);
        zagent.setExecutor(Executors.newCachedThreadPool());
        zagent.createContext("/", this::proxy);
        zagent.start();
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> fields = params(ex);
        String uuid = fields.get("uuid");
        if (uuid == null || uuid.isEmpty()) {
            reply(ex, 400, error("no uuid"));
            return;
        }
        String key = sessionKeys.computeIfAbsent(uuid, u -> Long.toHexString(random.nextLong()));
        reply(ex, 200, json("key", key, "country", country,
            "upgrade", olderThan(fields.get("ver"), latestVersion)));
    }

    /** The uuid's rules when the query's session key is the one login gave it, else null. */
    private JSONObject rulesOf(HttpExchange ex, Map<String, String> fields) throws IOException {
        String uuid = fields.get("uuid"), key = sessionKeys.get(String.valueOf(uuid));
        if (key == null || !key.equals(fields.get("session_key"))) {
            reply(ex, 403, error("bad session key"));
            return null;
        }
        return rules.computeIfAbsent(uuid, u -> new JSONObject());
    }

    private void setRule(HttpExchange ex) throws IOException {
        Map<String, String> fields = params(ex);
        JSONObject mine = rulesOf(ex, fields);
        if (mine == null)
            return;
        String name = fields.get("name");
        if (name == null || name.isEmpty()) {
            reply(ex, 400, error("no name"));
            return;
        }
        JSONObject rule = json("name", name, "type", fields.getOrDefault("type", "apk"),
            "md5", fields.getOrDefault("md5", ""), "enabled", "1".equals(fields.get("enabled")),
            "country", fields.getOrDefault("country", ""));
        synchronized (mine) {
            put(mine, name, rule);
        }
        reply(ex, 200, json("rule", rule));
    }

    private void getRules(HttpExchange ex) throws IOException {
        JSONObject mine = rulesOf(ex, params(ex));
        if (mine == null)
            return;
        synchronized (mine) {
            reply(ex, 200, json("unblocker_rules", mine));
        }
    }

    /** /access/apk/<list>/json */
    private void list(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        JSONObject list = parts.length == 5 && parts[4].equals("json") ?
            lists.optJSONObject(parts[3]) : null;
        if (list == null) {
            reply(ex, 404, error("no such list"));
            return;
        }
        // A download link on this server ("/...") goes out whole, at the address it was asked at.
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        reply(ex, 200, "application/json",
            list.toString().replaceAll("\"dl\":\"(\\\\?/)", "\"dl\":\"" + host + "$1"));
    }

    private void proxy(HttpExchange ex) throws IOException {
        URI target = ex.getRequestURI();
        if (target.getHost() == null) {
            if (target.getPath().equals("/myip"))
                reply(ex, 200, json("ip", ex.getRemoteAddress().getAddress().getHostAddress(),
                    "country", country));
            else
                reply(ex, 404, error("not a proxy request"));
            return;
        }
        HttpURLConnection connection =
            (HttpURLConnection) target.toURL().openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(ex.getRequestMethod());
        // Of the request's headers, only Content-Type reaches the target, and only Content-Type
        // comes back from the response; a forwarding proxy passes the others on as well.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null)
            connection.setRequestProperty("Content-Type", type);
        byte[] body = body(ex);
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        ex.getResponseHeaders().set("Content-Type", String.valueOf(connection.getContentType()));
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static boolean olderThan(String ver, String latest) {
        String[] a = String.valueOf(ver).split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
            if (x != y)
                return x < y;
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON object of name, value pairs. */
    public static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
            put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject error(String msg) {
        return json("error", msg);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Adds (or replaces) the handler of a path prefix. */
    public void handle(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException e) {
            // no handler yet
        }
        server.createContext(path, handler);
    }

    public void stop() {
        server.stop(0);
        if (zagent != null)
            zagent.stop(0);
    }

    /** The query and, for a form POST, the body's fields. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), fields);
        if ("POST".equals(ex.getRequestMethod()))
            parse(new String(body(ex), StandardCharsets.UTF_8), fields);
        return fields;
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void parse(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty())
            return;
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange ex, int code, JSONObject json) throws IOException {
        reply(ex, code, "application/json", json.toString());
    }

    public static void reply(HttpExchange ex, int code, String type, String text)
        throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
