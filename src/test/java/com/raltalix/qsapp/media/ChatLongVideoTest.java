/*
 * Records a long video inside the video chat and checks that it reaches the friend and the storage
 * server. Shadows from CameraFragmentTest and RecordLongVideoTest supply the camera clock, codec,
 * EGL and frame timing; the friends are linked before launch, and the chat is awaited until its
 * isDoubleFriend flag is true before the camera view is readied. One tap starts recording, the
 * upload key is read from LongVideoUploadMgr, a bullet text is sent, about 3 s of frames are drawn
 * and a second tap stops it. The end state is then checked: the upload latch, the backend's ended
 * set, a type 57 message carrying the same key, ENDLIST in the stored play list and the first
 * segment matching its cached copy byte for byte.
 */
package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.AppRunner.waitUntil;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.features.chat.ChatVideoTest;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomLongVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.im.ImServer;
import standin.storage.StorageServer;

/**
 * A long video recorded in the video chat with a friend: its segments are uploaded while it records, and the
 * friend gets the chat's long-video message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {CameraFragmentTest.CameraClock.class, RecordLongVideoTest.FrameCodec.class,
        RecordLongVideoTest.FrameEgl.class, RecordLongVideoTest.FrameTime.class})
public class ChatLongVideoTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void recordedVideoReachesTheFriend() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        RecordLongVideoTest.deviceRecords();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        // Linked before the app starts; the chat opened below is then awaited until it sees the
        // friendship.
        RecordLongVideoTest.befriend(me, ming);
        AppRunner.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), 1);
        HuluConfig.setGuideTaskDone(true);
        waitUntil(() -> ImServer.get().isOnline(Long.parseLong(me.uid)));
        ImPeer friend = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);

        ChatVideoActivity chat = ChatVideoTest.videoChat(ming).get();
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(chat, "isDoubleFriend"));
        // cameraReady searches the chat's whole window for the camera view and returns only once
        // its preview size is known.
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) CameraFragmentTest.cameraReady(chat.getWindow().getDecorView()).getRenderer();
        final boolean[] ok = new boolean[1];
        // ok is a one-element array handed to the helper so a result can come back from its
        // callback; it is checked only after the latch has counted down.
        final CountDownLatch sent = HlsUploadTest.projectFinished(ok);

        // tap to record, tap to stop past the minimum
        tap(chat.findViewById(R.id.btn_record_video_main));
        // Read just after the first tap, once recording has begun; every later lookup in the
        // backend, message and store uses this key.
        String key = LongVideoUploadMgr.INSTANCE.getVideoKey();
        // a bullet text sent while recording shows over the video
        ((EditText) chat.findViewById(R.id.et_edit_video_text)).setText("看这里");
        tap(chat.findViewById(R.id.btn_send_video_text));
        View sentTexts = chat.findViewById(R.id.recyclerView_for_send_text);
        // Measured and laid out by hand at 360x640 so the list creates its child views and the
        // sent text can be found among them.
        sentTexts.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        sentTexts.layout(0, 0, 360, 640);
        assertTrue(ChatUsers.texts(sentTexts).contains("看这里"));
        // Three seconds of drawn frames carry the recording past its minimum length before the
        // stop tap.
        CameraFragmentTest.frames(renderer, 3000);
        tap(chat.findViewById(R.id.btn_record_video_main));
        // A short run of frames after stopping keeps drawing and idling the main looper while
        // recording winds down.
        CameraFragmentTest.frames(renderer, 300);

        // the friend gets the long video, sent once its first segment is up; all segments reach the store
        assertTrue(HlsUploadTest.await(sent, 60));
        assertTrue(ok[0]);
        // The backend's ended map must hold the key, showing the recording was closed off on the
        // server.
        assertTrue(BackendServer.get().media.ended.containsKey(key));
        PIMSendMsg got = new PIMSendMsg();
        got.unmarshall(friend.take(26279937));
        friend.close();
        // The friend's message must be of type 57, the same type the long-video play test sends.
        assertEquals(57, got.getType());
        PIMCustomLongVideo body = new PIMCustomLongVideo();
        body.unmarshall(got.getMessage());
        assertEquals(key, body.key);
        // store.read throws while the play list is still missing, which counts as not yet; polling
        // ends once the list carries ENDLIST.
        waitUntil(() -> {
            try {
                return new String(store.read(key + "/" + key + ".m3u8"), "UTF-8").contains("#EXT-X-ENDLIST");
            } catch (Exception e) {
                return false;
            }
        });
        // The cached segments live in a directory named by the key under the upload manager's
        // cache directory.
        File dir = new File(HlsUploadManager.getInstance().getCacheDir(), key);
        // generateTsName with index 1 names the first segment, both in the cache and under the
        // key's directory in the store.
        String first = MediaUtils.generateTsName(key, 1);
        assertArrayEquals(Files.readAllBytes(new File(dir, first).toPath()), store.read(key + "/" + first));
    }
}
