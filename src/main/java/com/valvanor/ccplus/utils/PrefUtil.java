/*
 * Typed accessors over the app's default SharedPreferences, reached through
 * TApplication.appContext. Flags are stored as booleans and read false when absent. Objects go
 * through put, which serializes them with Gson, and come back through get, which turns a missing
 * or unparsable entry into null. Several getters then substitute an empty object, and
 * clearOnLogout removes the per-user keys in one edit.
 */
package com.valvanor.ccplus.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenlario.TApplication;
import com.google.gson.Gson;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;

/**
 * App settings in the default SharedPreferences; objects are kept as Gson JSON.
 */
public class PrefUtil {
    static final String LOGIN = "login_state";
    static final String SESSION = "session_active";
    static final String INTRO = "intro_shown";
    static final String USER_INFO = "user_info";
    static final String COMPANY = "company";
    static final String PARK = "park";
    static final String DEFAULT_PARK = "default_park";
    static final String PARK_SELECTED = "park_selected";
    static final String MANAGER = "is_manager";
    static final String ACCOUNT = "account";
    static final String USER_ID = "user_id";

    static SharedPreferences sp() {
        // Looked up on every call, so appContext must be set before any accessor runs.
        return PreferenceManager.getDefaultSharedPreferences(TApplication.appContext);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk asynchronously, but readers see the new value at once.
        sp().edit().putString(key, value).apply();
    }

    /** A String or Boolean is stored as is, anything else as JSON. */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBool(key, (Boolean) value);
        } else {
            // A null value removes the key; any other object is stored as its Gson JSON text.
            putString(key, value == null || value instanceof String ? (String) value : new Gson().toJson(value));
        }
    }

    /**
     * Every flag defaults to false, so a fresh install reads as logged out with no intro shown.
     */
    static boolean getBool(String key) {
        return sp().getBoolean(key, false);
    }

    static void putBool(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives null, so GsonUtil returns null without parsing.
     */
    static <T> T get(String key, Class<T> cls) {
        return GsonUtil.fromJson(getString(key, null), cls);
    }

    /**
     * Writes the same key as setLoginState.
     */
    public static void setLoggedIn(boolean b) {
        putBool(LOGIN, b);
    }

    public static void setLoginState(boolean b) {
        putBool(LOGIN, b);
    }

    public static boolean isLoggedIn() {
        return getBool(LOGIN);
    }

    public static void setSessionActive(boolean b) {
        putBool(SESSION, b);
    }

    public static boolean isSessionActive() {
        return getBool(SESSION);
    }

    public static boolean isIntroShown() {
        return getBool(INTRO);
    }

    public static void setIntroShown(boolean b) {
        putBool(INTRO, b);
    }

    public static boolean isWxLogin() {
        return getBool("wx_login");
    }

    public static boolean isNewFriendRead() {
        return getBool("new_friend_read");
    }

    public static void setParkSelected(boolean b) {
        putBool(PARK_SELECTED, b);
    }

    public static void setManager(boolean b) {
        putBool(MANAGER, b);
    }

    public static SmartiInfo.UserInfo getUserInfo() {
        return get(USER_INFO, SmartiInfo.UserInfo.class);
    }

    public static void saveUserInfo(SmartiInfo.UserInfo u) {
        put(USER_INFO, u);
    }

    public static CompanyList.MyCompany getCompany() {
        CompanyList.MyCompany c = get(COMPANY, CompanyList.MyCompany.class);
        // A missing or corrupt entry gives an empty MyCompany rather than null.
        return c != null ? c : new CompanyList.MyCompany();
    }

    public static void saveCompany(CompanyList.MyCompany c) {
        put(COMPANY, c);
    }

    /** The chosen park, else the default park, else an empty one. */
    public static ParkList.ParkEntity getPark() {
        // Example: with only a default park stored, the default is returned; once savePark stores
        // another park, that one is returned.
        ParkList.ParkEntity p = get(PARK, ParkList.ParkEntity.class);
        if (p == null) {
            p = get(DEFAULT_PARK, ParkList.ParkEntity.class);
        }
        return p != null ? p : new ParkList.ParkEntity();
    }

    public static void savePark(ParkList.ParkEntity p) {
        put(PARK, p);
    }

    public static void saveDefaultPark(ParkList.ParkEntity p) {
        put(DEFAULT_PARK, p);
    }

    public static void saveAccount(Account a) {
        put(ACCOUNT, a);
    }

    public static void saveUserId(String id) {
        putString(USER_ID, id);
    }

    /** Forgets the user; keeps the server address, the intro flag and the default park. */
    public static void clearOnLogout() {
        SharedPreferences.Editor e = sp().edit();
        for (String k : new String[]{LOGIN, SESSION, USER_INFO, COMPANY, PARK, PARK_SELECTED, MANAGER,
                ACCOUNT, USER_ID, "wx_login", "wx_userinfo", "new_friend_read"}) {
            e.remove(k);
        }
        // All removals are applied together in a single edit.
        e.apply();
    }
}
