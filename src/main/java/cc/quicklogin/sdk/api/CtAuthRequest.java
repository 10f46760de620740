/*
 * Posts to uaid/v2/auth/ct/prefetch and hands the answer's data unchanged to the callback, as the
 * default onSuccess does.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;

import org.json.JSONObject;

/**
 * 电信取号（电信模式 "3"）：应答 token、mobile、authCode、expiredTime、operatorAppId
 */
public class CtAuthRequest extends Request {

    public CtAuthRequest(Context context, JSONObject body, RequestCallback callback) {
        super(context, "uaid/v2/auth/ct/prefetch", body, callback);
    }
}
