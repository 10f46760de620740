/*
 * Sends JSON POST requests and unwraps answers of the form {code,msg,data}. Each body is first
 * filled in by withCommonFields with the key, the SIM operator and the stored device id, then
 * written as UTF-8. A status other than 200 becomes an IOException, and a non-zero code becomes an
 * ErrorResult. Open connections are kept in a concurrent set so that release can disconnect them
 * from another thread. One instance is cached per application context.
 */
package cc.quicklogin.core.network;

import android.content.Context;

import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.core.result.ErrorResult;
import cc.quicklogin.core.util.OaidStore;
import cc.quicklogin.sdk.LoginManager;
import cc.quicklogin.sdk.open.Operator;
import cc.quicklogin.sdk.util.OperatorUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 与服务端及运营商网关的 HTTP 交互（JSON 请求与应答）
 */
public class ConnectionManager {

    /**
     * Used for both the connect timeout and the read timeout when a caller gives no timeout.
     */
    private static final int TIMEOUT_MS = 5000;

    private static ConnectionManager instance;

    private final Context context;
    /**
     * 进行中的连接，release 时断开
     */
    private final Set<HttpURLConnection> connections = ConcurrentHashMap.newKeySet();

    private ConnectionManager(Context context) {
        this.context = context;
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity; a new application context gets a fresh manager with an empty
        // connection set.
        if (instance == null || instance.context != appContext) {
            instance = new ConnectionManager(appContext);
        }
        return instance;
    }

    /**
     * 请求体中补上 key、SIM 卡运营商与设备标识
     */
    public JSONObject withCommonFields(JSONObject body) throws JSONException {
        // May be null, in which case the body is sent without a key.
        LoginManager loginManager = LoginManager.getInstance();
        // A field the caller already put is never overwritten, so each request can supply its own
        // key, operator or oaid.
        if (!body.has("key") && loginManager != null) {
            body.put("key", loginManager.getKey());
        }
        Operator operator = OperatorUtils.getOperator(context);
        if (!body.has("operator") && operator != null) {
            body.put("operator", operator.name());
        }
        if (!body.has("oaid")) {
            // putOpt skips a null value, so the field is left out until a device id has been
            // saved.
            body.putOpt("oaid", OaidStore.getInstance(context).get());
        }
        return body;
    }

    public JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        return post(url, body, TIMEOUT_MS);
    }

    /**
     * 以 POST 发送 JSON（补上公共字段）
     *
     * @return 应答的 data 部分
     * @throws ErrorResult 应答的 code 不为 0 时
     */
    public JSONObject post(String url, JSONObject body, int timeoutMs) throws IOException, JSONException {
        // Changes the caller's JSONObject in place, so after the call it holds the common fields
        // too.
        withCommonFields(body);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Tracked before any I/O, so release() can also reach a connection that is still
        // connecting or reading.
        connections.add(connection);
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts; any other status, including other 2xx codes, fails before the body
            // is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Reads until end of stream in 4 KiB chunks, so the whole answer is held in memory
                // before it is parsed.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return readAnswer(buffer.toString("UTF-8"));
            }
        } finally {
            // Runs on success, on IOException and on ErrorResult alike, so no connection stays
            // open or tracked after post returns.
            connection.disconnect();
            connections.remove(connection);
        }
    }

    /**
     * 解析应答 {"code":..,"msg":..,"data":{..}}
     *
     * @return data 部分，没有时为空对象
     * @throws ErrorResult code 不为 0 时
     */
    public static JSONObject readAnswer(String text) throws JSONException {
        JSONObject answer = new JSONObject(text);
        // A missing code counts as 1001, so {"data":{}} throws ErrorResult(1001, "") instead of
        // succeeding.
        int code = answer.optInt("code", ErrorCode.GENERAL_ERROR.getCode());
        if (code != ErrorCode.SUCCESS.getCode()) {
            throw new ErrorResult(code, answer.optString("msg"));
        }
        JSONObject data = answer.optJSONObject("data");
        // {"code":0} with no data yields an empty object, so callers never receive null.
        return data != null ? data : new JSONObject();
    }

    /**
     * 断开所有进行中的连接
     */
    public void release() {
        // The set is concurrent, so this loop can run while post() adds or removes connections on
        // other threads.
        for (HttpURLConnection connection : connections) {
            connection.disconnect();
        }
        connections.clear();
    }
}
