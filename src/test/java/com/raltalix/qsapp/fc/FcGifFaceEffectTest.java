package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hulu.track.HuluTrack;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.storage.StorageServer;

/**
 * The GIF and face-transform gifts on a friend's video, each from the detail screen's gift grid into the effect editor
 * (EditVideoEffectFrag), whose finish button zips the effect and uploads it through UploadFilesMgr: the GIF camera
 * (CreateGifView / GifCameraView) shoots five pictures after its countdown and encodes them into a GIF; the transform
 * (TransFormView) finds the face in the video and turns a dragged face point into the offsets it uploads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FcGifFaceEffectTest.CameraShot.class, FcGifFaceEffectTest.FaceInVideo.class},
        instrumentedPackages = "com.hulu.track")
public class FcGifFaceEffectTest {

    /** The device's camera hands each shot over as a JPEG of its picture size (Robolectric's hands an empty one). */
    @Implements(Camera.class)
    public static class CameraShot extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = camera.getParameters().getPictureSize();
            Bitmap shot = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.rgb(200, 120, 40));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /**
     * The friend's video shows a face: the face SDK sees it at 0-300 ms, with its 106 landmarks (x, y pairs) in each
     * frame; the contour (points 0-32) a half ellipse round the chin, the nose and eyes inside it.
     */
    @Implements(HuluTrack.class)
    public static class FaceInVideo {
        static final long[] TIMES = {0, 100, 200, 300};

        static float[] landmarks() {
            float[] pts = new float[212];
            for (int k = 0; k < 106; k++) {
                pts[2 * k] = 360;
                pts[2 * k + 1] = 500;
            }
            for (int k = 0; k <= 32; k++) {
                double a = Math.PI * k / 32;
                pts[2 * k] = (float) (360 - 200 * Math.cos(a));
                pts[2 * k + 1] = (float) (600 + 250 * Math.sin(a));
            }
            float[][] inner = {{37, 330, 550}, {38, 390, 550}, {43, 360, 650}, {74, 290, 520}, {77, 430, 520}};
            for (float[] p : inner) {
                pts[2 * (int) p[0]] = p[1];
                pts[2 * (int) p[0] + 1] = p[2];
            }
            return pts;
        }

        @Implementation
        protected HashMap<String, String> trackVideoFace(String videoPath) {
            HashMap<String, String> faces = new HashMap<>();
            for (long t : TIMES) {
                faces.put(String.valueOf(t), java.util.Arrays.toString(landmarks()));
            }
            return faces;
        }

        @Implementation
        protected float[] detectFaceByImage(String rgbaPath, int width, int height, double angle) {
            return landmarks();
        }
    }

    private FcInfo post;
    private FcApi.Gift kind;

    /** Signs in, befriends a poster whose video is on this device, opens its detail screen with one gift kind on offer. */
    private Activity detailWithGift(String num, String name) throws Exception {
        AppRunner.startStandIns();
        kind = BackendServer.get().fc.addGift(num, name, 10, null, null);
        User friend = FcStage.signIn("13900009102", "GifFaceFriend");
        User me = FcStage.signIn("13900009101", "GifFaceMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        post = FcStage.post(friend, "gifface-" + num + ".mp4");
        FcStage.use(me);
        BackendServer.get().wallets.moveCoins(me.uid, 50, "充值");
        File m3u8 = FcStage.onDevice(post.videokey);
        for (long t : FaceInVideo.TIMES) {
            ShadowMediaMetadataRetriever.addFrame(m3u8.getAbsolutePath(), t * 1000, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        }
        // The screen size the launcher screen (SplashActivity) stores on start.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);
        return FcStage.openDetail(post);
    }

    /** Taps the gift grid's kind of that name; returns the effect editor it opens. */
    private static Fragment openEditor(Activity detail, String name) throws Exception {
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        RecyclerView gifts = FcStage.openGiftPanel(detail);
        View[] row = new View[1];
        assertTrue(FcStage.await(() -> {
            for (int i = 0; i < FcStage.rows(gifts); i++) {
                if (name.contentEquals(((TextView) gifts.getChildAt(i).findViewById(R.id.tv_desc)).getText())) {
                    row[0] = gifts.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        row[0].performClick();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, EditVideoEffectFrag.class) != null
                && FcStage.find(fragments, EditVideoEffectFrag.class).getView() != null));
        return FcStage.find(fragments, EditVideoEffectFrag.class);
    }

    /** Taps finish; waits for the editor to close; returns the entries of the zip the store holds, by name. */
    private Map<String, byte[]> finishAndReadZip(Activity detail, Fragment editor, String num) throws Exception {
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        editor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, EditVideoEffectFrag.class) == null));
        List<Map<String, String>> onPost = BackendServer.get().fc.effects.get(post._id);
        assertEquals(1, onPost.size());
        assertEquals(num, onPost.get(0).get("num"));
        assertEquals(kind.giftId, onPost.get(0).get("giftId"));
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(StorageServer.get().read(onPost.get(0).get("key"))))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.put(new File(e.getName()).getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    /** Opens the GIF gift's editor and shoots a GIF with its camera; returns the editor, the GIF shown for captioning. */
    private Fragment shootGif() throws Exception {
        Activity detail = detailWithGift("fcgif", "GIF");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Fragment editor = openEditor(detail, "GIF");
        View root = editor.getView();

        // The GL thread reports the camera view's surface; the camera opens on it.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(root.findViewById(R.id.surface_camera_preview), "mCameraRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 640);
        assertTrue(FcStage.await(() -> CameraController.getInstance().getCameraPreviewSize() != null));

        root.findViewById(R.id.btn_take_pic_for_gif).performClick();
        EditText caption = root.findViewById(R.id.edit_gif_text);
        assertTrue(FcStage.await(() -> caption.isEnabled() && caption.getVisibility() == View.VISIBLE));
        caption.setText("哈哈");
        return editor;
    }

    /** The zip's GIF entry name (its key plus ".gif"). */
    private static String gifIn(Map<String, byte[]> zip) throws Exception {
        String gif = null;
        for (String name : zip.keySet()) {
            if (name.endsWith(".gif")) {
                gif = name;
            }
        }
        assertNotNull(zip.keySet().toString(), gif);
        assertEquals("GIF89a", new String(zip.get(gif), 0, 6, "US-ASCII"));
        assertEquals("哈哈", new String(zip.get("word.txt"), "UTF-8"));
        return gif;
    }

    @Test
    public void gifCameraShootsAGifThatIsUploaded() throws Exception {
        Fragment editor = shootGif();

        Map<String, byte[]> zip = finishAndReadZip(editor.getActivity(), editor, "fcgif");
        String gif = gifIn(zip);
        // a GIF left movable stays where it was put: one box, under the key for all frames
        Map<String, List<Map<String, Object>>> boxes = new Gson().fromJson(new String(zip.get("info.json"), "UTF-8"),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        assertEquals(1, boxes.size());
        assertEquals(gif.substring(0, gif.length() - 4), boxes.values().iterator().next().get(0).get("key"));
    }

    /** A pinned GIF follows the video: its box is tracked from the frame it was pinned on, over ten seconds. */
    @Test
    public void pinnedGifIsTrackedThroughTheVideo() throws Exception {
        Fragment editor = shootGif();
        editor.getView().findViewById(R.id.btn_switch_pin_gif).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, byte[]> zip = finishAndReadZip(editor.getActivity(), editor, "fcgif");
        gifIn(zip);
        Map<String, List<Map<String, Object>>> boxes = new Gson().fromJson(new String(zip.get("info.json"), "UTF-8"),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        assertEquals(101, boxes.size());
        assertTrue(boxes.keySet().toString(), boxes.containsKey("0") && boxes.containsKey("10000"));
    }

    @Test
    public void faceTransformUploadsTheDraggedOffsets() throws Exception {
        Activity detail = detailWithGift("bianxing", "变形");
        Fragment editor = openEditor(detail, "变形");
        View root = editor.getView();

        // The face is found in the video and its points shown; the right jaw point is dragged 3 px outwards.
        View jaw = root.findViewById(R.id.drag_point_3);
        assertTrue(FcStage.await(() -> root.findViewById(R.id.shape_of_face_point).getVisibility() == View.VISIBLE));
        float radius = root.getResources().getDimension(R.dimen.transform_point_radius);
        float x = jaw.getX() + radius;
        float y = jaw.getY() + radius;
        long down = SystemClock.uptimeMillis();
        jaw.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        jaw.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + 3, y, 0));
        jaw.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 3, y, 0));

        Map<String, byte[]> zip = finishAndReadZip(detail, editor, "bianxing");
        String beauty = new String(zip.get("beauty.txt"), "UTF-8");
        assertTrue(beauty, beauty.contains("\"pt_1_x\":" + (3f / HuluConfig.getScreenWidth()) + ","));
        assertTrue(beauty, beauty.contains("\"pt_0_x\":0.0,"));
    }
}
