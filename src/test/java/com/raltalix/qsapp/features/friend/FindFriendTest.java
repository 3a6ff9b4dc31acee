package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FindFriendActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * Job 1: the find-friend screen shows the own iF code and how many signed up with the own invite code; its
 * "new friends" opens the new-friend list (AddFriendForChannelActivity with MoreNewFriendsFrag), where a request is
 * accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    @Test
    public void inviteCountAndNewFriends() throws Exception {
        User me = signInApp("我");
        // Set before the request is sent, so the request arrives under this setting and waits in
        // the list to be accepted.
        post(me.token, "friend/isdirectagreeadd", "status", "1");
        String phone = "13700001234";
        post(null, "login/sms_codev2", "phone_number", phone);
        post(null, "login/loginyx", "phone_number", phone, "code", BackendServer.get().accounts.codes.get(phone),
                "incode", BackendServer.get().accounts.byUid(me.uid).myincode);
        User other = signUp("新朋友");
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");

        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        // Read without waiting: the ifcode comes from the locally signed-in account, which must
        // equal what the screen shows.
        assertEquals(Account.getUser().myifcode, ((TextView) find.findViewById(R.id.tv_my_code)).getText().toString());
        // The invite count arrives from the server later, so the label is polled until it reads
        // "1".
        waitUntil(() -> "1".equals(((TextView) find.findViewById(R.id.tv_invite_num)).getText().toString()));

        find.findViewById(R.id.tv_add_friend).performClick();
        // The click may start the next screen asynchronously, so this waits up to five seconds for
        // its Intent instead of reading the shadow once.
        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(AddFriendForChannelActivity.class.getName(), next.getComponent().getClassName());
        // Built from the Intent the find screen started, so the new-friend list opens with
        // whatever that screen put into it.
        AddFriendForChannelActivity newFriends = (AddFriendForChannelActivity) AppRunner.show(next);
        RecyclerView list = newFriends.findViewById(R.id.lvShow);
        waitUntil(() -> texts(list).contains("新朋友"));
        // Clicks the view showing "接受" (the accept label), which by then belongs to the row of
        // 新朋友.
        withText(list, "接受").performClick();
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        assertEquals(4, status(me, other));
    }
}
