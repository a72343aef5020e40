package com.valvanor.ccplus;

import static org.junit.Assert.*;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.*;

import com.fenlario.Global;
import com.fenlario.model.address.Member;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.*;
import com.valvanor.ccplus.api.http.*;
import com.valvanor.ccplus.model.*;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.ui.fragment.MeFragment;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.net.ServerSocket;
import java.util.function.Consumer;

public class ServerApiTest extends AppTestCase {
    static final String K = "base_smarti_api";

    static Object call(Consumer<Callback> c) throws Exception {
        Object[] r = new Object[1];
        c.accept(new Callback() {
            public void onSuccess(Object t, Response x) { r[0] = Looper.myLooper() == Looper.getMainLooper() ? t : "off main"; }
            public void onError(HttpError e) { r[0] = e; }
        });
        waitFor(() -> r[0] != null);
        return r[0];
    }

    static String res(Consumer<Callback> c) throws Exception {
        BaseResult r = (BaseResult) call(c);
        return r.result ? "ok" : r.errorMsg;
    }

    static CCPlusAPI api() { return CCPlusAPI.getInstance(); }

    static IPSetActivity confirm(String address) {
        IPSetActivity a = start(IPSetActivity.class, null);
        ((EditText) a.findViewById(R.id.url_input)).setText(address);
        click(a.findViewById(R.id.btn_confirm));
        return a;
    }

    // Job 1: a typed address is stored and used; an empty one is not
    @Test public void customAddress() {
        CCPlusAPI.BASE_URL = null;
        PrefUtil.putString(K, null);
        assertFalse(confirm(" ").isFinishing());
        assertNull(PrefUtil.getString(K, null));
        String url = "http://" + server.address() + "/smarti/mobile";
        assertTrue(confirm(server.address()).isFinishing());
        assertEquals(url, PrefUtil.getString(K, null));
        assertEquals(url, CCPlusAPI.BASE_URL);
        confirm("test.api.example:8443");
        assertEquals("https://test.api.example:8443/smarti/mobile", CCPlusAPI.BASE_URL);
    }

    // Job 2: the list checks the stored environment; another choice logs out
    @Test public void environmentList() {
        PrefUtil.putString(K, "http://dev.api.example/smarti/mobile");
        PrefUtil.setLoggedIn(true);
        PrefUtil.putString("current_park", "p1");
        IPSetActivity a = start(IPSetActivity.class, null);
        click(a.findViewById(R.id.btn_custom));
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(2, lv.getCheckedItemPosition());
        lv.performItemClick(null, 2, 2);
        assertTrue(a.isFinishing());
        assertTrue(PrefUtil.isLoggedIn());
        assertEquals("p1", PrefUtil.getString("current_park", null));
        a = start(IPSetActivity.class, null);
        click(a.findViewById(R.id.btn_custom));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        String t = "https://test.api.example/smarti/mobile";
        assertEquals(t, PrefUtil.getString(K, null));
        assertEquals(t, CCPlusAPI.BASE_URL);
        assertFalse(PrefUtil.isLoggedIn());
        assertEquals("", PrefUtil.getString("current_park", null));
    }

    // Job 3: CCPlusAPI loaded anew (app restart) starts at the chosen address
    @Test public void restartKeepsAddress() throws Exception {
        confirm("localhost:" + server.port());
        ClassLoader p = CCPlusAPI.class.getClassLoader();
        String n = CCPlusAPI.class.getName();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        InputStream in = p.getResourceAsStream(n.replace('.', '/') + ".class");
        for (int c; (c = in.read()) >= 0; ) o.write(c);
        byte[] b = o.toByteArray();
        Class<?> fresh = new ClassLoader(p) { Class<?> c = defineClass(n, b, 0, b.length); }.c;
        assertEquals(CCPlusAPI.BASE_URL, fresh.getField("BASE_URL").get(null));
    }

    // Job 4: login, token parsing and the calls, answered on the main thread
    @Test public void loginAndCalls() throws Exception {
        assertEquals("用户名或密码错误", res(cb -> api().login("13800000000", "wrong", cb)));
        String token = ((TokenInfo) call(cb -> api().login("demo@example.com", "PASSWORD_PLACEHOLDER", cb))).access_token;
        Global.setAndroidToken(RuntimeEnvironment.getApplication(), token);
        MeFragment f = new MeFragment();
        Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction().add(f, "").commitNow();
        f.parseAccessToken(token);
        Member m = Global.getMember();
        assertEquals("u1001 c1001 m1001", m.userId + " " + m.compId + " " + m.id);
        assertEquals("13800000000", ((SmartiInfo) call(cb -> api().loadUserInfo(cb))).userInfo.mobile);
        assertEquals("示例科技有限公司", ((CompanyList) call(cb -> api().loadCompanies(cb))).company.get(0).companyName);
        assertEquals("李娜", ((SmartiInfo) call(cb -> api().request(cb, "/user/info?userId=u1002", SmartiInfo.class))).userInfo.nickname);
        assertEquals("ok", res(cb -> DataApi.joinPark("7c1e0b9d2a3f4e5b8c6d9e0f1a2b3c4d", cb)));
        assertEquals("ok", res(cb -> DataApi.joinActivity("a04", cb)));
        assertEquals("ok", res(cb -> DataApi.quitActivity("a04", cb)));
        assertEquals("您还没有报名该活动", res(cb -> DataApi.quitActivity("a04", cb)));
    }

    // Job 4: a missing or forged token is refused; server down gives an HttpError
    @Test public void refusalAndServerDown() throws Exception {
        Global.setAndroidToken(RuntimeEnvironment.getApplication(), "");
        assertTrue(call(cb -> api().loadCompanies(cb)).toString().contains("401"));
        Global.setAndroidToken(RuntimeEnvironment.getApplication(), "tok-u1001-c1002-m1001");
        assertTrue(call(cb -> api().loadUserInfo(cb)).toString().contains("401"));
        ServerSocket s = new ServerSocket(0);
        s.close();
        CCPlusAPI.BASE_URL = "http://127.0.0.1:" + s.getLocalPort() + "/smarti/mobile";
        assertTrue(((HttpError) call(cb -> api().loadUserInfo(cb))).getCause() instanceof IOException);
    }
}
