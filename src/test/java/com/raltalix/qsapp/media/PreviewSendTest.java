package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.fc.FcStage;
import com.raltalix.qsapp.features.friend.StandInUsers;
import com.raltalix.qsapp.fragment.EditMagicEffectFrag;
import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/** A friend-circle video with a magic filter: re-encoded with the filter, and the new video uploaded and posted to friends' feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PreviewEditTest.SizedPlayer.class, PreviewSendTest.DeviceCodec.class, PreviewSendTest.DeviceEgl.class})
public class PreviewSendTest {

    static final int W = 64;
    static final int H = 112;
    static final int FRAMES = 6;
    static final int SAMPLE = 1024;

    /**
     * The device's codecs: the decoder hands out each frame as a YUV image, the encoder takes its
     * frames from an input surface (one encoded frame for each frame drawn there).
     */
    @Implements(MediaCodec.class)
    public static class DeviceCodec extends CameraFragmentTest.SurfaceInputCodec {
        static volatile MediaCodec surfaceEncoder;

        @Implementation
        protected android.view.Surface createInputSurface() {
            surfaceEncoder = codec;
            return super.createInputSurface();
        }

        /** The encoder reports its SPS and PPS in its output format. */
        @Implementation
        protected MediaFormat getOutputFormat() {
            MediaFormat format = super.getOutputFormat();
            if (codec == surfaceEncoder && format != null && !format.containsKey("csd-0")) {
                format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e}));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80}));
            }
            return format;
        }

        @Implementation
        protected Image getOutputImage(int index) {
            return new YuvImage();
        }
    }

    /** A grey W x H frame in three planes. */
    static class YuvImage extends Image {
        private final Plane[] planes = {plane(W, W * H), plane(W / 2, W * H / 4), plane(W / 2, W * H / 4)};

        static Plane plane(final int rowStride, final int size) {
            return new Plane() {
                public int getRowStride() {
                    return rowStride;
                }

                public int getPixelStride() {
                    return 1;
                }

                public ByteBuffer getBuffer() {
                    byte[] b = new byte[size];
                    Arrays.fill(b, (byte) 128);
                    return ByteBuffer.wrap(b);
                }
            };
        }

        public int getFormat() {
            return 35;
        }

        public int getWidth() {
            return W;
        }

        public int getHeight() {
            return H;
        }

        public long getTimestamp() {
            return 0;
        }

        public int getTransform() {
            return 0;
        }

        public int getScalingMode() {
            return 0;
        }

        public Plane[] getPlanes() {
            return planes;
        }

        public void close() {
        }
    }

    /** A frame drawn on the encoder's input surface reaches the encoder when it is swapped in. */
    @Implements(android.opengl.EGL14.class)
    public static class DeviceEgl extends ShadowEGL14 {
        static int drawn;

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec encoder = DeviceCodec.surfaceEncoder;
            if (encoder != null) {
                int in = encoder.dequeueInputBuffer(-1);
                byte[] frame = new byte[200];
                frame[3] = 1;
                frame[4] = (byte) (drawn == 0 ? 0x65 : 0x41);
                encoder.getInputBuffer(in).put(frame);
                encoder.queueInputBuffer(in, 0, frame.length, drawn * 40000L, drawn == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                drawn++;
            }
            return true;
        }
    }

    @Test
    public void magicFilterVideoIsReencodedThenUploadedAndPosted() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        User friend = StandInUsers.friendOf(HlsUploadTest.signIn(), "阿甲");
        // the magic resources on offer: one zip in the store, one filter
        PreviewEditTest.offerMagicZip("filters", "MagicFilter1f.fsh", "void main(){}");
        PreviewEditTest.offerMagicItem("texiao", "MagicFilter1", "1", "warm", "#ff8800");

        final String[] finished = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback("test", new LongVideoUploadMgr.OnLVideoProjectCallBack() {
            public void onLVideoStart(String videoKey, VideoBean videoBean) {
            }

            public void onLVideoProgress(VideoBean videoBean) {
            }

            public void onLVideoFinished(String videoKey, boolean isSucceed, VideoBean videoBean) {
                finished[0] = isSucceed ? videoKey : null;
                done.countDown();
            }
        });
        String key = PreviewEditTest.recordFriendCircleVideo();
        File dir = new File(HlsUploadManager.getInstance().getCacheDir(), key);
        // the device decodes the recording's segments frame by frame for the encoder
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(dir, key + ".m3u8.frames.ts").getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", W, H), new byte[FRAMES * SAMPLE]);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(SAMPLE, SAMPLE, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(SAMPLE, SAMPLE, (in, out) -> out.put(in)));

        PreviewActivity preview = PreviewEditTest.playingPreview(key);

        // the filter editor: the first tap fetches the resources, the next one opens it on the frames
        Fragment editor = PreviewEditTest.openMagicEditor(preview, R.id.btn_effects, "effectFrag");
        assertTrue(String.valueOf(editor), editor instanceof EditMagicEffectFrag);

        // holding the filter plays the frames under it; letting go and confirming keeps it
        RecyclerView filters = editor.getView().findViewById(R.id.bottom_selector_for_effect);
        for (int i = 0; i < 50 && filters.getChildCount() == 0; i++) {
            PreviewEditTest.idle(50);
        }
        View item = filters.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        filters.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // held past the long-press time, while the frames play
        PreviewEditTest.idle(900);
        filters.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        PreviewEditTest.tap(editor.getView().findViewById(R.id.btn_confirm));
        assertTrue(preview.findViewById(R.id.btn_effects).isSelected());

        PreviewEditTest.tap(preview.findViewById(R.id.btn_send_jump));
        assertTrue(HlsUploadTest.await(done, 60));
        String sent = finished[0];
        assertNotNull(sent);
        assertNotEquals(key, sent);
        assertEquals(FRAMES, DeviceEgl.drawn);
        // the re-encoded segments are what the store holds and the server was told of
        File outDir = new File(HlsUploadManager.getInstance().getCacheDir(), sent);
        long segments = BackendServer.get().media.ended.get(sent);
        assertTrue(segments > 0);
        for (int i = 1; i <= segments; i++) {
            String name = MediaUtils.generateTsName(sent, i);
            assertArrayEquals(name, Files.readAllBytes(new File(outDir, name).toPath()), StorageServer.get().read(sent + "/" + name));
        }
        // published to the friend circle: the new video's post is in a friend's feed; its effect resources hold the filter
        JsonArray feed = feed(friend);
        assertEquals(1, feed.size());
        assertEquals(sent, feed.get(0).getAsJsonObject().get("videokey").getAsString());
        String url = CommonDB.instance.getVideoEffectUrlByKey(sent).zipurl;
        File res = new File(ZIPExtract.getUnzipPath(url, VideoMagicSDKHelp.SUBPATH));
        String info = new String(Files.readAllBytes(new File(res, "info.json").toPath()), "UTF-8");
        assertTrue(info, info.contains("\"m\":\"MagicFilter1\""));

        // the friend, whose phone holds no copy, opens it from their feed: the detail plays the play list the server lists
        assertTrue(new File(outDir, sent + ".m3u8").delete());
        View detail = openTopPost(friend);
        AppRunner.waitUntil(() -> String.valueOf(AppRunner.playing(detail)).endsWith(sent + "_play.m3u8"));
    }

    /** The user, signed in on this phone, opens their friend-circle feed and taps the top post's video: the detail's window. */
    static View openTopPost(User user) throws Exception {
        Account.onLoginServerSuccess(user);
        AppRunner.playServedVideos();
        RecyclerView list = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.raltalix.qsapp.activity.FriendListActivity")).findViewById(R.id.recycler_view);
        AppRunner.waitUntil(() -> FcStage.rows(list) > 0 && list.findViewById(R.id.rl_player_parent) != null);
        list.findViewById(R.id.rl_player_parent).performClick();
        return AppRunner.show(AppRunner.waitForNextActivity(Duration.ofSeconds(5))).getWindow().getDecorView();
    }

    /** The posts in this user's friend-circle feed, newest first, as the backend lists them. */
    static JsonArray feed(User user) throws Exception {
        return AppRunner.post(user.token, "fc/fclist").getAsJsonObject("data").getAsJsonArray("items");
    }

    @Test
    public void onlyMePostIsNotInAFriendsFeed() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        User me = AppRunner.signUp("我");
        Account.onLoginServerSuccess(me);
        User friend = StandInUsers.friendOf(me, "阿乙");
        boolean[] ok = new boolean[1];
        CountDownLatch done = HlsUploadTest.projectFinished(ok);
        Activity preview = PreviewEditTest.openPreview(PreviewEditTest.recordFriendCircleVideo());
        // who may see it: only me
        PreviewEditTest.tap(preview.findViewById(R.id.iv_permission));
        PreviewEditTest.tap(preview.findViewById(R.id.btnPermissionMe));
        HlsUploadTest.freshTapGuard();
        PreviewEditTest.tap(preview.findViewById(R.id.btn_send_jump));
        assertTrue(HlsUploadTest.await(done, 60) && ok[0]);
        assertEquals(1, feed(me).size());
        assertEquals(0, feed(friend).size());
    }
}
