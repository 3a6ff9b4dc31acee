/*
 * Checks that WalletActivity3 shows the backend's coin and gift balances. Coins are added as a
 * ledger move, while the gift count is set directly on the backend wallet. The test then waits for
 * the coin text to load.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.WalletActivity3;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Job 1: the wallet screen shows the coin and gift balances the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class WalletBalanceTest {

    @Test
    public void showsBalancesFromBackend() throws Exception {
        User user = WalletTestSupport.signIn();
        BackendServer.get().wallets.moveCoins(user.uid, 60, "test");
        // The gift count is written straight onto the backend wallet object, so no ledger entry
        // goes with it.
        WalletTestSupport.wallet(user).ifgift = 7;
        WalletActivity3 screen = Robolectric.buildActivity(WalletActivity3.class).setup().get();
        TextView coin = screen.findViewById(R.id.tv_coin);
        TextView gift = screen.findViewById(R.id.tv_gift);
        WalletTestSupport.waitFor(() -> coin.getText().toString().equals("60个"));
        // The gift text is read only after the coin text has loaded; 7 gifts must show as "7个".
        assertEquals("7个", gift.getText().toString());
    }
}
