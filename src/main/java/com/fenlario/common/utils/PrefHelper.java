package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlario.Global;

public class PrefHelper {

    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences("fenlario_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(Context c, String key, String value) {
        sp(c).edit().putString(key, value).apply();
    }

    public static String getString(Context c, String key, String def) {
        return sp(c).getString(key, def);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        sp(c).edit().putBoolean(key, value).apply();
    }

    public static boolean isAutoLogin(Context c) {
        return sp(c).getBoolean("auto_login", false);
    }

    public static boolean hasJoinedCompany(Context c) {
        return sp(c).getBoolean("joined_company", false);
    }

    public static void setJoinedCompany(Context c, boolean joined) {
        putBoolean(c, "joined_company", joined);
    }

    /** 退出登录：清空保存的登录信息和 Global 的缓存 */
    public static void clear(Context c) {
        sp(c).edit().clear().apply();
        Global.clearCache();
    }
}
