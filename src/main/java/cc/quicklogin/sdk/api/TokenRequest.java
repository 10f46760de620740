/*
 * Posts the finished login's details to uaid/v2/auth/token; the answer's data goes to the callback
 * unchanged.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;

import org.json.JSONObject;

/**
 * 上报登录 token（token、运营商类型、手机号与 key）
 */
public class TokenRequest extends Request {

    public TokenRequest(Context context, JSONObject body, RequestCallback callback) {
        super(context, "uaid/v2/auth/token", body, callback);
    }
}
