/*
 * Pushes a new photo, nickname and sex to the server through CCPlusAPI. Only when the reply's
 * result flag is true does it copy them into the user info stored by PrefUtil; request failures
 * are only logged.
 */
package com.valvanor.ccplus.utils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.SmartiInfo;

import timber.log.Timber;

public class ThirdPartyUserInfoUitl {
    /** Sends a third-party profile to the server and, once accepted, keeps it locally. */
    public static void updateUserInfo(final String photo, final String nick, final String sex) {
        CCPlusAPI.getInstance().updateUserInfo(photo, nick, sex, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, Response response) {
                if (result == null || !result.result) return;
                SmartiInfo.UserInfo u = PrefUtil.getUserInfo();
                // With no stored profile yet, it starts from a fresh one so the update is still
                // saved.
                if (u == null) u = new SmartiInfo.UserInfo();
                u.photoUrl = photo;
                u.nickname = nick;
                try {
                    // sex arrives as text. A non-numeric value leaves the previous or default sex
                    // in place, while the photo and nickname are still saved.
                    u.sex = Integer.parseInt(sex);
                } catch (NumberFormatException ignored) {
                }
                PrefUtil.saveUserInfo(u);
            }

            @Override
            public void onError(HttpError error) {
                Timber.e("updateUserInfo: " + error.getMessage());
            }
        });
    }
}
