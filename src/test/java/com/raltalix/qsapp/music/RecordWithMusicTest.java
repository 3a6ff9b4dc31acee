/*
 * Shows that a track picked through the recorder's music button plays during recording. The
 * recorder is set up with camera permissions, two fake cameras and a media player that lasts 3 s,
 * and each created MediaPlayer is captured. The music tap must start MusicSelectActivity for
 * request 6900, and the recorder is paused and stopped while the picker is shown from that same
 * intent. In the picker, a search pages from 20 to 21 hits, and the last hit is previewed and
 * picked. The picker's result is then delivered to the restarted recorder. Recording then has to
 * create a new player whose data source is that track's file on the music server.
 */
package com.raltalix.qsapp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.music.ApacheHttpTestRunner;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.MusicSelectActivity;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.utils.BDMusicPlayerUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.music.MusicApiServer;

/** The recorder's music button opens the picker (request 6900); the track picked there plays while recording. */
@RunWith(ApacheHttpTestRunner.class)
public class RecordWithMusicTest {

    @BeforeClass
    public static void hostnames() {
        AppRunner.androidHostnameCheck();
    }

    /**
     * Unlike a plain idle, each round moves the main looper's clock 20 ms ahead, so delayed work
     * such as smooth-scroll steps runs. 250 rounds give about 5 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickedTrackPlaysWhileRecording() throws Exception {
        AppRunner.startStandIns();
        // Per-user preferences are keyed by the stored user's uid and must exist before the
        // recorder starts.
        HuluConfig.initUserRelatedSharePreference(LibApp.getAppContext(), ChatUsers.storedUser("Recorder").uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registers a back camera as id 0 and a front camera as id 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the device's player: every source plays for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records every MediaPlayer created from here on, so the one started by recording can be
        // found later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent intent = new Intent(LibApp.getAppContext(), RecordFcActivity.class).putExtra("key_int_record_type", 203);
        ActivityController<RecordFcActivity> recorder = Robolectric.buildActivity(RecordFcActivity.class, intent).setup();
        RecordFcActivity record = recorder.get();
        ChatUsers.tap(record.findViewById(R.id.record_music_layout));
        // The music button must have started the picker for a result, not as a plain start.
        ShadowActivity.IntentForResult open = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MusicSelectActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(6900, open.requestCode);
        // Mirrors the picker covering the recorder; `restart` and `resume` below bring it back in
        // the same order an activity goes through.
        recorder.pause().stop();

        // in the picker, a search shows 20 hits and scrolling to the end fetches the next page
        MusicSelectActivity picker = (MusicSelectActivity) AppRunner.show(open.intent);
        ChatUsers.tap(picker.findViewById(R.id.show_search_text));
        EditText input = picker.findViewById(R.id.search_input_edt);
        input.setText("loopback");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = picker.findViewById(R.id.search_music_list);
        // The first page of results holds 20 hits.
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        // Scrolling to the 20th item (position 19) triggers the next-page fetch, which adds one
        // hit for 21 in all.
        grid.smoothScrollToPosition(19);
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        grid.smoothScrollToPosition(20);
        // The newly loaded row has a view holder only after the scroll reaches it.
        waitFor(() -> grid.findViewHolderForAdapterPosition(20) != null);
        View last = grid.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("Last Ferry", ((TextView) last.findViewById(R.id.music_name_tv)).getText().toString());
        ChatUsers.tap(last.findViewById(R.id.image_icon_iv));
        BDMusicPlayerUtil player = BDMusicPlayerUtil.getInstance();
        waitFor(() -> player.getStatus() == BDMusicPlayerUtil.STATUS_PLAYING);
        ChatUsers.tap(picker.findViewById(R.id.tv_invite));

        // back in the recorder, the picked track plays
        recorder.restart();
        // Hands the picker's result code and intent to the recorder as the answer to the original
        // request.
        shadowOf(record).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        recorder.resume();
        // The recorder previews the picked track (877598) as soon as it gets the result.
        waitFor(() -> player.getStatus() == BDMusicPlayerUtil.STATUS_PLAYING && "877598".equals(player.getMusicV2().song_id));

        // a GLSurfaceView gets no surface off a device: report one as the GL thread would
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) ((CameraSurfaceView) record.findViewById(R.id.camera)).getRenderer();
        // Creates the renderer's surface and sizes it to 720x1280, which recording needs before it
        // can start.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        // Counted before the tap, so `players.size() > before` proves recording created a new
        // player.
        int before = players.size();
        record.findViewById(R.id.btn_record_video).performClick();
        // recording starts with the track played again from its start
        waitFor(() -> LongVideoUploadMgr.INSTANCE.getVideoKey() != null && players.size() > before);
        ShadowMediaPlayer playing = Shadow.extract(players.get(players.size() - 1));
        waitFor(() -> playing.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(MusicApiServer.get().origin() + "/data/music/file/877598.wav"), playing.getDataSource());
    }
}
