/*
 * Tests putting wallet money into the game through the recharge screen, and provides signIn() and
 * waitFor() for the other game tests. Each test signs in a new account and gives it a wallet with
 * a pay password and 5000 fen. It types an amount, taps pay and handles the pay dialog and its
 * child password dialog. It then reads the backend's meal, cash and orders. Free pay and
 * wrong-password counting are tracked across orders and dialogs, so the order of steps within a
 * test matters.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.features.game.NyedRechargeActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.GameApi;
import standin.backend.WalletApi;

/** Putting money into the game: an order paid from the wallet by its password (with 免密支付 ticked, the next one without, unless refused); Alipay answers unpaid; wrong passwords lead to find-password. */
@RunWith(RobolectricTestRunner.class)
public class NyedRechargeTest {

    /**
     * The seed is 13600000000 plus (nanoTime % 1000000) * 100, and each signIn takes the next
     * number. Phones stay unique within a run and differ between runs.
     */
    private static final AtomicLong phones = new AtomicLong(13600000000L + System.nanoTime() % 1000000 * 100);

    static User signIn() throws Exception {
        // Starts the services before any call, so each test that uses signIn needs no setUp of its
        // own.
        AppRunner.startStandIns();
        String phone = String.valueOf(phones.incrementAndGet());
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = ServiceManager.userService.loginV2(code, phone, "1").execute().body().data;
        // Storing the logged-in user as the app's session makes the screens built afterwards act
        // as this new account.
        Account.onLoginServerSuccess(user);
        return user;
    }

    /**
     * Polls for up to 5 seconds. Each round idles the main looper for 50 ms and sleeps 20 ms so
     * that other threads can run. The condition is checked once more after the loop, so a timeout
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The user's wallet with pay password 135790 and 50 元 in it. */
    private static WalletApi.Wallet wallet(User user) {
        WalletApi.Wallet wallet = BackendServer.get().wallets.wallet(user.uid);
        wallet.pwd = MD5Utils.getMD5String("135790" + "PASSWORD_SALT_PLACEHOLDER");
        // The local user is marked as having a pay password and a bound Alipay. The backend wallet
        // gets the matching password hash, so the pay dialog offers both routes.
        Account.getUser().issetpaypwd = Account.getUser().isbindalipay = 1;
        BackendServer.get().wallets.moveCash(user.uid, 5000, "test");
        return wallet;
    }

    /** Types the amount, taps pay and returns the pay dialog the order opens. */
    private static Fragment order(NyedRechargeActivity screen, String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.et_money_limit)).setText(amount);
        screen.findViewById(R.id.tv_go_pay).performClick();
        // The pay dialog is added asynchronously after the tap, so the method waits for the
        // "paydialog" tag before returning it.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("paydialog") != null);
        return screen.getSupportFragmentManager().findFragmentByTag("paydialog");
    }

    /** Taps 零钱 in the pay dialog and types the password into the dialog it opens (GetWalletPwdFrag), first ticking 免密支付 when freePay. */
    private static void enterPassword(Fragment dialog, String pwd, boolean freePay) throws InterruptedException {
        dialog.getView().findViewById(R.id.btnPayByWallet).performClick();
        // The password dialog is a child fragment of the pay dialog. The method waits for both the
        // fragment and its view, because the fragment exists before its view does.
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("getPwd") != null
                && dialog.getChildFragmentManager().findFragmentByTag("getPwd").getView() != null);
        View pwdDialog = dialog.getChildFragmentManager().findFragmentByTag("getPwd").getView();
        // No confirm tap follows the typing, so setting the password text is what submits. The
        // free-pay box must therefore be ticked before the text is set.
        if (freePay) {
            pwdDialog.findViewById(R.id.btn_check_for_pay).performClick();
        }
        ((EditText) pwdDialog.findViewById(R.id.editPwd)).setText(pwd);
    }

    @Test
    public void paysFromWalletIntoGame() throws Exception {
        User user = signIn();
        WalletApi.Wallet wallet = wallet(user);
        GameApi.Player player = BackendServer.get().game.player(user.uid);
        NyedRechargeActivity screen = Robolectric.buildActivity(NyedRechargeActivity.class).setup().get();

        enterPassword(order(screen, "12.5"), "135790", false);
        // "12.5" yuan is 1250 fen: the meal goes from 0 to 1250 and the cash from 5000 to 3750.
        // After that, the screen opens SendFriendActivityV2 and finishes.
        waitFor(() -> player.meal == 1250);
        assertEquals(3750, wallet.cash);
        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertNotNull(next);
        assertEquals(SendFriendActivityV2.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paysTheTypedCents() throws Exception {
        User user = signIn();
        WalletApi.Wallet wallet = wallet(user);
        GameApi.Player player = BackendServer.get().game.player(user.uid);
        NyedRechargeActivity screen = Robolectric.buildActivity(NyedRechargeActivity.class).setup().get();

        enterPassword(order(screen, "0.53"), "135790", false);
        // "0.53" must move exactly 53 fen, which leaves 5000 - 53 = 4947. The result intent
        // reports the same 53.
        waitFor(() -> player.meal == 53);
        assertEquals(4947, wallet.cash);
        waitFor(screen::isFinishing);
        assertEquals(53, shadowOf(screen).getResultIntent().getIntExtra(NyedRechargeActivity.KEY_RECHARGE_MONEY, 0));
    }

    @Test
    public void tooManyWrongPasswordsOpenFindPassword() throws Exception {
        User user = signIn();
        WalletApi.Wallet wallet = wallet(user);
        NyedRechargeActivity screen = Robolectric.buildActivity(NyedRechargeActivity.class).setup().get();

        Fragment dialog = order(screen, "10");
        // Alipay is tried first and answers unpaid, which shows "支付失败！". The same pay dialog stays
        // open, and the wallet route is used next.
        dialog.getView().findViewById(R.id.btnPayBayAli).performClick();
        waitFor(() -> ChatUsers.texts(screen.getWindow().getDecorView()).contains("支付失败！"));
        enterPassword(dialog, "000000", false);
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("dialogWrongPwd") != null);
        // Four more wrong entries follow the first, five in all, and together they open
        // findPwdWarnFrag. No money moves: the cash stays 5000 and the meal 0.
        for (int i = 1; i < 5; i++) {
            enterPassword(dialog, "000000", false);
        }
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("findPwdWarnFrag") != null);
        assertEquals(5000, wallet.cash);
        assertEquals(0, BackendServer.get().game.player(user.uid).meal);
    }

    @Test
    public void freePayPaysTheNextRechargeWithoutThePasswordDialog() throws Exception {
        User user = signIn();
        WalletApi.Wallet wallet = wallet(user);
        GameApi.Player player = BackendServer.get().game.player(user.uid);

        // The first order of 4 yuan is paid with the password and the free-pay box ticked, giving
        // 400 fen and 4600 in the wallet.
        enterPassword(order(Robolectric.buildActivity(NyedRechargeActivity.class).setup().get(), "4"), "135790", true);
        waitFor(() -> player.meal == 400);
        assertEquals(4600, wallet.cash);
        Fragment dialog = order(Robolectric.buildActivity(NyedRechargeActivity.class).setup().get(), "3.5");
        // The second order of 3.5 yuan is paid on a new screen by tapping the wallet alone. The
        // meal reaches 750 and the cash 4250, no "getPwd" dialog is ever added, and a paid order
        // of 350 fen exists.
        dialog.getView().findViewById(R.id.btnPayByWallet).performClick();
        waitFor(() -> player.meal == 750);
        assertNull(dialog.getChildFragmentManager().findFragmentByTag("getPwd"));
        assertEquals(4250, wallet.cash);
        assertTrue(BackendServer.get().wallets.orders.values().stream().anyMatch(o -> o.uid.equals(user.uid) && o.amount == 350 && o.paid));
    }

    @Test
    public void aRefusedFreePayPasswordOpensThePasswordDialogAgain() throws Exception {
        User user = signIn();
        WalletApi.Wallet wallet = wallet(user);
        GameApi.Player player = BackendServer.get().game.player(user.uid);
        Fragment dialog = order(Robolectric.buildActivity(NyedRechargeActivity.class).setup().get(), "4");

        enterPassword(dialog, "000000", true);
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("dialogWrongPwd") != null);
        // A wrong password with free pay ticked opens the wrong-password dialog. Tapping retry
        // moves no money and closes that dialog.
        dialog.getChildFragmentManager().findFragmentByTag("dialogWrongPwd").getView().findViewById(R.id.btn_retry).performClick();
        assertEquals(5000, wallet.cash);
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("dialogWrongPwd") == null);
        // The right password now goes in without ticking the box again, and it pays 400 fen.
        enterPassword(dialog, "135790", false);
        waitFor(() -> player.meal == 400);
        Fragment next = order(Robolectric.buildActivity(NyedRechargeActivity.class).setup().get(), "3.5");
        // The following 3.5 yuan order still pays without a password dialog, reaching 750 and
        // leaving 4250.
        next.getView().findViewById(R.id.btnPayByWallet).performClick();
        waitFor(() -> player.meal == 750);
        assertNull(next.getChildFragmentManager().findFragmentByTag("getPwd"));
        assertEquals(4250, wallet.cash);
    }
}
