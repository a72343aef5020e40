/*
 * Process-wide OkHttp client with a 15-second connect and 30-second read timeout, created on the
 * first getInstance call. request runs the call on the calling thread and returns the response
 * body as text or parsed JSON, so on Android it must not run on the main thread.
 */
package com.fenlario.common.httpapi;

import android.content.Context;

import com.fenlario.common.utils.JSonUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpApi {
    private static HttpApi instance;

    private final OkHttpClient client = new OkHttpClient();

    private HttpApi() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized HttpApi getInstance(Context context) {
        if (instance == null) {
            instance = new HttpApi();
        }
        return instance;
    }

    /**
     * 同步 GET，返回应答体（clazz 为 String 时原样返回，否则按 JSON 解析）。
     */
    public <T> T request(String url, Class<T> clazz, boolean withToken, boolean post) throws IOException {
        String body = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        // A body that does not parse yields null rather than an exception; read errors still throw
        // IOException.
        return clazz == String.class ? clazz.cast(body) : JSonUtils.<T>fromJson(body, clazz);
    }
}
