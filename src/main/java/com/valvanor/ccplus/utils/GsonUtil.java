/*
 * Parses JSON into a class; null input or any Gson runtime failure gives null.
 */
package com.valvanor.ccplus.utils;

import com.google.gson.Gson;

public class GsonUtil {
    /** null on null or bad JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return json == null ? null : new Gson().fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
