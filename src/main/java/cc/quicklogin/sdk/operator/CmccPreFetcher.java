/*
 * Fetches a number token for the CM operator straight from the gateway named in the saved config.
 * prefetch reads the CM entry through OperatorInfoLoader, posts its appId to the url plus
 * "/prefetch" with the caller's timeout, and maps token, mobile and operatorAppId into a
 * TokenResult for the TokenListener. A missing config and every request failure go to onError
 * rather than being thrown.
 */
package cc.quicklogin.sdk.operator;

import android.content.Context;

import cc.quicklogin.core.network.ConnectionManager;
import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.core.result.ErrorResult;
import cc.quicklogin.sdk.open.Operator;
import cc.quicklogin.sdk.operator.request.OperatorInfoLoader;
import cc.quicklogin.sdk.token.TokenListener;
import cc.quicklogin.sdk.token.TokenResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 移动模式 "1"：由中国移动网关直接预取号，得到 token、mobile、operatorAppId
 */
public class CmccPreFetcher {

    private static CmccPreFetcher instance;

    private final Context context;

    private CmccPreFetcher(Context context) {
        this.context = context;
    }

    /**
     * Keeps one instance per application Context, and a different application Context replaces it;
     * synchronized keeps the check and the creation together.
     */
    public static synchronized CmccPreFetcher getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new CmccPreFetcher(appContext);
        }
        return instance;
    }

    public void prefetch(TokenListener listener, int timeout) {
        // Passing null for key is harmless because the loader never reads it; getCmConfig is null
        // when the saved operators JSON has no "cm" entry.
        JSONObject config = OperatorInfoLoader.load(context, null, Operator.CM).getCmConfig();
        if (config == null) {
            listener.onError(ErrorCode.GENERAL_ERROR.withMsg("暂不支持中国移动"));
            return;
        }
        try {
            JSONObject body = new JSONObject().put("appId", config.optString("appId"));
            JSONObject data = ConnectionManager.getInstance(context).post(config.getString("url") + "/prefetch", body, timeout);
            TokenResult tokenResult = new TokenResult();
            tokenResult.setCode(ErrorCode.SUCCESS.getCode());
            // optString gives "" rather than null for a missing field, so these strings are never
            // null.
            tokenResult.setToken(data.optString("token"));
            tokenResult.setMobile(data.optString("mobile"));
            tokenResult.setOperatorAppId(data.optString("operatorAppId"));
            listener.onResult(tokenResult);
        } catch (ErrorResult errorResult) {
            listener.onError(errorResult);
        } catch (IOException | JSONException e) {
            listener.onError(ErrorCode.GENERAL_ERROR.withMsg("移动取号失败：" + e.getMessage()));
        }
    }
}
