package com.velrora.colorphone.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AppUtils {

    /**
     * Before M the manifest permission is enough; from M the user grants it in settings.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
