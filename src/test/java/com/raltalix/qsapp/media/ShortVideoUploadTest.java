package com.raltalix.qsapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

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
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/**
 * A recorded short video is encrypted, its thumbnail made, and both uploaded to the store the backend's token
 * names: the app's own, Qiniu (through its SDK) or Aliyun OSS (through its SDK, into the token's buckets).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoUploadTest {

    @Test
    public void videoAndThumbnailReachTheStore() throws Exception {
        // Empty prefixes: this store keeps the objects under the bare keys.
        upload("hulu", "", "");
    }

    @Test
    public void throughQiniu() throws Exception {
        upload("qiniu", "", "");
    }

    @Test
    public void throughOss() throws Exception {
        upload("aliyun", "video/", "image/");
    }

    private static void upload(String storeName, String videoBucket, String imageBucket) throws Exception {
        AppRunner.startStandIns();
        // Must be set before signing in and queueing, since the backend hands this store name out
        // with the upload token.
        BackendServer.get().media.store = storeName;
        StorageServer store = StorageServer.start();
        HlsUploadTest.signIn();
        File video = new File(LibApp.getAppContext().getCacheDir(), "rec.mp4");
        byte[] original = new byte[5000];
        for (int i = 0; i < original.length; i++) {
            original[i] = (byte) (i * 7);
        }
        Files.write(video.toPath(), original);
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);

        // One-element arrays let the anonymous callback write results back; the latch is counted
        // down on success and on failure, so the wait never hangs on a failed task.
        final VideoBean[] result = new VideoBean[1];
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        VideoUploadManager.getInstance().addCallBack(new TaskCallBack() {
            public void onTaskSucceed(VideoBean bean) {
                result[0] = bean;
                ok[0] = true;
                done.countDown();
            }

            public void onTaskFailure(VideoBean bean) {
                result[0] = bean;
                done.countDown();
            }

            public void onTaskProgress(VideoBean bean) {
            }
        });
        VideoBean bean = VideoUploadManager.createVideoBeanForGame(video.getAbsolutePath(), false, "2002", true);
        // the thumbnail is taken from the copy that gets encrypted
        String copy = FileUtils.getEncVideoFile(bean.getKey()).getAbsolutePath();
        // Registers the red 32x32 frame at time 1 for the encrypted copy's path, so the shadow
        // retriever has a picture to turn into the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(copy), 1, frame);
        VideoUploadManager.getInstance().addTask(bean);

        assertTrue(HlsUploadTest.await(done, 60));
        // On failure the message shows the bean the failure callback reported.
        assertTrue(String.valueOf(result[0]), ok[0]);
        byte[] stored = store.read(videoBucket + bean.getKey());
        assertNotNull(stored);
        assertArrayEquals(Files.readAllBytes(new File(bean.encVideoPath).toPath()), stored);
        assertFalse("stored encrypted", Arrays.equals(original, stored));
        assertArrayEquals(Files.readAllBytes(new File(bean.thumbCache).toPath()), store.read(imageBucket + bean.imgKey));
    }
}
