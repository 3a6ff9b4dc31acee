package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.activity.SendRedActivity;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.model.OpenRedInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.RedPacketApi;
import standin.backend.WalletApi;

/** Job 5: a red packet is composed (within the limits the screen checks), paid from the wallet and opened. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /** Sending the chat message started the IM SDK on this test's app; later tests start their own. */
    @After
    public void stopIm() {
        IMSDKManager.INSTANCE.logoff();
        ReflectionHelpers.setField(IMSDKManager.INSTANCE, "mSDK", null);
    }

    /** The user's wallet holds the cash and pays without asking its password (123456). */
    private static WalletApi.Wallet payingWallet(User user, long cash) {
        WalletApi.Wallet wallet = WalletTestSupport.wallet(user);
        wallet.pwd = WalletTestSupport.hashed("123456");
        wallet.withoutPwd = true;
        BackendServer.get().wallets.moveCash(user.uid, cash, "test");
        return wallet;
    }

    /** Pays the sender's packet from the wallet on the pay screen the intent opens; returns it once paid. */
    private static RedPacketApi.Packet payOnItsScreen(Intent pay, User sender) throws Exception {
        RedVideoActivity payScreen = Robolectric.buildActivity(RedVideoActivity.class, pay).setup().get();
        WalletTestSupport.payFromWallet(payScreen);
        RedPacketApi.Packet packet = BackendServer.get().redPackets.packets.values().stream().filter(p -> p.sender.equals(sender.uid)).findFirst().get();
        WalletTestSupport.waitFor(() -> packet.paid);
        return packet;
    }

    @Test
    public void sendsPaysAndOpensARedPacket() throws Exception {
        User receiver = WalletTestSupport.signIn();
        User sender = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = payingWallet(sender, 1000);

        // The extras ChatVideoActivity gives SendRedActivity for a private chat.
        Intent send = new Intent(RuntimeEnvironment.getApplication(), SendRedActivity.class)
                .putExtra("key_red_type", 0).putExtra("key_msg_type", 73)
                .putExtra("key_red_receive_id", receiver.uid).putExtra("key_red_receive_type", "0")
                .putExtra("key_is_new_friend_red", true).putExtra("key_biz_type", "rp").putExtra("key_video_key", "v1");
        SendRedActivity compose = Robolectric.buildActivity(SendRedActivity.class, send).setup().get();
        EditText money = compose.findViewById(R.id.edit_money_amount);
        money.setText("9");
        compose.findViewById(R.id.btnPutMoney).performClick();
        assertNull("over 8.8 yuan a single packet is not sent", WalletTestSupport.nextStarted());
        money.setText("5");
        compose.findViewById(R.id.btnPutMoney).performClick();
        Intent pay = WalletTestSupport.nextStarted();
        assertEquals(RedVideoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(73, pay.getIntExtra("key_msg_type", 0));

        RedPacketApi.Packet packet = payOnItsScreen(pay, sender);
        assertEquals(500, wallet.cash);

        Account.onLoginServerSuccess(receiver);
        OpenRedInfo opened = ServiceManager.redPacketService.openRedPacket(packet.id).execute().body().data;
        assertEquals(1, opened.status);
        assertEquals(500, opened.money);
        assertEquals(500, WalletTestSupport.wallet(receiver).cash);
    }

    /** A packet of 0.53 yuan from the chat screen's extras: the packet and the payment are 53 cents, not 52. */
    @Test
    public void aPacketOfCentsIsSentForTheAmountTyped() throws Exception {
        User receiver = WalletTestSupport.signIn();
        User sender = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = payingWallet(sender, 1000);

        Intent send = new Intent(RuntimeEnvironment.getApplication(), SendRedActivity.class)
                .putExtra("key_red_type", 0).putExtra("key_red_receive_id", receiver.uid)
                .putExtra("key_red_receive_type", "0").putExtra("key_biz_type", "rp");
        SendRedActivity compose = Robolectric.buildActivity(SendRedActivity.class, send).setup().get();
        ((EditText) compose.findViewById(R.id.edit_money_amount)).setText("0.53");
        compose.findViewById(R.id.btnPutMoney).performClick();
        Intent pay = WalletTestSupport.nextStarted();
        RedPacketApi.Packet packet = payOnItsScreen(pay, sender);
        assertEquals(53, packet.amount);
        assertEquals(1000 - 53, wallet.cash);
    }

    /** A group packet whose count has ten digits is refused as an invalid count: no pay screen, and the screen stays. */
    @Test
    public void aTenDigitPacketCountIsRefused() throws Exception {
        User sender = WalletTestSupport.signIn();
        Intent send = new Intent(RuntimeEnvironment.getApplication(), SendRedActivity.class)
                .putExtra("key_red_type", 0).putExtra("key_red_receive_id", sender.uid)
                .putExtra("key_red_receive_type", "1").putExtra("key_biz_type", "rp");
        SendRedActivity compose = Robolectric.buildActivity(SendRedActivity.class, send).setup().get();
        ((EditText) compose.findViewById(R.id.edit_money_amount)).setText("5");
        ((EditText) compose.findViewById(R.id.edit_size_amount)).setText("9999999999");
        compose.findViewById(R.id.btnPutMoney).performClick();
        assertNull(WalletTestSupport.nextStarted());
        assertFalse(compose.isFinishing());
    }

    /** A pay screen opened without a biz type (as the chat screen once did): refused before any money moves. */
    @Test
    public void unknownBizTypeIsRefusedWithNothingPaid() throws Exception {
        User user = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = payingWallet(user, 1400);
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), RedVideoActivity.class).putExtra("key_needed_money", 1.88f);
        RedVideoActivity payScreen = Robolectric.buildActivity(RedVideoActivity.class, pay).setup().get();
        WalletTestSupport.payFromWallet(payScreen);
        WalletTestSupport.waitFor(() -> ChatUsers.texts(payScreen.getWindow().getDecorView()).contains("支付失败！"));
        assertFalse(payScreen.isFinishing());
        assertEquals(1400, wallet.cash);
        assertFalse(BackendServer.get().wallets.orders.values().stream().anyMatch(o -> o.uid.equals(user.uid)));
    }
}
