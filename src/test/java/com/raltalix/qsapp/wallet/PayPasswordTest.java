package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.raltalix.qsapp.fragment.DialogPayRewardFrag;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** Job 6: the pay dialog pays an order from the wallet with its password; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Test
    public void wrongPasswordIsRefusedRightOnePaysOnce() throws Exception {
        User user = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = WalletTestSupport.wallet(user);
        wallet.pwd = WalletTestSupport.hashed("123456");
        BackendServer.get().wallets.moveCash(user.uid, 1000, "test");
        WalletApi.Order order = BackendServer.get().wallets.newOrder(user.uid, 300, "reward", "fc1", WalletApi.PAY_WALLET);
        Bundle args = new Bundle();
        args.putString("orderId", order.orderId);
        args.putInt("amount", 300);
        args.putInt("isWalletPay", 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogPayRewardFrag pay = DialogPayRewardFrag.newInstance(args);
        pay.show(host, host.getSupportFragmentManager(), "pay");
        WalletTestSupport.waitFor(pay::isAdded);

        pay.payByWallet("111111", 0);
        WalletTestSupport.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("dialogWrongPwd") != null);
        assertFalse(order.paid);
        assertEquals(1000, wallet.cash);

        pay.payByWallet("123456", 0);
        WalletTestSupport.waitFor(() -> order.paid);
        assertEquals(700, wallet.cash);
    }
}
