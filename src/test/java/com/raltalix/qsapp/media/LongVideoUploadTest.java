/*
 * Runs a whole long-video project through LongVideoUploadMgr. start assigns the video key, and the
 * encoder sequence shared with HlsUploadTest writes three segments under it. After stop, a pending
 * task is fetched and run as the preview's send would. Success is checked on four sides: the
 * project callback, the backend's record of the ended video, the poster's feed, and the stored
 * playlist.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.media.codec.TsFileGenerate;
import com.raltalix.qsapp.model.LVideoRecord;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.LVProjectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/**
 * A friend-circle long video: recorded while its segments upload, confirmed from the preview, then
 * ended and published on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LongVideoUploadTest {

    @Test
    public void friendCircleVideoIsUploadedEndedAndPublished() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        User me = HlsUploadTest.signIn();
        final boolean[] ok = new boolean[1];
        // The finish callback is registered before start, so no finish event of this project can
        // be missed.
        final CountDownLatch done = HlsUploadTest.projectFinished(ok);
        LVProjectConfig config = new LVProjectConfig();
        config.lVLogicType = 4;
        LongVideoUploadMgr.INSTANCE.start(config, (short) 0, 0L);
        String key = LongVideoUploadMgr.INSTANCE.getVideoKey();
        assertNotNull(key);

        // what the encoder does while recording
        LVideoRecord record = new LVideoRecord(key);
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        TsFileGenerate gen = new TsFileGenerate(key, 2, true);
        TSFileBuffer buffer = new TSFileBuffer();
        HlsUploadTest.writeVideo(gen, buffer, new ArrayList<byte[]>());
        record.isComplete = true;
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        TsMuxer.close(buffer);
        gen.writeData(buffer);
        gen.finish();
        LongVideoUploadMgr.INSTANCE.stop();

        // the preview's send
        VideoBean pending = LongVideoUploadMgr.INSTANCE.getPendingTask(key);
        assertNotNull(pending);
        LongVideoUploadMgr.INSTANCE.runPendingTask(pending);

        assertTrue(HlsUploadTest.await(done, 60));
        assertTrue(ok[0]);
        // The backend must record the video as ended with 3, matching the three segments written
        // above.
        assertEquals(Long.valueOf(3), BackendServer.get().media.ended.get(key));
        // the poster's feed lists it
        assertEquals(key, PreviewSendTest.feed(me).get(0).getAsJsonObject().get("videokey").getAsString());
        assertNotNull(store.read(key + "/" + key + ".m3u8"));
    }
}
