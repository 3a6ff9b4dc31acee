/*
 * Drives the app end to end under Robolectric. Two users are made friends, and the IM connection
 * is cut by pointing the client at a port with no listener. A recorded video is then sent from the
 * send-to screen, and its row in the video chat waits for the retry state. The chat is reopened to
 * check that the failed row comes back with its retry view. Once the IM address is restored,
 * tapping retry must deliver to the friend's own IM session a custom video message that carries
 * the key the store holds.
 */
package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.adapter.holder.CVVideoNormalVH;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.ChatVideoTest;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.login.IMTest;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.im.ImServer;
import standin.storage.StorageServer;

/**
 * A short video sent to a friend whose message did not go out shows a retry on its row in the
 * video chat; the retry sends it, and the friend gets the video that is in the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ChatVideoRetryTest.AnyVideoFrame.class)
public class ChatVideoRetryTest {

    /** The device decodes a red first frame from any video file. */
    @Implements(MediaMetadataRetriever.class)
    public static class AnyVideoFrame extends ShadowMediaMetadataRetriever {
        /**
         * Both overloads return a new 32×32 red ARGB_8888 bitmap whatever the arguments. This lets
         * frame extraction succeed on files whose bytes are not real video, such as the 4000-byte
         * file this test writes.
         */
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.RED);
            return frame;
        }

        @Implementation
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(0, 0);
        }
    }

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    /** Runs the main looper until the condition holds, at most the given seconds. */
    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the main looper by 50 ms of simulated time so posted callbacks
            // run. It then sleeps 20 ms of real time so worker threads and the servers progress
            // before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void failedVideoRowIsSentAgainOnRetry() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        // The friend asks to add me, and the next call turns that into a two-way friendship, so
        // both sides are friends before the app launches.
        post(ming.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", ming.uid, "status", "1", "orderId", "");
        AppRunner.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), 1);
        HuluConfig.setGuideTaskDone(true);
        long myUid = Long.parseLong(me.uid);
        await(() -> ImServer.get().isOnline(myUid), 10);

        ActivityController<ChatVideoActivity> first = ChatVideoTest.videoChat(ming);
        RecyclerView rows = first.get().findViewById(R.id.recyclerViewPager);

        // the IM server cannot be reached
        int closed;
        // Port 0 lets the OS pick a free port, and closing the socket at once leaves that port
        // with no listener, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        IMTest.setTestAddress("127.0.0.1", closed);
        // Changing the address alone does not end a live session, so the server also drops my
        // connection. The await below then waits until MsgManager reports it is disconnected.
        ImServer.get().drop(myUid);
        await(() -> !MsgManager.INSTANCE.isConnected(), 10);

        // a recorded video sent to the friend from the send-to screen
        File video = new File(LibApp.getAppContext().getCacheDir(), "rec.mp4");
        // i*13 is truncated to a byte (i = 20 gives 260, stored as 4). The content is therefore
        // not uniform, and the byte comparison with the store would catch a wrong or cut-short
        // file.
        byte[] bytes = new byte[4000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        Files.write(video.toPath(), bytes);
        SendFriendActivityV2 sendTo = Robolectric.buildActivity(SendFriendActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), SendFriendActivityV2.class)
                        .putExtra("key_video_un_enc", video.getAbsolutePath())
                        .putExtra("key_send_uids", ming.uid)).setup().get();
        tap(sendTo.findViewById(R.id.tipcount));

        // its row comes up in the chat and, the message not going out, shows the retry
        await(() -> rows.getChildCount() == 1, 20);
        CVVideoNormalVH row = (CVVideoNormalVH) rows.getChildViewHolder(rows.getChildAt(0));
        // The holder's videoId keys both the local file from FileUtils.getEncVideoFile and the
        // store's object. The assertion shows the upload reached storage even while IM is down.
        String key = row.videoInfo.videoId;
        assertArrayEquals(Files.readAllBytes(FileUtils.getEncVideoFile(key).toPath()), store.read(key));
        // The holder is looked up again on each poll because the adapter may rebind the row as the
        // message status changes.
        await(() -> ((CVVideoNormalVH) rows.getChildViewHolder(rows.getChildAt(0))).msg.msgStatus == 4, 30);

        // opened again, the chat shows the row failed, with its retry
        first.pause().stop().destroy();
        RecyclerView again = ChatVideoTest.videoChat(ming).get().findViewById(R.id.recyclerViewPager);
        await(() -> again.getChildCount() == 1, 5);
        CVVideoNormalVH failed = (CVVideoNormalVH) again.getChildViewHolder(again.getChildAt(0));
        assertEquals(View.VISIBLE, failed.failView.getVisibility());

        // the IM server is back; the friend is online; the retry sends the video
        IMTest.setTestAddress("127.0.0.1", ImServer.get().port);
        await(MsgManager.INSTANCE::isConnected, 30);
        // The friend logs in as a separate IM peer before the retry, so the message has an online
        // recipient.
        ImPeer friend = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        tap(failed.failView);
        PIMSendMsg got = new PIMSendMsg();
        // The friend's received frame is decoded as PIMSendMsg and its message bytes as
        // PIMCustomVideo. That body's videoId must equal the stored key, and its type must be "0".
        got.unmarshall(friend.take(26279937));
        friend.close();
        PIMCustomVideo body = new PIMCustomVideo();
        body.unmarshall(got.getMessage());
        assertEquals(key, body.videoId);
        assertEquals("0", body.type);
        await(() -> failed.msg.msgStatus == 5, 10);
    }
}
