/*
 * Reads SIM readiness from TelephonyManager and checks whether CHANGE_NETWORK_STATE is granted,
 * through one instance per application context. Both values are read fresh on each call.
 */
package cc.quicklogin.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * SIM 卡与取号所需权限的信息
 */
public class SimInfo {

    private static SimInfo instance;

    private final Context context;

    private SimInfo(Context context) {
        this.context = context;
    }

    public static synchronized SimInfo getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new SimInfo(appContext);
        }
        return instance;
    }

    public boolean isSimReady() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the READY state counts; every other SIM state, and a missing TelephonyManager, give
        // false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 是否可以切换到移动数据网络（APN）取号
     *
     * @return 无法判断时（运行时权限之前的系统）为 null
     */
    public Boolean hasApnPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 there is no runtime permission check, so null means unknown, not
            // false; callers must handle three outcomes.
            return null;
        }
        return context.checkSelfPermission(Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
