package com.raltalix.qsapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltalix.qsapp.LibApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes bitmaps to files (covers, stickers, text images) and reads raw images.
 */
public class BitmapUtils {

    /** Saves the bitmap as a JPEG in the cache folder; its path, or null on failure. */
    public static String bitmap2File(Bitmap bitmap) {
        File file = new File(LibApp.getAppContext().getCacheDir(), "img_" + System.nanoTime() + ".jpg");
        return write(bitmap, file, Bitmap.CompressFormat.JPEG, 90) ? file.getAbsolutePath() : null;
    }

    /** Saves the bitmap (with its transparency) as a PNG in the cache folder; its path, or null. */
    public static String bitmap2PNGFile(Bitmap bitmap) {
        File file = new File(LibApp.getAppContext().getCacheDir(), "img_" + System.nanoTime() + ".png");
        return bitmap2PNGFile(bitmap, file) ? file.getAbsolutePath() : null;
    }

    public static boolean bitmap2PNGFile(Bitmap bitmap, File file) {
        return write(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /** Saves the image of a magic text track as a PNG; its path, or null. */
    public static String bitmap2MagicTextPNG(Bitmap bitmap, String name) {
        File file = FileUtils.getMagicTextFile(name);
        return bitmap2PNGFile(bitmap, file) ? file.getAbsolutePath() : null;
    }

    public static Bitmap getBitmapFromRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
