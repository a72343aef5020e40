package com.valvanor.ccplus;

import static com.fenlario.contentprovider.LoginInfos.*;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.widget.TextView;
import com.fenlario.Global;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.*;
import com.fenlario.model.address.Member;
import com.fenlario.model.login.*;
import com.igexin.sdk.PushManager;
import com.valvanor.ccplus.ui.*;
import com.valvanor.ccplus.utils.PrefUtil;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class CompanyLibraryTest extends AppTestCase {
    static final String DEMO = "13800000000", PWD = "PASSWORD_PLACEHOLDER", ITEM = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";

    static Context app() { return RuntimeEnvironment.getApplication(); }
    static ContentResolver cr() { return app().getContentResolver(); }
    static int count() { return cr().call(ITEM_URI, METHOD_GET_ITEM_COUNT, null, null).getInt(KEY_ITEM_COUNT); }

    static String col(Uri u, String c) {
        try (Cursor k = cr().query(u, null, null, null, null)) {
            k.moveToFirst();
            return k.getString(k.getColumnIndexOrThrow(c));
        }
    }

    static MainActivity login() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_mine));
        ((TextView) main.findViewById(R.id.username_et)).setText(DEMO);
        ((TextView) main.findViewById(R.id.password_et)).setText(PWD);
        click(main.findViewById(R.id.submit_btn));
        waitFor(() -> count() == 1);
        return main;
    }

    // Jobs 1, 4, 5: me-tab login fills provider row, member/company state, EC login info.
    @Test public void loginKeepsInfo() throws Exception {
        login();
        String a = server.address(), h = "http://" + a;
        String[] row = {_USERNAME, DEMO, _PASSWORD, PWD, _TOKEN, "tok-u1001-c1001-m1001", _USERID, "u1001", _MEMBERID, "m1001",
                _COMPID, "c1001", _COMPANYNAME, "示例科技有限公司", _NAME, "王小明",
                _MOBILEPHONE, DEMO, _MEMBER_EMAIL, "demo@example.com", _JOB, "工程师", _PHOTOURL, h + "/smarti/files/demo.png", _HTTP_IP, a};
        for (int i = 0; i < row.length; i += 2) assertEquals(row[i], row[i + 1], col(ITEM_URI, row[i]));
        Global.clearCache();
        assertEquals("王小明", Global.getMember().name);
        assertEquals("c1001", Global.getCompanyId());
        assertEquals("m1001", Global.getCurrentMember().getId());
        SharedPreferences car = app().getSharedPreferences("car_preferences", 0);
        assertEquals("m1001王小明", car.getString("member_id", "") + car.getString("userfullname", ""));
        assertEquals(h + "/smarti/files/", Global.getImageBaseUrl());
        assertEquals(h + "/ec/mobile/loginInfo", HttpParameters.getLoginInfoUrl());
        assertNull(JSonUtils.fromJson("{\"data\": <html>", LoginInfoResultV4.class));
    }

    // Job 1: provider item/#, pos/#, update, delete, types, refusals.
    @Test public void providerUrisAndErrors() {
        ContentValues v = new ContentValues();
        v.put(_USERNAME, "a"); v.put(_PASSWORD, "p"); v.put(_TOKEN, "t");
        Uri a = cr().insert(ITEM_URI, v), p0 = Uri.withAppendedPath(POS_URI, "0");
        v.put(_USERNAME, "b"); Uri b = cr().insert(ITEM_URI, v);
        assertEquals(2, count());
        assertEquals("bb", col(b, _USERNAME) + col(Uri.withAppendedPath(POS_URI, "1"), _USERNAME));
        v.put(_USERNAME, "c"); assertEquals(1, cr().update(a, v, null, null));
        assertEquals("c", col(p0, _USERNAME));
        assertEquals(1, cr().delete(b, null, null));
        assertEquals(1, count());
        assertEquals(ITEM.replace("item", "dir"), cr().getType(ITEM_URI));
        assertEquals(ITEM, cr().getType(a));
        assertEquals(ITEM, cr().getType(p0));
        for (ThrowingRunnable r : new ThrowingRunnable[]{() -> cr().query(POS_URI, null, null, null, null), () -> cr().insert(p0, v),
                () -> cr().update(p0, v, null, null), () -> cr().delete(p0, null, null), () -> cr().getType(POS_URI),
                () -> cr().call(ITEM_URI, "x", null, null)}) assertThrows(IllegalArgumentException.class, r);
        assertThrows(SQLException.class, () -> cr().insert(ITEM_URI, new ContentValues()));
    }

    // Job 2: the verification-code link logs out.
    @Test public void logoutClears() throws Exception {
        MainActivity main = login();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        nm.notify(1, new Notification());
        assertTrue(PushManager.getInstance().isPushTurnedOn(app()));
        click(main.findViewById(R.id.to_vertifycode_login));
        assertFalse(PrefUtil.isLoggedIn());
        assertNull(PrefUtil.getUserInfo());
        assertEquals(0, count());
        assertNull(Global.getUser());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app()));
        assertEquals(0, shadowOf(nm).size());
    }

    // Job 3: splash signs stored user in to chat (kept after restart); empty password refused.
    @Test public void splashChatSignIn() throws Exception {
        PrefUtil.setIntroShown(true);
        Global.saveMember(new Member(), DEMO, PWD, app());
        splash("");
        assertNull(Global.getChatUser(app()));
        splash(PWD);
        Global.clearCache();
        assertEquals(DEMO, Global.getChatUser(app()));
    }

    private void splash(String pwd) throws Exception {
        User2 u = new User2();
        u.setUserName(DEMO); u.setUserPwd(pwd);
        Global.saveUser(u);
        waitFor(start(SplashActivity.class, new Intent())::isFinishing);
    }

    // Job 6: TransformPicasso rounds corners, keeps centre.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void roundsCorners() {
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Bitmap out = TransformPicasso.create(150f).transform(src);
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(20, 20));
    }
}
