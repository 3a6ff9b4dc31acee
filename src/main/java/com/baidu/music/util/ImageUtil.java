package com.baidu.music.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.baidu.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the image cache: decode, resize, crop, round and save.
 */
public class ImageUtil {

    /**
     * Decodes the file, sampled down toward width x height, then revises it. Null when the file is
     * missing or cannot be decoded.
     */
    public static Bitmap revise(String path, int width, int height, int radius,
                                boolean needCrop, boolean needScale) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width
                        && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            return revise(bitmap, width, height, radius, needCrop, needScale, true);
        } catch (OutOfMemoryError e) {
            OutOfMemoryHandler.handle();
            return null;
        }
    }

    /**
     * With needCrop the centre of the bitmap is cut to the width:height ratio and scaled to
     * width x height; with needScale alone it is scaled to fit inside width x height. A radius
     * above 0 rounds the corners. Returns the source itself when nothing changes; otherwise the
     * source is recycled when recycleSource is set.
     */
    public static Bitmap revise(Bitmap source, int width, int height, int radius,
                                boolean needCrop, boolean needScale, boolean recycleSource) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap result = source;
        int sw = source.getWidth();
        int sh = source.getHeight();
        if (width > 0 && height > 0 && sw > 0 && sh > 0) {
            if (needCrop) {
                float ratio = Math.min(sw / (float) width, sh / (float) height);
                int cw = Math.round(width * ratio);
                int ch = Math.round(height * ratio);
                Rect src = new Rect((sw - cw) / 2, (sh - ch) / 2, (sw - cw) / 2 + cw, (sh - ch) / 2 + ch);
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(result).drawBitmap(source, src, new Rect(0, 0, width, height),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            } else if (needScale) {
                float scale = Math.min(width / (float) sw, height / (float) sh);
                int tw = Math.max(1, Math.round(sw * scale));
                int th = Math.max(1, Math.round(sh * scale));
                if (tw != sw || th != sh) {
                    result = Bitmap.createScaledBitmap(source, tw, th, true);
                }
            }
        }
        if (radius > 0) {
            Bitmap rounded = Bitmap.createBitmap(result.getWidth(), result.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rounded);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()),
                    radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(result, 0, 0, paint);
            if (result != source) {
                result.recycle();
            }
            result = rounded;
        }
        if (result != source && recycleSource) {
            source.recycle();
        }
        return result;
    }

    public static Bitmap copy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
    }

    public static void clear(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Saves the bitmap as JPEG of the given quality; recycles it afterwards when recycle is set.
     */
    public static boolean writeToFile(Bitmap bitmap, String path, int quality, boolean recycle) {
        FileOutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.e("ImageUtil", "writeToFile : " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (recycle) {
                clear(bitmap);
            }
        }
    }

    /**
     * A file name for the image of url: the MD5 of the url without the postfix the caller appends.
     */
    public static String getImageNameFromUrl(String url, String postfix) {
        return MD5Util.encode(url);
    }
}
