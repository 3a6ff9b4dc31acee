/*
 * Downloads images by URL into a dedicated on-disk LRU cache, then decodes a sampled bitmap from
 * the cached file for ImageResizer. The constructors only compute the cache directory and log when
 * there is no network. The cache itself is opened when the base class calls initDiskCacheInternal.
 * Every read waits on mHttpDiskCacheLock until mHttpDiskCacheStarting turns false. processBitmap
 * turns the request data into a string key and looks it up under its hashed disk key; on a miss it
 * streams the HTTP response into a cache editor and commits only a complete download. The clear,
 * flush and close hooks extend the base cache lifecycle under the same lock.
 */
package com.baidu.music.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.baidu.music.ImageBuildConfig;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images over HTTP, keeping the downloaded data in a disk cache before decoding and resizing it.
 */
@Instrumented
public class ImageFetcher extends ImageResizer {
    /**
     * Subdirectory name passed to ImageCache.getDiskCacheDir for the HTTP cache.
     */
    private static final String HTTP_CACHE_DIR = "http";
    /**
     * Upper size of the HTTP cache, 10 * 1024 * 1024 = 10485760 bytes; the cache is also only
     * opened when the directory has more usable space than this.
     */
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    /**
     * 8192-byte buffers wrap both the network input and the cache output in downloadUrlToStream.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * 缓存目录位置
     */
    private File mHttpCacheDir;

    /**
     * httpcache磁盘缓存器
     */
    private DiskLruCache mHttpDiskCache;
    /**
     * 缓存标记
     */
    private static final int DISK_CACHE_INDEX = 0;

    /**
     * 磁盘缓存初始化状态
     */
    private boolean mHttpDiskCacheStarting = true;
    /**
     * 磁盘缓存锁对象
     */
    private final Object mHttpDiskCacheLock = new Object();

    private static final String TAG = "ImageFetcher";

    /**
     * Each constructor passes its target size to ImageResizer and then calls setupCaches, which
     * does not open the cache yet.
     */
    public ImageFetcher(Context context) {
        super(context);
        setupCaches(context);
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        setupCaches(context);
    }

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        setupCaches(context);
    }

    private void setupCaches(Context context) {
        // This check only logs, so construction goes ahead even with no network.
        checkNetworkConnection(context);

        // Only the path is resolved here; the directory is created and the cache opened later in
        // initHttpDiskCache.
        mHttpCacheDir = ImageCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
    }

    @Override
    protected void initDiskCacheInternal() {
        // The base disk cache is initialized before the HTTP cache.
        super.initDiskCacheInternal();
        initHttpDiskCache();
    }

    private void initHttpDiskCache() {
        // The directory is created outside the lock, before the space check needs it.
        if (!mHttpCacheDir.exists()) {
            mHttpCacheDir.mkdirs();
        }
        synchronized (mHttpDiskCacheLock) {
            // With 10 MB or less free, no cache is opened and mHttpDiskCache stays null, so
            // decodeBitmapForKey returns null for every key because it only downloads through the
            // cache.
            if (ImageCache.getUsableSpace(mHttpCacheDir) > HTTP_CACHE_SIZE) {
                try {
                    // 创建缓存
                    mHttpDiskCache = DiskLruCache.open(mHttpCacheDir, 1, 1, HTTP_CACHE_SIZE);
                    if (ImageBuildConfig.DEBUG) {
                        Log.d(TAG, "HTTP cache initialized");
                    }
                } catch (final Exception e) {
                    // A failed open has the same effect as too little space: no HTTP cache.
                    mHttpDiskCache = null;
                }
            }
            // The flag is cleared whether or not a cache was opened, so threads waiting in
            // decodeBitmapForKey are always released; notifyAll wakes every one of them.
            mHttpDiskCacheStarting = false;
            mHttpDiskCacheLock.notifyAll();
        }
    }

    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();
        // initHttpDiskCache is entered again while this lock is held, which Java monitors allow,
        // so no reader can see the gap between delete and reopen.
        synchronized (mHttpDiskCacheLock) {
            // A null or already closed cache is neither cleared nor reinitialized.
            if (mHttpDiskCache != null && !mHttpDiskCache.isClosed()) {
                try {
                    // 删除磁盘缓存
                    mHttpDiskCache.delete();
                    if (ImageBuildConfig.DEBUG) {
                        Log.d(TAG, "HTTP cache cleared");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "clearCacheInternal - " + e);
                }
                // The field is reset even if delete threw, so a fresh cache is always attempted
                // afterwards.
                mHttpDiskCache = null;
                mHttpDiskCacheStarting = true;
                initHttpDiskCache();
            }
        }
    }

    @Override
    protected void flushCacheInternal() {
        super.flushCacheInternal();
        synchronized (mHttpDiskCacheLock) {
            // Flush errors are only logged and never passed on to the caller.
            if (mHttpDiskCache != null) {
                try {
                    // 刷新磁盘缓存
                    mHttpDiskCache.flush();
                    if (ImageBuildConfig.DEBUG) {
                        Log.d(TAG, "HTTP cache flushed");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "flush - " + e);
                }
            }
        }
    }

    @Override
    protected void closeCacheInternal() {
        super.closeCacheInternal();
        synchronized (mHttpDiskCacheLock) {
            if (mHttpDiskCache != null) {
                try {
                    // The field is set to null only after a successful close; if close throws, the
                    // field keeps the old instance.
                    if (!mHttpDiskCache.isClosed()) {
                        // 关闭磁盘缓存
                        mHttpDiskCache.close();
                        mHttpDiskCache = null;
                        if (ImageBuildConfig.DEBUG) {
                            Log.d(TAG, "HTTP cache closed");
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "closeCacheInternal - " + e);
                }
            }
        }
    }

    /**
     * Simple network connection check.
     */
    private void checkNetworkConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes first.
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Log.e(TAG, "checkConnection - no connection found");
        }
    }

    /**
     * Loads the bitmap for the given URL from the HTTP disk cache, downloading it into the cache first if needed.
     * 
     * @param key
     *            The URL of the image
     * @return The downloaded and resized bitmap
     */
    private Bitmap decodeBitmapForKey(String key) {
        if (ImageBuildConfig.DEBUG) {
            Log.d(TAG, "processBitmap - " + key);
        }
        // The URL is hashed by ImageCache.hashKeyForDisk, so the same URL always maps to the same
        // cache entry.
        final String diskCacheKey = ImageCache.hashKeyForDisk(key);
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        FileDescriptor fileDescriptor = null;

        synchronized (mHttpDiskCacheLock) {
            // Wait for disk cache to initialize
            while (mHttpDiskCacheStarting) {
                try {
                    // Interrupts are swallowed and the loop checks the flag again, so the thread
                    // keeps waiting until initialization finishes.
                    mHttpDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }

            // Without a cache nothing is downloaded and the method returns null.
            if (mHttpDiskCache != null) {
                try {
                    // 快照
                    DiskLruCache.Snapshot snapshot = mHttpDiskCache.get(diskCacheKey);
                    if (snapshot == null) {
                        if (ImageBuildConfig.DEBUG) {
                            Log.d(TAG, "processBitmap, not found in http cache, downloading...");
                        }
                        // 编辑器
                        DiskLruCache.Editor editor = mHttpDiskCache.edit(diskCacheKey);
                        // DiskLruCache.edit returns null while another edit of the same key is
                        // open; then nothing is downloaded here, and the second get below may
                        // still find no entry.
                        if (editor != null) {// 通过客户端返回数据写磁盘缓存.
                            // The entry is committed only after the whole stream was copied; abort
                            // discards partial data, so a failed download leaves no entry behind.
                            if (downloadUrlToStream(key, editor.newOutputStream(DISK_CACHE_INDEX))) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }
                        // 如果快照为空，再从快照中取数据.
                        snapshot = mHttpDiskCache.get(diskCacheKey);
                    }
                    if (snapshot != null) {// 从快照中读取数据
                        // The snapshot stream is cast to FileInputStream so that a file descriptor
                        // can be handed to the decoder.
                        inputStream = (FileInputStream) snapshot.getInputStream(DISK_CACHE_INDEX);
                        fileDescriptor = inputStream.getFD();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "processBitmap - " + e);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "processBitmap - " + e);
                } finally {
                    // The stream is closed here only if no descriptor was obtained; otherwise it
                    // must stay open, because the descriptor is used for decoding below.
                    if (fileDescriptor == null && inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        if (fileDescriptor != null) {
            // Decoding runs outside the lock, so other threads can use the cache meanwhile; the
            // width and height come from ImageResizer.
            bitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, mImageWidth, mImageHeight, getImageCache());
        }
        // Closed only after decoding is done with the descriptor.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // String.valueOf turns null data into the key "null".
        return decodeBitmapForKey(String.valueOf(data));
    }

    /**
     * Download a bitmap from a URL and write the content to an output stream.
     * 
     * @param urlString
     *            The URL to fetch
     * @return true if successful download
     */
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        // Called before every connection; it only has an effect on old API levels.
        disableConnectionReuseIfNecessary();

        try {
            final URL url = new URL(urlString);
            // The connection is opened through HttpInstrumentation.openConnection.
            urlConnection = (HttpURLConnection) (url instanceof URL ? HttpInstrumentation.openConnection(url)
                    : url.openConnection());
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

            int b;
            // The copy is byte by byte, but the 8 KB buffers on both streams batch the actual I/O.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // The finally block still runs after this return and closes out, which flushes the
            // buffered bytes into the cache stream before the caller commits.
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
        }
        // Reached only after an IOException; a malformed URL also ends here, since
        // MalformedURLException is an IOException.
        return false;
    }

    /**
     * Disables HTTP keep-alive on API levels below Froyo.
     */
    public static void disableConnectionReuseIfNecessary() {
        // Below Froyo (API 8), keep-alive is switched off for the whole process through the system
        // property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

}
