package com.raltalix.qsapp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.LVProjectConfig;
import com.raltalix.qsapp.upload.status.ProjectStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/**
 * Long-video uploads that fail: the feed's failed bar and its retry; a failure without a retryable
 * error is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRetryTest {

    /** The results LongVideoUploadMgr reports, as "key:succeed:status". */
    private final List<String> results = new CopyOnWriteArrayList<>();

    private void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        StorageServer.start();
        HlsUploadTest.signIn();
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback("test", new LongVideoUploadMgr.OnLVideoProjectCallBack() {
            public void onLVideoStart(String videoKey, VideoBean videoBean) {
            }

            public void onLVideoProgress(VideoBean videoBean) {
            }

            public void onLVideoFinished(String videoKey, boolean isSucceed, VideoBean videoBean) {
                results.add(videoKey + ":" + isSucceed + ":" + videoBean.getProjectStatus());
            }
        });
    }

    /** A request video for adding a friend, as the recorder's type 201 configures it. */
    private static LVProjectConfig addFriendRequest() {
        LVProjectConfig config = new LVProjectConfig();
        config.lVLogicType = 1;
        config.chatFormat = 1;
        config.lVChatID = 2002;
        config.isClearOldChats = true;
        config.lVSendPolicy = 3;
        return config;
    }

    private static VideoBean task(String key) {
        for (VideoBean bean : LongVideoUploadMgr.INSTANCE.getAllTaskBeans()) {
            if (bean.getKey().equals(key)) {
                return bean;
            }
        }
        return null;
    }

    /** The backend goes away (its connections refused) and, later, comes back on the same address. */
    private static void backendDown() {
        BackendServer.get().stop();
        ReflectionHelpers.setStaticField(BackendServer.class, "running", null);
    }

    /** Runs the main looper (a second at a time) until the condition holds. */
    private static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            PreviewEditTest.idle(1000);
        }
        return true;
    }

    /** The preview's send, once the segments are in the store. */
    private static void send(String key) throws InterruptedException {
        assertTrue(await(() -> task(key) != null && task(key).lVUploadStatus == 2, 60));
    }

    /** A friend request video whose upload failed with the backend down. */
    private String failedRequestVideo() throws Exception {
        setUp();
        String key = PreviewEditTest.record(addFriendRequest());
        send(key);
        backendDown();
        LongVideoUploadMgr.INSTANCE.runPendingTask(LongVideoUploadMgr.INSTANCE.getPendingTask(key));
        assertTrue(await(() -> results.contains(key + ":false:FAILURE"), 60));
        return key;
    }

    @Test
    public void failedRequestVideoShowsTheFeedBarAndItsRetryPostsIt() throws Exception {
        String key = failedRequestVideo();

        // back in the feed: the header shows the failed request with its retry button
        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.raltalix.qsapp.activity.FriendListActivity"));
        View retry = feed.findViewById(R.id.btn_re_upload_video);
        assertTrue(await(() -> task(key).getProjectStatus() == ProjectStatus.FAILURE, 60));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(feed.getString(R.string.req_frined_failed), ((TextView) feed.findViewById(R.id.tv_status)).getText().toString());

        BackendServer.start();
        PreviewEditTest.tap(retry);
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertTrue(await(() -> results.contains(key + ":true:SUCCEED"), 60));
        assertEquals(Long.valueOf(3), BackendServer.get().media.ended.get(key));
        assertNull(task(key));
    }

    @Test
    public void failedRequestVideoSentTwiceAtOnceGoesOutOnce() throws Exception {
        String key = failedRequestVideo();
        BackendServer.start();
        // the preview's send, tapped twice in a row
        LongVideoUploadMgr.INSTANCE.runPendingTask(LongVideoUploadMgr.INSTANCE.getPendingTask(key));
        LongVideoUploadMgr.INSTANCE.runPendingTask(LongVideoUploadMgr.INSTANCE.getPendingTask(key));
        assertTrue(await(() -> results.contains(key + ":true:SUCCEED"), 60));
        await(() -> results.size() > 2, 5);
        assertEquals("[" + key + ":false:FAILURE, " + key + ":true:SUCCEED]", results.toString());
    }

    @Test
    public void aFailedUploadWithoutARetryableErrorIsDroppedOnRetry() throws Exception {
        setUp();
        // the segments can't go up (no upload token): the failure carries no retryable error
        backendDown();
        String key = PreviewEditTest.record(addFriendRequest());
        LongVideoUploadMgr.INSTANCE.runPendingTask(LongVideoUploadMgr.INSTANCE.getPendingTask(key));
        assertTrue(await(() -> results.contains(key + ":false:IDLE"), 60));
        assertFalse(LongVideoUploadMgr.INSTANCE.reTryTask(key));
        assertTrue(results.contains(key + ":false:ERROR"));
        assertNull(task(key));
        BackendServer.start();
    }
}
