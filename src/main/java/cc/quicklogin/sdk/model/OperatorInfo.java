/*
 * Pairs three per-operator JSON configs, fixed at construction, with a status code and message per
 * operator that are set afterwards, one setter each. Until set, each status reads 0 and each
 * message null, and toString joins all nine values into one line.
 */
package cc.quicklogin.sdk.model;

import org.json.JSONObject;

/**
 * 各运营商网关配置（appId、url）及本次查询的状态
 */
public class OperatorInfo {

    private final JSONObject cmConfig;
    private final JSONObject cuConfig;
    private final JSONObject ctConfig;
    private int cmStatus;
    private String cmMsg;
    private int cuStatus;
    private String cuMsg;
    private int ctStatus;
    private String ctMsg;

    public OperatorInfo(JSONObject cmConfig, JSONObject cuConfig, JSONObject ctConfig) {
        this.cmConfig = cmConfig;
        this.cuConfig = cuConfig;
        this.ctConfig = ctConfig;
    }

    public JSONObject getCmConfig() {
        return cmConfig;
    }

    public JSONObject getCuConfig() {
        return cuConfig;
    }

    public JSONObject getCtConfig() {
        return ctConfig;
    }

    public void setCmStatus(int cmStatus) {
        this.cmStatus = cmStatus;
    }

    public void setCmMsg(String cmMsg) {
        this.cmMsg = cmMsg;
    }

    public void setCuStatus(int cuStatus) {
        this.cuStatus = cuStatus;
    }

    public void setCuMsg(String cuMsg) {
        this.cuMsg = cuMsg;
    }

    public void setCtStatus(int ctStatus) {
        this.ctStatus = ctStatus;
    }

    public void setCtMsg(String ctMsg) {
        this.ctMsg = ctMsg;
    }

    @Override
    public String toString() {
        // The JSON objects are kept by reference, so edits made through a getter show up here;
        // with no setter called each part reads as its config followed by (0, null), and a null
        // config prints as null.
        return "OperatorInfo{cm=" + cmConfig + " (" + cmStatus + ", " + cmMsg + "), cu=" + cuConfig + " (" + cuStatus + ", " + cuMsg
                + "), ct=" + ctConfig + " (" + ctStatus + ", " + ctMsg + ")}";
    }
}
