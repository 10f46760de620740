/*
 * Reads the system ANDROID_ID and hands it to the listener at once, on the caller's thread. The
 * value can be null if the setting is absent.
 */
package cc.quicklogin.core.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识获取。未集成厂商标识 SDK，使用系统自身的 ANDROID_ID。
 */
public class OaidProvider {

    private static final OaidProvider instance = new OaidProvider();

    public static OaidProvider getInstance() {
        return instance;
    }

    public void request(Context context, OaidListener listener) {
        listener.onOaid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
