/*
 * Stores a text description inside an MP4 file and reads it back through Mp4DescToolsWarp, and
 * turns a bitmap into a string. Writing runs on the application pool. The tool writes to a sibling
 * file, which replaces the original only when the tool returns 0, and the optional listener then
 * learns of success or failure. Reading runs on the caller's thread.
 */
package com.raltalix.qsapp.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.camera.camerautil.ViewTransformUtil;

import java.io.ByteArrayOutputStream;

public class VideoUtils {
    private static final String TAG = "VideoUtils";

    public static String handleBittoString(Bitmap watermarkBit) {
        /**
         * bitmap -> byte[]
         */

        ByteArrayOutputStream timeStream = ViewTransformUtil.bittoString(watermarkBit, 80);
        // ByteArrayOutputStream.toString decodes the compressed bytes with the platform default
        // charset.
        return timeStream.toString();
    }

    /**
     * 写入视频文案
     *
     * @param isSending 是否需要发信息 isSending true:需要 fasle :不需要
     * @param path
     * @param desc
     * @param listener
     */
    public static void writeVideoText(final boolean isSending, final String path, final String desc, final onWriteVideoInfoListener listener) {

        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                // For path /v/a.mp4 the temporary output is /v/a.mp4_desc.mp4.
                int result = Mp4DescToolsWarp.write(path, desc, path + "_desc" + ".mp4");
                if (result == 0) {
                    FileUtils.reNameFile(path + "_desc" + ".mp4", path);
                }
                // A null listener is allowed here; showVideoText calls its listener without a
                // check.
                if (listener != null) {
                    if (result == 0) {
                        listener.onWriteSuccess(isSending, path);
                    } else {
                        listener.onWriteFail();
                    }
                }
            }
        });
    }

    /**
     * 显示视频文案
     *
     * @param imageView
     * @param path
     * @param listener
     */
    public static void showVideoText(ImageView imageView, String path, onReadVideoInfoListener listener) {

        String descStr = Mp4DescToolsWarp.read(path);
        // A null or empty description counts as a failed read.
        if (TextUtils.isEmpty(descStr)) {
            L.i(TAG, "desc read failed");
            listener.onReadFail();
        } else {
            L.i(TAG, "desc read success");
            listener.onReadSuccess(imageView, descStr);
        }

    }

    public interface onWriteVideoInfoListener {
        void onWriteSuccess(boolean isSending, String path);

        void onWriteFail();
    }

    public interface onReadVideoInfoListener {
        void onReadSuccess(ImageView view, String currentText);

        void onReadFail();
    }
}
