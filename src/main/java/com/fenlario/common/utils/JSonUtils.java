/*
 * Shared Gson wrapper used for preferences and server models.
 */
package com.fenlario.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JSonUtils {
    private static final Gson GSON = new Gson();

    /** JSON 解析不了时返回 null */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
