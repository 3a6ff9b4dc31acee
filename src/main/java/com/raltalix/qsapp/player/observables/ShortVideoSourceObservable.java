/*
 * Provides the local video File for a key. An existing decrypted file is returned at once.
 * Otherwise a listener waits for this key's download to finish and reports the file that
 * IMSDKManager gives. A download starts only when none is already running for the key, so several
 * flows for the same key can share one download.
 */
package com.raltalix.qsapp.player.observables;

import android.text.TextUtils;

import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.service.VideoDownloadListener;
import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.download2.DownloadManager;

import java.io.File;

public class ShortVideoSourceObservable extends GetVideoSourceObservable<File> {

    public static final String TAG = "ShortVideoSourceFlow";

    public static ShortVideoSourceObservable create(String videoKey) {
        return new ShortVideoSourceObservable(videoKey);
    }

    private final String mListenerTag;

    private ShortVideoSourceObservable(String key) {
        super(key);
        // identityHashCode makes the tag differ between two flows for the same key, so removing
        // one flow's listener leaves the other's in place.
        mListenerTag = TAG + "_" + key + "_" + System.identityHashCode(this);
    }

    @Override
    protected void run() {
        File decFile = FileUtils.getDecVideoFile(mKey);
        if (decFile != null && decFile.exists()) {
            onSuccess(decFile);
        } else {
            // The listener is registered before any download starts, so completion is not missed.
            // It uses a per-instance tag, and the same tag removes it on completion or dispose. Only
            // a finished URL naming this key (its last path segment) completes it.
            MsgManager.INSTANCE.registerVideoDownloadListener(mListenerTag, new VideoDownloadListener() {

                @Override
                public void onDownloadProgress(String messageID, int progress) {

                }

                @Override
                public void onVideoEnabled(String msgID) {
                    // Both ids are reduced to their video key before comparing, so a full url and
                    // the key it names compare equal.
                    if (!TextUtils.equals(FileUtils.getVideoKeyFromUrl(msgID), FileUtils.getVideoKeyFromUrl(mKey))) {
                        return;
                    }
                    MsgManager.INSTANCE.removeVideoDownloadListener(mListenerTag);
                    File downloadFile = IMSDKManager.INSTANCE.getDownloadFile(mKey);
                    // Goes through the base onSuccess, which does nothing once the flow is
                    // disposed.
                    ShortVideoSourceObservable.this.onSuccess(downloadFile);
                }
            });
            if (!DownloadManager.getInstance().isDownloading(mKey)) {
                // 开始下载视频
                UIDownloadDescription pd = new UIDownloadDescription(null, -1, null);
                IMSDKManager.INSTANCE.download(mKey, true, pd);
            }
        }
    }

    @Override
    protected void onDispose() {
        MsgManager.INSTANCE.removeVideoDownloadListener(mListenerTag);
    }
}
