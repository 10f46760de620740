/*
 * Posts to uaid/v2/auth/ct/token and hands the answer's data unchanged to the callback, as the
 * default onSuccess does.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;

import org.json.JSONObject;

/**
 * 电信 token（电信模式 "4"）：应答 token、mobile、operatorAppId、expiredTime
 */
public class CtTokenRequest extends Request {

    public CtTokenRequest(Context context, JSONObject body, RequestCallback callback) {
        super(context, "uaid/v2/auth/ct/token", body, callback);
    }
}
