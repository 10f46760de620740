/*
 * Single-method callback that receives each login's LoginResult, whether success or error.
 */
package cc.quicklogin.sdk.open;

/**
 * 登录结果监听
 */
public interface LoginListener {
    void onLogin(LoginResult result);
}
