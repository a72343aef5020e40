/*
 * Shows short toasts with the application context, so a caller needs no Activity, and moves calls
 * made on other threads onto the main thread.
 */
package com.valvanor.ccplus.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlario.TApplication;

public class ToastUtil {
    public static void show(final String text) {
        // Null or empty text shows nothing; this also covers an empty string resource passed to
        // show(int).
        if (TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The post calls show again on the main thread, where the looper check passes and the
            // toast is made.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        Toast.makeText(TApplication.appContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(TApplication.appContext.getString(resId));
    }
}
