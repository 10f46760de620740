/*
 * Reads colour and drawable resources with whichever Context or Resources call the running API
 * level offers.
 */
package cc.quicklogin.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Reads colour and drawable resources across API levels.
 */
public class ResourceUtils {

    public static int getColor(Context context, int colorRes) {
        // Context.getColor needs API 23, so older releases use the Resources call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return context.getDrawable(drawableRes);
    }
}
