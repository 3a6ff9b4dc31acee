/*
 * Builds a magic resource zip for a video off the main thread and reports the result back on the
 * UI thread. The work runs on the application's thread pool. The callback, when given, receives
 * the generated zip location and a resource URI derived from it.
 */
package com.raltalix.qsapp.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.utils.FileUtils;

public final class VideoMagicSDKHelpWarp {


    public static void asynGenMagicResZip(@NonNull final VideoParams param, @NonNull final String uri, final ResCallback callback) {


        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {

                final String zipPath = FileUtils.generateConfigZipKey(uri);
                // This local shadows the uri parameter, so the callback gets the result of
                // genMagicResZip, not the uri that was passed in.
                final String uri = VideoMagicSDKHelp.genMagicResZip(param, zipPath);
                final String msg;

                // An empty or null result means generation gave nothing, and msg stays null.
                if (!TextUtils.isEmpty(uri)) {
                    msg = VideoMagicSDKHelp.getMagicResURI(uri);
                } else {
                    msg = null;
                }


                // With a null callback the generation still runs but nothing is reported.
                if (callback != null) {

                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(uri, msg);
                        }
                    });

                }

            }
        });

    }


    public interface ResCallback {
        void onResult(String uri, String msg);
    }

}
