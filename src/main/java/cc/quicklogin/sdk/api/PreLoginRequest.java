/*
 * Fetches the pre-login config and saves the answer's data in SdkConfig.
 */
package cc.quicklogin.sdk.api;

import android.content.Context;

import cc.quicklogin.core.network.Request;
import cc.quicklogin.core.network.RequestCallback;
import cc.quicklogin.sdk.util.SdkConfig;

import org.json.JSONObject;

/**
 * 获取预登录配置，成功后保存在 {@link SdkConfig}
 */
public class PreLoginRequest extends Request {

    public PreLoginRequest(Context context, JSONObject body, RequestCallback callback) {
        super(context, "uaid/v2/auth/precheck/config", body, callback);
    }

    @Override
    protected void onSuccess(JSONObject data) {
        // Saved before the callback runs, so the callback can already read the new config.
        SdkConfig.getInstance(context).saveConfig(data);
        super.onSuccess(data);
    }
}
