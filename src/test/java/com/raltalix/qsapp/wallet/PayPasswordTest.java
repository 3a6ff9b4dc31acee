/*
 * Shows DialogPayRewardFrag in a bare host activity for a 300 fen wallet order and pays it through
 * the GetWalletPwdFrag password dialog. A wrong password must bring up the "dialogWrongPwd"
 * fragment and leave the order unpaid with the balance at 1000. The right password marks the order
 * paid and takes 300 once.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;
import android.support.v7.app.AppCompatActivity;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.fragment.DialogPayRewardFrag;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** Job 6: the pay dialog pays an order from the wallet with the password typed in GetWalletPwdFrag; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /** Taps the wallet button and types the password into the dialog it opens (GetWalletPwdFrag). */
    private static void enterPassword(DialogPayRewardFrag pay, String pwd) throws InterruptedException {
        pay.getView().findViewById(R.id.btnPayByWallet).performClick();
        // The fragment is added before its view exists, so the wait covers both; the EditText
        // lookup that follows needs the view.
        WalletTestSupport.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("getPwd") != null
                && pay.getChildFragmentManager().findFragmentByTag("getPwd").getView() != null);
        ((EditText) pay.getChildFragmentManager().findFragmentByTag("getPwd").getView().findViewById(R.id.editPwd)).setText(pwd);
    }

    @Test
    public void wrongPasswordIsRefusedRightOnePaysOnce() throws Exception {
        User user = WalletTestSupport.signIn();
        // Marks the local user as having a pay password, matching the hash set on the server
        // wallet below.
        Account.getUser().issetpaypwd = 1;
        WalletApi.Wallet wallet = WalletTestSupport.wallet(user);
        wallet.pwd = WalletTestSupport.hashed("123456");
        BackendServer.get().wallets.moveCash(user.uid, 1000, "test");
        // A 300 fen order to be paid from the wallet; its id and the same amount go into the
        // dialog's arguments.
        WalletApi.Order order = BackendServer.get().wallets.newOrder(user.uid, 300, "reward", "fc1", WalletApi.PAY_WALLET);
        Bundle args = new Bundle();
        args.putString("orderId", order.orderId);
        args.putInt("amount", 300);
        args.putInt("isWalletPay", 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogPayRewardFrag pay = DialogPayRewardFrag.newInstance(args);
        pay.show(host, host.getSupportFragmentManager(), "pay");
        WalletTestSupport.waitFor(pay::isAdded);

        enterPassword(pay, "111111");
        // The wrong-password fragment appears only after the server refuses, so it is waited for.
        WalletTestSupport.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("dialogWrongPwd") != null);
        assertFalse(order.paid);
        assertEquals(1000, wallet.cash);

        enterPassword(pay, "123456");
        WalletTestSupport.waitFor(() -> order.paid);
        // 1000 − 300 = 700: exactly one deduction for the one order.
        assertEquals(700, wallet.cash);
    }
}
