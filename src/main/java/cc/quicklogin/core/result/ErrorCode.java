/*
 * Shared ErrorResult constants with their codes. Code 0 is the success value that
 * ConnectionManager compares answer codes against. Request routes 1007 and 1008 to
 * ResultDispatcher instead of the request's own callback. withMsg gives a copy with another
 * message and leaves the constant unchanged.
 */
package cc.quicklogin.core.result;

/**
 * 通用错误码
 */
public class ErrorCode {

    public static final ErrorResult SUCCESS = new ErrorResult(0, "成功");
    public static final ErrorResult GENERAL_ERROR = new ErrorResult(1001, "一键登录失败");
    public static final ErrorResult KEY_EMPTY = new ErrorResult(1002, "key不能为空");
    public static final ErrorResult NETWORK_UNAVAILABLE = new ErrorResult(1003, "网络不可用");
    public static final ErrorResult SIM_UNAVAILABLE = new ErrorResult(1004, "SIM卡不可用");
    public static final ErrorResult PERMISSION_DENIED = new ErrorResult(1005, "缺少网络切换权限");
    public static final ErrorResult PRE_LOGIN_TIMEOUT = new ErrorResult(1006, "预取号超时");
    /**
     * 服务端要求重新认证
     */
    public static final ErrorResult AUTH_RETRY = new ErrorResult(1007, "需要重新认证");
    /**
     * 服务端拒绝当前 key，SDK 不再可用
     */
    public static final ErrorResult FATAL_ERROR = new ErrorResult(1008, "key无效");
}
