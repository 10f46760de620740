/*
 * Base class for calls to the SDK server. run() reads the server URL from SdkConfig, POSTs the
 * body to that URL plus the subclass's path, and passes the answer's data to onSuccess. Subclasses
 * override onSuccess to store results before calling up. Every failure, including an ErrorResult
 * thrown from onSuccess or from the callback, goes through fail. fail sends AUTH_RETRY and
 * FATAL_ERROR to ResultDispatcher and the rest to this request's callback.
 */
package cc.quicklogin.core.network;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.core.result.ErrorResult;
import cc.quicklogin.core.result.ResultDispatcher;
import cc.quicklogin.sdk.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 发往 SDK 服务端的请求，由 {@link RequestQueue} 执行
 */
public abstract class Request implements Runnable {

    protected final Context context;
    protected final JSONObject body;
    private final String path;
    private final RequestCallback callback;

    protected Request(Context context, String path, JSONObject body, RequestCallback callback) {
        this.context = context.getApplicationContext();
        this.path = path;
        // A null body becomes an empty object, so subclasses and withCommonFields can always add
        // fields.
        this.body = body != null ? body : new JSONObject();
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    /**
     * 成功应答的处理，默认把 data 交给回调
     */
    protected void onSuccess(JSONObject data) {
        if (callback != null) {
            callback.onSuccess(data.toString());
        }
    }

    @Override
    public void run() {
        try {
            String serverUrl = SdkConfig.getInstance(context).getServerUrl();
            if (TextUtils.isEmpty(serverUrl)) {
                // A missing or empty URL is reported as 1001 through the same fail path, without
                // any network call.
                throw ErrorCode.GENERAL_ERROR.withMsg("未设置服务端地址");
            }
            onSuccess(ConnectionManager.getInstance(context).post(serverUrl + path, body));
        } catch (ErrorResult errorResult) {
            // 回调中抛出的错误也在这里交给 onError
            fail(errorResult);
        } catch (IOException | JSONException e) {
            // I/O and JSON parse failures both become 1001, and the message keeps the exception's
            // own text.
            fail(ErrorCode.GENERAL_ERROR.withMsg("请求失败：" + e.getMessage()));
        }
    }

    private void fail(ErrorResult errorResult) {
        // 重新认证与致命错误关系整个 SDK，交给分发者而不是本次请求的回调
        if (errorResult.getCode() == ErrorCode.AUTH_RETRY.getCode() || errorResult.getCode() == ErrorCode.FATAL_ERROR.getCode()) {
            ResultDispatcher.getInstance().dispatch(errorResult);
        } else if (callback != null) {
            // With no callback, an ordinary error is dropped.
            callback.onError(errorResult);
        }
    }
}
