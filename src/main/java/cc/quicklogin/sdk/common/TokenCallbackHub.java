/*
 * Forwards SDK-wide results from ResultDispatcher to whichever TokenListener was set last, calling
 * its onError on the dispatching thread. With no listener set, the result is dropped. It receives
 * nothing until it is registered with the dispatcher.
 */
package cc.quicklogin.sdk.common;

import cc.quicklogin.core.result.ErrorResult;
import cc.quicklogin.core.result.ResultDispatcher;
import cc.quicklogin.sdk.token.TokenListener;

/**
 * 把分发者交来的、关系整个 SDK 的结果转给当前的 token 监听
 */
public class TokenCallbackHub implements ResultDispatcher.Receiver {

    private static final TokenCallbackHub instance = new TokenCallbackHub();

    /**
     * Volatile, so a listener set on one thread is seen by a dispatch on a network thread.
     */
    private volatile TokenListener listener;

    public static TokenCallbackHub getInstance() {
        return instance;
    }

    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ErrorResult result) {
        if (listener != null) {
            listener.onError(result);
        }
    }
}
