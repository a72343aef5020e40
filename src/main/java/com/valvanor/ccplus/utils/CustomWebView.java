package com.valvanor.ccplus.utils;

/**
 * Holds the callback for a long press on an image or link in a web page.
 */
public class CustomWebView {
    public interface LongClickCallBack {
        void onLongClickUrl(String url);
    }
}
