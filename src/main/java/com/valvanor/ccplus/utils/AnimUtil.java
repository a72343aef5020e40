package com.valvanor.ccplus.utils;

import android.os.SystemClock;

public class AnimUtil {
    private static long lastCall = -500;

    /** True when the previous call was less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastCall < 500;
        lastCall = now;
        return fast;
    }
}
