/*
 * Converts between dp and px, reads the application label and reports whether a one-tap login can
 * be tried, all through one instance tied to the application context. Availability is read again
 * from NetworkChecker and SimInfo on every call, so no device state is kept here.
 */
package cc.quicklogin.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cc.quicklogin.core.util.NetworkChecker;
import cc.quicklogin.core.util.SimInfo;

/**
 * Device helpers for the auth page: dp/px conversion, the app name, and whether a one-tap login
 * is possible right now.
 */
public class DeviceHelper {

    private static DeviceHelper instance;

    private final Context appContext;

    private DeviceHelper(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * One helper per application context; a different application context gets a new one.
     */
    public static synchronized DeviceHelper getInstance(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        // The contexts are compared by identity, so a different application context replaces the
        // cached helper.
        if (instance == null || instance.appContext != appContext) {
            instance = new DeviceHelper(appContext);
        }
        return instance;
    }

    public int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 12 dp gives 33 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The inverse rounding: 33 px at density 2.75 gives 12 dp.
     */
    public int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public String getAppName() {
        PackageManager pm = appContext.getPackageManager();
        return pm.getApplicationLabel(appContext.getApplicationInfo()).toString();
    }

    /**
     * A network connection and a ready SIM, both read from the device at call time.
     */
    public boolean isLoginAvailable() {
        // Short-circuits, so SimInfo is not read when there is no connection.
        return NetworkChecker.isConnected(appContext) && SimInfo.getInstance(appContext).isSimReady();
    }
}
