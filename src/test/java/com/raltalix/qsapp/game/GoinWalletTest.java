/*
 * Tests moving game money out to the wallet through its screen, with amounts typed in yuan and
 * kept as fen. Each test signs in a new account and sets its meal to 2000 on the backend. It opens
 * the screen with that amount, types a sum and taps pay. It then checks the backend's meal and
 * wallet cash, plus the result intent or the popup.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.GoinWalletActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.backend.GameApi;
import standin.backend.WalletApi;

/** Taking game money out to the wallet; money just put in must wait in the game. */
@RunWith(RobolectricTestRunner.class)
public class GoinWalletTest {

    /**
     * The "amount" extra gives the screen the balance the user may take out. Each test passes 2000
     * so that it matches the meal set on the backend.
     */
    private static GoinWalletActivity open(int amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoinWalletActivity.class).putExtra("amount", amount);
        return Robolectric.buildActivity(GoinWalletActivity.class, intent).setup().get();
    }

    @Test
    public void withdrawsToWallet() throws Exception {
        User user = NyedRechargeTest.signIn();
        GameApi.Player player = BackendServer.get().game.player(user.uid);
        player.meal = 2000;
        WalletApi.Wallet wallet = BackendServer.get().wallets.wallet(user.uid);
        GoinWalletActivity screen = open(2000);
        ((EditText) screen.findViewById(R.id.et_money_limit)).setText("5");
        // "5" yuan becomes 500 fen. That takes the meal from 2000 to 1500 and the wallet from 0 to
        // 500, and the screen finishes with RESULT_OK.
        screen.findViewById(R.id.tv_go_pay).performClick();
        NyedRechargeTest.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The amount comes back negative, -500, because the money left the game.
        assertEquals(-500, shadowOf(screen).getResultIntent().getIntExtra("key_recharge_money", 0));
        assertEquals(1500, player.meal);
        assertEquals(500, wallet.cash);
    }

    @Test
    public void withdrawsTheTypedCents() throws Exception {
        User user = NyedRechargeTest.signIn();
        GameApi.Player player = BackendServer.get().game.player(user.uid);
        player.meal = 2000;
        WalletApi.Wallet wallet = BackendServer.get().wallets.wallet(user.uid);
        GoinWalletActivity screen = open(2000);
        ((EditText) screen.findViewById(R.id.et_money_limit)).setText("0.29");
        // "0.29" must come out as exactly 29 fen, with a meal of 2000 - 29 = 1971. In a double,
        // 0.29 * 100 is slightly below 29, so code that truncated the product would move 28.
        screen.findViewById(R.id.tv_go_pay).performClick();
        NyedRechargeTest.waitFor(screen::isFinishing);
        assertEquals(29, wallet.cash);
        assertEquals(1971, player.meal);
    }

    @Test
    public void rechargedMoneyWaits() throws Exception {
        User user = NyedRechargeTest.signIn();
        GameApi.Player player = BackendServer.get().game.player(user.uid);
        player.meal = 2000;
        // A recharge stamped just now is what blocks the withdrawal in this test.
        player.lastRecharge = System.currentTimeMillis();
        GoinWalletActivity screen = open(2000);
        ((EditText) screen.findViewById(R.id.et_money_limit)).setText("5");
        screen.findViewById(R.id.tv_go_pay).performClick();
        NyedRechargeTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The popup is identified by its tv_known button. The pay button stays enabled and neither
        // balance moves, so the user can try again later.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_known));
        assertTrue(screen.findViewById(R.id.tv_go_pay).isEnabled());
        assertEquals(2000, player.meal);
        assertEquals(0, BackendServer.get().wallets.wallet(user.uid).cash);
    }
}
