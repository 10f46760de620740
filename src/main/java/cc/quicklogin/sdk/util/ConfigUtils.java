/*
 * Parses the saved operator-mode JSON into an OperatorConfig; cmccMode defaults to "2" and ctMode
 * to "3" when a field is absent.
 */
package cc.quicklogin.sdk.util;

import android.text.TextUtils;

import cc.quicklogin.sdk.model.OperatorConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置解析
 */
public class ConfigUtils {

    /**
     * @return 空文本或无法解析时为 null
     */
    public static OperatorConfig parseOperatorConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString also turns a non-string value into its text, so a number 1 becomes "1".
            return new OperatorConfig(object.optString("cmccMode", "2"), object.optString("ctMode", "3"));
        } catch (JSONException e) {
            return null;
        }
    }
}
