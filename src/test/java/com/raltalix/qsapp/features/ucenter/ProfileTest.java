/*
 * Checks that another user's profile page shows the actions that fit the relationship. The test
 * changes that relationship step by step through backend posts: first strangers, then friends in
 * both directions, then blocked. After each change it opens a fresh page with open(), which waits
 * for the profile to load before the test reads which controls are visible.
 */
package com.raltalix.qsapp.features.ucenter;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: someone's profile shows what fits where they stand: add friend (stranger), send video (friend), blocked. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that every activity built afterwards reaches running services
        // and sees a wifi connection.
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    /**
     * Builds the activity with the profile's uid as the "uid" extra. It returns only once the
     * username appears among the window's texts, so callers read button visibility after the
     * profile has loaded and not from the bare layout.
     */
    private static UserCenterActivity open(User user) throws Exception {
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("uid", user.uid)).setup().get();
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains(user.username));
        return page;
    }

    @Test
    public void actionsFollowTheStatus() throws Exception {
        User me = signInApp("我");
        User other = signUp("路人甲");

        UserCenterActivity stranger = open(other);
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.btn_add_friend).getVisibility());
        // Only checks that the send-video layout is not VISIBLE, so either INVISIBLE or GONE
        // passes for a stranger.
        assertTrue(stranger.findViewById(R.id.layout_send_video).getVisibility() != View.VISIBLE);

        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", other.uid, "status", "1", "orderId", "");
        UserCenterActivity friend = open(other);
        // The send-video layout is polled, not asserted at once, because its visibility can change
        // after the name has shown.
        waitUntil(() -> friend.findViewById(R.id.layout_send_video).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friend.findViewById(R.id.btn_add_friend).getVisibility());

        // Blocking leaves the page to show the blocked text inside the send-video layout rather
        // than hiding that layout.
        post(me.token, "friend/blockfriend", "fuid", other.uid);
        UserCenterActivity blocked = open(other);
        waitUntil(() -> texts(blocked.findViewById(R.id.layout_send_video)).contains("已拉黑"));
    }
}
