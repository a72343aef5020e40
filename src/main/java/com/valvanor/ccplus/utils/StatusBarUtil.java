/*
 * Gives an activity a white status bar with dark icons. Below Android 6 it returns without
 * changing anything, because the light-status-bar flag only exists from API 23.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /** White status bar with dark icons (Android 6+), for the white title bars. */
    public static void setStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window w = activity.getWindow();
        // Translucent status has to be cleared and system-bar backgrounds drawn, otherwise
        // setStatusBarColor has no visible effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.WHITE);
        // This replaces any other system UI visibility flags on the decor view with this single
        // one.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
