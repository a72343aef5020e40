package com.valvanor.ccplus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that reports a long press on an image or link to its LongClickCallBack.
 */
public class CustomWebView extends WebView implements View.OnLongClickListener {
    private LongClickCallBack mCallBack;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongClickCallBack(LongClickCallBack callBack) {
        mCallBack = callBack;
        setOnLongClickListener(callBack == null ? null : this);
    }

    @Override
    public boolean onLongClick(View v) {
        HitTestResult result = getHitTestResult();
        if (mCallBack == null || result == null || result.getExtra() == null) {
            return false;
        }
        int type = result.getType();
        if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                || type == HitTestResult.SRC_ANCHOR_TYPE) {
            mCallBack.onLongClickUrl(result.getExtra());
            return true;
        }
        return false;
    }

    public interface LongClickCallBack {
        void onLongClickUrl(String url);
    }
}
