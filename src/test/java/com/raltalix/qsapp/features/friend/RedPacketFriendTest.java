/*
 * Replays a friend request that carries a paid red packet and accepts it through the add-friend
 * hub. The other user puts 1000 in a wallet, sets a pay password, creates and pays an order of 520
 * tied to me, and sends the request with that order id. The hub must list the request with its
 * superscript, and tapping the row opens a dialog showing ¥520.00. Confirming it must make both
 * users friends (status 4) and move the money: me ends with 520, other with 1000 − 520 = 480.
 */
package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Job 1: a friend request that comes with a red packet (paid from the sender's wallet) is taken from the add-friend
 * hub: the red packet dialog, then friends both ways and the packet in the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketFriendTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    @Test
    public void takeRedPacketRequest() throws Exception {
        User me = signInApp("我");
        post(me.token, "friend/isdirectagreeadd", "status", "1");
        User other = signUp("送红包的");
        BackendServer.get().wallets.moveCash(other.uid, 1000, "充值零钱");
        post(other.token, "redpacket/setpaypwd", "pwd", "pw");
        // bizId ties the order to me, the user the packet is for.
        String orderId = post(other.token, "order/create", "amount", "520", "bizType", "frp", "bizId", me.uid)
                .getAsJsonObject("data").get("orderId").getAsString();
        post(other.token, "order/pay", "orderId", orderId, "payType", "1", "pwd", "pw");
        post(other.token, "friend/addfriendwithmoneyv1", "fuid", me.uid, "source", "2", "orderId", orderId);

        AddFriendActivityV2 hub = Robolectric.buildActivity(AddFriendActivityV2.class).setup().get();
        RecyclerView list = hub.findViewById(R.id.recycler_view);
        // Polls until the hub has loaded the request; row 0 is the only request.
        waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_superscript).getVisibility());
        row.findViewById(R.id.hint_need_verify).performClick();

        waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("getAddFriendMoney") != null);
        DialogFragment dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("getAddFriendMoney");
        // The dialog's content is either a fragment view or a dialog window, so whichever exists
        // is searched.
        waitUntil(() -> dialog.getView() != null || dialog.getDialog() != null);
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        assertTrue(texts(root).contains("¥520.00"));
        root.findViewById(R.id.tv_known).performClick();
        // The row's status icon turning visible marks the accepted request; only then are the
        // backend status and the wallets checked.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        assertEquals(4, status(me, other));
        assertEquals(520, BackendServer.get().wallets.wallet(me.uid).cash);
        assertEquals(480, BackendServer.get().wallets.wallet(other.uid).cash);
    }
}
