/*
 * Stand-in for the SDK's server and the CM/CU/CT operators' gateways, served on 127.0.0.1 with the JDK's HttpServer.
 * A test/example stand-in following the wire protocol; it is not part of the library.
 * Every answer is computed from the request body and the server's start settings (key, mobile, modes, auth retry).
 */
package cc.quicklogin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

public class StandInServer {
    // Error codes of the protocol: 1001 general error, 1007 auth retry, 1008 fatal error (bad key).
    private static final int GENERAL = 1001, AUTH_RETRY = 1007, FATAL = 1008;
    private static final String LOOPBACK = "127.0.0.1";

    private final String key;
    private final String mobile;
    private String cmccMode = "2", ctMode = "3", prefetchMode = "2", operatorInfoMode = "0";
    private volatile boolean authRetry;
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public StandInServer(String key, String mobile) {
        this.key = key;
        this.mobile = mobile;
    }

    public synchronized StandInServer setModes(String cmccMode, String ctMode, String prefetchMode, String operatorInfoMode) {
        this.cmccMode = cmccMode;
        this.ctMode = ctMode;
        this.prefetchMode = prefetchMode;
        this.operatorInfoMode = operatorInfoMode;
        return this;
    }

    public StandInServer setAuthRetry(boolean authRetry) {
        this.authRetry = authRetry;
        return this;
    }

    /** Binds 127.0.0.1 on the port (0 = any free one) and returns the base URL "http://127.0.0.1:PORT/"; UncheckedIOException if it cannot bind. */
    public synchronized String start(int port) {
        if (server != null) throw new IllegalStateException("already started");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind " + LOOPBACK + ":" + port, e);
        }
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        base = "http://" + LOOPBACK + ":" + server.getAddress().getPort() + "/";
        return base;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Bodies received on the path (no leading slash, e.g. "uaid/v2/auth/token"), in order of arrival. */
    public List<JSONObject> received(String path) {
        List<JSONObject> list = received.get(path);
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, null);
                return;
            }
            String text = readAll(ex.getRequestBody()).trim();
            JSONObject body;
            try {
                body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                send(ex, 200, fail(GENERAL, "请求体不是JSON"));
                return;
            }
            List<JSONObject> list = received.computeIfAbsent(path, p -> new ArrayList<>());
            synchronized (list) {
                list.add(body);
            }
            JSONObject answer = answer(path, body);
            send(ex, answer == null ? 404 : 200, answer);
        } catch (Exception e) {
            send(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    /** The answer for a path, or null for an unknown path (HTTP 404). */
    private JSONObject answer(String path, JSONObject b) throws JSONException {
        String op = b.optString("operator", "");
        if (path.startsWith("uaid/") && !key.equals(b.optString("key", null))) return fail(FATAL, "key无效");
        switch (path) {
            case "uaid/v2/auth/precheck/config": {
                JSONObject ops = new JSONObject();
                for (String o : new String[] {"cm", "cu", "ct"}) {
                    ops.put(o, new JSONObject().put("appId", appId(o)).put("url", base + "gw/" + o));
                }
                synchronized (this) {
                    return ok(new JSONObject()
                            .put("operatorConfig", new JSONObject().put("cmccMode", cmccMode).put("ctMode", ctMode))
                            .put("prefetchMode", prefetchMode).put("operatorInfoMode", operatorInfoMode)
                            .put("operators", ops));
                }
            }
            case "uaid/v2/auth/check":
                return ok(new JSONObject().put("result", fresh("check-")));
            case "uaid/v2/auth/token":
                return ok(new JSONObject());
            case "uaid/v2/auth/prefetch":
                if (authRetry && !b.optBoolean("isPop", false)) return fail(AUTH_RETRY, "需要重新授权");
                if (!op.matches("CM|CU|CT")) return fail(GENERAL, "运营商未知");
                return ok(loginData(op).put("operatorTypeStr", op));
            case "uaid/v2/auth/cm/prefetch":
            case "gw/cm/prefetch":
                return "CM".equals(op) ? ok(loginData("CM")) : notOf("CM");
            case "uaid/v2/auth/ct/prefetch":
            case "gw/ct/prefetch":
                return "CT".equals(op) ? ok(loginData("CT").put("authCode", authCode()).put("expiredTime", 3600)) : notOf("CT");
            case "uaid/v2/auth/ct/token":
                return "CT".equals(op) ? ok(loginData("CT").put("expiredTime", 3600)) : notOf("CT");
            case "gw/cm/scrip":
            case "gw/cu/scrip":
            case "gw/ct/scrip": {
                String own = path.substring(3, 5).toUpperCase();
                if (!own.equals(op)) return notOf(own);
                return ok(new JSONObject().put("accessCode", fresh("ac-")).put("scrip", fresh("scrip-")));
            }
            default:
                return null;
        }
    }

    private JSONObject loginData(String op) throws JSONException {
        return new JSONObject().put("token", fresh(op.toLowerCase() + "-token-")).put("mobile", masked())
                .put("operatorAppId", appId(op.toLowerCase()));
    }

    private String appId(String op) {
        return op + "-app-" + key;
    }

    private String masked() {
        String m = mobile == null ? "" : mobile;
        return m.length() < 7 ? m : m.substring(0, 3) + "****" + m.substring(m.length() - 4);
    }

    private static String fresh(String prefix) {
        return prefix + UUID.randomUUID();
    }

    private static String authCode() {
        return String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
    }

    private static JSONObject notOf(String op) throws JSONException {
        String name = "CM".equals(op) ? "移动" : "CU".equals(op) ? "联通" : "电信";
        return fail(GENERAL, "非" + name + "用户");
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        if (answer != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** Usage: StandInServer &lt;key&gt; &lt;mobile&gt; [port]; prints the base URL and serves until killed. */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: StandInServer <key> <mobile> [port]");
            System.exit(2);
        }
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        System.out.println(new StandInServer(args[0], args[1]).start(port));
    }
}
