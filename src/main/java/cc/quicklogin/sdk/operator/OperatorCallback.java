package cc.quicklogin.sdk.operator;

import cc.quicklogin.sdk.open.Operator;

/**
 * 运营商网关取号回调
 */
public interface OperatorCallback {

    /**
     * @param error      0 为成功
     * @param accessCode 成功时为网关的 accessCode，失败时为错误说明
     * @param phoneScrip 成功时为网关返回的 scrip
     */
    void onResult(Operator operator, int error, String accessCode, String phoneScrip);
}
