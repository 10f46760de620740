/*
 * Receives either the answer's data as JSON text or the ErrorResult of one request.
 */
package cc.quicklogin.core.network;

import cc.quicklogin.core.result.ErrorResult;

/**
 * 请求结果回调
 */
public interface RequestCallback {

    /**
     * @param result 服务端返回的 data 部分（JSON 文本）
     */
    void onSuccess(String result);

    void onError(ErrorResult errorResult);
}
