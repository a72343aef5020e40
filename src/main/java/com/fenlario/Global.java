/*
 * Keeps the login state in the shared preferences behind PrefHelper, and holds the member, member
 * list, user and EC address in static fields so repeated reads skip parsing. Each cached getter
 * loads lazily: a null field triggers a read of its preference key, so an absent or unparsable
 * entry is read again on every call. saveMember, setMemberList and saveUser write both the
 * preference and the cache, while other values are read straight from preferences. saveLoginInfo
 * gathers credentials, token, address and the current member into one content-provider row. Reads
 * through get use TApplication.appContext, so TApplication.onCreate must have run first.
 */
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

    /**
     * Cached copy of the "member" preference; null means not loaded yet or nothing stored.
     */
    private static Member member;
    /**
     * Parsed "member_list" preference, indexed by the stored "company_index" in getCurrentMember.
     */
    private static List<Member> memberList;
    private static User2 user;
    /**
     * Cached "ip_ec" value; it stays stale after that preference changes until refreshEcAddress or
     * clearCache runs.
     */
    private static String ecAddress;

    private static String get(String key) {
        return PrefHelper.getString(TApplication.appContext, key, "");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** PrefHelper.clear 之后调用 */
    public static void clearCache() {
        // Nulling the fields makes the next getter reread preferences; without this the previous
        // login's member and user would still be served.
        member = null;
        memberList = null;
        user = null;
        ecAddress = null;
    }

    public static void setAccessToken(Context context, String token) {
        PrefHelper.putString(context, "access_token", token);
    }

    public static void setAndroidToken(Context context, String token) {
        PrefHelper.putString(context, "android_token", token);
    }

    public static void setExtraToken(Context context, String token) {
        PrefHelper.putString(context, "extra_token", token);
    }

    public static String getAndroidToken() {
        return nz(get("android_token"));
    }

    public static void setFilePreviewUrl(Context context, String url) {
        PrefHelper.putString(context, "file_preview_url", url);
    }

    public static String getImageBaseUrl() {
        return get("file_preview_url");
    }

    public static void setImageUploadUrl(Context context, String url) {
        PrefHelper.putString(context, "image_upload_url", url);
    }

    public static String getImageUploadUrl() {
        return get("image_upload_url");
    }

    public static void setAppUrl(Context context, String url) {
        PrefHelper.putString(context, "app_url", url);
    }

    public static void setServiceUrl(Context context, String url) {
        PrefHelper.putString(context, "service_url", url);
    }

    public static void setAdmin(Context context, Boolean admin) {
        // A null flag is stored as false.
        PrefHelper.putBoolean(context, "is_admin", Boolean.TRUE.equals(admin));
    }

    /** 重新读取 "ip_ec"（EC 服务器地址） */
    public static void refreshEcAddress(Context context) {
        ecAddress = PrefHelper.getString(context, "ip_ec", "");
    }

    public static String getEcAddress() {
        if (ecAddress == null) {
            // On first use, or after clearCache, the value is loaded through the application
            // context.
            refreshEcAddress(TApplication.appContext);
        }
        return ecAddress;
    }

    public static void saveMember(Member member, String name, String password, Context context) {
        // The member goes in as JSON; the member list and company index are left unchanged.
        PrefHelper.putString(context, "member", JSonUtils.toJson(member));
        PrefHelper.putString(context, "username", name);
        PrefHelper.putString(context, "password", password);
        Global.member = member;
    }

    public static void reloadMemberCache() {
        // Both caches are overwritten, even one already loaded; a missing or unparsable entry
        // leaves null because JSonUtils.fromJson returns null on parse errors.
        member = JSonUtils.fromJson(get("member"), Member.class);
        // The TypeToken carries the generic element type, so Gson builds Member objects rather
        // than plain maps.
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
        Member member = getMember();
        // Null when no member is stored; otherwise the member's compId, which may itself be null.
        return member == null ? null : member.compId;
    }

    public static void setMemberList(List<Member> list) {
        memberList = list;
        // Written with the same Gson as JSON so reloadMemberCache can read it back.
        PrefHelper.putString(TApplication.appContext, "member_list", JSonUtils.toJson(list));
    }

    public static void setCurrentCompanyIndex(Context context, int index) {
        PrefHelper.putString(context, "company_index", String.valueOf(index));
    }

    /** 成员列表里当前公司的成员，没有列表时为保存的成员 */
    public static Member getCurrentMember() {
        // Loading the list also replaces the cached member with the stored one.
        if (memberList == null) {
            reloadMemberCache();
        }
        String s = get("company_index");
        // An absent index means the first company: "" gives 0, "2" gives 2.
        int i = s.isEmpty() ? 0 : Integer.parseInt(s);
        // Example: with three members and index 2 the third is returned; with index 3, or no list,
        // it falls back to getMember.
        return memberList != null && i < memberList.size() ? memberList.get(i) : getMember();
    }

    /** 保存用户并打开自动登录 */
    public static void saveUser(User2 user) {
        Global.user = user;
        PrefHelper.putString(TApplication.appContext, "user", JSonUtils.toJson(user));
        PrefHelper.putBoolean(TApplication.appContext, "auto_login", true);
    }

    public static User2 getUser() {
        if (user == null) {
            // A null result stays null and is reread on the next call.
            user = JSonUtils.fromJson(get("user"), User2.class);
        }
        return user;
    }

    public static void saveCompanyNames(Context context, String names) {
        PrefHelper.putString(context, "company_names", names);
    }

    public static void saveCompanyIds(Context context, String ids) {
        PrefHelper.putString(context, "company_ids", ids);
    }

    public static void saveCompanyPref(Context context, String id, String name) {
        PrefHelper.putString(context, "company_id", id);
        PrefHelper.putString(context, "company_name", name);
    }

    /** 公司信息不做内存缓存，保存后直接从 PrefHelper 读取 */
    public static void reloadCompanyCache() {
    }

    /** 当前成员、用户和 token 作为一行写入 LoginInfoProvider（先删掉旧行） */
    public static void saveLoginInfo(Context context) {
        User2 user = getUser();
        ContentValues values = new ContentValues();
        // Without a saved user the stored login name and password are used; nz turns a null into
        // "" so the column always gets a value.
        values.put(_USERNAME, nz(user != null ? user.getUserName() : get("username")));
        values.put(_PASSWORD, nz(user != null ? user.getUserPwd() : get("password")));
        values.put(_TOKEN, getAndroidToken());
        values.put(_HTTP_IP, getEcAddress());
        Member member = getCurrentMember();
        // Without a member only credentials, token and address go into the row.
        if (member != null) {
            values.put(_USERID, member.userId);
            values.put(_MEMBERID, member.id);
            values.put(_COMPID, member.compId);
            values.put(_DEPTID, member.deptId);
            values.put(_COMPANYNAME, member.companyName);
            values.put(_DEPTNAME, member.deptName);
            values.put(_NAME, member.name);
            values.put(_EMPLOYEENO, member.employeeNo);
            values.put(_MOBILEPHONE, member.mobilePhone);
            values.put(_MEMBER_EMAIL, member.memberEmail);
            values.put(_JOB, member.job);
            values.put(_PHOTOURL, member.photoUrl);
        }
        // Deleting first leaves the provider with just the row inserted next.
        LoginHelper.clearLoginInfo(context);
        context.getContentResolver().insert(LoginInfos.ITEM_URI, values);
    }

    /** 登录聊天服务器，成功后保存聊天用户 */
    public static boolean loginChat(Member member, String name, String password, Context context) {
        // Nothing is stored when sign-in fails, so getChatUser keeps its previous answer.
        if (!ChatServer.signIn(name, password)) {
            return false;
        }
        PrefHelper.putString(context, "chat_user", name);
        return true;
    }

    /** 已登录的聊天用户，没有时为 null */
    public static String getChatUser(Context context) {
        String user = PrefHelper.getString(context, "chat_user", "");
        // An empty or absent preference means no chat user.
        return user.isEmpty() ? null : user;
    }
}
