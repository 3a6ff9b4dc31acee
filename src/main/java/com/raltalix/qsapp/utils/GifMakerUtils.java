/*
 * Builds a five-frame GIF in the app cache from five photo files on a pool thread.
 * makeGifFromPhotoFile stores the paths and queues a MakeGifTask, which decodes and rotates the
 * photos into the shared mBitmaps array, feeds each non-null frame to a GIF encoder, then reports
 * through GifCallback. The enum singleton holds state shared across calls: the photo list, the
 * output path and atomic flags for making, cancel and success. A task exits early if another is
 * running or cancel is set, and the bitmaps are recycled in the task's finally block, or by cancel
 * when no task is running.
 */
package com.raltalix.qsapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.helper.GifHelper;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public enum GifMakerUtils {
    //一定要放在第一行，要不会出错的
    INSTANCE;

    private static final String TAG = "GifMakerUtils";

    /**
     * 用户取消了生成gif
     */
    private AtomicBoolean isCancel;

    private AtomicBoolean isSucceess;

    private static int quality;

    /**
     * Set true when a task starts and false in its finally block.
     */
    private AtomicBoolean isMakeing;

    private String mGifPath;

    private List<String> mPhotoPathList;

    private String mVideoPath;

    @Deprecated
    private static int sampleSize;

    @Deprecated
    private static int bitmapOptions;

    /**
     * One slot per photo; the size matches the five-path check in makeGifFromPhotoFile.
     */
    private Bitmap[] mBitmaps = new Bitmap[5];

    public interface GifCallback {
        void gifSuccess(String gifPath);

        void gifFailed();
    }

    static {
        //如果是4.4以下的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            quality = 20;
        } else {//如果是4.4以上
            quality = 20;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            bitmapOptions = 80;
        } else {
            bitmapOptions = 80;
        }
        sampleSize = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 3 : 2;
    }

    GifMakerUtils() {
        isMakeing = new AtomicBoolean(false);//初始值为false
        isCancel = new AtomicBoolean(false);//初始值为false
        // Starting true makes isSucceed report success before any task has run.
        isSucceess = new AtomicBoolean(true);//初始值为true
    }

    /**
     * 获得GIF格式图片的地址
     */
    @Deprecated
    public String getPath() {
        return mGifPath;
    }

    @Deprecated
    public boolean isSucceed() {
        return isSucceess.get();
    }

    /**
     * 正在生成gif动画的过程中
     */
    @Deprecated
    public boolean isBuiding() {
        return isMakeing.get();
    }

    /**
     * 取消生成gif并回收图片
     */
    @Deprecated
    public void cancel() {
        isCancel.set(true);//取消
        // A running job recycles its own bitmaps and clears isMakeing when it finishes.
        if (mBitmaps != null && !isMakeing.get()) {
            for (int i = 0; i < mBitmaps.length; i++) {
                if (mBitmaps[i] != null) {
                    mBitmaps[i].recycle();
                    mBitmaps[i] = null;
                }
            }
        }
    }

    /**
     * An inner class, so each task reads and writes the singleton's shared fields.
     */
    class MakeGifTask implements Runnable {
        private GifCallback callback;

        public MakeGifTask(GifCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (mPhotoPathList == null || mPhotoPathList.isEmpty()) {
                return;
            }
            // A cancel made after makeGifFromPhotoFile queued the task stops it here, since that
            // method clears the flag only before queueing.
            if (isCancel.get() || isMakeing.get()) {
                L.i(TAG, "sCancel.get() || isMakeing.get()");
                return;
            }
            isMakeing.set(true);
            isCancel.set(false);
            isSucceess.set(false);
            // The timestamp gives each run a new file name in the cache directory.
            File gifFile = new File(LibApp.getAppContext().getCacheDir(), "video_gif_effect" + System.currentTimeMillis() + ".gif");
            mGifPath = gifFile.getAbsolutePath();
            long beginTime = System.currentTimeMillis();
            GifEncoder openEncoder = null;
            try {
                GifEncoder encoder = new GifEncoder();
                getBitmapFromPhoto();
                // The first frame's size sets the GIF's dimensions; the other frames are passed in
                // as they are.
                encoder.init(mBitmaps[0].getWidth(),
                        mBitmaps[0].getHeight(), mGifPath, GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);
                // Tracks an encoder that was initialised and not yet closed, so the catch block
                // closes it only in that case.
                openEncoder = encoder;
                int i = 1;
                L.i(TAG, "MakeGifTask-->begin addFrame");
                //开始添加图片帧
                for (Bitmap bitmap : mBitmaps) {
                    if (bitmap != null) {
                        // Each frame gets the same delay of 200.
                        encoder.encodeFrame(bitmap, 200);
                        L.i("MakeGifTask,encodeFrame,i=" + i);
                        i++;
                    }
                }
                L.i(TAG, "MakeVideoGifTask-->end addFrame");
                encoder.close();
                openEncoder = null;
                L.i(TAG, "MakeVideoGifTask--mGifPath-->" + mGifPath);
                L.i(TAG, "MakeVideoGifTask--花费时间-->" + (System.currentTimeMillis() - beginTime) + "毫秒");

                if (callback != null) {
                    // mGifPath was set before encoding, so this branch reports success whenever
                    // encoding did not throw.
                    if (!TextUtils.isEmpty(mGifPath)) {
                        isSucceess.set(true);
                        callback.gifSuccess(mGifPath);
                    } else {
                        callback.gifFailed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (openEncoder != null) {
                    openEncoder.close();
                }
                if (callback != null) {
                    callback.gifFailed();
                }
            } finally {
                // Runs on success and failure alike; clearing the slots lets the next run start
                // empty, and isMakeing is cleared last.
                for (int i = 0; i < mBitmaps.length; i++) {
                    if (mBitmaps[i] != null) {
                        mBitmaps[i].recycle();
                        mBitmaps[i] = null;
                    }
                }
                isMakeing.set(false);
            }
        }
    }

    public void makeGifFromPhotoFile(List<String> photoPathList,
                                     final GifCallback callback) {
        // Only lists of exactly five paths are accepted; anything else returns without a callback.
        if (photoPathList == null || photoPathList.size() != 5) {
            return;
        }
        mPhotoPathList = photoPathList;
        isCancel.set(false);
        mGifPath = null;
        HuLuApplication.poolExecute(new MakeGifTask(callback));
    }

    /**
     * Fills slots 0 to 4 from paths 0 to 4 as ARGB_8888, then replaces each with its rotated
     * version. A file that fails to decode leaves null in its slot; an exception is printed and
     * keeps the slots filled so far. The photo list must already hold at least five paths.
     */
    public void getBitmapFromPhoto() {
        try {
            L.i(TAG, "getBitmapFromPhoto  ---begin");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            String p1 = mPhotoPathList.get(0);
            String p2 = mPhotoPathList.get(1);
            String p3 = mPhotoPathList.get(2);
            String p4 = mPhotoPathList.get(3);
            String p5 = mPhotoPathList.get(4);
            mBitmaps[0] = BitmapFactory.decodeFile(p1, options);
            mBitmaps[1] = BitmapFactory.decodeFile(p2, options);
            mBitmaps[2] = BitmapFactory.decodeFile(p3, options);
            mBitmaps[3] = BitmapFactory.decodeFile(p4, options);
            mBitmaps[4] = BitmapFactory.decodeFile(p5, options);
            mBitmaps[0] = GifHelper.rotateImage(mBitmaps[0], true);
            mBitmaps[1] = GifHelper.rotateImage(mBitmaps[1], true);
            mBitmaps[2] = GifHelper.rotateImage(mBitmaps[2], true);
            mBitmaps[3] = GifHelper.rotateImage(mBitmaps[3], true);
            mBitmaps[4] = GifHelper.rotateImage(mBitmaps[4], true);

            L.i(TAG, "getBitmapFromPhoto ---end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
