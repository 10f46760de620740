/*
 * Maps the SIM's MCC+MNC string from TelephonyManager to an Operator by checking three fixed code
 * lists in the order CM, CU, CT.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import cc.quicklogin.sdk.open.Operator;

import java.util.Arrays;
import java.util.List;

/**
 * 按 SIM 卡的 MCC+MNC 判断运营商
 */
public class OperatorUtils {

    private static final List<String> CM = Arrays.asList("46000", "46002", "46004", "46007", "46008", "46013");
    private static final List<String> CU = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CT = Arrays.asList("46003", "46005", "46011", "46012");

    /**
     * @return 无法判断时为 null
     */
    public static Operator getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager, a null code or an unlisted one such as the tests' "310260"
        // passes every contains check and yields null; List.contains(null) is simply false.
        String simOperator = tm != null ? tm.getSimOperator() : null;
        if (CM.contains(simOperator)) {
            return Operator.CM;
        } else if (CU.contains(simOperator)) {
            return Operator.CU;
        } else if (CT.contains(simOperator)) {
            return Operator.CT;
        }
        return null;
    }
}
