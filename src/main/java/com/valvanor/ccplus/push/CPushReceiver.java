/*
 * Keeps the push client id in static fields of Constants. setClientId only records its value.
 * bindClientId records its id in a separate field, pushClientId, and it asks the server to bind
 * that id only when the id is non-empty and the user is logged in. Both binding callbacks only log
 * the outcome.
 */
package com.valvanor.ccplus.push;

import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.utils.PrefUtil;

import timber.log.Timber;

/** 推送 client id 的保存与绑定 */
public class CPushReceiver {

    public static void setClientId(String clientId) {
        Constants.clientId = clientId;
    }

    /** 保存 client id，已登录时发给服务器绑定到当前用户 */
    public static void bindClientId(String clientId) {
        // The id is stored before the checks, so it is kept even when binding is skipped because
        // the id is empty or the user is logged out.
        Constants.pushClientId = clientId;
        if (TextUtils.isEmpty(clientId) || !PrefUtil.isLoggedIn()) {
            return;
        }
        CCPlusAPI.getInstance().bindPushClientId(clientId, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, Response response) {
                Timber.d("bindPushClientId: " + (result == null ? null : result.toJson()));
            }

            @Override
            public void onError(HttpError error) {
                Timber.e("bindPushClientId: " + error.getMessage());
            }
        });
    }
}
