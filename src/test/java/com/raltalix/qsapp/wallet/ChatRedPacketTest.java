/*
 * Sends a red packet of 1.88 from one user's chat and opens it as the other user on the same
 * device, checking both wallets on BackendServer. The sender's wallet gets a hashed password, its
 * withoutPwd flag and 1400 fen. The test then walks through the compose screen, the pay screen and
 * the chat list. It then switches both the signed-in account and the IM login to the friend, opens
 * the packet through the "openRed" dialog, and reads the amount on the screen that follows.
 */
package com.raltalix.qsapp.wallet;

import static com.raltalix.qsapp.AppRunner.waitUntil;
import static com.raltalix.qsapp.features.chat.ChatUsers.chatWith;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.chat.chatdetail.ChatActivity;
import com.raltalix.qsapp.model.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** A red packet sent from the chat screen (ChatFrag), paid from the wallet, and opened by the friend in his chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatRedPacketTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @After
    public void stopIm() {
        // Logs off the IM SDK and clears the singleton's private mSDK field, so no SDK instance of
        // the previous user is left behind; the test also calls this before switching to the
        // friend.
        IMSDKManager.INSTANCE.logoff();
        ReflectionHelpers.setField(IMSDKManager.INSTANCE, "mSDK", null);
    }

    @Test
    public void sentFromTheChatAndOpenedByTheFriend() throws Exception {
        AppRunner.startStandIns();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        WalletApi.Wallet mine = WalletTestSupport.wallet(me);
        mine.pwd = WalletTestSupport.hashed("123456");
        mine.withoutPwd = true;
        // Amounts are in fen: 1400 is 14.00, which covers the 1.88 packet.
        BackendServer.get().wallets.moveCash(me.uid, 1400, "test");
        AppRunner.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), 1);

        ChatActivity chat = chatWith(ming);
        tap(chat.findViewById(R.id.btn_send_redpacket));
        // Each new screen is waited for and brought up with AppRunner.show before its views are
        // used.
        Activity compose = AppRunner.show(AppRunner.waitForNextActivity(Duration.ofSeconds(5)));
        ((EditText) compose.findViewById(R.id.edit_money_amount)).setText("1.88");
        tap(compose.findViewById(R.id.btnPutMoney));
        RedVideoActivity payScreen = (RedVideoActivity) AppRunner.show(AppRunner.waitForNextActivity(Duration.ofSeconds(5)));
        WalletTestSupport.payFromWallet(payScreen);
        // Paying finishes both the compose screen and the pay screen; money is checked only after
        // both have finished.
        WalletTestSupport.waitFor(() -> compose.isFinishing() && payScreen.isFinishing());
        // 1400 − 188 = 1212, so the typed 1.88 was charged as 188 fen.
        assertEquals(1212, mine.cash);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The packet must be the chat's only row and carry that greeting text.
        waitUntil(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).contains("恭喜发财，大吉大利"));

        // the friend, signed in on this phone, finds the packet in his chat and opens it
        stopIm();
        // The friend replaces the sender as the app's account and in the IM session, so his chat
        // must receive the packet sent earlier.
        Account.onLoginServerSuccess(ming);
        IMSDKManager.INSTANCE.login(ming.uid, ming.token);
        ChatActivity his = chatWith(me);
        RecyclerView hisList = his.findViewById(R.id.recycler_view);
        waitUntil(() -> hisList.getChildCount() == 1);
        // Tapping the row's content layout opens the dialog that is then looked up by the
        // "openRed" tag.
        tap(hisList.getChildAt(0).findViewById(R.id.content_layout));
        waitUntil(() -> his.getSupportFragmentManager().findFragmentByTag("openRed") != null);
        DialogFragment open = (DialogFragment) his.getSupportFragmentManager().findFragmentByTag("openRed");
        tap(open.getDialog().findViewById(R.id.btn_open_red));
        Activity opened = AppRunner.show(AppRunner.waitForNextActivity(Duration.ofSeconds(5)));
        TextView money = opened.findViewById(R.id.red_info_money);
        // The amount label is filled only after the details load, so the test waits for any text
        // before comparing.
        waitUntil(() -> money.getText().length() > 0);
        assertEquals("1.88", money.getText().toString());
        // The friend receives all 188 fen, and opening the packet leaves the sender's balance
        // unchanged.
        assertEquals(188, WalletTestSupport.wallet(ming).cash);
        assertEquals(1212, mine.cash);
    }
}
