/*
 * Fetches a number token for the CT operator through the CtAuth class, which is loaded by name, so
 * the app runs without it and its absence ends in onError. prefetch reads the CT entry of the
 * saved config and builds a body from appId, the host key and ConnectionManager's common fields.
 * It hands that body, with url plus "/prefetch" and the timeout, to CtAuth.requestPreLogin. The
 * text that comes back is parsed by ConnectionManager.readAnswer and mapped into a TokenResult,
 * which also carries authCode and expiredTime.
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

import org.json.JSONObject;

/**
 * 电信模式 "1"：通过电信 SDK（cn.com.chinatelecom.account.sdk.CtAuth，可选依赖，按名称调用）预取号，
 * 得到 token、mobile、authCode、expiredTime、operatorAppId
 */
public class CtPreFetcher {

    private static CtPreFetcher instance;

    private final Context context;
    private final String key;

    private CtPreFetcher(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    /**
     * The instance is reused only while both the application Context and the key match, so a call
     * with a new key replaces it.
     */
    public static synchronized CtPreFetcher getInstance(Context context, String key) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext || !instance.key.equals(key)) {
            instance = new CtPreFetcher(appContext, key);
        }
        return instance;
    }

    public void prefetch(TokenListener listener, int timeout) {
        JSONObject config = OperatorInfoLoader.load(context, key, Operator.CT).getCtConfig();
        if (config == null) {
            listener.onError(ErrorCode.GENERAL_ERROR.withMsg("暂不支持中国电信"));
            return;
        }
        try {
            JSONObject body = new JSONObject().put("appId", config.optString("appId")).put("key", key);
            // The return value is unused, so this relies on withCommonFields adding its fields to
            // body itself; here CtAuth sends the body, not ConnectionManager.
            ConnectionManager.getInstance(context).withCommonFields(body);
            Class<?> ctAuthClass = Class.forName("cn.com.chinatelecom.account.sdk.CtAuth");
            // getInstance is static, which is why invoke gets a null receiver.
            Object ctAuth = ctAuthClass.getMethod("getInstance").invoke(null);
            String answer = (String) ctAuthClass.getMethod("requestPreLogin", String.class, String.class, int.class)
                    .invoke(ctAuth, config.getString("url") + "/prefetch", body.toString(), timeout);
            // CtAuth returns the answer as plain text, and readAnswer turns it into the JSON data
            // read below.
            JSONObject data = ConnectionManager.readAnswer(answer);
            TokenResult tokenResult = new TokenResult();
            tokenResult.setCode(ErrorCode.SUCCESS.getCode());
            tokenResult.setToken(data.optString("token"));
            tokenResult.setMobile(data.optString("mobile"));
            tokenResult.setAuthCode(data.optString("authCode"));
            // optInt gives 0 when expiredTime is missing or is not a number.
            tokenResult.setExpiredTime(data.optInt("expiredTime"));
            tokenResult.setOperatorAppId(data.optString("operatorAppId"));
            listener.onResult(tokenResult);
        } catch (ErrorResult errorResult) {
            listener.onError(errorResult);
        } catch (Exception e) {
            listener.onError(ErrorCode.GENERAL_ERROR.withMsg("电信取号失败：" + e));
        }
    }
}
