/*
 * getChooserIntent builds a chooser for openable images. If the application context is available,
 * it also creates a fresh .jpg path, points a camera capture at that file's content Uri, and adds
 * the camera as an extra choice. The path is kept in the static imagePath, so each call replaces
 * the previous one and only the latest chooser's photo can be found.
 */
package com.valvanor.ccplus.ui.fragment.webutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.fenlario.TApplication;

import java.io.File;

/**
 * Chooser for a page's file input: gallery images or a new camera photo. The photo's path is
 * kept in imagePath for the result.
 */
public class WebSelectImgUtil {
    public static final String AUTHORITY = "com.valvanor.ccplus.fileprovider";
    public static String imagePath;

    public static Intent getChooserIntent() {
        Context ctx = TApplication.appContext;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "选择图片");
        // Without an application context the chooser offers the gallery only, and imagePath keeps
        // its old value.
        if (ctx != null) {
            File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when external storage is unavailable, and the cache
            // directory's images folder is used instead.
            if (dir == null) {
                dir = new File(ctx.getCacheDir(), "images");
            }
            dir.mkdirs();
            // The name takes the current time in milliseconds, for example
            // "IMG_1700000000000.jpg".
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            imagePath = file.getAbsolutePath();
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(ctx, file));
            // The grant flags let the camera app write to the content Uri.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        return chooser;
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            // FileProvider throws IllegalArgumentException for a file outside its paths. The catch
            // then returns a plain file Uri.
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            // outside the provider's paths
            return Uri.fromFile(file);
        }
    }
}
