/*
 * The view is a full-size QdWebViewkai built in code. Its downloads go to an external app, and it
 * loads the URL from the fragment arguments. While the fragment is attached, it is in
 * MainActivity's list of result listeners, and each result it receives is passed to the web view.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;

import com.fenlario.common.OnTabActivityResultListener;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.fragment.webutil.QdWebViewkai;
import com.valvanor.ccplus.utils.ToastUtil;

/**
 * The message tab: a QdWebViewkai loading the url given to newInstance.
 */
public class WebFragment extends BaseFragment implements OnTabActivityResultListener {
    /**
     * The argument key that newInstance writes and onCreateView reads.
     */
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
        // Without arguments the web view is created but loads nothing.
        if (getArguments() != null) {
            webViewkai.loadUrl(getArguments().getString(ARG_URL));
        }
        return webViewkai;
    }

    /**
     * MainActivity hands every result it does not consume to its tab listeners: the file chooser's
     * result reaches the page this way.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).activityResultListeners.add(this);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).activityResultListeners.remove(this);
        super.onDetach();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives before the view exists is dropped.
        if (webViewkai != null) {
            webViewkai.onActivityResult(requestCode, resultCode, data);
        }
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
            // The download URL is opened with ACTION_VIEW, so whichever app handles it does the
            // download.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets the start work from any Context, not only from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // If no app can open the URL, or the start fails in any other way, a toast appears
                // and nothing else happens.
                ToastUtil.show("无法打开下载链接");
            }
        }
    }
}
