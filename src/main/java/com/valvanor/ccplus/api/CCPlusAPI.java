/*
 * One shared instance sends every call through a single OkHttp client: the public methods build a
 * path, request or post turn it into a GET or a form POST, and send attaches the token and
 * enqueues it. Answers arrive through a main-looper Handler, so callbacks may touch views
 * directly. Paths resolve against BASE_URL, and DataApi reuses post from the same package.
 */
package com.valvanor.ccplus.api;

import android.os.Handler;
import android.os.Looper;

import com.fenlario.Global;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.utils.PrefUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * Calls of the smarti backend. Every call is asynchronous (okhttp), carries the access token and
 * answers on the main thread; HTTP errors, IO errors and bodies that don't parse go to onFailure.
 */
public class CCPlusAPI {
    /**
     * Read once when the class loads; a later change to the base_smarti_api preference is not
     * picked up unless this field is reassigned.
     */
    public static String BASE_URL = PrefUtil.getString("base_smarti_api", "http://app.customer.example/smarti/mobile");

    private static CCPlusAPI instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Synchronized so concurrent first calls create only one client.
     */
    public static synchronized CCPlusAPI getInstance() {
        if (instance == null) instance = new CCPlusAPI();
        return instance;
    }

    public void login(String username, String password, Callback<TokenInfo> cb) {
        // Credentials go as form fields, not in the URL.
        post("/login", cb, TokenInfo.class, "username", username, "password", password);
    }

    public void loadUserInfo(Callback<SmartiInfo> cb) {
        request(cb, "/user/info", SmartiInfo.class);
    }

    public void loadUserInfo(String userId, Callback<SmartiInfo> cb) {
        // userId is URL-encoded; a null id is sent as an empty value.
        request(cb, "/user/info?userId=" + enc(userId), SmartiInfo.class);
    }

    public void loadCompanies(Callback<CompanyList> cb) {
        request(cb, "/company/list", CompanyList.class);
    }

    public void loadServicePage(Callback<SercicePageInfo> cb) {
        request(cb, "/service/page", SercicePageInfo.class);
    }

    /**
     * Returns a path only, meant for request. Example: categoryId "a b" and page 2 give
     * "/service/list?categoryId=a+b&page=2".
     */
    public static String serviceListUrl(String categoryId, int page) {
        return "/service/list?categoryId=" + enc(categoryId) + "&page=" + page;
    }

    public void loadActivities(int page, Callback<ActivityList> cb) {
        request(cb, "/activity/list?page=" + page, ActivityList.class);
    }

    public void loadActivityDetail(String id, Callback<ActivityList> cb) {
        // The detail answer reuses ActivityList's shape.
        request(cb, "/activity/detail?id=" + enc(id), ActivityList.class);
    }

    public void loadNewFriends(Callback<Friend[]> cb) {
        // An array class lets Gson parse a top-level JSON array.
        request(cb, "/friend/new", Friend[].class);
    }

    public void updateUserInfo(String photoUrl, String nickname, String sex, Callback<BaseResult> cb) {
        post("/user/update", cb, BaseResult.class, "photoUrl", photoUrl, "nickname", nickname, "sex", sex);
    }

    public void bindPushClientId(String clientId, Callback<BaseResult> cb) {
        post("/push/bind", cb, BaseResult.class, "clientId", clientId);
    }

    /** GET url (relative to BASE_URL unless it starts with "http") parsed as modelClass. */
    public <T> void request(Callback<T> cb, String url, Class modelClass) {
        send(new Request.Builder().url(absolute(url)), cb, modelClass);
    }

    /** POST a form of name/value pairs (null values are sent empty) to path under BASE_URL. */
    <T> void post(String path, Callback<T> cb, Class modelClass, String... nameValues) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Arguments come as name, value pairs; with five arguments pairs 0-1 and 2-3 are sent and
        // the fifth is ignored.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        RequestBody body = form.build();
        send(new Request.Builder().url(absolute(path)).post(body), cb, modelClass);
    }

    private static String absolute(String url) {
        // Also matches "https" URLs. Example: "/user/info" becomes BASE_URL + "/user/info".
        return url.startsWith("http") ? url : BASE_URL + url;
    }

    static String enc(String s) {
        try {
            // Spaces become "+", so values fit in query strings.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            return s;
        }
    }

    private <T> void send(Request.Builder builder, final Callback<T> cb, final Class modelClass) {
        // The header is an empty string when no Android token is stored.
        final Request request = builder.header("access_token", Global.getAndroidToken()).build();
        Timber.d("%s %s", request.method(), request.urlString());
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Failure before any answer arrived, such as a timeout or no connection.
                fail(cb, new HttpError("request failed: " + req.urlString(), e));
            }

            @Override
            public void onResponse(final Response response) {
                final T data;
                try {
                    // The body is read first so an error answer's text can go into the message.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(cb, new HttpError("HTTP " + response.code() + ": " + body));
                        return;
                    }
                    // Gson returns null for an empty body; the throw turns that into a failure
                    // rather than a null result.
                    data = (T) gson.fromJson(body, modelClass);
                    if (data == null) throw new IOException("empty body");
                } catch (Exception e) {
                    fail(cb, new HttpError("bad answer from " + request.urlString(), e));
                    return;
                }
                // Delivery moves to the main thread; the response's body was already consumed, so
                // callbacks must not read it again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(data, response);
                    }
                });
            }
        });
    }

    private void fail(final Callback<?> cb, final HttpError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Failures also reach the callback on the main thread.
                cb.onFailure(error);
            }
        });
    }
}
