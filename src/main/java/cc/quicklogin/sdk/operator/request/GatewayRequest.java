/*
 * Asks an operator's gateway for the device's scrip. fetch posts the config's appId to url plus
 * "/scrip" and reports accessCode and scrip through the OperatorCallback, tagged with the operator
 * that the subclass fixed. A failure comes back through the same callback, with a non-zero error,
 * a message in place of accessCode and a null scrip, so callers branch on error instead of
 * catching.
 */
package cc.quicklogin.sdk.operator.request;

import android.content.Context;

import cc.quicklogin.core.network.ConnectionManager;
import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.core.result.ErrorResult;
import cc.quicklogin.sdk.open.Operator;
import cc.quicklogin.sdk.operator.OperatorCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 向运营商网关（配置中的 url）查询本机号码的 scrip
 */
public abstract class GatewayRequest {

    private final Operator operator;

    protected GatewayRequest(Operator operator) {
        this.operator = operator;
    }

    /**
     * @param config 运营商网关配置：appId、url
     */
    public void fetch(Context context, JSONObject config, OperatorCallback callback) {
        try {
            JSONObject body = new JSONObject().put("appId", config.optString("appId"));
            JSONObject data = ConnectionManager.getInstance(context).post(config.getString("url") + "/scrip", body);
            callback.onResult(operator, 0, data.optString("accessCode"), data.optString("scrip"));
        } catch (ErrorResult errorResult) {
            callback.onResult(operator, errorResult.getCode(), errorResult.getMsg(), null);
        } catch (IOException | JSONException e) {
            // A config without "url" also ends here, through getString's JSONException.
            callback.onResult(operator, ErrorCode.GENERAL_ERROR.getCode(), "网关请求失败：" + e.getMessage(), null);
        }
    }
}
