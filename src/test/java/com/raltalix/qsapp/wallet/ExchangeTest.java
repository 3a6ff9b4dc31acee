/*
 * Exchanges 3 of 5 received gifts from ExchangeActivity, then checks the gift count label, the
 * server's gift count and the cash credited.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ExchangeActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.WalletApi;

/** Job 3: received gifts are exchanged for cash. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @Test
    public void exchangesGiftsForCash() throws Exception {
        User user = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = WalletTestSupport.wallet(user);
        // The server's gift count and the count extra given to the screen both start at 5, so the
        // two agree.
        wallet.ifgift = 5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class).putExtra("key_wallet_count", 5L);
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_count)).setText("3");
        screen.findViewById(R.id.layout_exchange).performClick();
        TextView count = screen.findViewById(R.id.tv_gift_count);
        // 5 − 3 = 2 gifts remain, and the label shows "2个，" only after the server answers.
        WalletTestSupport.waitFor(() -> count.getText().toString().equals("2个，"));
        assertEquals(2, wallet.ifgift);
        // Each exchanged gift is worth WalletApi.GIFT_FEN; an exact match with 3 of them requires
        // the newly signed-in wallet to hold no cash at first.
        assertEquals(3 * WalletApi.GIFT_FEN, wallet.cash);
    }
}
