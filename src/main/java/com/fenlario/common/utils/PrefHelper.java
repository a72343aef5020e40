/*
 * Reads and writes the app's single private preferences file, including the auto-login and
 * joined-company flags; clear also empties Global's caches.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlario.Global;

public class PrefHelper {

    private static SharedPreferences sp(Context context) {
        // The application context is used so every caller, whatever Context it passes, reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences("fenlario_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isAutoLogin(Context context) {
        return sp(context).getBoolean("auto_login", false);
    }

    public static boolean hasJoinedCompany(Context context) {
        return sp(context).getBoolean("joined_company", false);
    }

    public static void setJoinedCompany(Context context, boolean joined) {
        putBoolean(context, "joined_company", joined);
    }

    /** 退出登录：清空保存的登录信息和 Global 的缓存 */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
        // Cleared preferences would otherwise still be served from Global's static fields.
        Global.clearCache();
    }
}
