/*
 * Tests withdrawing gifts to a bound Alipay account on ConfirmWithDrawActivity. openAliWithdraw()
 * gives the wallet 100 gifts and the alipay binding, then opens the screen with the matching
 * balance extras. Amounts are typed in yuan and paid in gifts of WalletApi.GIFT_FEN fen each. The
 * tests check that an amount over the limit is refused and that exact fen amounts cost the right
 * number of gifts.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ConfirmWithDrawActivity;
import com.raltalix.qsapp.model.AliPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.WalletApi;

/** Job 4: withdraw to the bound Alipay account; an amount over what can be withdrawn is not offered. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /** The withdraw screen for the wallet's 100 gifts, to its bound Alipay account ali-nick. */
    private static ConfirmWithDrawActivity openAliWithdraw(WalletApi.Wallet wallet) {
        // The backend wallet and the intent extras describe the same 100 gifts, so the screen and
        // the backend agree on the balance.
        wallet.ifgift = 100;
        wallet.bound.put("alipay", "ali-nick");
        AliPay ali = new AliPay();
        ali.nickname = "ali-nick";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmWithDrawActivity.class)
                .putExtra("diamondBalance", 100L).putExtra("exMoney", 100 * WalletApi.GIFT_FEN)
                .putExtra("key_is_with_draw_ali", true).putExtra("key_with_draw_to_ali", ali);
        return Robolectric.buildActivity(ConfirmWithDrawActivity.class, intent).setup().get();
    }

    @Test
    public void withdrawsToAlipayWithinTheLimit() throws Exception {
        WalletApi.Wallet wallet = WalletTestSupport.wallet(WalletTestSupport.signIn());
        ConfirmWithDrawActivity screen = openAliWithdraw(wallet);
        EditText amount = screen.findViewById(R.id.editText);
        amount.setText("20");
        // 20 yuan is more than the 10 yuan allowed, so the exceed notice shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_exceed).getVisibility());
        screen.findViewById(R.id.tv_confirm).performClick();
        WalletTestSupport.nextStarted();
        // Confirming the over-limit amount starts nothing and leaves all 100 gifts.
        assertEquals(100, wallet.ifgift);

        amount.setText("5");
        screen.findViewById(R.id.tv_confirm).performClick();
        View hint = screen.findViewById(R.id.tv_success_hint);
        WalletTestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        // 5 yuan is 500 fen, which is 50 gifts of 10 fen, so 100 - 50 leaves 50.
        assertEquals(50, wallet.ifgift);
    }

    @Test
    public void withdrawsTheFenEntered() throws Exception {
        WalletApi.Wallet wallet = WalletTestSupport.wallet(WalletTestSupport.signIn());
        ConfirmWithDrawActivity screen = openAliWithdraw(wallet);
        // 2.01 yuan is 201 fen, which takes 21 gifts of 10 fen
        ((EditText) screen.findViewById(R.id.editText)).setText("2.01");
        screen.findViewById(R.id.tv_confirm).performClick();
        View hint = screen.findViewById(R.id.tv_success_hint);
        WalletTestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        // 100 - 21 leaves 79 gifts; 20 would mean the odd fen had been dropped.
        assertEquals(79, wallet.ifgift);
    }
}
