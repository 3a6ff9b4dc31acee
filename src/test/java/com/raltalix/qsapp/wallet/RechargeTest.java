/*
 * Buys the first of three coin packages from RechargeActivity. The price tap opens
 * RedVideoActivity with biz type "coin", and each Alipay tap there creates an order on the server.
 * With no PayTask result preset, nothing is paid and the screen stays open. With a preset status
 * the screen finishes, and the server's paid notice for the last unpaid order credits 60 coins
 * once.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RechargeActivity;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** Job 2: a coin package is bought through an Alipay order; the Alipay stand-in's unpaid answer buys nothing. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void coinPackageIsPaidOnlyWhenAlipayPays() throws Exception {
        User user = WalletTestSupport.signIn();
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        WalletTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.tv_price).performClick();
        Intent pay = WalletTestSupport.nextStarted();
        assertEquals(RedVideoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("coin", pay.getStringExtra("key_biz_type"));

        RedVideoActivity payScreen = Robolectric.buildActivity(RedVideoActivity.class, pay).setup().get();
        WalletApi wallets = BackendServer.get().wallets;
        payScreen.findViewById(R.id.btnPayBayAli).performClick();
        // The order is created by a server call, so the test waits until one belongs to this user.
        WalletTestSupport.waitFor(() -> wallets.orders.values().stream().anyMatch(o -> o.uid.equals(user.uid)));
        WalletTestSupport.nextStarted();
        assertFalse(payScreen.isFinishing());
        assertEquals(0, WalletTestSupport.wallet(user).ifcoin);

        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        payScreen.findViewById(R.id.btnPayBayAli).performClick();
        WalletTestSupport.waitFor(payScreen::isFinishing);
        // reduce((a, b) -> b) keeps the last unpaid order of this user in the map's iteration
        // order.
        WalletApi.Order paidOrder = wallets.orders.values().stream()
                .filter(o -> o.uid.equals(user.uid) && !o.paid).reduce((a, b) -> b).get();
        assertTrue(wallets.notifyPaid(paidOrder.orderId));
        // A second notice for the same order returns false, so the coins are credited only once.
        assertFalse(wallets.notifyPaid(paidOrder.orderId));
        assertEquals(60, WalletTestSupport.wallet(user).ifcoin);
    }
}
