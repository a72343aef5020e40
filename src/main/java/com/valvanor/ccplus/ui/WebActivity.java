/*
 * Shows a web page, or supplied HTML, inside a WebView wrapped by WebViewkai. onCreate tints the
 * status bar and starts the web core. If QbSdk already reports it ready, handler builds the view
 * at once; otherwise preInit runs, and when its view setup finishes, handler polls every 500 ms
 * until the core is ready. initWebView then sets the layout, registers for EventBus pay events and
 * loads either the intent's URL or HTML from StringUtil.dataMap. Back steps through web history
 * before leaving.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PayEvent;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.WebViewkai;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class WebActivity extends BaseActivity implements WebViewkai.OnActivityForReceiveListener {
    private static final long serialVersionUID = -8425604941600803634L;
    /**
     * Message codes for handler: 1 builds the WebView and 2 polls the core again.
     */
    static final int MSG_WEBVIEW_CONSTRUCTOR = 1;
    static final int MSG_WEBVIEW_POLLING = 2;

    WebView mWebView;
    RelativeLayout mRoot;
    TextView mTitleTv;
    ProgressBar mProgressBar;
    RelativeLayout titlebar;
    ImageView closeIv;

    WebViewkai mWebViewUtil;
    String url;
    String title;
    /**
     * Read from the navi_up extra. When true, finish hands off to ToActivity.toMain and skips
     * super.finish.
     */
    boolean naviUp = false;

    private long timerCounter;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WEBVIEW_CONSTRUCTOR:
                    initWebView();
                    break;
                case MSG_WEBVIEW_POLLING:
                    loadWhenReady();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Steps back while web history exists; otherwise calls finish, which follows the navi_up rule.
     */
    void backTo(View v) {
        if (mWebViewUtil != null && mWebViewUtil.canGoBack()) {
            mWebViewUtil.goBack();
        } else {
            finish();
        }
    }

    void close() {
        finish();
    }

    private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {

        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {
            float cost = (System.currentTimeMillis() - timerCounter) / 1000;
            // The preInit callback only starts polling; the view is built once isTbsCoreInited
            // reports true.
            loadWhenReady();
        }
    };

    private void initTbsCore() {
        if (!QbSdk.isTbsCoreInited()) {
            //进入X5内核预加载逻辑
            QbSdk.preInit(this, myCallback);
        } else {
            handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
        }
    }

    private void loadWhenReady() {
        if (QbSdk.isTbsCoreInited()) {
            handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
        } else {
            // Checks again every 500 ms; onDestroy clears handler's queue, which ends the polling.
            handler.sendEmptyMessageDelayed(MSG_WEBVIEW_POLLING, 500);
        }
    }

    private void initWebView() {
        // The layout is set here rather than in onCreate, so no content view exists until the core
        // is ready.
        setContentView(R.layout.activity_web);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        mWebView = (WebView) findViewById(R.id.yg_common_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        titlebar.setBackgroundColor(getResources().getColor(R.color.topbar_2));
        mWebViewUtil = new WebViewkai(this, mWebView, mProgressBar);
        // On KitKat and later, the status bar height is added to the root's top padding. A
        // non-zero top padding counts as already adjusted, so the height is not added twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mRoot.getPaddingTop() == 0) {
            mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop() + UIUtil.getStatusBarHeight(this), mRoot.getPaddingRight(), mRoot.getPaddingBottom());
        }
        loadIntentData();
    }

    /**
     * Loads the HTML string sent by loadHtml, using the app's assets folder as base URL so
     * relative paths resolve to bundled files. The message code is ignored, and nothing happens if
     * WebViewkai has no WebView.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WebView webView = mWebViewUtil.getWebView();
            if (webView != null) {
                webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
            }
        }
    };

    /**
     * Reads the url_title, url_url, navi_up and loadhtmldata extras. With loadhtmldata false, the
     * title is shown and url is loaded; with true, the title is inserted into the stored HTML
     * instead.
     */
    private void loadIntentData() {
        Intent data = getIntent();
        if (data != null) {
            title = data.getStringExtra("url_title");
            url = data.getStringExtra("url_url");

            naviUp = data.getBooleanExtra("navi_up", false);
            boolean loadhtml = data.getBooleanExtra("loadhtmldata", false);
            Timber.d(title + " : " + url);
            if (!loadhtml) {
                mTitleTv.setText(title);
                mWebViewUtil.loadUrl(url);
            } else {
                loadHtml(title);
            }
        }
    }


    @Override
    public void finish() {
        if (naviUp) {
            ToActivity.toMain(this);
        } else {
            super.finish();
        }

    }

    public void loadHtml(String title) {
        // The HTML comes from the shared StringUtil.dataMap under "html_data", which onDestroy
        // clears unless the screen is being recreated (a new intent). It must be put in before
        // each launch; if it is absent or empty, nothing loads.
        String data = StringUtil.dataMap.get("html_data");
        if (!TextUtils.isEmpty(data)) {
            // The title is inserted before decode runs, and the result is then posted to mHandler
            // on the main looper.
            data = StringUtil.insertTitle(data, title);
            data = StringUtil.decode(data);
            mHandler.obtainMessage(1, data).sendToTarget();
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap favicon) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        Timber.d(s);
        mTitleTv.setText(s);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The close icon is visible only while there is web history to step back through.
        if (mWebViewUtil != null && mWebViewUtil.canGoBack()) {
            if (closeIv.getVisibility() != View.VISIBLE)
                closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebViewUtil != null) {
            mWebViewUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.topbar_2));

        //定义全局的参数，X5内核加载速度计算使用
        timerCounter = System.currentTimeMillis();
        initTbsCore();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and handler is cleared so that a
        // pending build or poll never runs after destruction.
        if (mWebViewUtil != null && mWebViewUtil.getWebView() != null) {
            mWebViewUtil.getWebView().removeAllViews();
            mWebViewUtil.getWebView().destroy();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (!isChangingConfigurations()) {
            StringUtil.dataMap.clear();
        }
        EventBus.getDefault().unregister(this);

        url = null;
        mWebViewUtil = null;
    }


    /**
     * Routes pay results to WebViewkai by type, 'ali' or 'wx'. Other types, and events that arrive
     * before WebViewkai exists, are ignored.
     */
    public void onEventMainThread(PayEvent payEvent) {
        if (payEvent != null && mWebViewUtil != null) {
            Timber.d(payEvent.toJson());
            if ("ali".equals(payEvent.type)) {
                mWebViewUtil.onAliPayResult(payEvent.result);
            } else if ("wx".equals(payEvent.type)) {
                mWebViewUtil.onWxPayResult(payEvent.result);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: web history first, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewUtil != null && mWebViewUtil.canGoBack()) {
                mWebViewUtil.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // On Honeycomb and later, the activity is rebuilt so the new intent's extras load from
        // scratch; on older versions only the stored intent changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();//重构
        }
    }


}
