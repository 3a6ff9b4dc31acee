/*
 * Signs a user in on Wi-Fi and builds a log storage over one file, plus a sender and a reporter
 * that share it. Sends are then driven by hand while the tests count the file's lines and the
 * batches the backend records at PATH. Each reported event is one line in the file, and a
 * successful send removes only the lines it carried. waitFor runs the main looper while polling,
 * but waitOffMain does not; this lets the first test hold the app's handling of a send result
 * while another event is written. The later tests count batches from a starting value.
 */
package com.raltalix.qsapp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.log.model.SenderPolicyModel;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.LogApi;

/**
 * Logged events are kept in the log file and sent to the log service as one batch; a refused batch goes out again, and an
 * event logged while a batch is out goes with the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {

    /**
     * The service path whose received batches the tests read back.
     */
    private static final String PATH = "log/reportFileLog";

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void storedEventsGoOutAsOneBatchAndAgainAfterAFailure() throws Exception {
        User user = signIn();
        LogApi logs = BackendServer.get().logs;

        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "logs/im_event.log");
        LogStorage storage = new LogStorage(file);
        // on Wi-Fi the stored events are sent once the app has started
        LogConfiguration config = new LogConfiguration(new SenderPolicyModel(FileLogSender.TimePolicy.ON_LAUNCH, 0),
                new SenderPolicyModel(FileLogSender.TimePolicy.NONE, 0));
        IMLogSender sender = new IMLogSender(context, storage, config);
        IMLogReporter reporter = new IMLogReporter(context, storage, config, sender);
        // The arguments map to eventID, data, status and errorType in the sent record.
        reporter.onActionEvent("20001", "视频合成失败", "500", "encode");
        reporter.onActionEvent("20002", "上传失败", "404", "net");
        waitFor(() -> lines(file) == 2);

        sender.triggerSend();
        // Both events go out in one batch, and the file is emptied once the batch is accepted.
        waitFor(() -> logs.batches(PATH).size() == 1 && lines(file) == 0);
        List<Map<String, Object>> batch = logs.batches(PATH).get(0);
        assertEquals(2, batch.size());
        assertEquals("20001", batch.get(0).get("eventID"));
        assertEquals("视频合成失败", batch.get(0).get("data"));
        assertEquals("500", batch.get(0).get("status"));
        assertEquals("encode", batch.get(0).get("errorType"));
        assertEquals(user.uid, batch.get(0).get("uid"));
        // net reads wifi because signIn switched the device to Wi-Fi.
        assertEquals("wifi", ((Map<?, ?>) batch.get(0).get("params")).get("net"));
        assertEquals("20002", batch.get(1).get("eventID"));

        // a refused batch stays in the file and is sent again by the next run
        reporter.onActionEvent("20003", "播放失败", "0", "decode");
        waitFor(() -> lines(file) == 1);
        // The backend refuses the next batch, and the wait below treats failNext reaching 0 as the
        // refused attempt being done.
        logs.failNext.set(1);
        reporter.cancelScheduleExecAndSendALL();
        waitFor(() -> logs.failNext.get() == 0);
        // The refused batch is not recorded, so the retry becomes batch 2 with just 20003.
        reporter.cancelScheduleExecAndSendALL();
        waitFor(() -> logs.batches(PATH).size() == 2 && lines(file) == 0);
        assertEquals(1, logs.batches(PATH).get(1).size());
        assertEquals("20003", logs.batches(PATH).get(1).get(0).get("eventID"));

        // an event logged after the batch was read, before its answer is handled, stays for the next run
        reporter.onActionEvent("20004", "下载失败", "404", "net");
        waitFor(() -> lines(file) == 1);
        reporter.cancelScheduleExecAndSendALL();
        // The batch has reached the backend, but the handling of its answer, posted to the main
        // thread, is held back.
        waitOffMain(() -> logs.batches(PATH).size() == 3);
        reporter.onActionEvent("20005", "解码失败", "0", "decode");
        // 20005 is written while the answer waits, so the file holds two lines.
        waitOffMain(() -> lines(file) == 2);
        // Running the main looper handles the answer, which removes only the sent 20004 line.
        waitFor(() -> lines(file) == 1);
        reporter.cancelScheduleExecAndSendALL();
        waitFor(() -> logs.batches(PATH).size() == 4 && lines(file) == 0);
        assertEquals(1, logs.batches(PATH).get(3).size());
        assertEquals("20005", logs.batches(PATH).get(3).get(0).get("eventID"));
    }

    private static User signIn() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        // Adds up to 99999999 to 13700000000, so for example 12345678 gives 13712345678 and each
        // run signs in with a fresh phone.
        String phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        // The login code is the one the backend recorded for this phone.
        User user = ServiceManager.userService.loginV2(BackendServer.get().accounts.codes.get(phone), phone, "1").execute().body().data;
        // Stores the user, so reported events carry its uid.
        Account.onLoginServerSuccess(user);
        return user;
    }

    @Test
    public void sendsTriggeredTwiceSendTheEventsOnce() throws Exception {
        signIn();
        LogApi logs = BackendServer.get().logs;
        // Batches from earlier tests remain, so only the increase is counted.
        int before = logs.batches(PATH).size();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "logs/im_event.log");
        LogStorage storage = new LogStorage(file);
        // on Wi-Fi events may be sent at any time
        SenderPolicyModel always = new SenderPolicyModel(FileLogSender.TimePolicy.REAL_TIME, 0);
        IMLogSender sender = new IMLogSender(context, storage, new LogConfiguration(always, always));
        new IMLogReporter(context, storage, new LogConfiguration(always, always), sender).onActionEvent("20001", "视频合成失败", "500", "encode");
        waitFor(() -> lines(file) == 1);
        sender.triggerSend();
        sender.triggerSend();
        waitFor(() -> logs.batches(PATH).size() > before && lines(file) == 0);
        // Leaves time for a duplicate send to arrive before the check that exactly one new batch
        // was added.
        Thread.sleep(500);
        assertEquals(before + 1, logs.batches(PATH).size());
    }

    @Test
    public void scheduledPolicySendsOncePerDuration() throws Exception {
        signIn();
        LogApi logs = BackendServer.get().logs;
        int before = logs.batches(PATH).size();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "logs/im_event.log");
        LogStorage storage = new LogStorage(file);
        // on Wi-Fi events are sent at most once an hour
        LogConfiguration config = new LogConfiguration(new SenderPolicyModel(FileLogSender.TimePolicy.SCHEDULE, 3600000),
                new SenderPolicyModel(FileLogSender.TimePolicy.NONE, 0));
        IMLogSender sender = new IMLogSender(context, storage, config);
        new IMLogReporter(context, storage, config, sender).onActionEvent("20001", "视频合成失败", "500", "encode");
        waitFor(() -> lines(file) == 1);
        sender.triggerSend();
        waitFor(() -> logs.batches(PATH).size() == before + 1 && lines(file) == 0);

        // started again within the hour: the new event waits
        IMLogSender again = new IMLogSender(context, storage, config);
        new IMLogReporter(context, storage, config, again).onActionEvent("20002", "上传失败", "404", "net");
        waitFor(() -> lines(file) == 1);
        again.triggerSend();
        Thread.sleep(500);
        // Drains the main looper so that any posted send has run before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, logs.batches(PATH).size());
        assertEquals(1, lines(file));
    }

    private static int lines(File file) {
        try {
            return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
        } catch (Exception e) {
            // -1 on a read error matches no expected count, so a wait keeps polling.
            return -1;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the main looper by 50 ms of its clock and sleeps 20 ms so
            // background threads can progress, for up to 5 seconds of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits without running the main thread's queue, so the app's answers posted there wait too. */
    private static void waitOffMain(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
