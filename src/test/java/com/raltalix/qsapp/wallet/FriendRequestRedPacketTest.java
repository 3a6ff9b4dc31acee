/*
 * Pays a 2.50 red packet for a friend request from PayActivity through RedVideoActivity's wallet
 * payment, then has the friend accept the request on the server. The two activities are built
 * separately, so the test hands the pay screen's result back to the amount screen itself. The
 * sender's wallet starts with 1000 fen and must hold 750 after paying. The friend's wallet holds
 * 250 only once he accepts.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PayActivity;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** A friend request with a red packet (PayActivity, as the add-friend dialog opens it): the friend gets it on accepting. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestRedPacketTest {

    @Test
    public void packetReachesTheFriendOnAccepting() throws Exception {
        User me = WalletTestSupport.signIn();
        User friend = AppRunner.signUp("收红包的");
        // Sets the friend's isdirectagreeadd status to 1 through a direct server post before any
        // request is made.
        AppRunner.post(friend.token, "friend/isdirectagreeadd", "status", "1");
        WalletApi.Wallet wallet = WalletTestSupport.wallet(me);
        wallet.pwd = WalletTestSupport.hashed("123456");
        wallet.withoutPwd = true;
        BackendServer.get().wallets.moveCash(me.uid, 1000, "test");

        // The extras DialogAddFriendCamerFrag gives PayActivity.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("key_red_max_money", 52f)
                .putExtra("key_red_money_type", 1).putExtra("key_red_receive_id", friend.uid);
        PayActivity amountScreen = Robolectric.buildActivity(PayActivity.class, open).setup().get();
        ((EditText) amountScreen.findViewById(R.id.pay_money_amount)).setText("2.5");
        // The amount screen starts the pay screen for a result; Robolectric records that intent
        // instead of launching the activity.
        amountScreen.findViewById(R.id.btnPutMoney).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(amountScreen).getNextStartedActivityForResult();
        RedVideoActivity payScreen = Robolectric.buildActivity(RedVideoActivity.class, pay.intent).setup().get();
        WalletTestSupport.payFromWallet(payScreen);
        WalletTestSupport.waitFor(payScreen::isFinishing);
        // The pay screen's result code and result intent are delivered to the amount screen, which
        // must then finish.
        shadowOf(amountScreen).receiveResult(pay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        WalletTestSupport.waitFor(amountScreen::isFinishing);
        // 1000 − 250 = 750, so the typed 2.5 was charged as 250 fen.
        assertEquals(750, wallet.cash);

        // Accepting the request, posted as the friend, is what credits the packet to his wallet.
        AppRunner.post(friend.token, "friend/dealaddfriendreqv3", "fuid", me.uid, "status", "1");
        assertEquals(250, WalletTestSupport.wallet(friend).cash);
    }
}
