/*
 * Uploads queued images in the background. start() packs a snapshot of the caller's list into the
 * intent. onStartCommand hands the work to the application executor, which runs upload() on each
 * image and then stops the service. If no list arrives, it uploads every row that
 * PublishImageDB.queryAll returns. upload() posts the raw file bytes with the file name in the
 * query string and the token in a header, and it deletes the database row only when the server
 * accepts the upload.
 */
package com.valvanor.ccplus.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.pic.PublishImageModel;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.valvanor.ccplus.model.BaseResult;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/** 在后台上传待发的图片，服务器收下（result=true）后删除该行，失败的留到下次 */
public class PublishService extends Service {

    private static final OkHttpClient client = new OkHttpClient();

    public static void start(Context context, List<PublishImageModel> images) {
        Intent intent = new Intent(context, PublishService.class);
        // Wrapping the images in a new ArrayList makes the extra Serializable, whatever List type
        // the caller passes.
        intent.putExtra("images", new ArrayList<>(images));
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // If the intent is null or has no "images" extra, images stays null and the loop below
        // reads the database instead.
        final ArrayList<PublishImageModel> images = intent == null ? null
                : (ArrayList<PublishImageModel>) intent.getSerializableExtra("images");
        TApplication.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                for (PublishImageModel m : images != null ? images : PublishImageDB.queryAll()) {
                    upload(m);
                }
                // stopSelf(startId) stops the service only if no newer start has arrived, so a
                // later start that is still uploading keeps it alive.
                stopSelf(startId);
            }
        });
        // The service is not restarted if its process is killed. Images that were not uploaded
        // keep their database rows for the next start.
        return START_NOT_STICKY;
    }

    /** 上传一张图片，成功返回 true */
    static boolean upload(PublishImageModel m) {
        String url = Global.getImageUploadUrl();
        File file = new File(m.path);
        // A missing upload URL or a missing file fails at once without a request, and the row
        // stays queued.
        if (TextUtils.isEmpty(url) || !file.isFile()) {
            return false;
        }
        try {
            // The file name is URL-encoded and joined with "?" or "&". For example, a URL ending
            // "/upload" becomes "/upload?name=IMG_1.jpg", while one already holding "?a=1" gets
            // "&name=IMG_1.jpg".
            Request request = new Request.Builder()
                    .url(url + (url.contains("?") ? "&" : "?") + "name=" + URLEncoder.encode(file.getName(), "UTF-8"))
                    .header("access_token", Global.getAndroidToken())
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            // execute() is synchronous, which works here because upload() runs on the executor
            // thread.
            BaseResult result = JSonUtils.fromJson(client.newCall(request).execute().body().string(), BaseResult.class);
            if (result != null && result.result) {
                PublishImageDB.delete(m.id);
                return true;
            }
            Timber.d("upload refused: " + m.path);
        } catch (Exception e) {
            // Any exception counts as a failure: network, reading the body or parsing. The row is
            // kept.
            Timber.e(e, "upload failed: " + m.path);
        }
        return false;
    }
}
