package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;

import com.valvanor.ccplus.ui.fragment.webutil.QdWebViewkai;
import com.valvanor.ccplus.utils.ToastUtil;

/**
 * The message tab: a QdWebViewkai loading the url given to newInstance.
 */
public class WebFragment extends BaseFragment {
    private static final String ARG_URL = "url";

    private QdWebViewkai webViewkai;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webViewkai = new QdWebViewkai(getActivity());
        webViewkai.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webViewkai.setDownloadListener(new MyWebViewDownLoadListener(getActivity()));
        if (getArguments() != null) {
            webViewkai.loadUrl(getArguments().getString(ARG_URL));
        }
        return webViewkai;
    }

    /**
     * Hands a download to whatever app views its URL.
     */
    public static class MyWebViewDownLoadListener implements DownloadListener {
        private Context context;

        public MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("无法打开下载链接");
            }
        }
    }
}
