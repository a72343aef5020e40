/*
 * Wraps a WebView in a RelativeLayout with swipe-to-refresh, a progress bar and
 * back/forward/refresh/home buttons. Callers call loadUrl, which also sets the home URL. The
 * WebViewClient records each page's URL when it starts loading and updates the buttons when it
 * finishes. The page URL decides whether the JavaScript bridge returns a token. File-chooser
 * requests launch an activity, so the host must forward onActivityResult here to answer the stored
 * callback. Long-pressing an image opens a popup at the last touch point, and its save action
 * downloads the image in the background.
 */
package com.valvanor.ccplus.ui.fragment.webutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.fragment.WebFragment;
import com.valvanor.ccplus.utils.CustomWebView;
import com.valvanor.ccplus.utils.SizeUtil;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.ItemLongClickedPopWindow;
import com.valvanor.ccplus.widget.WebViewkai;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import timber.log.Timber;

/**
 * WebView工具类
 */
public class QdWebViewkai extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, CustomWebView.LongClickCallBack {

    //UI对象
    WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar;
    TextView prevButton, nextButton, refreshButton, homeButton,backButton;

    //定义主页url
    private String url;
    //正在加载的页面url，只有与主页同一站点的页面才能取得token
    private volatile String pageUrl;

    /**
     * The host context; openImageChooser casts it to Activity, and init uses it as the title/icon
     * listener when it implements OnActivityForReceiveListener.
     */
    private Context context;

    //网页加载时所调用的SDK方法所需的一些字段
    OnActivityForReceiveListener listener;
    /**
     * The single-Uri callback that onActivityResult answers for request code 1; it is nulled after
     * each answer.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Set by onShowFileChooser and held until onActivityResult answers it with a result or null,
     * then cleared so each chooser gets exactly one answer.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    private ItemLongClickedPopWindow popWindow;
    /**
     * Written on the UI thread by an image long-press and read by SaveImage on a background
     * thread; empty until the first image long-press.
     */
    private String imageUrl = "";
    public QdWebViewkai(Context context) {
        super(context);
        init(context);
    }

    public QdWebViewkai(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);


    }

    public QdWebViewkai(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Requires the context to be an Activity, or the cast throws ClassCastException; the picked
     * file only comes back if the activity passes its onActivityResult to this view.
     */
    private void openImageChooser(int requestCode) {

        Activity activity = (Activity) context;
        Intent chooserIntent = WebSelectImgUtil.getChooserIntent();

        activity.startActivityForResult(chooserIntent, requestCode);

    }

    private void setPrevEnabled(boolean enabled) {
        if (prevButton != null) {
            prevButton.setEnabled(enabled);
        }
    }

    private void setNextEnabled(boolean enabled) {
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
    }

    /**
     * Called from init before any page loads; unlike the setters it does no null checks, so it
     * relies on all four buttons being in the inflated layout.
     */
    private void disableButtons() {
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        refreshButton.setEnabled(false);
        homeButton.setEnabled(false);
    }

    private void setRefreshEnabled(boolean enabled) {
        if (refreshButton != null) {
            refreshButton.setEnabled(enabled);
        }
    }

    /**
     * Does nothing until loadUrl has set the home url, even if the WebView already shows a page.
     */
    private void reload() {
        if (url != null && webView != null) {
            webView.reload();
        }
    }

    private void setHomeEnabled(boolean enabled) {
        if (homeButton != null) {
            homeButton.setEnabled(enabled);
        }
    }

    /**
     * Used by both the toolbar back button and the prev button.
     */
    private void goBack() {
        webView.goBack();
    }

    private void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    private void loadHomeUrl() {
        if (url != null && webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Must run after init has looked up the views, because it attaches clickListener to the four
     * toolbar buttons.
     */
    private void initWebView() {

        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);

        Qd_WebViewUtil.initSettings(webView);

        //以下都与WebView相关
        webView.addJavascriptInterface(new JavascriptInterface(), "smarti");

        // The page-start hook records the URL the token check compares against; the page-finish
        // hook is where history state is read to update the toolbar.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Stored when loading starts, so a script calling getTokenInfo on the bridge
                // thread is checked against the page now loading; the field is volatile so that
                // thread sees the latest value.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // By this point the new history entry exists, so canGoBack and canGoForward in
                // setToolbarStatus reflect the finished page.
                setToolbarStatus(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears on the first progress event of each load and hides at 100; a
                // later load reporting 10 shows it again.
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                }

                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // listener is only non-null when the host context implements
                // OnActivityForReceiveListener.
                if (listener != null) {
                    listener.onReceivedIcon(view, icon);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Timber.d("标题: " + title);

                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Returning true below tells the WebView this code will answer the callback, which
                // happens in onActivityResult.
                QdWebViewkai.this.filePathCallbacks = filePathCallback;
                openImageChooser(WebViewkai.REQUEST_FILE_CHOOSER);

                return true;
            }

        });
    }

    /**
     * 根据Url 设置ToolBar中的一些按钮
     *
     * @param url
     */
    private void setToolbarStatus(String url) {

        // A null url only disables refresh; prev, next and home keep their previous state.
        if (url == null) {

            setRefreshEnabled(false);

        } else {

            //当前url和主页url不一致时，则开启主页按钮开关
            setHomeEnabled(!url.equals(this.url));

            //当前网址已加载，刷新按钮开关为true
            setRefreshEnabled(true);

            if (webView != null) {
                //如果可以回退
                if (webView.canGoBack()){
                    //若当前url和主页url一致，则为false，否则为true
                    setPrevEnabled(!url.equals(this.url));
                }else {
                    //若不可以回退，则按钮不可用。该种状态一般到达主页时，发生
                    setPrevEnabled(false);
                }
                //根据是否可以前进，设置前进按钮开关
                setNextEnabled(webView.canGoForward());
            }
        }

    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * When there is no intent data, the file at WebSelectImgUtil.imagePath is used. Result codes
     * other than OK and CANCELED leave both callbacks pending, and any exception is printed and
     * swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {

            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == 1) {
                    if (null == filePathCallback)
                        return;

                    Uri result = null;
                    if (intent != null) {
                        result = intent.getData();
                    } else {
                        result = WebSelectImgUtil.getUriForFile(context, new File(WebSelectImgUtil.imagePath));
                    }
                    if (result != null) {
                        filePathCallback.onReceiveValue(result);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }

                    filePathCallback = null;
                } else if (requestCode == WebViewkai.REQUEST_FILE_CHOOSER) {
                    if (null == filePathCallbacks)
                        return;

                    Uri result = null;
                    if (intent != null) {
                        result = intent.getData();
                    } else {
                        result = WebSelectImgUtil.getUriForFile(context, new File(WebSelectImgUtil.imagePath));
                    }
                    if (result != null) {
                        // The array callback always gets a one-element array here, so only one
                        // file is ever delivered.
                        filePathCallbacks.onReceiveValue(new Uri[]{result});
                    } else {
                        filePathCallbacks.onReceiveValue(null);
                    }

                    filePathCallbacks = null;
                }


            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel both callbacks are answered with null so the WebView stops waiting,
                // then cleared so a new chooser can start.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: inflate the layout, look up the views, wire refresh and long-press, disable
     * all buttons, and only then attach the WebView clients in initWebView.
     */
    void init(Context context) {
        this.context = context;

        //加载布局
        LayoutInflater.from(context).inflate(R.layout.qd_common_web_layout, this, true);

        webView = (WebView) findViewById(R.id.yg_common_webview);
        progressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);

        prevButton = (TextView) findViewById(R.id.webview_prev);
        nextButton = (TextView) findViewById(R.id.webview_next);
        refreshButton = (TextView) findViewById(R.id.webview_refresh);
        homeButton = (TextView) findViewById(R.id.webview_home);

        //标题栏返回键
        backButton=(TextView)findViewById(R.id.yg_toolsbar_back);

        backButton.setOnClickListener(clickListener);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_Layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The host receives title and icon events only if the context itself implements the
        // interface.
        if (this.context instanceof OnActivityForReceiveListener) {
            listener = (OnActivityForReceiveListener) this.context;
        }

        //设置长按事件
        webView.setOnTouchListener(touchListener);
        // Only IMAGE_TYPE hits are handled. Unknown or other types return false, so the WebView's
        // default long-press behaviour still runs.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView view = (WebView) v;
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                int type = hitTestResult.getType();
                //未知类型不处理
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                // 弹出保存图片的对话框
                popWindow = new ItemLongClickedPopWindow(context, WebView.HitTestResult.IMAGE_TYPE, SizeUtil.dp2px(context, 120), SizeUtil.dp2px(context, 35));

                //获取图片的路径
                switch (type){
                    case WebView.HitTestResult.IMAGE_TYPE:
                        //处理图片
                        imageUrl = hitTestResult.getExtra();
                        Log.e("login", "=="+ imageUrl);
                        // Uses the coordinates the touch listener saved on the preceding touch
                        // event, shifted 10 px down so the popup sits just below the finger.
                        popWindow.showAtLocation(v, Gravity.TOP|Gravity.LEFT, touchX, touchY+10);
                        break;
                    default:
                        return false;
                }

                // The save button closes the popup and starts a download of whatever imageUrl
                // holds at that moment.
                popWindow.getView(R.id.item_longclicked_saveImage).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                        new SaveImage().execute();
                    }
                });
                return true;
            }
        });

        disableButtons();
        initWebView();
    }

    //webview的下载接口
    public void setDownloadListener(WebFragment.MyWebViewDownLoadListener myWebViewDownLoadListener){
        // A null listener is ignored and leaves any earlier download listener in place.
        if (null != myWebViewDownLoadListener && null != webView){
            webView.setDownloadListener(myWebViewDownLoadListener);
        }

    }

    class JavascriptInterface {
        public JavascriptInterface() {
        }

        @android.webkit.JavascriptInterface
        public String getTokenInfo() {
            // Reads the volatile field once, so the null check and both parses see the same value
            // even if a new page starts meanwhile.
            String page = pageUrl;
            if (url == null || page == null
                    || !TextUtils.equals(Uri.parse(url).getScheme(), Uri.parse(page).getScheme())
                    || !TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(page).getAuthority())) {
                return "";
            }
            // Joins the three StringUtil parts with underscores.
            return StringUtil.getTokenPrefix() + "_" + StringUtil.getTokenBody() + "_" + StringUtil.getTokenSuffix();
        }


    }

    //点击事件
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        // Back and prev both call goBack; next, refresh and home map to goForward, reload and
        // loadHomeUrl.
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.yg_toolsbar_back:
                    goBack();
                    break;
                case R.id.webview_prev:
                    goBack();
                    break;
                case R.id.webview_next:
                    goForward();
                    break;

                case R.id.webview_refresh:
                    reload();
                    break;

                case R.id.webview_home:
                    loadHomeUrl();
                    break;
            }
        }
    };

    @Override
    public void onLongClickUrl(String url) {
        Log.e("login", "==="+url);
    }

    public interface OnActivityForReceiveListener extends Serializable {

        public void onReceivedTitle(WebView view, String title);

        public void onReceivedIcon(WebView view, Bitmap icon);

    }

    ///////////////////////////////////////////////////// 公开方法接口 ///////////////////////////////////////////////////////

    public void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each call replaces the home url used by the home button and by setToolbarStatus; a null url
     * is ignored.
     */
    public void loadUrl(String url) {
        if (url != null && webView != null) {
            this.url = url;
            webView.loadUrl(this.url);
        }
    }
    /**
     * Last touch position in the WebView's coordinates; it is used to place the long-press popup.
     */
    private int touchX, touchY;

    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Returning false lets the WebView still receive the event, so scrolling and the
            // long-press callback keep working.
            return false;
        }
    };

    /**
     * 保存图片到本地，并通知媒体库
     */
    private class SaveImage extends AsyncTask<String, Void, String>{

        /**
         * Saves into the Download folder under external storage, creating it if needed. The file
         * name is the current time in milliseconds plus the URL's extension, so .../pics/cat.png
         * becomes Download/<millis>.png.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String sdCard = Environment.getExternalStorageDirectory().toString();
                String mDownload = sdCard + "/Download";
                File fileDir = new File(mDownload);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String lastSegment = Uri.parse(imageUrl).getLastPathSegment();
                // lastIndexOf takes only the final suffix, so a.b.jpg yields .jpg; a segment with
                // no dot yields an empty extension.
                int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
                //获取图片的扩展名，文件名没有扩展名时为空
                String extentionName = dotIndex < 0 ? "" : lastSegment.substring(dotIndex);
                //从系统当前时间戳获取保存图片文件名
                String fileName = mDownload + "/" + new Date().getTime() + extentionName;
                File file = new File(fileName);
                //根据图片的url路径下载图片
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                InputStream inputStream = null;
                // Only status 200 is accepted; any other code throws, and the catch below turns it
                // into the failure message.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                } else {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                byte[] buffer = new byte[4096];
                int len = 0;
                FileOutputStream os = new FileOutputStream(file);
                while ((len = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.close();
                inputStream.close();
                conn.disconnect();
                result = "图片已保存至：" + file.getAbsolutePath();
                //保存图片后发送广播通知更新数据库
                Uri uri = Uri.fromFile(file);
                // The media-scanner broadcast lets gallery apps see the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                // Any failure, including a malformed or empty imageUrl, ends up here as the
                // message shown to the user.
                result = "保存失败！" + e.getLocalizedMessage();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the Toast can be shown here with the result from
            // doInBackground.
            showToast(s);
        }

        protected void showToast(String result) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }
}
