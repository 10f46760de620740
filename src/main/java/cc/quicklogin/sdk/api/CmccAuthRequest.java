/*
 * Posts to uaid/v2/auth/cm/prefetch and hands the answer's data unchanged to the callback, as the
 * default onSuccess does.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;

import org.json.JSONObject;

/**
 * 移动取号（移动模式 "2"）：应答 token、mobile、operatorAppId
 */
public class CmccAuthRequest extends Request {

    public CmccAuthRequest(Context context, JSONObject body, RequestCallback callback) {
        super(context, "uaid/v2/auth/cm/prefetch", body, callback);
    }
}
