/*
 * Makes a two-way friend through backend posts, then checks that the friend list shows them. It
 * then deletes them through the friend settings screen and its confirm dialog. After the deletion
 * the server must report status 1, the open list must drop the name, and the local store must list
 * no friends while still holding the record with status 1. The friend list and the settings screen
 * are separate activities, so the list stays open while the delete happens.
 */
package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.ucenter.SetFriendInfoActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the friend list shows the two-way friends; one deleted from the friend's settings is no friend any more, here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    @Test
    public void listAndDelete() throws Exception {
        User me = signInApp("我");
        User other = signUp("阿强");
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        // A request from 阿强 followed by my change to two-way gives a friendship without using any
        // screen, so the list has someone to show.
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", other.uid, "status", "1", "orderId", "");

        FriendsActivityV2 friends = Robolectric.buildActivity(FriendsActivityV2.class).setup().get();
        View grid = friends.findViewById(R.id.rv_friends);
        // Names arrive after the screen loads, so the grid's texts are polled until 阿强 appears.
        waitUntil(() -> texts(grid).contains("阿强"));

        // SetFriendInfoActivity takes the friend as the "friendInfo" extra; this one is built by
        // hand with status 4, the two-way status, not read from the app's store.
        Friend friend = new Friend();
        friend.uid = other.uid;
        friend.username = other.username;
        friend.status = 4;
        SetFriendInfoActivity info = Robolectric.buildActivity(SetFriendInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetFriendInfoActivity.class).putExtra("friendInfo", friend)).setup().get();
        info.findViewById(R.id.del).performClick();
        // The confirm dialog is added under the tag "chatDialog" and may not be findable straight
        // after the click, so the test polls for it.
        waitUntil(() -> info.getSupportFragmentManager().findFragmentByTag("chatDialog") != null);
        Fragment dialog = info.getSupportFragmentManager().findFragmentByTag("chatDialog");
        waitUntil(() -> dialog.getView() != null || ((DialogFragment) dialog).getDialog() != null);
        // The delete button is searched for in the fragment's own view if it has one, otherwise in
        // the decor view of the window of the dialog that the DialogFragment shows.
        View root = dialog.getView() != null ? dialog.getView() : ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
        root.findViewById(R.id.delfriend).performClick();
        // The settings screen finishing is the point after which the server must already report
        // status 1.
        waitUntil(info::isFinishing);
        assertEquals(1, status(me, other));
        // The friend list still open behind drops them.
        waitUntil(() -> !texts(grid).contains("阿强"));
        // The friend list opened next reads the friends kept locally.
        waitUntil(() -> DbManager2.getInstance().getMyFriends().isEmpty());
        // The local record is kept rather than removed: getFriendByID still returns it, with the
        // same status 1 as the server, while getMyFriends above is empty.
        assertEquals(1, DbManager2.getInstance().getFriendByID(other.uid).status);
    }
}
