/*
 * Prefetch callback: onResult gets a TokenResult on success, and onError gets the ErrorResult
 * otherwise.
 */
package cc.quicklogin.sdk.token;

import cc.quicklogin.core.result.ErrorResult;

/**
 * 预取号 token 获取监听
 */
public interface TokenListener {

    void onResult(TokenResult tokenResult);

    void onError(ErrorResult error);
}
