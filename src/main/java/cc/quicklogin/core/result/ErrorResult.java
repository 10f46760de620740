/*
 * Carries an error code and its message as an unchecked exception, so it can be thrown from
 * network or callback code and caught in Request.run. The exception message joins both values, as
 * in "1001:一键登录失败".
 */
package cc.quicklogin.core.result;

/**
 * 错误结果：一个错误码和它的说明。作为非受检异常，可在回调中抛出，也可交给 onError。
 */
public class ErrorResult extends RuntimeException {

    private final int code;
    private final String msg;

    public ErrorResult(int code, String msg) {
        super(code + ":" + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 同一错误码，换一个说明
     */
    public ErrorResult withMsg(String msg) {
        // Returns a new object, so the shared constants keep their messages.
        return new ErrorResult(code, msg);
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + code + ", msg='" + msg + "'}";
    }
}
