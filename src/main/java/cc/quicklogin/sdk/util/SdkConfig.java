/*
 * Central store for SDK settings. Host-app settings are read from the manifest meta-data on every
 * call. The server config is written by saveConfig into the private "quick_login_config"
 * SharedPreferences and read back through getters that apply their own defaults before any save.
 * There is one instance per application Context. saveConfig always writes the operator-config key,
 * even as "", so isConfigLoaded becomes true after the first save even when the server sent no
 * operatorConfig.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * SDK 设置与服务端下发的配置。
 * 设置来自宿主应用 manifest 的 meta-data；服务端配置保存在 SharedPreferences 中。
 */
public class SdkConfig {

    /**
     * meta-data：SDK 服务端地址，如 https://example.com/
     */
    public static final String META_SERVER_URL = "cc.quicklogin.SERVER_URL";
    /**
     * meta-data：是否从服务端获取配置，默认 true
     */
    public static final String META_REMOTE_CONFIG = "cc.quicklogin.REMOTE_CONFIG";

    private static final String KEY_OPERATOR_CONFIG = "operator_config";
    private static final String KEY_PREFETCH_MODE = "prefetch_mode";
    private static final String KEY_OPERATOR_INFO_MODE = "operator_info_mode";
    private static final String KEY_OPERATORS = "operators";
    private static final String KEY_AUTH_CHECK_RESULT = "auth_check_result";

    private static SdkConfig instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SdkConfig(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("quick_login_config", Context.MODE_PRIVATE);
    }

    /**
     * Keeps one instance per application Context, and a different application Context replaces it;
     * synchronized keeps the check and the creation together.
     */
    public static synchronized SdkConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new SdkConfig(appContext);
        }
        return instance;
    }

    private Bundle getMetaData() {
        Bundle metaData = context.getApplicationInfo().metaData;
        // Falls back to Bundle.EMPTY when the manifest has no meta-data, so the getters return
        // their defaults instead of failing on null.
        return metaData != null ? metaData : Bundle.EMPTY;
    }

    /**
     * @return 以 / 结尾的服务端地址，未设置时为 null
     */
    public String getServerUrl() {
        String url = getMetaData().getString(META_SERVER_URL);
        // Adds a trailing slash so callers can append paths: "srv" becomes "srv/", while "srv/"
        // and null pass through unchanged.
        return url == null || url.endsWith("/") ? url : url + "/";
    }

    public boolean isRemoteConfigEnabled() {
        // Absent meta-data gives true; one test sets false and then expects the login to fail for
        // lack of config.
        return getMetaData().getBoolean(META_REMOTE_CONFIG, true);
    }

    /**
     * 保存服务端下发的配置
     */
    public void saveConfig(JSONObject data) {
        JSONObject operatorConfig = data.optJSONObject("operatorConfig");
        JSONObject operators = data.optJSONObject("operators");
        // commit writes synchronously before saveConfig returns. Absent objects are stored as ""
        // rather than removed, and the two modes default to "1" and "0".
        preferences.edit()
                .putString(KEY_OPERATOR_CONFIG, operatorConfig != null ? operatorConfig.toString() : "")
                .putString(KEY_PREFETCH_MODE, data.optString("prefetchMode", "1"))
                .putString(KEY_OPERATOR_INFO_MODE, data.optString("operatorInfoMode", "0"))
                .putString(KEY_OPERATORS, operators != null ? operators.toString() : "")
                .commit();
    }

    public boolean isConfigLoaded() {
        return preferences.contains(KEY_OPERATOR_CONFIG);
    }

    /**
     * @return 运营商模式配置（JSON 文本）
     */
    public String getOperatorConfig() {
        // This is null before any save and "" when the server sent no operatorConfig;
        // ConfigUtils.parseOperatorConfig returns null for both.
        return preferences.getString(KEY_OPERATOR_CONFIG, null);
    }

    /**
     * @return "2" 时只按 SIM 卡运营商取号，否则向各运营商取号
     */
    public String getPrefetchMode() {
        return preferences.getString(KEY_PREFETCH_MODE, "1");
    }

    /**
     * @return "1" 时不向运营商网关查询
     */
    public String getOperatorInfoMode() {
        return preferences.getString(KEY_OPERATOR_INFO_MODE, "0");
    }

    /**
     * @return 各运营商网关配置（JSON 文本：cm、cu、ct）
     */
    public String getOperators() {
        // This is null before any save and "" when none was sent; OperatorInfoLoader treats both
        // as no config.
        return preferences.getString(KEY_OPERATORS, null);
    }

    public String getAuthCheckResult() {
        return preferences.getString(KEY_AUTH_CHECK_RESULT, null);
    }

    public void setAuthCheckResult(String result) {
        // The tests wait for this value to become non-null as the sign that the auth check has
        // finished.
        preferences.edit().putString(KEY_AUTH_CHECK_RESULT, result).commit();
    }
}
