/*
 * Mutable bean for one prefetch outcome. The prefetchers fill it from optString and optInt, so a
 * missing string arrives as "" and a missing number as 0. Unlike LoginResult, operatorType here is
 * an int.
 */
package cc.quicklogin.sdk.token;

/**
 * 预取号结果
 */
public class TokenResult {

    /**
     * The prefetchers set ErrorCode.SUCCESS's code here; failures never build a TokenResult and go
     * through TokenListener.onError instead.
     */
    private int code;
    private String msg;
    private int operatorType;
    private int flag;
    private String token;
    private String scrip;
    private String mobile;
    /**
     * Only CtPreFetcher sets this, so CM results keep it null.
     */
    private String authCode;
    /**
     * Only the CT prefetch fills this, so CM results keep 0.
     */
    private int expiredTime;
    private long timestamp;
    /**
     * Both prefetchers copy this from the answer's operatorAppId field.
     */
    private String operatorAppId;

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

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getScrip() {
        return scrip;
    }

    public void setScrip(String scrip) {
        this.scrip = scrip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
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

    public String getOperatorAppId() {
        return operatorAppId;
    }

    public void setOperatorAppId(String operatorAppId) {
        this.operatorAppId = operatorAppId;
    }
}
