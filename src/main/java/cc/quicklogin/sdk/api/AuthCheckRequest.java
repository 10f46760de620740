/*
 * Posts to the auth check path. On success it stores the answer's result string in SdkConfig
 * before the callback sees the data, so code run from the callback can already read it.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;
import cc.quicklogin.sdk.util.SdkConfig;

import org.json.JSONObject;

/**
 * 认证检查（移动模式 "2"），结果保存在 {@link SdkConfig}
 */
public class AuthCheckRequest extends Request {

    public AuthCheckRequest(Context context, JSONObject body, RequestCallback callback) {
        super(context, "uaid/v2/auth/check", body, callback);
    }

    @Override
    protected void onSuccess(JSONObject data) {
        // optString stores "" when the answer has no result field.
        SdkConfig.getInstance(context).setAuthCheckResult(data.optString("result"));
        super.onSuccess(data);
    }
}
