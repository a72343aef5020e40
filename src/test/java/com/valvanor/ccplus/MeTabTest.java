/*
 * Tests the Mine tab: demo login, joining another account's park, input checks, day and night
 * colours, the app grid, the account links, and resume with the profile. The Config replaces the
 * analytics agent's page start and end with Mob, which logs them to log, and hook() adds one
 * interceptor to the API's OkHttp client that records each request URL in sent. open() starts
 * MainActivity on the Mine tab, login() submits the form, and go() starts whatever activity was
 * started last, so a test can follow a click into the next screen.
 */
package com.valvanor.ccplus;

import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._COMPANYNAME;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._COMPID;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._HTTP_IP;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._JOB;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._MEMBERID;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._MEMBER_EMAIL;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._NAME;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._PASSWORD;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._PHOTOURL;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._TOKEN;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._USERID;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._USERNAME;
import static com.valvanor.ccplus.R.drawable.cc_ic_default_circle;
import static com.valvanor.ccplus.R.drawable.cc_ic_mine_bill;
import static com.valvanor.ccplus.R.drawable.cc_ic_mine_contacts;
import static com.valvanor.ccplus.R.drawable.cc_ic_mine_male;
import static com.valvanor.ccplus.R.drawable.cc_ic_mine_schedule;
import static com.valvanor.ccplus.R.drawable.cc_ic_my_message;
import static com.valvanor.ccplus.R.drawable.cc_setting_qd;
import static com.valvanor.ccplus.R.drawable.qingdao_offic;
import static com.valvanor.ccplus.R.color.bg_day;
import static com.valvanor.ccplus.R.color.mine_light_blue;
import static com.valvanor.ccplus.R.color.service_top_bg_color;
import static com.valvanor.ccplus.R.color.white;
import static com.valvanor.ccplus.R.id.cc_mine_app_grid;
import static com.valvanor.ccplus.R.id.cc_mine_app_name;
import static com.valvanor.ccplus.R.id.cc_mine_companyName;
import static com.valvanor.ccplus.R.id.cc_mine_icon;
import static com.valvanor.ccplus.R.id.cc_mine_name;
import static com.valvanor.ccplus.R.id.cc_mine_smartId;
import static com.valvanor.ccplus.R.id.cc_mine_top_frame;
import static com.valvanor.ccplus.R.id.me_biaotilan;
import static com.valvanor.ccplus.R.id.password_et;
import static com.valvanor.ccplus.R.id.personal_nickname;
import static com.valvanor.ccplus.R.id.relative_me_islogin;
import static com.valvanor.ccplus.R.id.settings_server;
import static com.valvanor.ccplus.R.id.submit_btn;
import static com.valvanor.ccplus.R.id.tab_mine;
import static com.valvanor.ccplus.R.id.title_bar_title;
import static com.valvanor.ccplus.R.id.to_forgetpwd_tv;
import static com.valvanor.ccplus.R.id.to_vertifycode_login;
import static com.valvanor.ccplus.R.id.username_et;
import static com.valvanor.ccplus.R.string.calendar;
import static com.valvanor.ccplus.R.string.cc_setting;
import static com.valvanor.ccplus.R.string.contacts;
import static com.valvanor.ccplus.R.string.my_message;
import static com.valvanor.ccplus.R.string.office;
import static com.valvanor.ccplus.R.string.order;
import static com.valvanor.ccplus.R.string.prompt_error_email;
import static com.valvanor.ccplus.R.string.prompt_error_phone;
import static com.valvanor.ccplus.R.string.prompt_pwd_is_empty;
import static com.valvanor.ccplus.R.string.prompt_username_is_empty;
import static com.valvanor.ccplus.utils.PrefUtil.getCompany;
import static com.valvanor.ccplus.utils.PrefUtil.getPark;
import static com.valvanor.ccplus.utils.PrefUtil.getUserInfo;
import static com.valvanor.ccplus.utils.PrefUtil.saveCompany;
import static com.valvanor.ccplus.utils.PrefUtil.saveUserInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenlario.Global;
import com.fenlario.contentprovider.LoginInfos;
import com.squareup.okhttp.OkHttpClient;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.MainActivity;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = MeTabTest.Mob.class, instrumentedPackages = "com.umeng.analytics")
public class MeTabTest extends AppTestCase {
    static String P = "4458a480f92145b6a4181eec0ff5aea4", CO = "示例科技有限公司";
    /**
     * Both are static because the interceptor and the shadow methods outlive a test object; Vector
     * because the interceptor adds URLs from the HTTP client's threads while the test reads them.
     */
    static Vector<String> sent, log = new Vector<>();
    ActivityController<MainActivity> c;
    Activity a;

    /**
     * instrumentedPackages lets Robolectric apply this shadow to a class outside the Android
     * framework.
     */
    @Implements(com.umeng.analytics.MobclickAgent.class)
    public static class Mob {
        @Implementation public static void onPageStart(String p) { log.add("+" + p); }
        @Implementation public static void onPageEnd(String p) { log.add("-" + p); }
    }

    @Before
    public void hook() throws Exception {
        // sent is null only before the first test here, so the interceptor is added to the shared
        // client once; later tests just clear both logs.
        if (sent == null) {
            sent = new Vector<>();
            java.lang.reflect.Field f = CCPlusAPI.class.getDeclaredField("client");
            f.setAccessible(true);
            ((OkHttpClient) f.get(CCPlusAPI.getInstance())).interceptors().add(h -> {
                sent.add(h.request().urlString());
                return h.proceed(h.request());
            });
        }
        sent.clear();
        log.clear();
    }

    /**
     * True when any recorded URL contains p, since it checks the Vector's toString.
     */
    boolean sent(String p) { return sent.toString().contains(p); }
    View v(int id) { return a.findViewById(id); }
    String t(int id) { return ((TextView) v(id)).getText().toString(); }
    /**
     * Resource id behind a TextView's compound drawable, where index 0 is left and 2 is right.
     */
    int icon(View x, int i) { return shadowOf(((TextView) x).getCompoundDrawables()[i]).getCreatedFromResId(); }
    static String toast() { return org.robolectric.shadows.ShadowToast.getTextOfLatestToast(); }
    static String next() { return nextStarted().getComponent().getClassName(); }

    void open() {
        // The controller is kept so resumeAndProfile can pause and resume the activity.
        a = (c = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup()).get();
        click(v(tab_mine));
    }

    void go() throws Exception {
        Intent in = nextStarted();
        in.removeExtra("serializable_name");
        // Starts the class named by the last started intent, without its serializable_name extra,
        // and makes it the activity that v() and t() read.
        a = start((Class<Activity>) Class.forName(in.getComponent().getClassName()), in);
    }

    void login(String u, String p) {
        ((TextView) v(username_et)).setText(u);
        ((TextView) v(password_et)).setText(p);
        click(v(submit_btn));
    }

    void demo() throws Exception {
        open();
        login("13800000000", "PASSWORD_PLACEHOLDER");
        // Both the company name and the member name come from server replies, so the wait covers
        // both.
        waitFor(() -> CO.equals(t(cc_mine_companyName)) && Global.getCurrentMember().name != null);
    }

    // The demo login stores its data and login info, keeps its park, shows the profile.
    @Test
    public void login() throws Exception {
        demo();
        // Waits until the avatar no longer comes from the default circle drawable, meaning the
        // photo has loaded.
        waitFor(() -> shadowOf(((com.makeramen.roundedimageview.RoundedDrawable) ((ImageView) v(cc_mine_icon)).getDrawable())
                .getSourceBitmap()).getCreatedFromResId() != cc_ic_default_circle);
        // The demo account already belongs to the park, so no join request is sent.
        assertTrue(!v(relative_me_islogin).isShown() && !sent("/park/join"));
        assertEquals(cc_ic_mine_male, icon(v(cc_mine_name), 2));
        assertEquals("演示用户 通行证：SM100001 王小明 tok-u1001-c1001-m1001 " + P,
                t(cc_mine_name) + " " + t(cc_mine_smartId) + " " + Global.getCurrentMember().name + " " + Global.getAndroidToken()
                + " " + getPark().id);
        String h = "http://" + server.address();
        String[] row = {_USERNAME, "13800000000", _PASSWORD, "PASSWORD_PLACEHOLDER", _TOKEN, "tok-u1001-c1001-m1001",
                _USERID, "u1001", _MEMBERID, "m1001", _COMPID, "c1001", _COMPANYNAME, CO, _NAME, "王小明",
                _MEMBER_EMAIL, "demo@example.com", _JOB, "工程师", _PHOTOURL, h + "/smarti/files/demo.png", _HTTP_IP, server.address()};
        // row holds column/value pairs compared with the provider's first row; the column name is
        // the failure message.
        for (int i = 0; i < row.length; i += 2) {
            assertEquals(row[i], row[i + 1], CompanyLibraryTest.col(LoginInfos.ITEM_URI, row[i]));
        }
        SharedPreferences car = a.getSharedPreferences("car_preferences", 0);
        assertEquals("m1001王小明", car.getString("member_id", "") + car.getString("userfullname", ""));
        // Login also seeds the local friends table with the new-friends entry.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("users.db").getPath(), null, 0);
        assertEquals("item_new_friends", DatabaseUtils.stringForQuery(db, "select username from friends", null));
        db.close();
    }

    // Another park's account is joined to the demo park.
    @Test
    public void loginOtherPark() throws Exception {
        open();
        login("13900000000", "lina2024");
        // This account is outside the demo park, so login sends a join request and the stored park
        // becomes P.
        waitFor(() -> sent("/park/join") && "李娜".equals(t(cc_mine_name)));
        assertEquals(P, getPark().id);
    }

    // Bad input toasts and sends nothing; wrong password and no server toast.
    @Test
    public void loginRefused() throws Exception {
        open();
        // Pairs of username and password: empty username, empty password, the username "12" (bad
        // phone) and "a@b" (bad email), matched in order with the messages in m.
        String[] k = {"", "x", "1", "", "12", "x", "a@b", "x"};
        int[] m = {prompt_username_is_empty, prompt_pwd_is_empty, prompt_error_phone, prompt_error_email};
        for (int i = 0; i < 4; i++) {
            login(k[2 * i], k[2 * i + 1]);
            assertEquals(a.getString(m[i]), toast());
        }
        // None of the refused inputs reached the server.
        assertFalse(sent("/login"));
        login("demo@example.com", "nope");
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // Nothing listens on port 1, so the request fails and the network error toast shows.
        CCPlusAPI.BASE_URL = "http://127.0.0.1:1";
        login("13800000000", "PASSWORD_PLACEHOLDER");
        waitFor(() -> "网络错误，请重试".equals(toast()));
    }

    // The title colours follow day (local 11:00) or night (local 23:00).
    @Test
    public void dayNight() {
        TimeZone tz = TimeZone.getDefault();
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        try {
            for (int[] m : new int[][]{{11, bg_day, white}, {23, service_top_bg_color, mine_light_blue}}) {
                // The offset makes the local hour equal m[0]: with UTC hour 3, (11 − 3 + 36) % 24
                // − 12 = 8 gives GMT+08:00, and (23 − 3 + 36) % 24 − 12 = −4 gives GMT-04:00; the
                // result always lies in −12..11.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (m[0] - utc + 36) % 24 - 12)));
                open();
                assertEquals(a.getColor(m[1]), ((ColorDrawable) v(me_biaotilan).getBackground()).getColor());
                assertEquals(a.getColor(m[2]), ((TextView) v(cc_mine_smartId)).getCurrentTextColor());
            }
        } finally {
            // Restores the default zone so later tests run in the original time zone.
            TimeZone.setDefault(tz);
        }
    }

    // Six apps, each opening its screen; settings opens IPSetActivity.
    @Test
    public void appGrid() throws Exception {
        open();
        // Names and icons in the grid's order; the last entry is settings.
        int[] n = {order, my_message, office, contacts, calendar, cc_setting},
                ic = {cc_ic_mine_bill, cc_ic_my_message, qingdao_offic, cc_ic_mine_contacts, cc_ic_mine_schedule, cc_setting_qd};
        GridView g = (GridView) v(cc_mine_app_grid);
        for (int i = 0; i < 6; i++) {
            // getView builds a fresh item view, so its name and left icon can be checked without
            // scrolling.
            View tv = g.getAdapter().getView(i, null, g).findViewById(cc_mine_app_name);
            String s = g.getContext().getString(n[i]);
            assertEquals(s, ((TextView) tv).getText().toString());
            assertEquals(ic[i], icon(tv, 0));
            g.performItemClick(tv, i, i);
            // go() opens the screen the click started, and its title must match the app name.
            go();
            assertEquals(s, t(title_bar_title));
        }
        // After the loop a is the settings screen, which holds the server entry.
        click(v(settings_server));
        assertTrue(next().endsWith(".IPSetActivity"));
    }

    // Forgot password and verification-code login.
    @Test
    public void accountLinks() {
        open();
        click(v(to_forgetpwd_tv));
        // Each link starts its screen and finishes MainActivity, which is why the second case
        // opens the tab again.
        assertTrue(next().endsWith(".ForgetPasswordActivity") && a.isFinishing());
        open();
        click(v(to_vertifycode_login));
        assertTrue(next().endsWith(".RegisterActivity") && a.isFinishing());
    }

    // Resume shows stored info, pages tracked; header opens the profile.
    @Test
    public void resumeAndProfile() throws Exception {
        demo();
        SmartiInfo.UserInfo u = getUserInfo();
        u.nickname = "小王";
        saveUserInfo(u);
        CompanyList.MyCompany co = getCompany();
        co.companyName = null;
        // Clearing the stored company name checks that resume fills it again, which happens only
        // after a wait.
        saveCompany(co);
        // Resuming must show the edited nickname at once, and pause and resume must log the page's
        // start and end.
        c.pause().resume();
        assertEquals("小王", t(cc_mine_name));
        waitFor(() -> CO.equals(t(cc_mine_companyName)));
        assertTrue(log.contains("+我的") && log.contains("-我的"));
        // The header opens the profile screen, which shows the stored nickname.
        click(v(cc_mine_top_frame));
        go();
        assertEquals("小王", t(personal_nickname));
    }
}
