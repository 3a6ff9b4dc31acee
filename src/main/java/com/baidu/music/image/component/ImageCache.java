package com.baidu.music.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import com.baidu.utils.MD5Util;

import java.io.File;

/**
 * The memory cache of decoded images (an eighth of the heap, counted in bytes) and the helpers
 * for the disk caches: where they live, how much room there is and the file name of a key.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache() {
        int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }

    /**
     * The cache directory uniqueName on external storage when it is mounted, else in the app's
     * internal cache.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * A file-safe name for a cache key: the MD5 of the key.
     */
    public static String hashKeyForDisk(String key) {
        return MD5Util.encode(key);
    }
}
