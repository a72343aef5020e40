/*
 * Tests WebActivity as opened through ToActivity.toWebView. build captures the intent that call
 * starts and can add one boolean flag. It keeps the controller in c, so end tears down whichever
 * screen was opened last. web waits for the web view id and unwraps the SDK view to the platform
 * WebView. That view is stored in v, which the callbacks need. Tests call client callbacks by hand
 * and check the loads the shadow recorded.
 */
package com.valvanor.ccplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.valvanor.ccplus.model.PayEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.UIUtil;
import de.greenrobot.event.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class WebScreenTest extends AppTestCase {
    /**
     * Both the title "T" and U are passed to toWebView, and U is expected as the first loaded URL.
     */
    static final String U = "http://h/a";
    ActivityController<WebActivity> c;
    WebView v;

    ActivityController<WebActivity> build(String f) {
        ToActivity.toWebView(RuntimeEnvironment.getApplication(), "T", U);
        Intent i = nextStarted();
        // The flag is added as true; null adds no extra.
        if (f != null) i.putExtra(f, true);
        return c = Robolectric.buildActivity(WebActivity.class, i);
    }

    WebActivity open(String f) {
        return build(f).setup().get();
    }

    ShadowWebView web(Activity a) throws Exception {
        int id = R.id.yg_common_webview;
        waitFor(() -> a.findViewById(id) != null);
        // Sets v as a side effect; a later call in the same test replaces it.
        v = (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(id)).getView();
        return shadowOf(v);
    }

    static void post(String t, String r) {
        EventBus.getDefault().post(new PayEvent(t, r));
    }

    @After
    public void end() {
        // htmlMode destroys one controller itself and then reassigns c, so this tears down only
        // the last screen opened.
        if (c != null) c.pause().stop().destroy();
    }

    // job 1: page loads; title, progress and close icon follow the page
    @Test
    public void page() throws Exception {
        WebActivity a = open(null);
        ShadowWebView w = web(a);
        assertEquals(U, w.getLastLoadedUrl());
        TextView t = (TextView) a.findViewById(R.id.web_title_tv);
        assertEquals("T", t.getText().toString());
        // The root is padded by the status bar height.
        assertEquals(UIUtil.getStatusBarHeight(a), a.findViewById(R.id.web_root).getPaddingTop());
        WebChromeClient cc = w.getWebChromeClient();
        cc.onReceivedTitle(v, "P");
        assertEquals("P", t.getText().toString());
        ProgressBar p = (ProgressBar) a.findViewById(R.id.toolbar_progress_bar);
        cc.onProgressChanged(v, 40);
        assertEquals(40, p.getProgress());
        assertEquals(View.VISIBLE, p.getVisibility());
        cc.onProgressChanged(v, 100);
        assertEquals(View.GONE, p.getVisibility());
        View x = a.findViewById(R.id.web_close_iv);
        // The close icon follows history: hidden with no entries pushed, shown once two entries
        // allow going back.
        w.getWebViewClient().onPageFinished(v, U);
        assertEquals(View.GONE, x.getVisibility());
        w.pushEntryToHistory(U);
        w.pushEntryToHistory(U);
        w.getWebViewClient().onPageFinished(v, U);
        assertEquals(View.VISIBLE, x.getVisibility());
    }

    // job 2: back (key, arrow) walks history, else finishes
    @Test
    public void back() throws Exception {
        WebActivity a = open(null);
        ShadowWebView w = web(a);
        w.pushEntryToHistory(U);
        w.pushEntryToHistory(U);
        // With two history entries, the back key goes back once and keeps the screen open; the
        // test expects the arrow to finish it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.web_back));
        assertTrue(a.isFinishing());
    }

    // job 2: close finishes; with navi_up it opens the main screen instead
    @Test
    public void closeAndNaviUp() throws Exception {
        WebActivity a = open("navi_up");
        web(a);
        click(a.findViewById(R.id.web_close_iv));
        // With navi_up, close does not finish the screen but starts MainActivity.
        assertFalse(a.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // job 3: HTML mode loads dataMap's page, titled, decoded; closing clears it, then nothing loads;
    // a new intent's recreation keeps it
    @Test
    public void htmlMode() throws Exception {
        // The title is empty and the body entity-encoded; the loaded data is expected with the
        // title filled from the intent's "T" and the entities decoded.
        StringUtil.dataMap.put("html_data", "<html><head><title></title></head><body>&lt;b&gt;x</body></html>");
        ShadowWebView w = web(open("loadhtmldata"));
        waitFor(() -> w.getLastLoadDataWithBaseURL() != null);
        assertEquals("file:///android_asset/", w.getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<html><head><title>T</title></head><body><b>x</body></html>", w.getLastLoadDataWithBaseURL().data);
        // Destroying the screen empties dataMap, so the next HTML-mode screen loads neither data
        // nor a URL.
        c.pause().stop().destroy();
        assertTrue(StringUtil.dataMap.isEmpty());
        ShadowWebView n = web(open("loadhtmldata"));
        assertNull(n.getLastLoadDataWithBaseURL());
        assertNull(n.getLastLoadedUrl());
        WebActivity o = c.get();
        StringUtil.dataMap.put("html_data", "y");
        // A new intent recreates the activity (c.get() changes), and with data put back, the new
        // instance loads HTML again.
        c.newIntent(o.getIntent());
        waitFor(() -> c.get() != o);
        ShadowWebView r = web(c.get());
        waitFor(() -> r.getLastLoadDataWithBaseURL() != null);
    }

    // job 4: ali/wx results reach the page's script; other types and early events don't
    @Test
    public void payResults() throws Exception {
        WebActivity a = build(null).create().get();
        // Posted after create but before resume, so this event is not forwarded; the last load
        // stays U.
        post("ali", "early");
        c.start().postCreate(null).resume().visible();
        ShadowWebView w = web(a);
        assertEquals(U, w.getLastLoadedUrl());
        post("ali", "ok");
        post("up", "1");
        // "ok" reaches onAliPayResult, and the "up" event posted after it leaves the last load
        // unchanged.
        assertEquals("javascript:onAliPayResult(\"ok\")", w.getLastLoadedUrl());
        post("wx", "0");
        assertEquals("javascript:onWxPayResult(\"0\")", w.getLastLoadedUrl());
    }

    // job 5: picked file reaches the chooser; new intent recreates with its URL (as Android keeps setIntent)
    @Test
    public void fileAndNewIntent() throws Exception {
        WebActivity a = open(null);
        Uri[][] got = {null};
        // The chooser callback stores the picked Uris in got, so the result can be read after the
        // activity reply.
        web(a).getWebChromeClient().onShowFileChooser(v, r -> got[0] = r, null);
        Uri u = Uri.parse("content://x");
        // Answers the intent the chooser started for a result with the picked Uri, as RESULT_OK.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(u));
        assertArrayEquals(new Uri[]{u}, got[0]);
        ToActivity.toWebView(a, "N", "http://h/n");
        Intent i = nextStarted();
        // Sets the controller's intent so that the recreation uses the new intent, matching how
        // Android keeps setIntent.
        ReflectionHelpers.setField(c, "intent", i);
        c.newIntent(i);
        waitFor(() -> c.get() != a);
        assertEquals("http://h/n", web(c.get()).getLastLoadedUrl());
    }
}
