/*
 * Runs the friend-request video flow end to end: record on a device whose camera, encoder and
 * microphone are faked by shadows, upload as HLS, send, and have the other user accept with a
 * reply video. FrameCodec remembers each encoder input surface, and FrameEgl links EGL window
 * surfaces made on it to the codec. Each eglSwapBuffers then queues one synthetic frame, timed by
 * FrameTime. The helpers set up devices, friendships, gestures and an effects catalogue. The main
 * test walks the add-friend hub, recording, upload and acceptance; recordTimeRules checks the
 * minimum and maximum recording times.
 */
package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.BaseRecordActivity;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.AddFriendActivityV2;
import com.raltalix.qsapp.features.friend.FriendRequestVideoActivity;
import com.raltalix.qsapp.features.friend.FriendsActivityV2;
import com.raltalix.qsapp.features.friend.StandInUsers;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/**
 * The long video of a friend request (type 201): from the add-friend dialog, recorded with beauty, the other
 * camera, focus, zoom and an effect, its segments uploaded while it records; sent from its preview, it reaches the
 * other user as a request, accepted with a reply video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraFragmentTest.CameraClock.class, RecordLongVideoTest.FrameCodec.class,
        RecordLongVideoTest.FrameEgl.class, RecordLongVideoTest.FrameTime.class})
public class RecordLongVideoTest {

    /** The device's video encoder, whose input surface is remembered for the frames drawn onto it (FrameEgl). */
    @Implements(MediaCodec.class)
    public static class FrameCodec extends CameraFragmentTest.SurfaceInputCodec {
        /**
         * Identity-keyed so each Surface object counts only as itself. The map is synchronized
         * because the recording threads and the test thread both use it.
         */
        static final Map<Object, MediaCodec> inputs = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected Surface createInputSurface() {
            // Each input surface the codec creates is mapped to the codec that created it, so
            // FrameEgl can find it from the window passed to eglCreateWindowSurface.
            Surface surface = super.createInputSurface();
            inputs.put(surface, codec);
            return surface;
        }
    }

    /** The time the device gives the next frame of a window surface. */
    @Implements(EGLExt.class)
    public static class FrameTime {
        static final Map<EGLSurface, Long> nanos = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            // Stores the latest presentation time in nanoseconds per surface. eglSwapBuffers reads
            // it for the frame it queues, and the call always reports success.
            nanos.put(surface, time);
            return true;
        }
    }

    /** Each frame swapped onto an encoder's input surface reaches the encoder as one H.264 frame, a key frame each second. */
    @Implements(EGL14.class)
    public static class FrameEgl extends ShadowEGL14 {
        static final Map<EGLSurface, MediaCodec> windows = Collections.synchronizedMap(new IdentityHashMap<>());
        static final Map<EGLSurface, Long> lastKey = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            // A window surface made on an encoder's input surface is linked to that codec. Any
            // other window, such as the on-screen preview, gets no link, and its swaps queue
            // nothing.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            MediaCodec codec = FrameCodec.inputs.get(window);
            if (codec != null) {
                windows.put(surface, codec);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec codec = windows.get(surface);
            // Dequeues an input buffer with no wait. If the surface has no codec or no buffer is
            // free, the frame is dropped and the swap still reports success.
            int index = codec == null ? -1 : codec.dequeueInputBuffer(0);
            if (index >= 0) {
                // Converts nanoseconds to microseconds. If no presentation time was set, it falls
                // back to System.nanoTime().
                long us = FrameTime.nanos.getOrDefault(surface, System.nanoTime()) / 1000;
                Long last = lastKey.get(surface);
                // A frame is a key frame if it is the surface's first or at least 1,000,000 µs
                // after the last key frame. With a key at 0, a frame at 500,000 is not a key frame
                // and one at 1,000,000 is.
                boolean key = last == null || us - last >= 1000000;
                if (key) {
                    lastKey.put(surface, us);
                }
                // Each frame is 200 bytes, and its fifth byte differs between key and non-key
                // frames. The key-frame flag goes on the queued buffer as well.
                byte[] frame = new byte[200];
                frame[3] = 1;
                frame[4] = (byte) (key ? 0x65 : 0x41);
                codec.getInputBuffer(index).put(frame);
                codec.queueInputBuffer(index, 0, frame.length, us, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            }
            return true;
        }
    }

    /** The device's cameras, permitted, on Wi-Fi (CameraFragmentTest); its microphone delivers 44.1 kHz 16-bit samples as they are spoken. */
    static void deviceRecords() {
        CameraFragmentTest.devicePermitsCamera();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps for as long as the requested bytes take at 44,100 two-byte samples
                    // per second. For example, 4096 bytes gives 4,096,000 / 88,200 = 46 ms with
                    // integer division. The method then reports the whole buffer read. On
                    // interrupt it restores the thread's interrupt flag.
                    Thread.sleep(size * 1000L / (44100 * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Two users become friends, as their phones do: one asks, the other asks back. */
    static void befriend(User a, User b) throws Exception {
        // Each side posts an add request for the other with source 2.
        post(a.token, "friend/addfriendv2", "fuid", b.uid, "source", "2");
        post(b.token, "friend/addfriendv2", "fuid", a.uid, "source", "2");
    }

    /** A one-finger tap, or a two-finger spread from 100 to 300 px apart, on the view. */
    private static void touch(View view, boolean pinch) {
        if (!pinch) {
            // A plain tap goes through AppRunner.touch at (200, 300).
            AppRunner.touch(view, 200, 300);
            return;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down alone at (250, 400), where pointer 0 is at step 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 400, 0));
        // Eleven steps, 20 ms apart, move the second finger. Step 0 puts pointer 1 down at half
        // 50, giving x 250 and 350, 100 px apart. Step 10 reaches half 150, giving x 150 and 450,
        // 300 px apart.
        for (int step = 0; step <= 10; step++) {
            float half = 50 + step * 10;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = 300 + (i == 0 ? -half : half);
                at[i].y = 400;
                at[i].pressure = 1;
                at[i].size = 1;
            }
            // On the first step, ACTION_POINTER_DOWN is combined with pointer index 1 shifted into
            // the action's index bits, so the second finger is the one going down.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** Two effects of one catalogue category, sharing a zip (a config.json with no sprites) in the store, shown with a tip. */
    private static void effectInCatalogue(StorageServer store, String tip) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Writes a zip with a single config.json entry that has no sprites and face false, and
        // stores it under effect/hat.zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"sprites\":[],\"face\":false}".getBytes("UTF-8"));
        }
        store.write("effect/hat.zip", zip.toByteArray());
        Map<String, Object> res = new HashMap<>();
        res.put("res_id", "7");
        res.put("res_name", "帽子");
        res.put("res_type", "2D");
        res.put("res_url", store.fileUrl("effect/hat.zip"));
        res.put("tip", tip);
        res.put("_id", 7);
        // a second effect of the same category, so the panel has one category with both
        Map<String, Object> other = new HashMap<>(res);
        other.put("_id", 8);
        other.put("res_id", "8");
        other.put("res_name", "眼镜");
        Map<String, Object> category = new HashMap<>();
        category.put("category_id", "1");
        category.put("category_name", "热门");
        category.put("orderby", "1");
        category.put("resources", List.of(res, other));
        BackendServer.get().media.effectCategories.add(category);
    }

    @Test
    public void friendRequestVideoIsRecordedUploadedAndSent() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        effectInCatalogue(store, "张嘴试试");
        deviceRecords();
        User me = StandInUsers.signInApp("我");
        User common = AppRunner.signUp("小红");
        User other = AppRunner.signUp("小明");
        // me–common and common–other are friends, but me and other are not, so other can appear in
        // my hub as a friend's friend.
        befriend(me, common);
        befriend(common, other);

        // the add-friend hub recommends a friend's friend: "添加" asks where we stand, and the dialog's camera records
        AddFriendActivityV2 hub = Robolectric.buildActivity(AddFriendActivityV2.class).setup().get();
        RecyclerView recommended = hub.findViewById(R.id.rcy_view);
        waitUntil(() -> recommended.getChildCount() > 0);
        // The first recommended row's hint_need_verify is clicked. The test waits until the
        // "friendStatus" dialog fragment is attached.
        recommended.getChildAt(0).findViewById(R.id.hint_need_verify).performClick();
        waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("friendStatus") != null);
        DialogFragment dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("friendStatus");
        waitUntil(() -> dialog.getView() != null || dialog.getDialog() != null);
        // The dialog's content may be either its fragment view or its dialog's window decor view,
        // depending on which the test finds present.
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.carmer).performClick();
        Intent intent = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(BaseRecordActivity.class.getName(), intent.getComponent().getClassName());
        // The dialog's camera button opens BaseRecordActivity with record type 201.
        assertEquals(201, intent.getIntExtra("key_int_record_type", 0));

        Activity record = AppRunner.show(intent);
        // The recording screen's hint shows the name of the user being asked.
        assertEquals("小明", ((TextView) record.findViewById(R.id.tv_hint)).getText().toString());
        CameraSurfaceView camera = CameraFragmentTest.cameraReady(record.getWindow().getDecorView());
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) camera.getRenderer();

        // beauty on, then the back camera
        boolean beauty = camera.getMeiYan();
        PreviewEditTest.tap(record.findViewById(R.id.btn_switch_meiyan));
        assertNotEquals(beauty, camera.getMeiYan());
        // The controller starts with the front camera, so tapping switch must move it to the back.
        // The test waits for both the back facing and a new preview size.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraController.getInstance().getCameraFacing());
        PreviewEditTest.tap(record.findViewById(R.id.btn_switch_front));
        waitUntil(() -> CameraController.getInstance().getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK
                && CameraController.getInstance().getCameraPreviewSize() != null);

        // this back camera zooms and focuses on an area: a tap focuses there, spread fingers zoom in
        Camera device = CameraController.getInstance().getCamera();
        // The camera's parameters are set to advertise zoom up to 30 and one focus area. The tap
        // and pinch gestures depend on these being present.
        Camera.Parameters p = device.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "30");
        p.set("max-num-focus-areas", "1");
        device.setParameters(p);
        View gestures = record.findViewById(R.id.base_camera_gesture_view);
        touch(gestures, false);
        // The tap must lead to an autofocus request on the camera, and the pinch must leave a zoom
        // above 0.
        waitUntil(() -> shadowOf(device).hasRequestedAutoFocus());
        touch(gestures, true);
        waitUntil(() -> device.getParameters().getZoom() > 0);

        // the effects panel lists the catalogue; the chosen effect is downloaded, put on and its tip shown
        waitUntil(() -> DbManager2.getInstance().getEffectResCount() > 0);
        PreviewEditTest.tap(record.findViewById(R.id.btn_effect));
        RecyclerView effects = record.findViewById(R.id.tx_rv);
        waitUntil(() -> effects.getChildCount() > 0);
        // One category row and two effect items come from effectInCatalogue. Clicking the first
        // effect downloads it, and its tip text appears once it is on.
        assertEquals(1, ((RecyclerView) record.findViewById(R.id.tx_cg_rv)).getAdapter().getItemCount());
        assertEquals(2, effects.getAdapter().getItemCount());
        effects.getChildAt(0).performClick();
        TextView tip = record.findViewById(R.id.specific_tip);
        waitUntil(() -> "张嘴试试".equals(tip.getText().toString()));

        // tap to record, tap to stop past the minimum
        final boolean[] ok = new boolean[1];
        // The latch is taken before recording starts, so the project's finish is not missed.
        final CountDownLatch done = HlsUploadTest.projectFinished(ok);
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        // Renders 3000 ms of frames between the two taps, then 300 ms more so the stop can
        // complete.
        CameraFragmentTest.frames(renderer, 3000);
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        CameraFragmentTest.frames(renderer, 300);
        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(10));
        assertNotNull(next);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        String key = next.getStringExtra("record_long_video_key");
        assertEquals(201, next.getIntExtra("key_int_record_type", 0));
        File dir = new File(HlsUploadManager.getInstance().getCacheDir(), key);
        File m3u8 = new File(dir, key + ".m3u8");

        // the preview sends it: the upload finishes and the backend is told its segments, for the friend
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m3u8.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity preview = AppRunner.show(next);
        PreviewEditTest.tap(preview.findViewById(R.id.btn_send_jump));
        // Sending finishes the preview at once, while the upload continues in the background.
        assertTrue(preview.isFinishing());
        assertTrue(HlsUploadTest.await(done, 60));
        assertTrue(ok[0]);
        // The backend records a segment count per key once the upload ends, and it must be above
        // zero.
        Long segments = BackendServer.get().media.ended.get(key);
        assertNotNull(segments);
        assertTrue(segments > 0);
        // The first segment's name comes from MediaUtils.generateTsName with index 1. The stored
        // playlist must name that segment and end with #EXT-X-ENDLIST. The stored segment must
        // match the local one byte for byte.
        String first = MediaUtils.generateTsName(key, 1);
        String playlist = new String(store.read(key + "/" + key + ".m3u8"), "UTF-8");
        assertTrue(playlist, playlist.contains(first) && playlist.contains("#EXT-X-ENDLIST"));
        assertArrayEquals(Files.readAllBytes(new File(dir, first).toPath()), store.read(key + "/" + first));

        // on 小明's phone the add-friend hub offers the request with 查看, which opens its video
        Account.onLoginServerSuccess(other);
        AddFriendActivityV2 his = Robolectric.buildActivity(AddFriendActivityV2.class).setup().get();
        RecyclerView requests = his.findViewById(R.id.recycler_view);
        waitUntil(() -> requests.getChildCount() > 0);
        TextView look = requests.getChildAt(0).findViewById(R.id.hint_need_verify);
        // The request row's button reads "查看", and clicking it opens FriendRequestVideoActivity.
        assertEquals("查看", look.getText().toString());
        look.performClick();
        Intent video = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(FriendRequestVideoActivity.class.getName(), video.getComponent().getClassName());

        // he accepts by answering with a video (type 202), recorded and sent from its preview: friends both ways
        ActivityController<FriendRequestVideoActivity> request = Robolectric.buildActivity(FriendRequestVideoActivity.class, video).setup();
        // btn_receive starts a reply recording of type 202.
        request.get().findViewById(R.id.btn_receive).performClick();
        Intent reply = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(202, reply.getIntExtra("key_int_record_type", 0));
        record = AppRunner.show(reply);
        renderer = (GLSurfaceView.Renderer) CameraFragmentTest.cameraReady(record.getWindow().getDecorView()).getRenderer();
        // A new latch is made for the reply, and it reuses the same ok array.
        final CountDownLatch replied = HlsUploadTest.projectFinished(ok);
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        CameraFragmentTest.frames(renderer, 3000);
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        CameraFragmentTest.frames(renderer, 300);
        next = AppRunner.waitForNextActivity(Duration.ofSeconds(10));
        key = next.getStringExtra("record_long_video_key");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(new File(HlsUploadManager.getInstance().getCacheDir(), key),
                key + ".m3u8").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PreviewEditTest.tap(AppRunner.show(next).findViewById(R.id.btn_send_jump));
        assertTrue(HlsUploadTest.await(replied, 60));
        // After the reply is sent, StandInUsers.status(other, me) must be 4.
        assertEquals(4, StandInUsers.status(other, me));
        // Pausing and resuming the request screen makes it reload, and it then shows the success
        // mark.
        request.pause().resume();
        waitUntil(() -> request.get().findViewById(R.id.iv_sucess).getVisibility() == View.VISIBLE);

        // both friend lists show each other, once the app keeps the new friend
        waitUntil(() -> DbManager2.getInstance().getFriendByID(me.uid) != null && DbManager2.getInstance().getFriendByID(me.uid).status == 4);
        View hisFriends = Robolectric.buildActivity(FriendsActivityV2.class).setup().get().findViewById(R.id.rv_friends);
        waitUntil(() -> StandInUsers.texts(hisFriends).contains("我"));
        Account.onLoginServerSuccess(me);
        View myFriends = Robolectric.buildActivity(FriendsActivityV2.class).setup().get().findViewById(R.id.rv_friends);
        waitUntil(() -> StandInUsers.texts(myFriends).contains("小明"));
    }

    /**
     * The record-time rules of a reply video (type 202, as the friend-request screen opens it): leaving before the
     * 2.5 s minimum drops the recording as too short; a stop tapped before it is held until the minimum; a recording
     * left running stops by itself at 10 s. The last two open the preview.
     */
    @Test
    public void recordTimeRules() throws Exception {
        // This class has no @Before, so the tap guard is reset here.
        HlsUploadTest.freshTapGuard();
        AppRunner.startStandIns();
        StorageServer.start();
        deviceRecords();
        StandInUsers.signInApp("我");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseRecordActivity.class);
        intent.putExtra("key_send_fname_str", "小明");
        intent.putExtra("key_send_fuid_str", AppRunner.signUp("小明").uid);
        // Builds the intent the friend-request screen uses: the friend's name and uid, with record
        // type 202.
        intent.putExtra("key_int_record_type", 202);

        Activity record = AppRunner.show(intent);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) CameraFragmentTest.cameraReady(record.getWindow().getDecorView()).getRenderer();
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        CameraFragmentTest.frames(renderer, 1000);
        // Back is pressed after 1000 ms of recording. The too-short message must appear, the
        // screen must stay open, and no activity may start within 100 ms.
        record.onBackPressed();
        CameraFragmentTest.frames(renderer, 1200);
        assertTrue(StandInUsers.texts(record.getWindow().getDecorView()).contains("录制时间太短"));
        assertFalse(record.isFinishing());
        assertNull(AppRunner.waitForNextActivity(Duration.ofMillis(100)));

        TextView hint = record.findViewById(R.id.tv_record_hint);
        long start = System.currentTimeMillis();
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        CameraFragmentTest.frames(renderer, 500);
        // While the recording runs, the hint shows the stop text. A stop tapped at 500 ms leaves
        // that text in place, since the stop is held.
        assertEquals("停止录制", hint.getText().toString());
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        CameraFragmentTest.frames(renderer, 500);
        assertEquals("held until the minimum", "停止录制", hint.getText().toString());
        CameraFragmentTest.frames(renderer, 2000);
        Intent preview = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens only after at least 2500 ms of real time have passed since the record
        // tap.
        assertTrue(System.currentTimeMillis() - start >= 2500);

        record = AppRunner.show(intent);
        renderer = (GLSurfaceView.Renderer) CameraFragmentTest.cameraReady(record.getWindow().getDecorView()).getRenderer();
        start = System.currentTimeMillis();
        PreviewEditTest.tap(record.findViewById(R.id.btn_record_video));
        // After 8500 ms with no stop, nothing has started yet. After 2000 ms more, the preview
        // opens by itself, with at least 10,000 ms of real time elapsed.
        CameraFragmentTest.frames(renderer, 8500);
        assertNull(AppRunner.waitForNextActivity(Duration.ofMillis(100)));
        CameraFragmentTest.frames(renderer, 2000);
        preview = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start >= 10000);
    }
}
