/*
 * Before each test a new user signs in and anything queued at start-up is flushed. Each test then
 * starts with an empty queue. The tests check what IFStatisticsHandler sends to the log service:
 * events go out together, a full queue of 50 goes out at once, and a failed batch is queued again
 * ahead of new events. Statistics events carry the user in their params. Debug reports are
 * uploaded only while debug info is shown. Only plays of a second or more are reported. Replies
 * arrive on other threads, so flush and waitFor alternate main-looper idling with short sleeps.
 */
package com.raltalix.qsapp.statis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.helper.StatPlayVideoHelper;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.upload.extend.TaskDebugInfoReport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.LogApi;

/** The app's statistics events and debug reports reach the log service stand-in as the app sends them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The key under which the log service records uploaded event batches.
     */
    private static final String BATCHES = "log/reportUserActionData";

    private LogApi logs;
    private User user;

    @BeforeClass
    public static void beforeApp() {
        // Runs once for the class, before any test.
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void signIn() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        logs = BackendServer.get().logs;
        // 13600000000 plus up to 99999999 stays eleven digits and gives each test its own account.
        String phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        user = ServiceManager.userService.loginV2(code, phone, "1").execute().body().data;
        Account.onLoginServerSuccess(user);
        // whatever the app queued while starting goes out first
        flush();
    }

    @Test
    public void eventsGoOutInBatches() throws Exception {
        IFStatisticsHandler handler = IFStatisticsHandler.getInstance();
        handler.onActionCountEvent("20043");
        // This call becomes event 20003, with its reason appended to a fixed text after a comma.
        Statis.onSendVideoMsgFail("网络错误");
        List<Map<String, Object>> batch = flush();
        assertEquals(2, batch.size());
        assertEquals("20043", batch.get(0).get("eventId"));
        assertEquals("count", batch.get(0).get("type"));
        // Each event is stamped with the signed-in user's uid.
        assertEquals(user.uid, batch.get(0).get("uid"));
        assertEquals("20003", batch.get(1).get("eventId"));
        assertEquals("视频发送失败，网络错误", batch.get(1).get("content"));

        // a full queue is sent at once, without waiting for the schedule
        int before = logs.batches(BATCHES).size();
        // waitFor is used instead of flush because flush forces a send and would hide whether the
        // full queue sent itself.
        for (int i = 0; i < 50; i++) {
            handler.onActionCountEvent("c" + i);
        }
        waitFor(() -> logs.batches(BATCHES).size() > before);
        // The batch at index "before" is the first one uploaded after the 50 events.
        batch = logs.batches(BATCHES).get(before);
        assertEquals(50, batch.size());
        // Events keep their queue order, so c49 is last.
        assertEquals("c49", batch.get(49).get("eventId"));
    }

    @Test
    public void statisticsEventsCarryTheUser() throws Exception {
        // Filling the metrics first makes the event's params carry uid and isLogin "1".
        Statistics.updateUserMetrics();
        Statistics.onActionEvent(Statistics.CATEGORY_COMMON, Statistics.ACTION_SHARE, "wx");
        List<Map<String, Object>> batch = new ArrayList<>();
        // Up to 20 flushes, each polling for at least 1.5 s, stopping at the first batch that
        // holds the event.
        for (int i = 0; i < 20 && batch.isEmpty(); i++) {
            batch = flush(); // Statistics hands the event over on its own thread
        }
        assertEquals(1, batch.size());
        assertEquals("common_share", batch.get(0).get("eventId"));
        assertEquals("action", batch.get(0).get("type"));
        assertEquals("wx", batch.get(0).get("content"));
        Map<?, ?> params = (Map<?, ?>) batch.get(0).get("params");
        assertEquals(user.uid, params.get("uid"));
        assertEquals("1", params.get("isLogin"));
    }

    @Test
    public void failedBatchIsSentAgain() throws Exception {
        IFStatisticsHandler handler = IFStatisticsHandler.getInstance();
        handler.onErrorActionEvent("20001", "视频合成失败,onError");
        // The log service fails the next upload once; waiting until the counter is back at 0 shows
        // the failing attempt was made.
        logs.failNext.set(1);
        handler.cancelScheduleExecAndSendALL();
        waitFor(() -> logs.failNext.get() == 0);
        for (int i = 0; i < 10; i++) {
            idle(); // the error reply reaches the app, which queues the batch again
        }
        handler.onActionCountEvent("20027");
        List<Map<String, Object>> batch = flush();
        // The re-queued 20001 goes ahead of the newer 20027 in the next batch.
        assertEquals(2, batch.size());
        assertEquals("20001", batch.get(0).get("eventId"));
        assertEquals("20027", batch.get(1).get("eventId"));
    }

    @Test
    public void debugReportGoesToAndroidLog() throws Exception {
        List<String> heard = new ArrayList<>();
        // The callback hears every report, uploaded or not.
        TaskDebugInfoReport.INSTANCE.registerDebugInfoCallBack("test", heard::add);
        int before = logs.androidLogs.size();
        // reports are uploaded only while showing debug info is on
        TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.PART_UPLOAD, null, "off");
        // Only reports after this call are uploaded.
        HuluConfig.setShowDebugInfo(true);
        TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.BUILD_PROJECT, null, "e1");
        waitFor(() -> logs.androidLogs.size() > before);
        // One more idle after the upload shows that no second report followed, so the count is
        // exactly one more.
        idle();
        assertEquals(before + 1, logs.androidLogs.size());
        // Uploaded entries are the info type name and the message joined by "#".
        assertEquals("BUILD_PROJECT#e1", logs.androidLogs.get(before));
        assertEquals(List.of("PART_UPLOAD#off", "BUILD_PROJECT#e1"), heard);
        // INSTANCE is shared, so the callback is removed to keep later tests from feeding it.
        TaskDebugInfoReport.INSTANCE.unRegisterDebugInfoCallBack("test");
    }

    @Test
    public void playsOfASecondOrMoreAreReported() throws Exception {
        Map<String, Map<String, String>> events = BackendServer.get().media.events;
        // nanoTime suffixes keep keys unique in the shared media events map.
        String shortKey = "short" + System.nanoTime();
        String longKey = "long" + System.nanoTime();
        String shortPlay = StatPlayVideoHelper.INSTANCE.onStartPlay(new StatPlayVideoHelper.VideoInfo(shortKey, "2001", 0, 0));
        Thread.sleep(300); // the helper times plays by the wall clock
        StatPlayVideoHelper.INSTANCE.onStopPlay(shortPlay);
        String longPlay = StatPlayVideoHelper.INSTANCE.onStartPlay(new StatPlayVideoHelper.VideoInfo(longKey, "2001", 5, 0));
        // Sleeping 1.5 s gives a duration of at least 1.5. The bound of 5 allows for slow runs.
        Thread.sleep(1500);
        StatPlayVideoHelper.INSTANCE.onStopPlay(longPlay);
        waitFor(() -> events.containsKey(longKey));
        double seconds = Double.parseDouble(events.get(longKey).get("duration"));
        assertTrue(seconds >= 1.5 && seconds < 5);
        assertEquals("2001", events.get(longKey).get("fuid"));
        assertEquals("5", events.get(longKey).get("topicid"));
        // Checked only after the long play arrived: the 0.3 s play is never reported.
        assertTrue(!events.containsKey(shortKey));
    }

    /** Sends all queued events now and returns the batch that reached the stand-in (empty if none was queued). */
    private List<Map<String, Object>> flush() throws Exception {
        // Counts batches first, forces a send, and polls up to 1.5 s for a new batch. It idles
        // once more and returns the new batch, or an empty list if none came.
        int before = logs.batches(BATCHES).size();
        IFStatisticsHandler.getInstance().cancelScheduleExecAndSendALL();
        long end = System.currentTimeMillis() + 1500;
        while (logs.batches(BATCHES).size() == before && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        return logs.batches(BATCHES).size() == before ? new ArrayList<>() : logs.batches(BATCHES).get(before);
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper 50 ms and sleeps 20 ms so background threads can deliver
        // replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 s, then fails with "timed out" if done still does not hold.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
