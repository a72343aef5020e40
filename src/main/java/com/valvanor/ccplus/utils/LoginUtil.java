package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.utils.PrefHelper;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;

import timber.log.Timber;

/**
 * Logs in with fixed credentials (intro screen), stores the session like MeFragment's login,
 * then opens the next screen and finishes the current one.
 */
public class LoginUtil {
    String username, password;
    Class<?> nextActivity;
    Activity activity;
    DialogUtil dialogUtil;

    public LoginUtil(String username, String password, Class<?> nextActivity, Activity activity) {
        this.username = username;
        this.password = password;
        this.nextActivity = nextActivity;
        this.activity = activity;
        dialogUtil = new DialogUtil(activity);
    }

    public void login() {
        dialogUtil.showLoading(R.string.loading);
        CCPlusAPI.getInstance().login(username, password, new Callback<TokenInfo>() {
            @Override
            public void onError(HttpError error) {
                dialogUtil.dismiss();
                Timber.e(error.getMessage());
                ToastUtil.show("网络错误，请重试");
            }

            @Override
            public void onSuccess(TokenInfo result, Response response) {
                if (result == null || !result.result) {
                    dialogUtil.dismiss();
                    ToastUtil.show(result == null ? "登录失败，请重试" : result.errorMsg);
                    return;
                }
                saveLogin(result);
                loadUserInfo();
            }
        });
    }

    void saveLogin(TokenInfo result) {
        Context ctx = TApplication.appContext;
        String token = result.access_token;
        if (result.hasDefaultPark) {
            ParkList.ParkEntity park = new ParkList.ParkEntity(result.parkId, result.parkName);
            PrefUtil.savePark(park);
            PrefUtil.saveDefaultPark(park);
            PrefUtil.setParkSelected(true);
        }
        PrefUtil.setManager(result.isManager);
        Global.setAndroidToken(ctx, token);
        Global.setAccessToken(ctx, token);
        Global.setExtraToken(ctx, "");
        if (!TextUtils.isEmpty(result.EcUrl)) {
            PrefHelper.putString(ctx, "ip_ec", result.EcUrl.replace("http://", ""));
            Global.refreshEcAddress(ctx);
        }
        PrefUtil.setLoginState(true);
        PrefUtil.setSessionActive(true);
        // tok-<userId>-<companyId|null>-<memberId|null>
        String[] keys = token == null ? new String[0] : token.split("-");
        if (keys.length > 3) {
            PrefUtil.saveUserId(keys[1]);
            boolean joined = !"null".equals(keys[2]);
            PrefHelper.setJoinedCompany(ctx, joined);
            if (joined) {
                CompanyList.MyCompany company = new CompanyList.MyCompany();
                company.companyId = keys[2];
                company.memberId = keys[3];
                company.access_token = token;
                PrefUtil.saveCompany(company);
            }
        }
        PrefUtil.saveAccount(new Account(username, password));
        PrefUtil.setIntroShown(true);
    }

    void loadUserInfo() {
        CCPlusAPI.getInstance().loadUserInfo(new Callback<SmartiInfo>() {
            @Override
            public void onError(HttpError error) {
                Timber.e("loadUserInfo: " + error.getMessage());
                next();
            }

            @Override
            public void onSuccess(SmartiInfo result, Response response) {
                if (result != null && result.userInfo != null) {
                    PrefUtil.saveUserInfo(result.userInfo);
                }
                next();
            }
        });
    }

    void next() {
        dialogUtil.dismiss();
        activity.startActivity(new Intent(activity, nextActivity));
        activity.finish();
    }
}
