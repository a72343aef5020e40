/*
 * Drives MainActivity: the bottom tabs, the add menu, the QR scan round trip through
 * CaptureActivity, unread events for new friends, the WeChat profile upload and the web tab. The
 * test object registers itself on the EventBus through its onEvent methods and records into got,
 * which the scan and web tests also use as a log for result listeners and file chooser callbacks.
 * logIn() marks the user as logged in without going through the network, setting only the token
 * and the login flag.
 */
package com.valvanor.ccplus;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.valvanor.ccplus.R.id.add_pop_cancel;
import static com.valvanor.ccplus.R.id.capture_preview;
import static com.valvanor.ccplus.R.id.cc_add_a_activity;
import static com.valvanor.ccplus.R.id.cc_add_a_scan;
import static com.valvanor.ccplus.R.id.cc_add_a_topic;
import static com.valvanor.ccplus.R.id.content;
import static com.valvanor.ccplus.R.id.fresh_day;
import static com.valvanor.ccplus.R.id.fresh_week;
import static com.valvanor.ccplus.R.id.fresh_year_month;
import static com.valvanor.ccplus.R.id.home;
import static com.valvanor.ccplus.R.id.item_longclicked_saveImage;
import static com.valvanor.ccplus.R.id.scan_result_tv;
import static com.valvanor.ccplus.R.id.webview_home;
import static com.valvanor.ccplus.R.id.webview_next;
import static com.valvanor.ccplus.R.id.webview_prev;
import static com.valvanor.ccplus.R.id.webview_refresh;
import static com.valvanor.ccplus.R.id.yg_common_webview;
import static com.valvanor.ccplus.utils.PrefUtil.getString;
import static com.valvanor.ccplus.utils.PrefUtil.getUserInfo;
import static com.valvanor.ccplus.utils.PrefUtil.put;
import static com.valvanor.ccplus.utils.PrefUtil.saveUserInfo;
import static com.valvanor.ccplus.utils.PrefUtil.setLoggedIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainScreenTest extends AppTestCase {
    /**
     * JUnit 4 makes a new test object per test, so got starts empty in each one.
     */
    List<Object> got = new ArrayList<>();

    /**
     * EventBus finds these methods by name on register; an UnReadEvent is stored as type plus
     * size, so type "new_friend" with size 2 gives "new_friend2", and any subscriber failure is
     * stored as well so that it breaks the list assertion.
     */
    public void onEvent(UnReadEvent e) { got.add(e.type + e.size); }
    public void onEvent(SubscriberExceptionEvent e) { got.add(e); }
    MainActivity main() { return start(MainActivity.class, new Intent()); }

    void logIn() {
        // webTab expects the JavaScript bridge to return this token as "tok_u1001-c1001_m1001".
        com.fenlario.Global.setAndroidToken(RuntimeEnvironment.getApplication(), "tok-u1001-c1001-m1001");
        setLoggedIn(true);
    }

    PopupWindow pop() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }
    /**
     * Prefixing "" turns any CharSequence text, or null, into a String.
     */
    String tx(View v, int id) { return "" + ((TextView) v.findViewById(id)).getText(); }

    /**
     * Fires onPageFinished and returns the enabled state of prev, next, refresh and home as four
     * digits, so "1011" means prev enabled, next disabled, refresh and home enabled.
     */
    String page(WebView w, String url) {
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        String s = "";
        for (int id : new int[]{webview_prev, webview_next, webview_refresh, webview_home}) {
            s += w.getRootView().findViewById(id).isEnabled() ? 1 : 0;
        }
        return s;
    }

    /**
     * Each tab click must select only that tab, leave n fragments in the manager and show only the
     * fragment tagged tag; fragments are added on first display and kept.
     */
    void tab(MainActivity m, View t, String tag, int n) {
        click(t);
        asList(m.mineTab, m.serviceTab, m.foundTab, m.messageTab).forEach(b -> assertEquals(b == t, b.isSelected()));
        assertEquals(n, m.fragmentManager.getFragments().size());
        m.fragmentManager.getFragments().forEach(f -> assertEquals(tag.equals(f.getTag()), !f.isHidden()));
    }

    // Bottom tabs show one fragment each, also after recreation
    @Test public void tabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // The scale set here must survive the click on this tab, as the next assertion checks.
        m.messageTab.setScaleX(2);
        // The count goes 1, 2, 3, 4 as each tab is shown for the first time, and returning to
        // message keeps 4.
        tab(m, m.messageTab, "message", 1);
        assertEquals(2f, m.messageTab.getScaleX(), 0);
        tab(m, m.mineTab, "me", 2);
        tab(m, m.serviceTab, "service", 3);
        tab(m, m.foundTab, "found", 4);
        tab(m, m.messageTab, "message", 4);
        // After recreation the restored fragments are reused, so the count stays at 4.
        m = c.recreate().get();
        tab(m, m.foundTab, "found", 4);
    }

    // Add menu: date header, dimmed window, each entry's screen; back closes it, then leaves
    @Test public void addMenu() {
        MainActivity m = main();
        // The popup's date formatter is a static field read by reflection; Chinese symbols make
        // the weekday read "周…", which the popup shows with "星期".
        SimpleDateFormat f = getStaticField(MainActivity.class, "dateFormat");
        f.setDateFormatSymbols(new DateFormatSymbols(Locale.CHINA));
        // For a formatted date A-B-C-D the header must read "B/A", then C, then D with 周 replaced
        // by 星期, while the window alpha is 0.5.
        String[] d = f.format(new Date()).split("-"), log = {""};
        // Each id gets a fresh popup: three menu entries, then cancel and the content view, which
        // start nothing.
        for (int id : new int[]{cc_add_a_activity, cc_add_a_topic, cc_add_a_scan, add_pop_cancel, content}) {
            m.showAddTypePopup();
            View v = pop().getContentView();
            assertEquals(d[1] + "/" + d[0] + d[2] + d[3].replace("周", "星期") + 0.5,
                    tx(v, fresh_year_month) + tx(v, fresh_day) + tx(v, fresh_week) + m.getWindow().getAttributes().alpha);
            click(v.findViewById(id));
            Intent o = nextStarted();
            // Stores the simple class name of the started screen, or "-" when no screen was
            // started.
            log[0] += o == null ? "-" : o.getComponent().getClassName().replaceAll(".*\\.", "");
            // Whatever was clicked, the popup must be closed and the window alpha back at 1.0.
            assertEquals("false1.0", pop().isShowing() + "" + m.getWindow().getAttributes().alpha);
        }
        assertEquals("AddActivityActivityAddTopicActivityCaptureActivity--", log[0]);
        KeyEvent back = new KeyEvent(0, KeyEvent.KEYCODE_BACK);
        m.showAddTypePopup();
        // The first back only closes the open popup; the second moves the task to the back instead
        // of finishing.
        m.dispatchKeyEvent(back);
        assertFalse(pop().isShowing() || shadowOf(m).isTaskMovedToBack());
        m.dispatchKeyEvent(back);
        assertTrue(shadowOf(m).isTaskMovedToBack());
    }

    // Scan: camera permission, then a QR frame's text goes back to MainActivity, which routes it
    @Test public void scan() throws Exception {
        MainActivity m = main();
        // Records requestCode:resultCode; only the cancelled result below reaches the listeners,
        // as "182:0", while OK results are routed by MainActivity.
        m.activityResultListeners.add((rq, rs, d) -> got.add(rq + ":" + rs));
        com.valvanor.ccplus.utils.ToActivity.toScan();
        Intent scan = nextStarted();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        // With the camera denied, a denied permission result finishes the activity.
        CaptureActivity refused = start(CaptureActivity.class, scan);
        refused.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        CaptureActivity ca = start(CaptureActivity.class, scan);
        // Without the permission no camera is opened and CAMERA is requested.
        assertNull(getField(ca, "camera"));
        assertEquals(asList(CAMERA), asList(shadowOf(ca).getLastRequestedPermission().requestedPermissions));
        // Clearing the queue lets each later nextStarted see only what MainActivity starts while
        // routing results.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        ca.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        // The granted permission plus a created surface lets the activity open the camera.
        ca.surfaceCreated(((SurfaceView) ca.findViewById(capture_preview)).getHolder());
        BitMatrix b = new QRCodeWriter().encode("addfriends_u1002", BarcodeFormat.QR_CODE, 640, 480);
        // The frame is 640×720, which is 1.5 bytes per pixel of 640×480; the first 640×480 bytes
        // are luminance, with pixel (i % 640, i / 640) set to 0 for a dark module and 255 for a
        // light one, and the remaining chroma bytes stay 0.
        byte[] frame = new byte[640 * 720];
        for (int i = 0; i < 640 * 480; i++) {
            frame[i] = (byte) (b.get(i % 640, i / 640) ? 0 : 255);
        }
        // Feeding the frame to the preview callback decodes it, and the activity finishes with the
        // text as its result.
        shadowOf((android.hardware.Camera) getField(ca, "camera")).invokePreviewCallback(frame);
        assertTrue(ca.isFinishing());
        ShadowActivity s = shadowOf(m);
        s.receiveResult(scan, shadowOf(ca).getResultCode(), shadowOf(ca).getResultIntent());
        // Text "addfriends_u1002" opens a screen with user_id "u1002"; bare "addfriends" is passed
        // on as result, other text goes to ScanResultActivity, and empty text starts nothing.
        assertEquals("u1002", nextStarted().getStringExtra("user_id"));
        s.receiveResult(scan, RESULT_OK, new Intent().putExtra("result", "addfriends"));
        assertEquals("addfriends", nextStarted().getStringExtra("result"));
        s.receiveResult(scan, RESULT_OK, new Intent().putExtra("result", "hi"));
        assertEquals("hi", tx(start(ScanResultActivity.class, nextStarted()).getWindow().getDecorView(), scan_result_tv));
        s.receiveResult(scan, RESULT_OK, new Intent().putExtra("result", ""));
        assertNull(nextStarted());
        s.receiveResult(scan, RESULT_CANCELED, null);
        assertEquals(asList("182:0"), got);
    }

    // New friends: the unread count is posted at start and on a message refresh
    @Test public void newFriends() throws Exception {
        EventBus bus = EventBus.getDefault();
        // Registering before either start catches the events that MainActivity posts while it is
        // created.
        bus.register(this);
        put("new_friend_read", true);
        main();
        put("new_friend_read", false);
        logIn();
        main();
        // Two events must arrive before the refresh is posted; unregistering right after the post
        // means only events delivered by then are counted.
        waitFor(() -> got.size() > 1);
        bus.post(new MessageRefreshEvent(true));
        bus.unregister(this);
        assertEquals(asList("new_friend0", "new_friend2"), got);
    }

    // WeChat profile: sent to the server and kept; bad JSON is left as it is
    @Test public void wxProfile() throws Exception {
        logIn();
        put("wx_login", true);
        put("new_friend_read", true);
        saveUserInfo(new SmartiInfo.UserInfo());
        // With the WeChat login flag set, MainActivity sends this stored profile to the server and
        // stores the reply in the user info, as waitFor checks.
        put("wx_userinfo", "{'headimgurl':'http://h/p.png','nickname':'微信','sex':1}");
        main();
        // The stored profile is emptied once it has been read.
        assertEquals("", getString("wx_userinfo", null));
        waitFor(() -> (getUserInfo().nickname + getUserInfo().photoUrl + getUserInfo().sex).equals("微信http://h/p.png1"));
        put("wx_userinfo", "oops");
        main();
        // Text that cannot be parsed is left in place.
        assertEquals("oops", getString("wx_userinfo", null));
    }

    // Web tab: navigation buttons, token bridge for the home site only, file chooser, saving an image, downloads
    @Test public void webTab() throws Exception {
        MainActivity m = main();
        // Logging in after the start means the token is only read when the bridge is asked for it.
        logIn();
        WebView w = (WebView) m.findViewById(yg_common_webview);
        ShadowWebView sw = shadowOf(w);
        String home = sw.getLastLoadedUrl(), url = "http://" + server.address() + "/smarti/files/demo.png?v=1";
        sw.pushEntryToHistory(home);
        // On the home page with one history entry only refresh is enabled; on the second page
        // prev, refresh and home are, and after going back next and refresh are.
        assertEquals("0010", page(w, home));
        sw.pushEntryToHistory(url);
        assertEquals("1011", page(w, url));
        click(m.findViewById(webview_prev));
        assertEquals("0110", page(w, home));
        click(m.findViewById(webview_next));
        click(m.findViewById(webview_refresh));
        click(m.findViewById(webview_home));
        // One call each to go back, go forward and reload, and the home button loads the home URL
        // again.
        assertEquals("111" + home,
                sw.getGoBackInvocations() + "" + sw.getGoForwardInvocations() + sw.getReloadInvocations() + sw.getLastLoadedUrl());
        Object js = sw.getJavascriptInterface("smarti");
        sw.getWebViewClient().onPageStarted(w, home, null);
        assertEquals("tok_u1001-c1001_m1001", callInstanceMethod(js, "getTokenInfo"));
        // indexOf('/', 8) skips past the scheme to the path, so the same path on another host gets
        // an empty token.
        sw.getWebViewClient().onPageStarted(w, "http://other.example" + home.substring(home.indexOf('/', 8)), null);
        assertEquals("", callInstanceMethod(js, "getTokenInfo"));
        for (int rs : new int[]{RESULT_OK, RESULT_CANCELED}) {
            // An OK result passes the data Uri to the callback and a cancelled one passes null,
            // giving [Uri.EMPTY, null].
            sw.getWebChromeClient().onShowFileChooser(w, v -> got.add(v == null ? null : v[0]), null);
            shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, rs, new Intent().setData(Uri.EMPTY));
        }
        assertEquals(asList(Uri.EMPTY, null), got);
        sw.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        sw.getOnLongClickListener().onLongClick(w);
        click(pop().getContentView().findViewById(item_longclicked_saveImage));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        assertTrue(t.startsWith("图片已保存至：" + android.os.Environment.getExternalStorageDirectory() + "/Download/") && t.endsWith(".png"));
        // The toast prefix "图片已保存至：" is seven characters, so substring(7) is the saved file's
        // path; its length must be 73 bytes.
        assertEquals(73, new java.io.File(t.substring(7)).length());
        // A download hands the URL to a VIEW intent.
        sw.getDownloadListener().onDownloadStart(url, "", "", "", 1);
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW + url, i.getAction() + i.getDataString());
    }
}
