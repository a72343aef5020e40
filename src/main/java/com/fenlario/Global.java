package com.fenlario;

import android.content.ContentValues;
import android.content.Context;

import com.fenlario.activity.login.LoginHelper;
import com.fenlario.common.entity.User2;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.contentprovider.LoginInfos;
import com.fenlario.model.address.Member;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import im.standin.ChatServer;

import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns.*;

/** 登录信息：保存在 PrefHelper 的 SharedPreferences 里，成员、用户、公司另有内存缓存 */
public class Global {

    private static Member member;
    private static List<Member> memberList;
    private static User2 user;
    private static String ecAddress, companyName;

    private static String get(String key) {
        return PrefHelper.getString(TApplication.appContext, key, "");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** PrefHelper.clear 之后调用 */
    public static void clearCache() {
        member = null;
        memberList = null;
        user = null;
        ecAddress = companyName = null;
    }

    // ---- token ----
    public static void setAccessToken(Context c, String token) {
        PrefHelper.putString(c, "access_token", token);
    }

    public static void setAndroidToken(Context c, String token) {
        PrefHelper.putString(c, "android_token", token);
    }

    public static void setExtraToken(Context c, String token) {
        PrefHelper.putString(c, "extra_token", token);
    }

    public static String getAndroidToken() {
        return nz(get("android_token"));
    }

    // ---- 登录信息里的地址 ----
    public static void setFilePreviewUrl(Context c, String url) {
        PrefHelper.putString(c, "file_preview_url", url);
    }

    public static String getImageBaseUrl() {
        return get("file_preview_url");
    }

    public static void setImageUploadUrl(Context c, String url) {
        PrefHelper.putString(c, "image_upload_url", url);
    }

    public static String getImageUploadUrl() {
        return get("image_upload_url");
    }

    public static void setAppUrl(Context c, String url) {
        PrefHelper.putString(c, "app_url", url);
    }

    public static void setServiceUrl(Context c, String url) {
        PrefHelper.putString(c, "service_url", url);
    }

    public static void setAdmin(Context c, Boolean admin) {
        PrefHelper.putBoolean(c, "is_admin", Boolean.TRUE.equals(admin));
    }

    /** 重新读取 "ip_ec"（EC 服务器地址） */
    public static void refreshEcAddress(Context c) {
        ecAddress = PrefHelper.getString(c, "ip_ec", "");
    }

    public static String getEcAddress() {
        if (ecAddress == null) {
            refreshEcAddress(TApplication.appContext);
        }
        return ecAddress;
    }

    // ---- 成员 ----
    public static void saveMember(Member m, String name, String pwd, Context c) {
        PrefHelper.putString(c, "member", JSonUtils.toJson(m));
        PrefHelper.putString(c, "username", name);
        PrefHelper.putString(c, "password", pwd);
        member = m;
    }

    public static void reloadMemberCache() {
        member = JSonUtils.fromJson(get("member"), Member.class);
        memberList = JSonUtils.fromJson(get("member_list"), new TypeToken<List<Member>>() {
        }.getType());
    }

    public static Member getMember() {
        if (member == null) {
            reloadMemberCache();
        }
        return member;
    }

    public static String getCompanyId() {
        Member m = getMember();
        return m == null ? null : m.compId;
    }

    public static void setMemberList(List<Member> list) {
        memberList = list;
        PrefHelper.putString(TApplication.appContext, "member_list", JSonUtils.toJson(list));
    }

    public static void setCurrentCompanyIndex(Context c, int index) {
        PrefHelper.putString(c, "company_index", String.valueOf(index));
    }

    /** 成员列表里当前公司的成员，没有列表时为保存的成员 */
    public static Member getCurrentMember() {
        if (memberList == null) {
            reloadMemberCache();
        }
        String s = get("company_index");
        int i = s.isEmpty() ? 0 : Integer.parseInt(s);
        return memberList != null && i < memberList.size() ? memberList.get(i) : getMember();
    }

    // ---- 用户 ----
    /** 保存用户并打开自动登录 */
    public static void saveUser(User2 u) {
        user = u;
        PrefHelper.putString(TApplication.appContext, "user", JSonUtils.toJson(u));
        PrefHelper.putBoolean(TApplication.appContext, "auto_login", true);
    }

    public static User2 getUser() {
        if (user == null) {
            user = JSonUtils.fromJson(get("user"), User2.class);
        }
        return user;
    }

    // ---- 公司 ----
    public static void saveCompanyNames(Context c, String names) {
        PrefHelper.putString(c, "company_names", names);
    }

    public static void saveCompanyIds(Context c, String ids) {
        PrefHelper.putString(c, "company_ids", ids);
    }

    public static void saveCompanyPref(Context c, String id, String name) {
        PrefHelper.putString(c, "company_id", id);
        PrefHelper.putString(c, "company_name", name);
    }

    public static void reloadCompanyCache() {
        companyName = get("company_name");
    }

    public static String getCompanyName() {
        if (companyName == null) {
            reloadCompanyCache();
        }
        return companyName;
    }

    /** 当前成员、用户和 token 作为一行写入 LoginInfoProvider（先删掉旧行） */
    public static void saveLoginInfo(Context c) {
        User2 u = getUser();
        ContentValues v = new ContentValues();
        v.put(_USERNAME, nz(u != null ? u.getUserName() : get("username")));
        v.put(_PASSWORD, nz(u != null ? u.getUserPwd() : get("password")));
        v.put(_TOKEN, getAndroidToken());
        v.put(_HTTP_IP, getEcAddress());
        Member m = getCurrentMember();
        if (m != null) {
            v.put(_USERID, m.userId);
            v.put(_MEMBERID, m.id);
            v.put(_COMPID, m.compId);
            v.put(_DEPTID, m.deptId);
            v.put(_COMPANYNAME, m.companyName);
            v.put(_DEPTNAME, m.deptName);
            v.put(_NAME, m.name);
            v.put(_EMPLOYEENO, m.employeeNo);
            v.put(_MOBILEPHONE, m.mobilePhone);
            v.put(_MEMBER_EMAIL, m.memberEmail);
            v.put(_JOB, m.job);
            v.put(_PHOTOURL, m.photoUrl);
        }
        LoginHelper.clearLoginInfo(c);
        c.getContentResolver().insert(LoginInfos.ITEM_URI, v);
    }

    // ---- 聊天 ----
    /** 登录聊天服务器，成功后保存聊天用户 */
    public static boolean loginChat(Member m, String name, String pwd, Context c) {
        if (!ChatServer.signIn(name, pwd)) {
            return false;
        }
        PrefHelper.putString(c, "chat_user", name);
        return true;
    }

    /** 已登录的聊天用户，没有时为 null */
    public static String getChatUser(Context c) {
        String u = PrefHelper.getString(c, "chat_user", "");
        return u.isEmpty() ? null : u;
    }
}
