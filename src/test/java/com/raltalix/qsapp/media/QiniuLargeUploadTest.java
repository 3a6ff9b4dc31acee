/*
 * Uploads a video file larger than a single 4 MiB block to a "qiniu" store through
 * VideoUploadManager. It checks that the success callback fires within the timeout and that the
 * stored object, read back by the bean's key, matches byte for byte the file at the bean's
 * encVideoPath.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/**
 * A recorded video over Qiniu's 512 KiB put threshold goes up in chunks (mkblk, bput, mkfile) over more than one
 * 4 MiB block and reaches the store whole.
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuLargeUploadTest {

    @Test
    public void videoOverThePutThresholdReachesTheStoreWhole() throws Exception {
        AppRunner.startStandIns();
        // The backend is set to the "qiniu" store before sign-in, so the upload follows that
        // store's protocol.
        BackendServer.get().media.store = "qiniu";
        StorageServer store = StorageServer.start();
        HlsUploadTest.signIn();
        File video = new File(LibApp.getAppContext().getCacheDir(), "large.mp4");
        // 4 MiB + 300 KiB is 4,194,304 + 307,200 = 4,501,504 bytes. That is one full block and a
        // second block of 307,200 bytes. The fixed Random seed keeps the content the same on every
        // run.
        byte[] original = new byte[4 * 1024 * 1024 + 300 * 1024];
        new Random(7).nextBytes(original);
        Files.write(video.toPath(), original);

        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The task callback records success and releases the latch on success or failure, so a
        // failed upload ends the wait early instead of timing out.
        VideoUploadManager.getInstance().addCallBack(new TaskCallBack() {
            public void onTaskSucceed(VideoBean bean) {
                ok[0] = true;
                done.countDown();
            }

            public void onTaskFailure(VideoBean bean) {
                done.countDown();
            }

            public void onTaskProgress(VideoBean bean) {
            }
        });
        VideoBean bean = VideoUploadManager.createVideoBeanForGame(video.getAbsolutePath(), false, "2002", true);
        // Registers a 32×32 frame at time 1 for the file FileUtils.getEncVideoFile gives for the
        // bean's key, so a MediaMetadataRetriever reading that file finds a frame.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(FileUtils.getEncVideoFile(bean.getKey()).getAbsolutePath()),
                1, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        VideoUploadManager.getInstance().addTask(bean);

        assertTrue(HlsUploadTest.await(done, 60));
        assertTrue(ok[0]);
        // The comparison uses the file at bean.encVideoPath, not the original bytes, since that
        // file is what the task uploads under the bean's key.
        assertArrayEquals(Files.readAllBytes(new File(bean.encVideoPath).toPath()), store.read(bean.getKey()));
    }
}
