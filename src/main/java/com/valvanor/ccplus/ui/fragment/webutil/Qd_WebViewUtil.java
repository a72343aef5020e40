/*
 * Applies a fixed set of WebView settings, one call per setting, to the WebView passed in.
 */
package com.valvanor.ccplus.ui.fragment.webutil;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings a web tab needs: JS, DOM storage, zoom, file access.
 */
public class Qd_WebViewUtil {

    public static void initSettings(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        // Wide viewport together with overview mode makes a page laid out for a wide screen fit
        // the view's width.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(true);
        // Pinch zoom is enabled, while the on-screen zoom buttons stay hidden.
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        // LOAD_DEFAULT uses the cache according to the HTTP cache headers.
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
