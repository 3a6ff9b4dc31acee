/*
 * Drives the preview screen through Robolectric. record builds a finished recording through
 * LongVideoUploadMgr and registers its playlist with the shadow player. openPreview launches
 * PreviewActivity on that key, and playingPreview also supplies decoded frames, a surface and a
 * video size so playback starts. Main-looper time only moves through idle, so the helpers advance
 * it between steps and poll for views, fragments or flags with bounded loops. One test sets speed,
 * mute and a sticker, sends, and reads them back from the unpacked effect resources. The other
 * opens the magic text editor on the frames and checks that the placed text reaches the edit
 * parameters.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltalix.media.player.core.VideoPlayerCore;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.fragment.EditMagicTextFrag;
import com.raltalix.qsapp.fragment.EditTagFragment;
import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.media.codec.TsFileGenerate;
import com.raltalix.qsapp.model.LVideoRecord;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.player.EditMagicVideoPlayerView;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.status.LVProjectConfig;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/**
 * A friend-circle recording's preview: speed, mute and a sticker chosen, then sent to the friend circle; the
 * magic text editor opened on the recording's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewEditTest {

    /** Records a friend-circle video as the recorder does (project started, segments written, stopped); returns its key. */
    static String recordFriendCircleVideo() throws Exception {
        // The logic type and send policy are the only config fields set here; record passes the
        // config on to the upload manager as is.
        LVProjectConfig config = new LVProjectConfig();
        config.lVLogicType = 4;
        config.lVSendPolicy = 4;
        return record(config);
    }

    /**
     * Shared with PreviewReplyTest, which passes its own config, so everything specific to
     * friend-circle videos stays in the caller's config.
     */
    static String record(LVProjectConfig config) throws Exception {
        // The key is read only after start, from the manager, and the database record is created
        // under that same key.
        LongVideoUploadMgr.INSTANCE.start(config, (short) 0, 0L);
        String key = LongVideoUploadMgr.INSTANCE.getVideoKey();
        LVideoRecord record = new LVideoRecord(key);
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        TsFileGenerate gen = new TsFileGenerate(key, 2, true);
        TSFileBuffer buffer = new TSFileBuffer();
        HlsUploadTest.writeVideo(gen, buffer, new ArrayList<byte[]>());
        // The record is marked complete and saved a second time before the muxer is closed and the
        // generator writes its last data and finishes. The upload manager is stopped only after
        // that.
        record.isComplete = true;
        DbManager2.getInstance().saveOrUpdateLVideo(record);
        TsMuxer.close(buffer);
        gen.writeData(buffer);
        gen.finish();
        LongVideoUploadMgr.INSTANCE.stop();
        // The playlist lives at cacheDir/key/key.m3u8. Registering it with ShadowMediaPlayer as
        // 6000 ms long with a 0 ms preparation delay gives the shadow player media info for this
        // path when the preview sets it as the data source.
        File m3u8 = new File(new File(HlsUploadManager.getInstance().getCacheDir(), key), key + ".m3u8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m3u8.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        return key;
    }

    /**
     * The preview reads the recording from the key extra; record type 203 is passed as is, and
     * AppRunner.show returns the started activity.
     */
    static Activity openPreview(String key) throws Exception {
        Intent intent = new Intent(LibApp.getAppContext(), PreviewActivity.class);
        intent.putExtra("record_long_video_key", key);
        intent.putExtra("key_int_record_type", 203);
        return AppRunner.show(intent);
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that span.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's tap; the next one comes after the screen has handled it (ButterKnife drops taps until then). */
    static void tap(View view) {
        // performClick delivers the tap directly. The 100 ms idle then lets posted work run before
        // the next call.
        view.performClick();
        idle(100);
    }

    /** Offers magic resources as the backend lists them: a zip of these files (name, text, name, text, ...) in the store. */
    static void offerMagicZip(String name, String... files) throws Exception {
        // The zip is built in memory. files alternates entry name and text, so its length must be
        // even, or files[i + 1] runs past the end. Each text is written as UTF-8.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int i = 0; i < files.length; i += 2) {
                out.putNextEntry(new ZipEntry(files[i]));
                out.write(files[i + 1].getBytes("UTF-8"));
            }
        }
        // The zip is stored under magic/<name>.zip, and the backend's resource entry points at the
        // store's URL for it, with version "1".
        StorageServer.start().write("magic/" + name + ".zip", zip.toByteArray());
        Map<String, Object> resource = new HashMap<>();
        resource.put("name", name);
        resource.put("url", StorageServer.get().fileUrl("magic/" + name + ".zip"));
        resource.put("version", "1");
        BackendServer.get().media.magicResources.add(resource);
    }

    /** Offers the one magic item of a kind (mofazi text, mohuanbi pen, texiao filter), its source a file of the zip. */
    static void offerMagicItem(String kind, String sourceId, String effectId, String effectName, String color) {
        // put replaces any earlier list for this kind, so a second call for the same kind leaves
        // only the newest item on offer.
        Map<String, Object> item = new HashMap<>();
        item.put("effectSourceId", sourceId);
        item.put("effectId", effectId);
        item.put("effectName", effectName);
        item.put("effectColor", color);
        BackendServer.get().media.magicItems.put(kind, Arrays.<Map<String, Object>>asList(item));
    }

    /**
     * The device decodes the recording's segments into frames; its preview opens, the player gets its surface and
     * the device reports the video's size.
     */
    static PreviewActivity playingPreview(String key) throws Exception {
        // The decoded-frames path is cacheDir/key/key_frames.ts. With a duration of 200 ms and a
        // frame every 40 ms from 0 to 200 inclusive, six frames are registered (0, 40, 80, 120,
        // 160, 200 ms). Each is keyed in microseconds (t * 1000) and sized 720 x 1280.
        DataSource video = DataSource.toDataSource(new File(new File(HlsUploadManager.getInstance().getCacheDir(), key),
                key + "_frames.ts").getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "200");
        for (long t = 0; t <= 200; t += 40) {
            ShadowMediaMetadataRetriever.addFrame(video, t * 1000, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        }
        PreviewActivity preview = (PreviewActivity) openPreview(key);
        TextureView texture = null;
        // Polls up to 50 times, each round sleeping 20 ms of real time and idling 100 ms of looper
        // time, until a TextureView shows up inside video_view.
        for (int i = 0; i < 50 && texture == null; i++) {
            Thread.sleep(20);
            idle(100);
            texture = AppRunner.viewOf(preview.findViewById(R.id.video_view), TextureView.class);
        }
        // Handing the listener a surface, as the window would, is what lets the player attach and
        // start.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        // Waits up to 20 rounds of 100 ms for the player core to report playing.
        for (int i = 0; i < 20 && !VideoPlayerCore.getInstance().isPlaying(); i++) {
            idle(100);
        }
        // The core's private mPlayer is read by reflection so the size change comes from its own
        // MediaPlayer. 720 x 1280 matches the frame bitmaps registered above.
        VideoPlayerCore.getInstance().onVideoSizeChanged(
                (MediaPlayer) ReflectionHelpers.getField(VideoPlayerCore.getInstance(), "mPlayer"), 720, 1280);
        return preview;
    }

    /** A magic tool's button: the first tap finds the resources missing and fetches them, a later one opens its editor. */
    static Fragment openMagicEditor(PreviewActivity preview, int button, String tag) throws InterruptedException {
        // Between the two taps, polls up to 100 rounds (20 ms sleep, 50 ms idle) for the effect
        // download to report complete. The second tap then finds the resources present.
        tap(preview.findViewById(button));
        for (int i = 0; i < 100 && !DownloadRecordVideoEffectUtils.isLoadComplete(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        tap(preview.findViewById(button));
        return awaitEditor(preview, tag);
    }

    /** The editor the preview shows under that tag, once it came (null if none did). */
    static Fragment awaitEditor(PreviewActivity preview, String tag) throws InterruptedException {
        // Polls up to 100 rounds of 20 ms sleep and 50 ms idle for a fragment with this tag. If
        // none appears, null is returned and the caller's instanceof check fails.
        Fragment editor = null;
        for (int i = 0; i < 100 && editor == null; i++) {
            Thread.sleep(20);
            idle(50);
            editor = preview.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return editor;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void speedMuteAndStickerGoWithTheSentVideo() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        HlsUploadTest.signIn();
        // A one-element array, so the finish callback can write the result that the test reads
        // after the latch.
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = HlsUploadTest.projectFinished(ok);
        String key = recordFriendCircleVideo();
        Activity preview = openPreview(key);
        EditMagicVideoPlayerView player = preview.findViewById(R.id.video_view);

        // swipe the speed pager to "fast" and let it settle
        ViewPager speed = preview.findViewById(R.id.pre_vp_video_config);
        // settled turns true once the pager's scroll state returns to idle.
        final boolean[] settled = new boolean[1];
        speed.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        speed.setCurrentItem(1, true);
        // setCurrentItem animates, so each round idles 20 ms and calls computeScroll to advance
        // the scroller, for at most 100 rounds.
        for (int i = 0; i < 100 && !settled[0]; i++) {
            idle(20);
            speed.computeScroll();
        }
        // Page 1 of the speed pager gives a player speed of 2.0, which later shows up as "2.0" in
        // info.json.
        assertEquals(2.0f, player.getSpeed(), 0f);
        // One tap on the voice button both mutes the player and selects the button.
        tap(preview.findViewById(R.id.btn_video_voice));
        assertTrue(player.isVideoMute());
        assertTrue(preview.findViewById(R.id.btn_video_voice).isSelected());

        // the sticker button opens the templates; the first one puts its sticker on the video
        tap(preview.findViewById(R.id.btn_water_mark));
        RecyclerView templates = preview.findViewById(R.id.rv_sticker_template);
        assertTrue(templates.isShown());
        tap(templates.getChildAt(0).findViewById(R.id.iv_sticker));
        ViewGroup stickers = preview.findViewById(R.id.stickers_layout);
        assertEquals(1, stickers.getChildCount());
        // a finger on the sticker's text opens its tag editor
        View title = stickers.getChildAt(0).findViewById(R.id.tv_title);
        // Window coordinates of the title; the touch lands at its centre, so it goes through the
        // decor view's dispatch as a finger would.
        int[] at = new int[2];
        title.getLocationInWindow(at);
        AppRunner.touch(preview.getWindow().getDecorView(), at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f);
        idle(100);
        assertTrue("tag editor", ((PreviewActivity) preview).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EditTagFragment && f.isVisible()));

        tap(preview.findViewById(R.id.btn_send_jump));
        assertTrue(HlsUploadTest.await(done, 60));
        assertTrue(ok[0]);
        assertTrue(preview.isFinishing());
        assertEquals(Long.valueOf(3), BackendServer.get().media.ended.get(key));
        // the video's effect resources, unpacked where its effect URL points
        String url = CommonDB.instance.getVideoEffectUrlByKey(key).zipurl;
        File res = new File(ZIPExtract.getUnzipPath(url, VideoMagicSDKHelp.SUBPATH));
        String info = new String(Files.readAllBytes(new File(res, "info.json").toPath()), "UTF-8");
        assertTrue(info, info.contains("\"speedRate\":\"2.0\"") && info.contains("\"mute\":\"true\""));
        // The sticker is rendered into text.png, and a non-empty file is taken as proof that it
        // was included.
        assertTrue("sticker picture", new File(res, "text.png").length() > 0);
    }

    /** The device's player knows the recording's picture size (Robolectric's reports 0 x 0). */
    @Implements(MediaPlayer.class)
    public static class SizedPlayer extends ShadowMediaPlayer {
        /**
         * Only the picture size is overridden; everything else stays ShadowMediaPlayer's
         * behaviour.
         */
        @Implementation
        protected int getVideoWidth() {
            return 720;
        }

        @Implementation
        protected int getVideoHeight() {
            return 1280;
        }
    }

    /**
     * Uses SizedPlayer so the player reports 720 x 1280 instead of 0 x 0.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = SizedPlayer.class)
    public void magicTextEditorOpensOnTheVideoFramesAndItsTextGoesWithTheVideo() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        // the magic resources on offer: one zip in the store
        offerMagicZip("words", "w1.json", "{}");
        offerMagicItem("mofazi", "w1", "1", "hello", "#ff0000");
        PreviewActivity preview = playingPreview(recordFriendCircleVideo());
        Fragment editor = openMagicEditor(preview, R.id.btn_magic_text, "magictext");
        assertTrue(String.valueOf(editor), editor instanceof EditMagicTextFrag);
        // The editor's frames folder holds one file per registered frame, which is six for 0 to
        // 200 ms at 40 ms steps.
        assertEquals(6, new File(editor.getArguments().getString("video_frames_path")).list().length);
        // its text effects show under the frames, to be chosen
        RecyclerView effects = editor.getView().findViewById(R.id.bottom_selector_for_effect);
        idle(100);
        assertTrue(effects.getHeight() > 0 && effects.getChildCount() == 1);
        // a text typed on its placeholder, added, then moved across the playing frames and kept: it goes with the video
        View root = editor.getView();
        tap(root.findViewById(R.id.tv_text));
        Fragment typing = null;
        // The loop keeps the last MagicTextEditFrag in the manager's list, which is the typing
        // fragment the tap opened.
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            typing = f instanceof com.raltalix.qsapp.fragment.MagicTextEditFrag ? f : typing;
        }
        ((EditText) typing.getView().findViewById(R.id.et_text)).setText("hi");
        tap(typing.getView().findViewById(R.id.btn_confirm));
        tap(root.findViewById(R.id.tv_add_in_video));
        // the finger goes down inside the frames the player shows
        View frames = root.findViewById(R.id.magic_player_view);
        int[] at = new int[2];
        frames.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Four events, 200 ms apart in event time: i = 0 is DOWN, 1 and 2 are MOVE, 3 is UP. x
        // starts a quarter of the way across the frames and steps 50 px each time (at[0] + w/4,
        // +50, +100, +150), and y stays at the vertical centre.
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            preview.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200 * i, action,
                    at[0] + frames.getWidth() / 4 + 50 * i, at[1] + frames.getHeight() / 2, 0));
            idle(200);
        }
        tap(root.findViewById(R.id.btn_confirm));
        assertTrue(preview.findViewById(R.id.btn_magic_text).isSelected());
        int texts = 0;
        // Counts the placed texts across all magic entries, treating a null text list as empty.
        // Every text must name source "w1", and at least one must exist.
        for (VideoMagic magic : preview.getEditHelper().getVideoParams().magicString.values()) {
            for (MagicInfo t : magic.text == null ? new java.util.ArrayList<MagicInfo>() : magic.text) {
                assertEquals("w1", t.m);
                texts++;
            }
        }
        assertTrue(texts > 0);
    }
}
