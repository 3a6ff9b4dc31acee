/*
 * Sends a video recorded on the camera tab through its preview and the send-to picker, checked end
 * to end against the storage, IM and backend servers the test starts. After signing in with two
 * friends, the first round backs out of the picker once to show that the preview's send reopens
 * it, then ticks a friend and the feed. Delivery is shown three ways: the upload manager's success
 * callback, a custom video message taken by the friend's IM peer whose id the storage server can
 * read, and the friend's feed listing that id. A second recording goes to the feed alone, and the
 * test polls until the feed holds two posts, then opens the top one and waits until its detail
 * plays that post's key.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.features.friend.StandInUsers;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import standin.im.ImServer;
import standin.storage.StorageServer;

/** A video recorded on the camera tab is sent from its preview through the send-to picker to a friend and 朋友圈; the next one to 朋友圈 alone plays in a friend's feed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraFragmentTest.CameraClock.class, CameraFragmentTest.SurfaceInputCodec.class, ChatVideoRetryTest.AnyVideoFrame.class})
public class CameraSendTest {

    @Test
    public void previewSendGoesThroughThePickerToAFriend() throws Exception {
        AppRunner.startStandIns();
        // Started so the uploaded video lands where the body's videoId can later be read back.
        StorageServer.start();
        CameraFragmentTest.devicePermitsCamera();
        User me = StandInUsers.signInApp("我");
        User ming = StandInUsers.friendOf(me, "小明");
        StandInUsers.friendOf(me, "小红");
        HuluConfig.setGuideTaskDone(true);
        // Waits until the IM server counts this user as connected, so messages sent later have a
        // logged-in sender.
        AppRunner.waitUntil(() -> ImServer.get().isOnline(Long.parseLong(me.uid)));
        // Only success counts the latch down; failure and progress are ignored, so a failed upload
        // shows up as the bounded await below returning false rather than as an immediate error.
        final CountDownLatch sent = new CountDownLatch(1);
        VideoUploadManager.getInstance().addCallBack(new TaskCallBack() {
            public void onTaskSucceed(VideoBean bean) {
                sent.countDown();
            }

            public void onTaskFailure(VideoBean bean) {
            }

            public void onTaskProgress(VideoBean bean) {
            }
        });
        // recordOnCameraTab asserts that the intent names the preview activity; showing it gives
        // the live preview whose finishing state is checked after sending.
        PreviewActivity preview = (PreviewActivity) AppRunner.show(CameraFragmentTest.recordOnCameraTab());

        // send opens the send-to picker; leaving it keeps the preview, whose send opens it again
        ChatUsers.tap(preview.findViewById(R.id.btn_send_jump));
        Intent pick = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(SendFriendActivityV2.class.getName(), pick.getComponent().getClassName());
        AppRunner.show(pick).onBackPressed();
        // Lets the picker's finish and the return to the preview run on the main looper before
        // send is tapped a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatUsers.tap(preview.findViewById(R.id.btn_send_jump));
        pick = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(SendFriendActivityV2.class.getName(), pick.getComponent().getClassName());

        // a friend and 朋友圈 ticked and sent to: both screens close, the friend gets the video message and the post in their feed
        ImPeer friend = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        // The friend's peer is logged in before sending so it can take the message the app sends.
        SendFriendActivityV2 picker = (SendFriendActivityV2) AppRunner.show(pick);
        View list = picker.findViewById(R.id.lvShow);
        // The list fills in asynchronously, so clicks wait until the friend's name is among its
        // texts.
        AppRunner.waitUntil(() -> StandInUsers.texts(list).contains("小明"));
        StandInUsers.withText(list, "小明").performClick();
        StandInUsers.withText(list, "朋友圈").performClick();
        ChatUsers.tap(picker.findViewById(R.id.tipcount));
        // Both screens are already finishing right after the send tap, before the upload
        // completes.
        assertTrue(picker.isFinishing());
        assertTrue(preview.isFinishing());
        assertTrue(HlsUploadTest.await(sent, 60));
        PIMSendMsg got = new PIMSendMsg();
        // The friend's first taken message is unmarshalled as a send message, whose payload is
        // then read as the custom video body.
        got.unmarshall(friend.take(26279937));
        friend.close();
        PIMCustomVideo body = new PIMCustomVideo();
        body.unmarshall(got.getMessage());
        assertNotNull(StorageServer.get().read(body.videoId));
        // Index 0 of the friend's feed must carry the same key the message's videoId holds.
        assertEquals(body.videoId, PreviewSendTest.feed(ming).get(0).getAsJsonObject().get("videokey").getAsString());

        // the next recording's preview stays open; sent to 朋友圈 alone, it is a short post the friend's feed detail plays
        preview = (PreviewActivity) AppRunner.show(CameraFragmentTest.recordOnCameraTab());
        // A fresh preview from the second recording is not finishing, unlike the first one once it
        // had sent.
        assertFalse(preview.isFinishing());
        ChatUsers.tap(preview.findViewById(R.id.btn_send_jump));
        picker = (SendFriendActivityV2) AppRunner.show(AppRunner.waitForNextActivity(Duration.ofSeconds(5)));
        StandInUsers.withText(picker.findViewById(R.id.lvShow), "朋友圈").performClick();
        ChatUsers.tap(picker.findViewById(R.id.tipcount));
        // Polls in at most 300 steps of 100 ms of main-looper time, about 30 s, until the second
        // post shows; if it never does, the size check below fails.
        for (int i = 0; i < 300 && PreviewSendTest.feed(ming).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        JsonArray posts = PreviewSendTest.feed(ming);
        assertEquals(2, posts.size());
        JsonObject post = posts.get(0).getAsJsonObject();
        assertEquals(0, post.get("videoType").getAsInt());
        View detail = PreviewSendTest.openTopPost(ming);
        // String.valueOf turns a null source into "null", so the wait keeps polling instead of
        // throwing until the detail plays the post's key.
        AppRunner.waitUntil(() -> String.valueOf(AppRunner.playing(detail)).endsWith("/" + post.get("videokey").getAsString()));
    }
}
