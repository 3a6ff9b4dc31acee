/*
 * Checks that PreviewActivity plays a recording straight from its local playlist. A recording is
 * written with TsFileGenerate without starting the long-video upload manager, and its m3u8 is
 * registered with the shadow player as 6000 ms long. The preview is then opened with the key and
 * record type, a surface is supplied to its TextureView, and the looper is idled until the player
 * core reports playing. The final duration check reads back the same 6000 ms.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.raltalix.media.player.core.VideoPlayerCore;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.media.codec.TsFileGenerate;
import com.raltalix.qsapp.model.LVideoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The preview opened after a long-video recording plays that recording from the local playlist. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPlaybackTest {

    @Test
    public void previewPlaysTheRecordedKey() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        // A key built from nanoTime, so each run writes into a fresh cache folder.
        String key = "lv" + System.nanoTime();
        LVideoRecord record = new LVideoRecord(key);
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        // Unlike PreviewEditTest.record, no upload project is started or stopped here, the
        // generator's flag is false, and the record is never marked complete.
        TsFileGenerate gen = new TsFileGenerate(key, 2, false);
        TSFileBuffer buffer = new TSFileBuffer();
        HlsUploadTest.writeVideo(gen, buffer, new ArrayList<byte[]>());
        TsMuxer.close(buffer);
        gen.writeData(buffer);
        gen.finish();
        File m3u8 = new File(new File(HlsUploadManager.getInstance().getCacheDir(), key), key + ".m3u8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m3u8.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));

        Intent intent = new Intent(LibApp.getAppContext(), PreviewActivity.class);
        intent.putExtra("record_long_video_key", key);
        intent.putExtra("key_int_record_type", 203);
        Activity preview = AppRunner.show(intent);
        // Checked straight after show, before any looper time passes: the preview accepted the key
        // rather than closing at once.
        assertFalse(preview.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextureView texture = null;
        // Polls up to 50 rounds (20 ms sleep, 100 ms idle) for a TextureView anywhere in the
        // window.
        for (int i = 0; i < 50 && texture == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texture = AppRunner.viewOf(preview.getWindow().getDecorView(), TextureView.class);
        }
        assertNotNull("player view added", texture);
        // a TextureView gets no surface off a device: hand it one as the window would
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        // Waits up to 20 rounds of 100 ms of looper time for playback to start.
        for (int i = 0; i < 20 && !VideoPlayerCore.getInstance().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(VideoPlayerCore.getInstance().isPlaying());
        // The duration comes from the media info registered for the m3u8 above.
        assertEquals(6000, VideoPlayerCore.getInstance().getDuration());
    }
}
