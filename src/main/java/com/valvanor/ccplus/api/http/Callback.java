package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

/**
 * Answer of a server call, delivered on the main thread. The HTTP layer calls onFailure, which
 * hands on to onError unless a caller overrides it.
 */
public abstract class Callback<T> {
    public abstract void onSuccess(T result, Response response);

    public void onFailure(HttpError error) {
        onError(error);
    }

    public void onError(HttpError error) {
    }
}
