/*
 * Packs login values into JSON and encodes the UTF-8 text as URL-safe Base64 without line breaks.
 * putOpt skips null values, so buildToken omits scrip, operatorAppId or clientId when they are
 * null, and encodeScrip gives "{}" encoded when both of its inputs are null.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 宿主应用交给自己服务端的 token 与 scrip：各部分合成一个 JSON，再以 URL 安全的 Base64 编码
 */
public class TokenUtils {

    public static String buildToken(Context context, String token, String scrip, String operatorAppId, String clientId) {
        JSONObject object = new JSONObject();
        try {
            // put with a null token removes the key rather than failing.
            object.put("token", token);
            object.putOpt("scrip", scrip);
            object.putOpt("operatorAppId", operatorAppId);
            object.putOpt("clientId", clientId);
            object.put("packageName", context.getPackageName());
        } catch (JSONException ignored) {
        }
        return encode(object);
    }

    /**
     * @param operatorScrip 运营商网关返回的 scrip，可为 null
     */
    public static String encodeScrip(String operatorScrip, String mobile) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("scrip", operatorScrip);
            object.putOpt("mobile", mobile);
        } catch (JSONException ignored) {
        }
        return encode(object);
    }

    private static String encode(JSONObject object) {
        // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP keeps the output on one
        // line, so decoding needs Base64.URL_SAFE, as the tests use.
        return Base64.encodeToString(object.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
