/*
 * Records a type 203 video on RecordFcActivity and checks what happens next. The test grants
 * camera and microphone permissions, reports Wi-Fi, registers a back and a front camera, and
 * drives the GL renderer's surface callbacks by hand. It waits for the camera preview size, taps
 * record, reads the project key from LongVideoUploadMgr, waits 2.6 s and taps again. The next
 * activity must be PreviewActivity carrying the same key and record type.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.net.NetworkInfo;
import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** A friend-circle recording, tapped on and off past the minimum, opens the preview of its key. */
@RunWith(RobolectricTestRunner.class)
public class RecordFcTest {

    @Test
    public void recordingOpensPreviewWithItsKey() throws Exception {
        AppRunner.startStandIns();
        HlsUploadTest.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // on Wi-Fi, so no mobile-data warning comes first
        ConnectivityManager cm = (ConnectivityManager) LibApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network info is installed on the ConnectivityManager shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Camera id 0 is registered as facing back and id 1 as facing front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        Intent intent = new Intent(LibApp.getAppContext(), RecordFcActivity.class);
        intent.putExtra("key_int_record_type", 203);
        Activity record = AppRunner.show(intent);
        // a GLSurfaceView gets no surface off a device: report one as the GL thread would
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) ((CameraSurfaceView) record.findViewById(R.id.camera)).getRenderer();
        // The renderer is called with null GL objects and a 720×1280 surface. The camera
        // controller's preview size depends on the camera opening after that.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        // Polls at most 50 times, each a 20 ms sleep plus 20 ms of main-looper time, so about 1 s
        // before the assertion below fails.
        for (int i = 0; i < 50 && CameraController.getInstance().getCameraPreviewSize() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("camera opened", CameraController.getInstance().getCameraPreviewSize());

        record.findViewById(R.id.btn_record_video).performClick();
        // Idling 500 ms lets the click's posted work start the recording before the key is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String key = LongVideoUploadMgr.INSTANCE.getVideoKey();
        assertNotNull("recording started a long-video project", key);
        // Waits 2.6 s of real time and 2.6 s of main-looper time, so both background and posted
        // timers pass the minimum before the stop tap.
        Thread.sleep(2600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        record.findViewById(R.id.btn_record_video).performClick();

        // Waits up to 10 s for the next started activity. The extras record_long_video_key and
        // key_int_record_type are what the preview needs.
        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(10));
        assertNotNull(next);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(key, next.getStringExtra("record_long_video_key"));
        assertEquals(203, next.getIntExtra("key_int_record_type", 0));
    }
}
