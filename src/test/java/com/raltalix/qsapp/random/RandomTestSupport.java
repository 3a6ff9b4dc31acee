package com.raltalix.qsapp.random;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.RandomChatApi;

/** Signs users in at the backend stand-in, as the app's login does, and waits for the app's work. */
final class RandomTestSupport {

    private static final AtomicLong phones = new AtomicLong(13700000000L + System.nanoTime() % 1000000 * 100);

    /** A user signed in at the stand-in only (not in the app). */
    static User register() throws Exception {
        AppRunner.startStandIns();
        String phone = String.valueOf(phones.incrementAndGet());
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        return ServiceManager.userService.loginV2(code, phone, "1").execute().body().data;
    }

    /** A user signed in to the app. */
    static User signIn() throws Exception {
        User user = register();
        Account.onLoginServerSuccess(user);
        return user;
    }

    static RandomChatApi.Member member(User user) {
        return BackendServer.get().randomChat.member(user.uid);
    }

    /** Runs the main looper while the app's calls to the stand-ins finish, until done holds (at most 5 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the app to start an activity and returns its intent. */
    static Intent nextStarted() throws InterruptedException {
        return AppRunner.waitForNextActivity(Duration.ofSeconds(5));
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
