/*
 * Picasso transformation that redraws a bitmap with rounded corners of a fixed radius.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** 圆角图片 */
public class TransformPicasso implements Transformation {
    private final float radius;

    private TransformPicasso(float radius) {
        this.radius = radius;
    }

    public static TransformPicasso create(float radius) {
        return new TransformPicasso(radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Same size as the source with an alpha channel, so the cut corners stay transparent.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso requires a transformation that returns a new bitmap to recycle the source.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, e.g. "round(8.0)" for 8, so images with different
        // radii are cached apart.
        return "round(" + radius + ")";
    }
}
