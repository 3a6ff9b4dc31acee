package com.raltalix.qsapp.tasksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.tasksystem.business.VideoTextMgr;
import com.raltalix.qsapp.tasksystem.engine.TaskEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.TaskApi;

/** Bullet texts on a video go out through VideoTextMgr's task queue and come back from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTextTest {

    private TaskApi tasks;
    private final List<Object[]> updates = new ArrayList<>();

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void signIn() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        tasks = BackendServer.get().tasks;
        String phone = String.valueOf(13500000000L + System.nanoTime() % 100000000L);
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = ServiceManager.userService.loginV2(code, phone, "1").execute().body().data;
        Account.onLoginServerSuccess(user);
        VideoTextMgr.INSTANCE.setTextsUpdateCallback((key, texts, status) -> updates.add(new Object[]{key, texts, status}));
    }

    /**
     * Lets the task timers still armed run out: Robolectric drops the worker thread's queued
     * messages after a test, while the process-wide TaskWorker would keep them as armed.
     */
    @After
    public void runOutTimers() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    @Test
    public void sendTextsThenReadThemBack() throws Exception {
        String key = "vt" + System.nanoTime();
        VideoTextMgr mgr = VideoTextMgr.INSTANCE;
        mgr.uploadText(new VideoTextMgr.Text(key, "第一条", "1001", false, 0));
        mgr.uploadText(new VideoTextMgr.Text(key, "第二条", "1001", false, 1));
        mgr.uploadText(new VideoTextMgr.TextEnd(key, "1001", false));
        assertFalse(mgr.isSendTextEnd(key));
        waitFor(() -> mgr.isSendTextEnd(key));

        List<Map<String, Object>> sent = tasks.texts.get(key);
        assertEquals(3, sent.size());
        assertEquals("第一条", sent.get(0).get("content"));
        assertEquals("第二条", sent.get(1).get("content"));
        assertEquals(2, sent.get(2).get("type")); // the end marker goes last
        assertEquals("1001", sent.get(2).get("toUid"));

        // read back from the server once the local copy is gone
        mgr.deleteTexts(key);
        updates.clear();
        mgr.fetchData(key);
        waitFor(() -> !updates.isEmpty());
        Object[] update = updates.get(0);
        assertEquals(key, update[0]);
        assertEquals(1, update[2]); // complete: the end marker came too
        List<?> texts = (List<?>) update[1];
        assertEquals(2, texts.size());
        assertEquals("第一条", ((VideoTextMgr.Text) texts.get(0)).context);
        assertEquals(1, ((VideoTextMgr.Text) texts.get(1)).index);
    }

    @Test
    public void failedTextIsRetriedFirst() throws Exception {
        String a = "va" + System.nanoTime();
        String b = "vb" + System.nanoTime();
        VideoTextMgr mgr = VideoTextMgr.INSTANCE;
        tasks.failNext.set(1);
        mgr.uploadText(new VideoTextMgr.Text(a, "先发", "1001", false, 0));
        waitFor(() -> DbManager2.getInstance().selectVideoTextSelfsByVKey(a, null).get(0).status == 2);
        assertTrue(mgr.isFailureUnUploadStatus(a));
        assertFalse(mgr.isSendTextEnd(a));

        // while the task worker is busy, texts of another video queue up; then a's text is retried
        CountDownLatch busy = new CountDownLatch(1);
        TaskEngine.INSTANCE.runTask(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        mgr.uploadText(new VideoTextMgr.Text(b, "后一", "1002", false, 0));
        mgr.uploadText(new VideoTextMgr.Text(b, "后二", "1002", false, 1));
        mgr.checkOrRetry(a);
        busy.countDown();
        waitFor(() -> mgr.isSendTextEnd(a) && mgr.isSendTextEnd(b));

        // the retried text went out at a raised priority, ahead of those queued before it
        long seqA = ((Number) tasks.texts.get(a).get(0).get("seq")).longValue();
        List<Map<String, Object>> sentB = tasks.texts.get(b);
        assertEquals(1, tasks.texts.get(a).size());
        assertEquals("后一", sentB.get(0).get("content"));
        assertTrue(seqA < ((Number) sentB.get(0).get("seq")).longValue());
        assertTrue(((Number) sentB.get(0).get("seq")).longValue() < ((Number) sentB.get(1).get("seq")).longValue());
    }

    /** Runs the app's clock (the task timers) and main looper until done holds, at most 60 s of app time. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 240 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
