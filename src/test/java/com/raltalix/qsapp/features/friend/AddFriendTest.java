package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the add-friend hub lists new friend requests; accepting makes two-way friends. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    /**
     * The list fills only after the screen has loaded, so this polls until at least one child
     * exists and then returns the first; reading it at once could find no rows.
     */
    private static View firstRow(AddFriendActivityV2 screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** A request to a user who verifies requests (status 2) is accepted from the list: friends both ways (4). */
    @Test
    public void acceptRequest() throws Exception {
        User me = signInApp("我");
        // Set before the request exists, so the request from 小明 is made under this setting; the
        // test then expects status 2 here, where the same request without it gives 7 in
        // oneWayToTwoWay.
        post(me.token, "friend/isdirectagreeadd", "status", "1");
        User other = signUp("小明");
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        assertEquals(2, status(me, other));

        AddFriendActivityV2 screen = Robolectric.buildActivity(AddFriendActivityV2.class).setup().get();
        View row = firstRow(screen);
        assertTrue(texts(row).contains("小明"));
        TextView accept = row.findViewById(R.id.hint_need_verify);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        // The status icon turning visible is the sign that the accept went through; reading the
        // server before it could still give 2.
        waitUntil(() -> firstRowStatusShown(screen));
        assertEquals(4, status(me, other));
        assertEquals(4, status(other, me));
    }

    /** Someone who added me one-way (status 7) is made a two-way friend from the list. */
    @Test
    public void oneWayToTwoWay() throws Exception {
        User me = signInApp("我");
        User other = signUp("小红");
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        assertEquals(7, status(me, other));
        // One request gives a different status from each side: 7 seen from me toward the sender,
        // 10 seen from the sender toward me.
        assertEquals(10, status(other, me));

        AddFriendActivityV2 screen = Robolectric.buildActivity(AddFriendActivityV2.class).setup().get();
        firstRow(screen).findViewById(R.id.hint_need_verify).performClick();
        waitUntil(() -> firstRowStatusShown(screen));
        assertEquals(4, status(me, other));
    }

    /**
     * True only when a first row exists and its iv_status view is visible; checking the child
     * count first keeps getChildAt(0) from returning null on an empty list.
     */
    private static boolean firstRowStatusShown(AddFriendActivityV2 screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE;
    }
}
