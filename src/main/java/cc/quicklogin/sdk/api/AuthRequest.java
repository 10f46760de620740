/*
 * Posts to the prefetch path with an isPop flag added to the body.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录取号（联通，及移动模式 "3"、电信模式 "2"）：应答 token、mobile、operatorTypeStr、operatorAppId
 */
public class AuthRequest extends Request {

    /**
     * @param isPop 服务端要求重新认证后再次发起时为 true
     */
    public AuthRequest(Context context, JSONObject body, boolean isPop, RequestCallback callback) {
        super(context, "uaid/v2/auth/prefetch", body, callback);
        try {
            // Set when the request is built, and withCommonFields leaves it alone; with a fixed
            // non-null name the put cannot fail, so the catch is empty.
            this.body.put("isPop", isPop);
        } catch (JSONException ignored) {
        }
    }
}
