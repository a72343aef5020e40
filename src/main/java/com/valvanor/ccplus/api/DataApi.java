/*
 * Thin wrappers posting one id field each through CCPlusAPI's shared post, so they get the same
 * token, error handling and main-thread callbacks.
 */
package com.valvanor.ccplus.api;

import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.BaseResult;

/** Park and activity membership calls; a refusal comes back as result=false with errorMsg. */
public class DataApi {

    public static void joinPark(String parkId, Callback<BaseResult> cb) {
        // post is package-private, so only code in this package can call it.
        CCPlusAPI.getInstance().post("/park/join", cb, BaseResult.class, "parkId", parkId);
    }

    public static void joinActivity(String id, Callback<BaseResult> cb) {
        CCPlusAPI.getInstance().post("/activity/join", cb, BaseResult.class, "id", id);
    }

    public static void quitActivity(String id, Callback<BaseResult> cb) {
        CCPlusAPI.getInstance().post("/activity/quit", cb, BaseResult.class, "id", id);
    }
}
