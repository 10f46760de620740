/*
 * Stores the device id in the private "quick_login_sdk" preferences under the key "oaid", through
 * one instance per application context. ConnectionManager reads it into every request body.
 */
package cc.quicklogin.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在 SDK 的 SharedPreferences 中保存设备标识
 */
public class OaidStore {

    private static OaidStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private OaidStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("quick_login_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized OaidStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new OaidStore(appContext);
        }
        return instance;
    }

    public void save(String id) {
        // apply() writes to disk in the background, but get() sees the new value at once from
        // memory.
        preferences.edit().putString("oaid", id).apply();
    }

    public String get() {
        // Null when nothing has been saved, which makes ConnectionManager leave the oaid field
        // out.
        return preferences.getString("oaid", null);
    }
}
