/*
 * Copies videos into the public download folder and merges m3u8-based videos into MP4 files,
 * adding a watermark on the way. A save checks the source and target, then re-encodes the source
 * into the download folder through MediaCodecProcess, or MediaCodecProcessLow below Lollipop. The
 * result comes back through this object's callbacks, which show a toast on the UI thread. A merge
 * runs on a private single-thread executor. It first calls the native mixtureToMp4 to write a
 * "-tmp.mp4" file, then re-encodes that file with a composed watermark bitmap into the final
 * ".mp4", and posts "event_mixvideo_finish" on EventBus with 0 or a negative code.
 */
package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.raltalix.effect.watermark.media.core.MediaCodecCallback;
import com.raltalix.effect.watermark.media.core.MediaCodecProcess;
import com.raltalix.effect.watermark.media.core.MediaCodecProcessLow;
import com.raltalix.effect.watermark.media.filter.FilterManager;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频保存、合并
 */
public class LocalFileMger implements MediaCodecCallback {
    /**
     * 合成线程池, 单线程
     */
    private ExecutorService mixtureExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns the one lazily built instance, which every caller shares together with its merge
     * executor.
     */
    public static LocalFileMger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LocalFileMger() {
    }

    /**
     * 保存视频（activity)
     */
    public void saveVideo(Activity activity, String srcVideoPath) {
        // The activity is used only when storage is unavailable, to request the storage
        // permission.
        copyVideoToDownloads(activity, srcVideoPath);
    }

    /**
     * 保存视频（fragment)
     */
    public void saveVideo(Fragment fragment, String srcVideoPath) {
        copyVideoToDownloads(fragment, srcVideoPath);
    }

    /**
     * Each early exit only shows a hint. A save that gets past the checks ends in onProcessSuccess
     * or onProcessFaild, because this object is the codec callback.
     */
    private void copyVideoToDownloads(Object obj, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            onNitifyFinish(getString2(R.string.save_file_null_hint));
            return;
        }
        if (FileUtils.checkLocalPathAvailable()) {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                onNitifyFinish(getString2(R.string.save_file_null_hint));
                return;
            }

            String dstDirPath = FileUtils.getPubDownloadDir();
            if (TextUtils.isEmpty(dstDirPath)) {
                onNitifyFinish(getString2(R.string.save_fail_hint));
                return;
            }

            // Appends ".mp4" only when it is missing, so "clip.ts" becomes "clip.ts.mp4" while
            // "clip.mp4" keeps its name.
            String videoName = videoFile.getName();
            if (!videoName.endsWith(".mp4")) {
                videoName = videoName + ".mp4";
            }

            File video = new File(dstDirPath, videoName);
            // An existing target counts as already saved, so the video is not encoded a second
            // time.
            if (video.exists()) {
                onNitifyFinish(getString2(R.string.video_save_hint));
                return;
            }

            // mkdir creates only the last directory level, not missing parents.
            if (!(video.getParentFile()).exists()) {
                video.getParentFile().mkdir();
            }

            // The source path is passed twice as the codec's first two arguments, and the absolute
            // download path is the output.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                executeInPool(new MediaCodecProcess(LibApp.getAppContext(),
                        videoPath, videoPath, video.getAbsolutePath(),
                        FilterManager.FilterType.WATERMARK, this));
            } else {
                //低版本兼容
                executeInPool(new MediaCodecProcessLow(LibApp.getAppContext(),
                        videoPath, videoPath, video.getAbsolutePath(),
                        FilterManager.FilterType.WATERMARK, this));
            }
        } else {
            // Any object that is neither an Activity nor a Fragment gets no permission request and
            // no hint.
            if (obj instanceof Activity)
                FileUtils.requestStoragePer((Activity) obj);
            else if (obj instanceof Fragment)
                FileUtils.requestStoragePer((Fragment) obj);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 合并
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 合并(activity)
     */
    public void mixtureVideoToMp4(Activity activity, String vPath, String aPath, int vMute,
                                  int aMute, String sticker, float speed) {
        mixtureVideoTask(activity, vPath, aPath, vMute, aMute, sticker, speed);
    }

    /**
     * 合并(fragment)
     */
    public void mixtureVideoToMp4(Fragment fragment, String vPath, String aPath, int vMute,
                                  int aMute, String sticker, float speed) {
        mixtureVideoTask(fragment, vPath, aPath, vMute, aMute, sticker, speed);
    }

    /**
     * The work is split between the calling thread, which validates and shows loading, and
     * mixtureExecutor, which does the native merge and the codec pass in order. Because that
     * executor has one thread, merges run one at a time in submission order.
     */
    private void mixtureVideoTask(final Object obj, final String videoPath, final String audio,
                                  final int muteVideo, final int muteAudio, final String filter,
                                  final float speed) {
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(getString2(R.string.save_file_null_hint), obj);
            return;
        }
        if (FileUtils.checkLocalPathAvailable()) {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                ToastUtils.showToast(getString2(R.string.save_file_null_hint), obj);
                return;
            }

            String dstDirPath = FileUtils.getPubDownloadDir();
            if (TextUtils.isEmpty(dstDirPath)) {
                ToastUtils.showToast(getString2(R.string.save_fail_hint), obj);
                return;
            }

            String videoName = videoFile.getName();
            // The name must contain ".m3u8": "abc.m3u8" gives target "abc.mp4" and temp
            // "abc-tmp.mp4". Without it, indexOf returns -1 and substring throws.
            String target = videoName.substring(0, videoName.indexOf(".m3u8"))
                    + ".mp4";
            String temp = videoName.substring(0, videoName.indexOf(".m3u8"))
                    + "-tmp.mp4";

            final File video = new File(dstDirPath, target);
            final File tempFile = new File(dstDirPath, temp);
            // The temp file exists only while a merge runs, because both the failure path and the
            // success path delete it. A temp file alone, or a final file that cannot be written,
            // is therefore reported as still processing.
            if (video.exists() || tempFile.exists()) {
                if (video.exists() && video.canWrite()) {
                    //有合成文件存在，直接提示
                    ToastUtils.showToast(getString2(R.string.video_save_hint), obj);
                } else {
                    //正在合成中......
                    ToastUtils.showToast(getString2(R.string.video_deal_hint), obj);
                }
                return;
            }

            if (!(video.getParentFile()).exists()) {
                video.getParentFile().mkdir();
            }
            // Only BaseActivity and BaseFragment callers get the loading indicator.
            if (obj instanceof BaseActivity) {
                ((BaseActivity) obj).showNewLoading(true);
            } else if (obj instanceof BaseFragment) {
                ((BaseFragment) obj).showNewLoading(true);
            }

            // Everything inside this task runs off the UI thread, so results leave through
            // EventBus rather than through direct UI calls.
            mixtureExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    L.d("mixtureVideoToMp4", "start...");
                    // The logo PNG is written into the app's private files directory, and
                    // createWatermarkBitmap reads it back from there.
                    final String mLogoPath = HuLuApplication.getAppContext().getFilesDir().getAbsolutePath()
                            + File.separator + "logo.png";
                    Bitmap logoBitmap = BitmapUtils.getBitmapFromRaw(HuLuApplication.getAppContext(),
                            R.raw.watermarkp);
                    File logoFile = new File(mLogoPath);
                    // The existence check and the write share the class lock, so two runners
                    // cannot both write the PNG at once. The raw bitmap is still decoded on every
                    // run.
                    synchronized (LocalFileMger.class) {
                        if (!logoFile.exists()) {
                            BitmapUtils.bitmap2PNGFile(logoBitmap, logoFile);
                        }
                    }

                    // The bitmap is composed before the native step and later handed to the codec
                    // as the muxer overlay.
                    final Bitmap muxerBitmap = createWatermarkBitmap(filter, mLogoPath);
                    if (!StringUtils.isEmpty(filter)) {

                    }
                    // Recycling is safe here because the PNG has been written, or already existed,
                    // and the overlay was built from the file, not from this bitmap.
                    logoBitmap.recycle();

                    L.d("mixtureVideoToMp4", "vPath = " + videoPath);
                    L.d("mixtureVideoToMp4", "aPath = " + audio);
                    L.d("mixtureVideoToMp4", "vMute = " + muteVideo
                            + "; aMute = " + muteAudio
                            + "; speed = " + speed);
                    L.d("mixtureVideoToMp4", "sPath = " + video);
                    L.d("mixtureVideoToMp4", "x = " + 0 + "; y = " + 0);
                    // Start time for the two elapsed-time logs: the native step alone and the
                    // whole merge.
                    final long base = System.currentTimeMillis();
                    // Logo is null and x, y are 0, so the native step adds no logo. A speed of 0
                    // or below becomes 1, so 0f merges at normal speed.
                    int state = Mp4DescToolsWarp.mixtureToMp4(videoPath, audio, muteVideo, muteAudio
                            , null
                            , speed <= 0f ? 1f : speed, tempFile.getAbsolutePath(), 0, 0);
                    long timePad = System.currentTimeMillis();

                    // A negative native result removes both files and forwards that same code as
                    // the event payload, so listeners can tell it apart from the codec failure's
                    // -1.
                    if (state < 0) {
                        tempFile.delete();
                        video.delete();
                        L.d("mixtureVideoToMp4", "failed");
                        CommonEvent<Integer> event = new CommonEvent<>("event_mixvideo_finish", state);
                        EventBus.getDefault().post(event);
                    } else {
                        L.d("mixtureVideoToMp4", "succ, tomp4 time = " + (timePad - base));
                        //明确两个阶段， m3u8转成mp4->处理分辨率,水印-->保存
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The temp MP4 is both the source and the input here, and the final
                            // download path is the output.
                            MediaCodecProcess codecProcess = new MediaCodecProcess(LibApp.getAppContext(),
                                    tempFile.getAbsolutePath(), tempFile.getAbsolutePath(),
                                    video.getAbsolutePath(),
                                    FilterManager.FilterType.WATERMARK, new MediaCodecCallback() {
                                @Override
                                public void onProcessSuccess(String srcVideoPath, String outputVideoPath) {
                                    //删除临时文件
                                    tempFile.delete();
                                    // Payload 0 marks success. The temp file was removed just
                                    // before, so later calls for this name see a finished file.
                                    CommonEvent<Integer> event = new CommonEvent<>("event_mixvideo_finish", 0);
                                    EventBus.getDefault().post(event);
                                    //判断所花时间
                                    L.d("mixtureVideoToMp4", "succ, total time = " + (System.currentTimeMillis() - base));
                                }

                                // Deleting the final file as well lets a later call retry instead
                                // of reporting the video as already saved.
                                @Override
                                public void onProcessFaild(String srcVideoPath, String outputVideoPath, String errMsg) {
                                    //删除临时文件
                                    tempFile.delete();
                                    //删除持久化文件
                                    video.delete();
                                    //合并失败发送消息
                                    CommonEvent<Integer> event = new CommonEvent<>("event_mixvideo_finish", -1);
                                    EventBus.getDefault().post(event);
                                }
                            });
                            // The overlay must be set before run, because run performs the encode.
                            codecProcess.setMuxerBitmap(muxerBitmap);
                            // run is called directly on the merge thread, so the next queued merge
                            // starts only after this call returns.
                            codecProcess.run();
                        } else {
                            // Pre-Lollipop branch with the same files and the same events as the
                            // branch above.
                            MediaCodecProcessLow codecProcess = new MediaCodecProcessLow(LibApp.getAppContext(),
                                    tempFile.getAbsolutePath(), tempFile.getAbsolutePath(),
                                    video.getAbsolutePath(),
                                    FilterManager.FilterType.WATERMARK, new MediaCodecCallback() {
                                @Override
                                public void onProcessSuccess(String srcVideoPath, String outputVideoPath) {
                                    //删除临时文件
                                    tempFile.delete();
                                    CommonEvent<Integer> event = new CommonEvent<>("event_mixvideo_finish", 0);
                                    EventBus.getDefault().post(event);
                                    //判断所花时间
                                    L.d("mixtureVideoToMp4", "succ, total time = " + (System.currentTimeMillis() - base));
                                }

                                @Override
                                public void onProcessFaild(String srcVideoPath, String outputVideoPath, String errMsg) {
                                    //删除临时文件
                                    tempFile.delete();
                                    //删除持久化文件
                                    video.delete();
                                    //合并失败发送消息
                                    CommonEvent<Integer> event = new CommonEvent<>("event_mixvideo_finish", -1);
                                    EventBus.getDefault().post(event);
                                }
                            });
                            codecProcess.setMuxerBitmap(muxerBitmap);
                            codecProcess.run();
                        }
                    }
                }
            });
        } else {
            if (obj instanceof Activity)
                FileUtils.requestStoragePer((Activity) obj);
            else if (obj instanceof Fragment)
                FileUtils.requestStoragePer((Fragment) obj);
        }
    }

    /**
     * MediaCodec 转码成功回调
     * 提示保存成功并通知媒体库更新
     */
    @Override
    public void onProcessSuccess(String srcVideoPath, String outputVideoPath) {
        // Reached only from the save flow, because the merge flow passes its own anonymous
        // callbacks.
        onNitifyFinish(getString2(R.string.video_save_hint));
        AppUtils.updateMediaHub(LibApp.getAppContext(), outputVideoPath);
    }

    /**
     * MediaCodec 转码失败回调
     */
    @Override
    public void onProcessFaild(String srcVideoPath, String outputVideoPath, String errMsg) {
        // The error message is dropped; the user sees only the generic codec failure hint.
        onNitifyFinish(getString2(R.string.codec_fail_hint));
    }

    /**
     * Posts to the UI thread because codec callbacks can arrive on worker threads, where a toast
     * cannot be shown directly.
     */
    public void onNitifyFinish(final String resultMsg) {
        LibApp.runOnUiThread(new Runnable() {
            public void run() {
                showToast(resultMsg);
            }
        });
    }

    /**
     * Must run on the UI thread; onNitifyFinish arranges that.
     */
    private void showToast(String resultMsg) {
        ToastUtils.showToast(resultMsg, this);
    }

    /**
     * Uses the application context, so hints resolve even when no activity is given.
     */
    private String getString2(int id) {
        return LibApp.getAppContext().getResources().getString(id);
    }

    /**
     * Save jobs go to LibApp's pool, not to mixtureExecutor, so saves do not queue behind merges.
     */
    private void executeInPool(Runnable runnable) {
        LibApp.poolExecute(runnable);
    }

    /**
     * Returns a new ARGB_8888 bitmap that the caller owns. Both source bitmaps are recycled before
     * it returns.
     */
    private Bitmap createWatermarkBitmap(String filter, String logoPath) {
        Bitmap originalBitmap;
        if (!StringUtils.isEmpty(filter)) {
            //按 720x1280 等比缩放背景图
            Bitmap model = BitmapFactory.decodeFile(filter);
            Matrix matrix = new Matrix();
            int width = model.getWidth();
            int height = model.getHeight();
            // The image is scaled to fit inside 720x1280 while keeping its ratio. For 1440x1440
            // the factors are 0.5 and 0.889, the smaller one wins, and the result is 720x720.
            float x = 720 / (float) width;
            float y = 1280 / (float) height;
            float min = x < y ? x : y;
            matrix.setScale(min, min);
            Bitmap bitmap = Bitmap.createBitmap(model, 0, 0, width, height, matrix, false);
            // createBitmap can return the same object when no scaling happens, and recycling it
            // then would destroy the result.
            if (bitmap != model) {
                model.recycle();
            }
            originalBitmap = bitmap;
        } else {
            // With no image path the base is a transparent 720x1280 canvas, so only the logo is
            // visible.
            originalBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        }
        Bitmap watermarkBitmap = BitmapFactory.decodeFile(logoPath);
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        int ww = watermarkBitmap.getWidth();
        int wh = watermarkBitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(originalBitmap, 0, 0, null);
        // The logo is pinned to the top-right corner with a 20 px margin. For a width of 720 and a
        // logo 120 px wide, it is drawn at x=580, y=20.
        cv.drawBitmap(watermarkBitmap, w - ww - 20, 20, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        // Both inputs have been drawn into the new bitmap and are no longer needed.
        originalBitmap.recycle();
        watermarkBitmap.recycle();
        return newb;
    }

    //静态内部类模式， 单例
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which happens on the first getInstance call.
         * The JVM makes that first initialization thread-safe.
         */
        private static LocalFileMger INSTANCE = new LocalFileMger();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * shutdown still lets queued merges finish. The executor is never recreated, so any merge
     * submitted after this is rejected by execute.
     */
    public void release() {
        if (mixtureExecutor != null && !mixtureExecutor.isShutdown()) {
            mixtureExecutor.shutdown();
        }
    }
}
