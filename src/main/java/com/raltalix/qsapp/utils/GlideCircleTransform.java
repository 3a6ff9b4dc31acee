/*
 * Glide transformation that crops an image to its centered square and draws that square as an
 * anti-aliased circle into a bitmap of the same side.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片显示
 */
public class GlideCircleTransform extends BitmapTransformation {
    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    /**
     * Example: a 200x100 source gives size 100, x 50, y 0, so the middle 100x100 is kept and drawn
     * as a circle of radius 50 centered at (50, 50). The output side comes from the source, not
     * from outWidth or outHeight.
     */
    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {

        Bitmap result = null;

        if (source == null) {
            result = null;
        } else {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a bitmap from Glide's pool when one of this size and config is free, and
            // allocates a new one otherwise.
            result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
        }
        return result;

    }




    @Override
    public String getId() {
        // Used as the cache key, so every instance shares cached results, which fits because the
        // transform has no settings.
        return getClass().getName();
    }
}
