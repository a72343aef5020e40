/*
 * Two static helpers: a connectivity check and a switch for the translucent status bar flag.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.WindowManager;

public class CommonUtils {
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, as in airplane mode, this returns false.
        return info != null && info.isConnected();
    }

    public static void setTranslucentStatus(Activity activity, boolean on) {
        // The flag exists only from API 19 (KitKat), so older versions are left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
