package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** Signs a fresh user in at the backend stand-in, as the app's login does, and waits for the app's work. */
final class WalletTestSupport {

    private static final AtomicLong phones = new AtomicLong(13900000000L + System.nanoTime() % 1000000 * 100);

    static User signIn() throws Exception {
        AppRunner.onWifi();
        AppRunner.startStandIns();
        String phone = String.valueOf(phones.incrementAndGet());
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = ServiceManager.userService.loginV2(code, phone, "1").execute().body().data;
        Account.onLoginServerSuccess(user);
        return user;
    }

    static WalletApi.Wallet wallet(User user) {
        return BackendServer.get().wallets.wallet(user.uid);
    }

    /** The wallet password as the app sends it (hashed with the code's placeholder salt). */
    static String hashed(String pwd) {
        return MD5Utils.getMD5String(pwd + "PASSWORD_SALT_PLACEHOLDER");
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

    /** Pays on the pay screen from the wallet, as the user picks the wallet and confirms (without the password). */
    static void payFromWallet(RedVideoActivity payScreen) throws InterruptedException {
        waitFor(() -> payScreen.findViewById(R.id.btnPayByWallet).isEnabled());
        payScreen.findViewById(R.id.btnPayByWallet).performClick();
        waitFor(() -> payScreen.getSupportFragmentManager().findFragmentByTag("payConfirm") != null);
        ((DialogFragment) payScreen.getSupportFragmentManager().findFragmentByTag("payConfirm"))
                .getDialog().findViewById(R.id.bt_pay_confirm).performClick();
    }

    /** Idles a while for a screen that should start nothing; returns what was started, if anything. */
    static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
