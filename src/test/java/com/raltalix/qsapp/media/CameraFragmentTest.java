package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.main.fragment.CameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home screen's camera tab records a short video on tap, tap again, and opens its preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraFragmentTest.CameraClock.class, CameraFragmentTest.SurfaceInputCodec.class})
public class CameraFragmentTest {

    /** The device stamps each camera frame with its clock (Robolectric's SurfaceTexture stamps 0). */
    @Implements(SurfaceTexture.class)
    public static class CameraClock extends ShadowSurfaceTexture {
        @Implementation
        protected long getTimestamp() {
            return System.nanoTime();
        }
    }

    /** The device's encoder takes frames from an input surface and ends its output on signalEndOfInputStream. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @RealObject
        MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            codec.queueInputBuffer(codec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** Draws camera frames for a while, as the GL thread does for each frame the camera delivers. */
    static void frames(GLSurfaceView.Renderer renderer, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            renderer.onDrawFrame(null);
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /**
     * The camera view's GL surface reported as a window would; waits for the camera to open on it and for the
     * renderer to take its size on the view's GL thread (frames are drawn here, off that thread, only after).
     */
    static CameraSurfaceView cameraReady(View root) throws Exception {
        CameraSurfaceView camera = root.findViewById(R.id.camera);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) camera.getRenderer();
        glThreadIdle(camera);
        ReflectionHelpers.setField(renderer, "mPreviewWidth", 0);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        for (int i = 0; i < 50 && (CameraController.getInstance().getCameraPreviewSize() == null
                || (int) ReflectionHelpers.getField(renderer, "mPreviewWidth") == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("camera opened", CameraController.getInstance().getCameraPreviewSize());
        glThreadIdle(camera);
        return camera;
    }

    /** Waits until the view's GL thread has run every event queued on it so far. */
    static void glThreadIdle(GLSurfaceView view) throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        view.queueEvent(ran::countDown);
        assertTrue("GL thread ran its events", ran.await(5, TimeUnit.SECONDS));
    }

    /** The device's two cameras and microphone, permitted, on Wi-Fi. */
    static void devicePermitsCamera() {
        // the device's AAC encoder takes a frame of 1024 samples at a time
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppRunner.onWifi();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The home screen's camera tab records a video of about 1.5 s; the intent of the preview it opens. */
    static Intent recordOnCameraTab() throws Exception {
        devicePermitsCamera();
        FragmentActivity home = (FragmentActivity) AppRunner.show(new Intent(LibApp.getAppContext(), MainActivity.class));
        Fragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) {
                tab = f;
            }
        }
        assertNotNull(tab);

        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) cameraReady(tab.getView()).getRenderer();

        tab.getView().findViewById(R.id.btn_record_video).performClick();
        frames(renderer, 1500);
        tab.getView().findViewById(R.id.btn_record_video).performClick();
        frames(renderer, 200);

        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(10));
        assertNotNull(next);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void recordingOpensItsPreview() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        Intent next = recordOnCameraTab();
        String path = next.getStringExtra("key_video_un_enc");
        assertTrue(path, new File(path).length() > 0);
        assertTrue(next.getIntExtra("key_video_duration", 0) >= 1000);
    }

    @Test
    public void afterLeavingMidRecordingTheNextTapStartsARecording() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        devicePermitsCamera();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(LibApp.getAppContext(), MainActivity.class)).setup();
        View tab = home.get().findViewById(R.id.btn_record_video).getRootView();
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) cameraReady(tab).getRenderer();
        tab.findViewById(R.id.btn_record_video).performClick();
        frames(renderer, 300);
        // the user leaves the screen while recording, comes back a while later and records anew
        home.pause().resume();
        cameraReady(tab);
        frames(renderer, 1000);
        tab.findViewById(R.id.btn_record_video).performClick();
        frames(renderer, 1500);
        tab.findViewById(R.id.btn_record_video).performClick();
        frames(renderer, 200);
        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(10));
        assertNotNull(next);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A filter is chosen, its row flicked to the end and scrolled back (another row view now shows it), then a
     * second filter is chosen: the first is shown unchosen.
     */
    @Test
    public void aFilterScrolledOffAndBackIsUnchosenByTheNext() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        devicePermitsCamera();
        View tab = AppRunner.show(new Intent(LibApp.getAppContext(), MainActivity.class)).findViewById(R.id.btn_beauty).getRootView();
        tab.findViewById(R.id.btn_beauty).performClick();
        RecyclerView filters = tab.findViewById(R.id.filter_rv);
        AppRunner.waitUntil(() -> filters.getChildCount() > 0);
        RecyclerView.ViewHolder first = filters.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        filters.fling(20000, 0);
        AppRunner.waitUntil(() -> filters.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        scrollTo(filters, 0);
        assertNotSame(first, filters.findViewHolderForAdapterPosition(0));

        // the filter button again, which lets the row take the next choice
        tab.findViewById(R.id.btn_beauty).performClick();
        scrollTo(filters, 1);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        scrollTo(filters, 0);
        TextView name = filters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_name);
        assertEquals(LibApp.getAppContext().getResources().getColor(R.color.white), name.getCurrentTextColor());
    }

    /** Scrolls the row smoothly until the item at the position is shown. */
    private static void scrollTo(RecyclerView row, int position) throws InterruptedException {
        row.smoothScrollToPosition(position);
        AppRunner.waitUntil(() -> row.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && row.findViewHolderForAdapterPosition(position) != null);
    }
}
