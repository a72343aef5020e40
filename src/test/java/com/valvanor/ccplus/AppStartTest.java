/*
 * Robolectric tests of the app's start path against a test server: SDK setup, resuming pending
 * image uploads through PublishService, the splash delay and its routing, the intro's demo login,
 * a refused login, and push setup in MainActivity. The helpers at the bottom time the splash, read
 * the selected indicator dot from a shadow canvas, write cache files for upload rows and advance
 * the main looper clock.
 */
package com.valvanor.ccplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.contentprovider.LoginInfos;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.publish.PublishImageDB;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.ui.IntroActivityTwo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import timber.log.Timber;

public class AppStartTest extends AppTestCase {
    CCApp app = (CCApp) RuntimeEnvironment.getApplication();
    /**
     * Base URL for reading uploaded files straight back from the server.
     */
    String host = "http://" + server.address();
    /**
     * A field rather than a local, because the waitFor lambda assigns it and lambdas cannot assign
     * local variables.
     */
    android.content.Intent svc;

    // App start: SDKs set up once, Bugly with the manifest version
    @Test
    public void appStartInitsSdks() {
        app.initSdks();
        // Exactly one tree is expected, so planting twice would fail here.
        assertEquals(1, Timber.treeCount());
        assertEquals("1.0.0", CrashReport.getAppVer());
    }

    // Pending uploads after the intro's login: PublishService uploads each row, deletes the taken one, keeps the refused one
    @Test
    public void pendingUploadsResumeAtStart() throws Exception {
        IntroActivityTwo a = start(IntroActivityTwo.class, null);
        click(a.findViewById(R.id.bt_login));
        // The intro finishes only after the login succeeds, so the uploads below run with a
        // session.
        waitFor(a::isFinishing);
        PublishImageDB.insert(file("p1.jpg", "pic"));
        // The empty file is the row expected to remain after the run.
        long kept = PublishImageDB.insert(file("p2.jpg", ""));
        // Calling onCreate again reruns the start-up check, which finds the pending rows and
        // starts the upload service.
        app.onCreate();
        waitFor(() -> (svc = shadowOf(app).getNextStartedService()) != null);
        // Robolectric records a started service without running it, so the service is built from
        // the captured intent and driven through create and one start command by hand.
        PublishService s = Robolectric.buildService(PublishService.class, svc).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        assertEquals(1, PublishImageDB.queryAll().size());
        assertEquals(kept, PublishImageDB.queryAll().get(0).id);
        // The taken row's bytes must be readable back from the server's file path; Scanner.next
        // returns the first token.
        assertEquals("pic", new Scanner(new URL(host + "/smarti/files/p1.jpg").openStream()).next());
    }

    // No rows, or rows without network: no upload service starts
    @Test
    public void noRowsOrNoNetworkStartsNothing() throws Exception {
        // Start-up work runs inline, so the checks below see its result without waiting.
        app.executor = Runnable::run;
        app.onCreate();
        // Runs tasks already posted to the main looper without advancing the clock.
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
        PublishImageDB.insert(file("p3.jpg", "x"));
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.onCreate();
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Splash: 2 s on its layout, then the intro on a first start, MainActivity once the intro is passed
    @Test
    public void splashRoutesByIntroShown() throws Exception {
        assertEquals(IntroActivityTwo.class.getName(), splash());
        // With the intro flag set, the same splash now goes to MainActivity.
        PrefUtil.setIntroShown(true);
        assertEquals(MainActivity.class.getName(), splash());
    }

    // Intro: two pages, dots follow; tapping page 2 signs the demo in, keeps its login info and opens Main;
    // the next start skips the intro and signs the demo in to chat
    @Test
    public void introSignsInDemo() throws Exception {
        IntroActivityTwo a = start(IntroActivityTwo.class, null);
        ViewPager vp = (ViewPager) a.findViewById(R.id.intro_vp);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(0, dot(a));
        vp.setCurrentItem(1);
        idle(0);
        assertEquals(1, dot(a));
        // With two pages and the pager's default offscreen limit, both pages are attached, so page
        // 2 is child 1.
        click(vp.getChildAt(1));
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(PrefUtil.isLoggedIn());
        assertEquals("m1001", CompanyLibraryTest.col(LoginInfos.ITEM_URI, LoginInfos.LoginInfoColumns._MEMBERID));
        // The login also set the intro flag, so a fresh splash skips the intro.
        assertEquals(MainActivity.class.getName(), splash());
        assertEquals("13800000000", Global.getChatUser(app));
    }

    // Failed login (no server behind bt_login, wrong password): a toast says why and the intro stays
    @Test
    public void refusedLoginKeepsIntro() throws Exception {
        IntroActivityTwo a = start(IntroActivityTwo.class, null);
        // Port 1 on the local host has nothing listening, so the request fails with a network
        // error.
        CCPlusAPI.BASE_URL = "http://127.0.0.1:1/smarti/mobile";
        click(a.findViewById(R.id.bt_login));
        waitFor(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Points the API back at the test server before trying the wrong password.
        pointAtServer();
        new LoginUtil("13800000000", "bad", MainActivity.class, a).login();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Neither failed login opened another screen.
        assertNull(nextStarted());
    }

    // MainActivity turns push on and, with no client id yet, takes the push SDK's id
    @Test
    public void mainTurnsPushOn() {
        PushManager p = PushManager.getInstance();
        // Cleared first, so the assertion shows that MainActivity filled it in.
        Constants.clientId = null;
        start(MainActivity.class, null);
        assertTrue(p.isPushTurnedOn(app));
        assertEquals(p.getClientid(app), Constants.clientId);
    }

    String splash() throws Exception {
        long t = SystemClock.uptimeMillis();
        SplashActivity a = start(SplashActivity.class, null);
        // The content frame's first child is the splash layout root, and its first child must show
        // the app name.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
        // Advances to 10 ms short of 2 s after the splash started; for example, if starting took
        // 50 ms the looper idles 1940 ms. The splash must still be open at that point and finish
        // afterwards, which pins the delay near 2 s.
        idle(t + 1990 - SystemClock.uptimeMillis());
        assertFalse(a.isFinishing());
        waitFor(a::isFinishing);
        return nextStarted().getComponent().getClassName();
    }

    int dot(IntroActivityTwo a) {
        Canvas c = new Canvas();
        a.findViewById(R.id.intro_indicator).draw(c);
        int i = 0;
        while (shadowOf(c).getDrawnCircle(i).paint.getStyle() != Paint.Style.FILL) i++;
        return i;
    }

    String file(String name, String text) throws Exception {
        // Files go in the app's cache directory, and the returned path is what
        // PublishImageDB.insert stores.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
