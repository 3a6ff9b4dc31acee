/*
 * Feeds a synthetic six-second H.264 stream through TsMuxer into a TsFileGenerate for a fresh
 * long-video key. It then checks that HlsUploadManager uploads every segment and the closing
 * playlist to the storage server. The static helpers are shared with the other media tests: signIn
 * stores a new user as logged in, and writeVideo produces the stream. projectFinished and await
 * turn upload callbacks into a latch that is waited on while the main looper is pumped. The record
 * is saved before writing and marked complete afterwards; only then is the muxer closed, its tail
 * written and the generator finished.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.media.codec.TsFileGenerate;
import com.raltalix.qsapp.media.upload.TsUploadCallback;
import com.raltalix.qsapp.model.LVideoRecord;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.SpeedControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.storage.StorageServer;

/** A long video's TS segments and playlist, written as the encoder writes them, reach the store. */
@RunWith(RobolectricTestRunner.class)
public class HlsUploadTest {

    /** A new user of the backend stand-in, stored in the app as signed in (the per-user database needs one). */
    static User signIn() throws Exception {
        // The user is stored as JSON in HuluConfig before initUserRelatedSharePreference runs with
        // its uid, so the per-user preferences belong to this account.
        User user = AppRunner.signUp("我");
        HuluConfig.setUser(LibApp.getAppContext(), Account.gson.toJson(user));
        HuluConfig.setHasLoginBusiness(true);
        HuluConfig.initUserRelatedSharePreference(LibApp.getAppContext(), user.uid);
        return user;
    }

    /** Six seconds of 25 fps video with a key frame each second, written through TsMuxer into gen. */
    static void writeVideo(TsFileGenerate gen, TSFileBuffer buffer, List<byte[]> frames) throws Exception {
        // Both configuration arrays go in ahead of any frame, at timestamp 0, flagged TYPE_SPS and
        // then TYPE_PPS.
        TsMuxer.addH264Data(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e}, 8, TsMuxer.TYPE_SPS, 0, buffer);
        TsMuxer.addH264Data(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80}, 8, TsMuxer.TYPE_PPS, 0, buffer);
        // There are 150 frames with timestamps i*40 (0 to 5960), spanning six seconds. i % 25 == 0
        // makes frames 0, 25, 50, 75, 100 and 125 TYPE_KEY_FRAME, one per second.
        for (int i = 0; i < 150; i++) {
            byte[] frame = new byte[300 + i];
            frame[3] = 1;
            frame[4] = (byte) (i % 25 == 0 ? 0x65 : 0x41);
            for (int j = 5; j < frame.length; j++) {
                // + binds tighter than |, so each byte is (i + j) | 0x10; for example, i = 0 and j
                // = 5 give 21. Bit 0x10 is set in every payload byte, so none of them is zero.
                frame[j] = (byte) (i + j | 0x10);
            }
            frames.add(frame);
            TsMuxer.addH264Data(frame, frame.length, i % 25 == 0 ? TsMuxer.TYPE_KEY_FRAME : TsMuxer.TYPE_FRAME, i * 40L, buffer);
            // Handing the buffer to the generator after every frame feeds it data frame by frame,
            // as during recording.
            gen.writeData(buffer);
        }
    }

    /** The next long-video project's end: the latch opens when it finishes, ok[0] then says whether it succeeded. */
    static CountDownLatch projectFinished(final boolean[] ok) {
        final CountDownLatch done = new CountDownLatch(1);
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback("test", new LongVideoUploadMgr.OnLVideoProjectCallBack() {
            public void onLVideoStart(String videoKey, VideoBean videoBean) {
            }

            public void onLVideoProgress(VideoBean videoBean) {
            }

            public void onLVideoFinished(String videoKey, boolean isSucceed, VideoBean videoBean) {
                // ok[0] is written before countDown, and CountDownLatch makes that write visible
                // to the thread that returns from await.
                ok[0] = isSucceed;
                done.countDown();
            }
        });
        return done;
    }

    /** Each test is a new start of the app, but SpeedControl's singleton keeps an earlier test's send times: cleared. */
    static void freshTapGuard() {
        ((Map<?, ?>) ReflectionHelpers.getField(SpeedControl.getInstance(), "mLastPass")).clear();
    }

    /** Runs the main looper (where the app's HTTP callbacks land) until the latch opens. */
    static boolean await(CountDownLatch latch, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Waits up to 20 ms of real time on the latch, then advances the main looper by 100 ms so
        // callbacks posted there run. On timeout it returns false, so the caller's assertTrue
        // reports the failure.
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    @Test
    public void segmentsAndPlaylistAreUploaded() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        signIn();
        // nanoTime keeps the key unique, so another test's segments cannot be mistaken for this
        // run's.
        String key = "lv" + System.nanoTime();
        final List<Integer> uploaded = new ArrayList<>();
        final boolean[] result = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        HlsUploadManager.getInstance().addUploadCallback(new TsUploadCallback() {
            public void uploaded(String videoKey, int index) {
                uploaded.add(index);
            }

            public void uploadFinish(String videoKey, boolean succeed) {
                result[0] = succeed;
                done.countDown();
            }

            public void uploadInvalid(String videoKey) {
                // An invalid upload also opens the latch but leaves result[0] false, so the test
                // fails at once instead of timing out.
                done.countDown();
            }

            public void getToken(String videoKey, String token, boolean qiniuCheck) {
            }
        });

        LVideoRecord record = new LVideoRecord(key);
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        TsFileGenerate gen = new TsFileGenerate(key, 2, true);
        TSFileBuffer buffer = new TSFileBuffer();
        writeVideo(gen, buffer, new ArrayList<byte[]>());
        record.isComplete = true;
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        // After TsMuxer.close, the buffer is written once more so whatever close added reaches the
        // generator before finish.
        TsMuxer.close(buffer);
        gen.writeData(buffer);
        gen.finish();

        assertTrue(await(done, 60));
        assertTrue(result[0]);
        // Six seconds of input must yield three segments, numbered 1 to 3, and the callback must
        // report one upload for each.
        assertEquals(3, gen.getIndex());
        assertEquals(3, uploaded.size());
        File dir = new File(HlsUploadManager.getInstance().getCacheDir(), key);
        // Each segment must be in the store under key/name, byte-for-byte equal to the local copy
        // in the manager's cache directory for this key.
        for (int i = 1; i <= 3; i++) {
            String name = MediaUtils.generateTsName(key, i);
            byte[] stored = store.read(key + "/" + name);
            assertNotNull(name, stored);
            assertArrayEquals(Files.readAllBytes(new File(dir, name).toPath()), stored);
        }
        String m3u8 = new String(store.read(key + "/" + key + ".m3u8"), "UTF-8");
        // #EXT-X-ENDLIST is the HLS tag that closes a playlist, so the list is final and includes
        // the last segment.
        assertTrue(m3u8, m3u8.contains(MediaUtils.generateTsName(key, 3)) && m3u8.contains("#EXT-X-ENDLIST"));
    }
}
