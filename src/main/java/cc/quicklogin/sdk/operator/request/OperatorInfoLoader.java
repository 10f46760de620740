/*
 * Picks one operator's gateway config out of the saved operators JSON and puts it in the
 * OperatorInfo slot for that operator; the other two slots stay null.
 */
package cc.quicklogin.sdk.operator.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.sdk.model.OperatorInfo;
import cc.quicklogin.sdk.open.Operator;
import cc.quicklogin.sdk.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从保存的服务端配置中读取运营商网关配置
 */
public class OperatorInfoLoader {

    /**
     * @return 只含给定运营商配置的 OperatorInfo（没有配置时各项为 null），不为 null
     */
    public static OperatorInfo load(Context context, String key, Operator operator) {
        JSONObject config = null;
        String operators = SdkConfig.getInstance(context).getOperators();
        if (!TextUtils.isEmpty(operators)) {
            try {
                // The key is the lower-cased enum name, so Operator.CT looks up "ct". Empty saved
                // text, unparsable JSON or a missing key all leave config null, and the key
                // parameter is never read.
                config = new JSONObject(operators).optJSONObject(operator.name().toLowerCase());
            } catch (JSONException ignored) {
            }
        }
        return new OperatorInfo(operator == Operator.CM ? config : null,
                operator == Operator.CU ? config : null,
                operator == Operator.CT ? config : null);
    }
}
