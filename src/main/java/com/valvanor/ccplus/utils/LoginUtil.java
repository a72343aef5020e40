/*
 * Runs one login as a chain of asynchronous steps that share a loading dialog. login() shows the
 * dialog and sends the credentials. On success, saveLogin stores state derived from the token.
 * loadUserInfo then caches the profile, and loadLoginInfo fetches the EC member list on a
 * background thread for saveLoginInfo to store. Failures in the last two steps are only logged, so
 * the chain still reaches next(), which hides the dialog and swaps screens. Only a failed login
 * stops early, with a toast.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.login.LoginInfoResultV4;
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

import java.util.List;

import timber.log.Timber;

/**
 * Logs in with the credentials it is given, stores the session, the user info and the EC login
 * info like MeFragment's login, then opens the next screen and finishes the current one.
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
                // Each early exit must dismiss the dialog, because it cannot be cancelled by the
                // user.
                dialogUtil.dismiss();
                Timber.e(error.getMessage());
                ToastUtil.show("网络错误，请重试");
            }

            @Override
            public void onSuccess(TokenInfo result, Response response) {
                // A reply with result false carries its own errorMsg; a null reply falls back to a
                // fixed message.
                if (result == null || !result.result) {
                    dialogUtil.dismiss();
                    ToastUtil.show(result == null ? "登录失败，请重试" : result.errorMsg);
                    return;
                }
                // saveLogin must run first, because loadLoginInfo's URL carries
                // Global.getAndroidToken(), which is set there.
                saveLogin(result);
                loadUserInfo();
            }
        });
    }

    void saveLogin(TokenInfo result) {
        Context ctx = TApplication.appContext;
        String token = result.access_token;
        // A park chosen by the server is stored as both current and default and marked selected,
        // so PrefUtil.getPark finds it.
        if (result.hasDefaultPark) {
            ParkList.ParkEntity park = new ParkList.ParkEntity(result.parkId, result.parkName);
            PrefUtil.savePark(park);
            PrefUtil.saveDefaultPark(park);
            PrefUtil.setParkSelected(true);
        }
        PrefUtil.setManager(result.isManager);
        // The same token is stored as both the android token and the access token, and the extra
        // token is cleared.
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
                // A failed profile fetch still moves on, so login completes without new cached
                // user info.
                loadLoginInfo();
            }

            @Override
            public void onSuccess(SmartiInfo result, Response response) {
                // Only a reply with userInfo overwrites the cache; otherwise the previously stored
                // user stays.
                if (result != null && result.userInfo != null) {
                    PrefUtil.saveUserInfo(result.userInfo);
                }
                loadLoginInfo();
            }
        });
    }

    /** The EC login info: the user's members, or {"errormsg": ...}. */
    void loadLoginInfo() {
        new AsyncTask<Void, Void, LoginInfoResultV4>() {
            @Override
            protected LoginInfoResultV4 doInBackground(Void... params) {
                try {
                    String loginInfo = HttpApi.getInstance(activity).request(HttpParameters.getLoginInfoUrl() + "?andriodToken=" + Global.getAndroidToken(), String.class, false, false);
                    // An empty body or {} means no member data, and saveLoginInfo then changes
                    // nothing.
                    if (TextUtils.isEmpty(loginInfo) || "{}".equals(loginInfo)) {
                        return null;
                    }
                    // A bare member array is wrapped so it maps onto LoginInfoResultV4's data:
                    // [{...}] becomes {"data": [{...}]}. A body containing errormsg is parsed as
                    // it is.
                    return JSonUtils.fromJson(loginInfo.contains("errormsg") ? loginInfo : String.format("{\"data\": %s}", loginInfo), LoginInfoResultV4.class);
                } catch (Exception e) {
                    Timber.e(e, "loadLoginInfo");
                    // Any failure, including a parse error, gives null and still lets next() run.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(LoginInfoResultV4 result) {
                saveLoginInfo(result);
                next();
            }
        }.execute();
    }

    /** Keeps the members, the current company, the user, the member URLs and the provider's row. */
    void saveLoginInfo(LoginInfoResultV4 result) {
        Context ctx = TApplication.appContext;
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getErrormsg())) {
            // An error reply marks the user as not having joined a company.
            PrefHelper.setJoinedCompany(ctx, false);
            return;
        }
        List<Member> members = result.getData();
        if (members == null || members.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        int current = 0;
        for (int i = 0; i < members.size(); i++) {
            Member m = members.get(i);
            // The member whose company id equals Global's current company id gives its name to the
            // stored MyCompany.
            String companyId = Global.getCompanyId();
            if (!TextUtils.isEmpty(companyId) && companyId.equals(m.getCompId())) {
                CompanyList.MyCompany company = PrefUtil.getCompany();
                company.companyName = m.getCompanyName();
                PrefUtil.saveCompany(company);
            }
            // The last member flagged isAutoVisit becomes the current company index; if none is
            // flagged, the index stays 0.
            if (m.getIsAutoVisit() != null && m.getIsAutoVisit()) {
                current = i;
            }
            // Both lists end with a comma, as in "A,B," and "c1,c2,", and position i in each
            // refers to the same member.
            names.append(m.getCompanyName() + ",");
            ids.append(m.getCompId() + ",");
        }
        // The first member, not the auto-visit one, supplies the member name and the URLs below.
        Member member = members.get(0);
        TApplication.memberName = member.getName();
        Global.saveMember(member, username, password, ctx);
        Global.reloadMemberCache();
        Global.setCurrentCompanyIndex(ctx, current);
        User2 user = new User2();
        user.setUserName(username);
        user.setUserPwd(password);
        Global.saveUser(user);
        Global.setMemberList(members);
        Global.saveCompanyNames(ctx, names.toString());
        Global.saveCompanyIds(ctx, ids.toString());
        Global.saveCompanyPref(ctx, Global.getCompanyId(), "");
        // A slash is appended, so host/preview becomes host/preview/.
        Global.setFilePreviewUrl(ctx, member.getFilePreviewUrl() + "/");
        Global.setImageUploadUrl(ctx, member.getImageUploadUrl());
        Global.setAppUrl(ctx, member.getAppUrl());
        Global.setServiceUrl(ctx, member.getServiceUrl());
        Global.setAdmin(ctx, member.getIsAdmin());
        Global.saveLoginInfo(ctx);
    }

    void next() {
        // The dialog is dismissed before the activity finishes so it does not outlive its window.
        dialogUtil.dismiss();
        activity.startActivity(new Intent(activity, nextActivity));
        activity.finish();
    }
}
