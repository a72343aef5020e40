/*
 * Sets up a Tencent X5 WebView for an activity and relays its events. Page-finished, title and
 * icon events go to the activity when it implements OnActivityForReceiveListener, and load
 * progress drives an optional progress bar. A file-chooser request is kept as a callback and
 * answered later, so the activity must forward its onActivityResult here. Pay results reach the
 * page by loading javascript: URLs that call named page functions.
 */
package com.valvanor.ccplus.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valvanor.ccplus.ui.fragment.webutil.WebSelectImgUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * X5 WebView helper for WebActivity: settings, progress bar, title/icon/page-finished callbacks,
 * file choosing and the pay results handed back to the page.
 */
public class WebViewkai {
    /**
     * The activity can pass every result to onActivityResult here; results with any other request
     * code are ignored.
     */
    public static final int REQUEST_FILE_CHOOSER = 257;

    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private OnActivityForReceiveListener listener;
    /**
     * Held from onShowFileChooser until the matching result arrives, then cleared after a single
     * answer.
     */
    private ValueCallback<Uri[]> filesCallback;

    public WebViewkai(Activity activity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        if (activity instanceof OnActivityForReceiveListener) {
            // An activity that doesn't implement the listener still gets a working WebView; its
            // title, icon and page-finished events are simply not passed on.
            listener = (OnActivityForReceiveListener) activity;
        }
        init();
    }

    private void init() {
        WebSettings s = webView.getSettings();
        // JavaScript is needed both by pages and by the javascript: URLs that callScript loads.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        // A wide viewport with overview mode lays pages out at their declared viewport width and
        // fits them to the screen when zoomed out.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides at 100 and shows again when a new load reports less.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (listener != null) {
                    listener.onReceivedIcon(view, icon);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A second request before a result arrives replaces the stored callback.
                filesCallback = callback;
                openChooser();
                // Returning true tells the WebView that this side will answer the callback, which
                // onActivityResult does.
                return true;
            }
        });
    }

    private void openChooser() {
        activity.startActivityForResult(WebSelectImgUtil.getChooserIntent(), REQUEST_FILE_CHOOSER);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Gives the picked file (the gallery's Uri, else the camera's output) to the kept callback;
     * null when cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        Uri uri = null;
        // Only RESULT_OK can produce a file; any other result answers null.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else if (WebSelectImgUtil.imagePath != null) {
                File f = new File(WebSelectImgUtil.imagePath);
                // File.length is 0 for a missing or empty file, so a camera that wrote nothing
                // counts as cancelled.
                if (f.length() > 0) {
                    uri = WebSelectImgUtil.getUriForFile(activity, f);
                }
            }
        }
        if (filesCallback != null) {
            // Answering null tells the page no file was chosen. Clearing the field keeps a late
            // result from answering a second time.
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filesCallback = null;
        }
    }

    public void onAliPayResult(String result) {
        callScript("onAliPayResult", result);
    }

    public void onWxPayResult(String result) {
        callScript("onWxPayResult", result);
    }

    // JSONObject.quote makes the result a safe JS string literal
    private void callScript(String fn, String arg) {
        // Example: the result {"a":1} loads javascript:onAliPayResult("{\"a\":1}"), and a null
        // result passes an empty string.
        loadUrl("javascript:" + fn + "(" + JSONObject.quote(arg == null ? "" : arg) + ")");
    }

    /**
     * Implemented by the hosting activity to receive page events.
     */
    public interface OnActivityForReceiveListener {
        void onReceivedTitle(WebView webView, String title);

        void onReceivedIcon(WebView webView, Bitmap icon);

        void onPageFinished(WebView webView, String url);
    }
}
