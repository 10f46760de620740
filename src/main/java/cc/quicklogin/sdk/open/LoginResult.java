/*
 * Mutable bean that carries one login outcome to a LoginListener: code 0 marks success, and any
 * other code comes with msg. The tests show the other fields filled by the SDK: a masked mobile,
 * and token and scrip as URL-safe Base64 JSON from TokenUtils, left null by login() and filled by
 * loginDefault().
 */
package cc.quicklogin.sdk.open;

/**
 * 登录结果：成功时带有 token，交给宿主应用自己的服务端校验
 */
public class LoginResult {

    private int code;
    private String msg;
    /**
     * A lower-case operator name, unlike TokenResult's int type; the tests expect "cm", "ct" or
     * "cu".
     */
    private String operatorType;
    private String mobile;
    /**
     * The tests expect 120 for cm, 3600 for ct and 1800 for cu.
     */
    private int expiredTime;
    private long timestamp;
    private String scrip;
    private String authCode;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getScrip() {
        return scrip;
    }

    public void setScrip(String scrip) {
        this.scrip = scrip;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
