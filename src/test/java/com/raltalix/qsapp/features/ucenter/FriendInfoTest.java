/*
 * Makes 老王 a two-way friend of me, then changes that friendship from the friend's screens and
 * checks each result on the backend. A Friend built in the test carries the uid and name as the
 * intent extra to both the remark screen and the settings screen. The remark must come back from
 * getfriendinfov2. The block, confirmed in the settings screen's dialog, is checked by polling the
 * friend status.
 */
package com.raltalix.qsapp.features.ucenter;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.friend.FriendsActivityV2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: a friend's settings (reached from the friend list): set a remark, then block them. */
@RunWith(RobolectricTestRunner.class)
public class FriendInfoTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    @Test
    public void remarkAndBlock() throws Exception {
        User me = signInApp("我");
        User other = signUp("老王");
        // other asks me and me accepts, so both sides are friends before any screen opens.
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", other.uid, "status", "1", "orderId", "");
        // Status 4 matches what the backend reports for two-way friends, as RedPacketFriendTest
        // asserts.
        Friend friend = new Friend();
        friend.uid = other.uid;
        friend.username = other.username;
        friend.status = 4;
        // The friend's settings are reached from the friend list, which keeps the friends locally.
        FriendsActivityV2 friends = Robolectric.buildActivity(FriendsActivityV2.class).setup().get();
        // Waits until the friend list has loaded 老王, the friend the later screens are about.
        waitUntil(() -> texts(friends.findViewById(R.id.rv_friends)).contains("老王"));

        UpdateFriendNameActivity remark = Robolectric.buildActivity(UpdateFriendNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateFriendNameActivity.class).putExtra("friend", friend)).setup().get();
        ((EditText) remark.findViewById(R.id.newname)).setText("隔壁老王");
        remark.findViewById(R.id.finish).performClick();
        // The backend is read only after the screen finishes.
        waitUntil(remark::isFinishing);
        assertEquals("隔壁老王", post(me.token, "friend/getfriendinfov2", "fuid", other.uid, "hascare", "false")
                .getAsJsonObject("data").get("remark").getAsString());

        SetFriendInfoActivity info = Robolectric.buildActivity(SetFriendInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetFriendInfoActivity.class).putExtra("friendInfo", friend)).setup().get();
        info.findViewById(R.id.add_hei).performClick();
        // The block button first opens a confirm dialog tagged chatDialog, and its delfriend
        // button confirms.
        waitUntil(() -> info.getSupportFragmentManager().findFragmentByTag("chatDialog") != null);
        Fragment dialog = info.getSupportFragmentManager().findFragmentByTag("chatDialog");
        waitUntil(() -> dialog.getView() != null || ((DialogFragment) dialog).getDialog() != null);
        // Whichever of the fragment view or the dialog window exists holds the buttons.
        View root = dialog.getView() != null ? dialog.getView() : ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
        root.findViewById(R.id.delfriend).performClick();
        waitUntil(() -> {
            try {
                return status(me, other) == 6;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
