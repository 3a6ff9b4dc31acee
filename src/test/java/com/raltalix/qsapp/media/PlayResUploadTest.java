package com.raltalix.qsapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.upload.UploadFilesMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.UploadRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import standin.storage.StorageServer;

/** A gift effect's resource zip for a friend's video is uploaded under its play-resource key. */
@RunWith(RobolectricTestRunner.class)
public class PlayResUploadTest {

    @Test
    public void effectZipReachesTheStore() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        HlsUploadTest.signIn();
        File zip = new File(LibApp.getAppContext().getCacheDir(), "doodle.zip");
        byte[] bytes = "PK\u0003\u0004 doodle strokes".getBytes("UTF-8");
        Files.write(zip.toPath(), bytes);
        final String resKey = UploadFilesMgr.generatePlayResKey("lv123", 77L, VideoPlayType.DOODLEG);
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        UploadFilesMgr.INSTANCE.registerUploadCallback("test", new UploadFilesMgr.OnUploadFilesCallBack() {
            public void onUploadProgress(VideoBean res) {
            }

            public void onUploadFinished(String playResKey, boolean isSucess, VideoBean res) {
                ok[0] = isSucess && resKey.equals(playResKey);
                done.countDown();
            }
        });
        UploadFilesMgr.INSTANCE.upload(resKey, new UploadRes(zip.getAbsolutePath(), new HashMap<String, String>()));

        assertTrue(HlsUploadTest.await(done, 60));
        assertTrue(ok[0]);
        assertArrayEquals(bytes, store.read(resKey));
    }

    @Test
    public void progressReachesTheListeners() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        HlsUploadTest.signIn();
        File zip = new File(LibApp.getAppContext().getCacheDir(), "tuya.zip");
        Files.write(zip.toPath(), "PK\u0003\u0004 tuya strokes".getBytes("UTF-8"));
        final String resKey = UploadFilesMgr.generatePlayResKey("lv456", 78L, VideoPlayType.DOODLEG);
        final int[] progress = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        UploadFilesMgr.INSTANCE.registerUploadCallback("test", new UploadFilesMgr.OnUploadFilesCallBack() {
            public void onUploadProgress(VideoBean res) {
                progress[0] = Math.max(progress[0], res.getProgress());
            }

            public void onUploadFinished(String playResKey, boolean isSucess, VideoBean res) {
                done.countDown();
            }
        });
        UploadFilesMgr.INSTANCE.upload(resKey, new UploadRes(zip.getAbsolutePath(), new HashMap<String, String>()));

        assertTrue(HlsUploadTest.await(done, 60));
        assertEquals(100, progress[0]);
    }
}
