/*
 * Adds auth-page outcomes in the 2000 range to the shared codes. As a subclass,
 * SdkErrorCode.SUCCESS and the others refer to the same ErrorCode constants.
 */
package cc.quicklogin.sdk.common;

import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.core.result.ErrorResult;

/**
 * SDK 错误码：通用错误码之外，加上授权页的结果
 */
public class SdkErrorCode extends ErrorCode {

    public static final ErrorResult AUTH_PAGE_CLOSED = new ErrorResult(2001, "用户关闭授权页");
    public static final ErrorResult USER_CANCEL = new ErrorResult(2002, "用户取消登录");
    public static final ErrorResult SECURITY_CHECK_FAILED = new ErrorResult(2003, "授权页安全检查未通过");
}
