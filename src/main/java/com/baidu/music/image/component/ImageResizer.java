package com.baidu.music.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * Loads images scaled down to the size they are shown at, keeping them in a memory cache. This
 * class decodes local files; subclasses fetch other sources by overriding processBitmap and
 * add their own caches through the cache hooks.
 */
public class ImageResizer {

    protected int mImageWidth;
    protected int mImageHeight;
    protected final Context mContext;
    private final ImageCache mImageCache = new ImageCache();

    public ImageResizer(Context context) {
        this(context, 0);
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mContext = context;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * The image for data, from the memory cache or made by processBitmap; runs the loading on
     * the calling thread, so call it off the main thread. Null when it cannot be had.
     */
    public Bitmap loadBitmap(Object data) {
        String key = String.valueOf(data);
        Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
        if (bitmap == null) {
            bitmap = processBitmap(data);
            mImageCache.addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }

    public void initDiskCache() {
        initDiskCacheInternal();
    }

    public void clearCache() {
        clearCacheInternal();
    }

    public void flushCache() {
        flushCacheInternal();
    }

    public void closeCache() {
        closeCacheInternal();
    }

    protected void initDiskCacheInternal() {
    }

    protected void clearCacheInternal() {
        mImageCache.clearCache();
    }

    protected void flushCacheInternal() {
    }

    protected void closeCacheInternal() {
    }

    /**
     * Decodes the image file at the path data names.
     */
    protected Bitmap processBitmap(Object data) {
        String path = String.valueOf(data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, mImageWidth, mImageHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the image of the descriptor, sampled down to at least width x height.
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int width,
                                                           int height, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested ones; 1 when no
     * size is requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }
}
