/*
 * Callback that reports whether the pre-login config fetch succeeded, with a message.
 */
package cc.quicklogin.sdk.open;

/**
 * 预登录（获取配置）结果回调
 */
public interface PreLoginCallback {
    void onResult(boolean success, String msg);
}
