/*
 * Covers the game hub's friends tab and the check made before eating a friend's meal. player()
 * creates other backend accounts with meals, and friendships are made directly on the backend.
 * row() finds a friend's row in a given tab. The tests check that only friends with a meal are
 * listed, and that tapping a row either starts the game or shows a popup. It shows the wait popup
 * for a friend eaten before and the not-a-friend popup after the friendship is removed.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.features.game.NyedRuleActivity;
import com.raltalix.qsapp.features.game.NyedMainActivity;
import com.raltalix.qsapp.features.game.fragment.NyedFriendsFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.AccountApi;
import standin.backend.BackendServer;
import standin.backend.GameApi;

/** The game hub: the friends who have a meal (friendmeals), and eating one after checkFriend. */
@RunWith(RobolectricTestRunner.class)
public class NyedMainTest {

    /** Another player at the backend with a name and a meal (fen), not signed in on this device. */
    static AccountApi.Account player(String name, long meal) throws Exception {
        // Builds an 11-digit phone from 13700000000 plus nanoTime modulo 100000000, so successive
        // calls almost always get a new number.
        String phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        // Reads the code from the backend's code map rather than an SMS, and logs in to create the
        // account. Unlike NyedRechargeTest.signIn, it never calls Account.onLoginServerSuccess.
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        ServiceManager.userService.loginV2(code, phone, "1").execute();
        AccountApi.Account account = BackendServer.get().accounts.byPhone(phone);
        account.username = name;
        // Meal is in fen, so 800 here is shown as ￥8.0元 in the hub.
        BackendServer.get().game.player(account.uid).meal = meal;
        return account;
    }

    /** The row of the given type's friends tab that shows the name, or null. */
    static View row(NyedMainActivity hub, int type, String name) {
        // Scans every fragment and keeps only the friends tabs whose "type" argument matches. Type
        // 1 is the tab all these tests read.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof NyedFriendsFrag && f.getArguments().getInt("type") == type) {
                RecyclerView list = (RecyclerView) f.getView();
                // The list gets an explicit measure and layout at 1080x5000 on every call, because
                // rows exist as children only after a layout pass. That lets the method be polled
                // while data arrives.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 5000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView nameView = list.getChildAt(i).findViewById(R.id.name_view);
                    // Matches the full name text exactly, and skips children without a name_view.
                    // A null result serves both as "not yet" inside waitFor and as proof of
                    // absence.
                    if (nameView != null && name.equals(nameView.getText().toString())) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void listsFriendsWithMealsAndEatsOne() throws Exception {
        User me = NyedRechargeTest.signIn();
        AccountApi.Account self = BackendServer.get().accounts.byUid(me.uid);
        AccountApi.Account friend = player("南风", 800);
        AccountApi.Account stranger = player("路人", 800);
        // 北风 is a friend with meal 0 and 路人 has a meal but is not a friend. Neither may appear,
        // which shows that the tab needs both conditions.
        AccountApi.Account poorFriend = player("北风", 0);
        BackendServer.get().friends.befriend(self, friend);
        BackendServer.get().friends.befriend(self, poorFriend);

        NyedMainActivity hub = Robolectric.buildActivity(NyedMainActivity.class).setup().get();
        // Waiting for 南风 first means the list has loaded before the two null checks run, so those
        // checks cannot pass merely because the list is still empty.
        NyedRechargeTest.waitFor(() -> row(hub, 1, "南风") != null);
        assertNull(row(hub, 1, "路人"));
        assertNull(row(hub, 1, "北风"));
        assertEquals("￥8.0元", ((TextView) row(hub, 1, "南风").findViewById(R.id.tv_money)).getText().toString());

        row(hub, 1, "南风").performClick();
        Intent game = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertNotNull("the game starts", game);
        assertEquals(ARGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(friend.uid, game.getStringExtra("key_send_uids"));
        // The game gets the friend's uid and video type 1; the 0 default would show if the extra
        // were missing.
        assertEquals(1, game.getIntExtra("key_video_type", 0));
    }

    @Test
    public void replayingAFriendShowsTheWait() throws Exception {
        User me = NyedRechargeTest.signIn();
        AccountApi.Account friend = player("东风", 800);
        BackendServer.get().friends.befriend(BackendServer.get().accounts.byUid(me.uid), friend);
        GameApi.Play eaten = new GameApi.Play();
        eaten.fkey = "ate-" + System.nanoTime();
        eaten.uid = me.uid;
        eaten.fid = friend.uid;
        eaten.path = "v2";
        // A v2 play by me at this friend's meal, added before the hub opens, makes the next tap
        // show the wait popup.
        BackendServer.get().game.plays.add(eaten);
        NyedMainActivity hub = Robolectric.buildActivity(NyedMainActivity.class).setup().get();
        NyedRechargeTest.waitFor(() -> row(hub, 1, "东风") != null);

        row(hub, 1, "东风").performClick();
        // The popup is read right after the click without waiting, so it is shown on the main
        // thread during the click.
        PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wait.isShowing());
        assertEquals("60分钟后可以再来吃哦", ((TextView) wait.getContentView().findViewById(R.id.cut_time)).getText().toString());
        wait.getContentView().findViewById(R.id.btn_close).performClick();
        assertFalse(wait.isShowing());
        // No activity starts within one second after the popup closes.
        assertNull(AppRunner.waitForNextActivity(Duration.ofSeconds(1)));
    }

    @Test
    public void rulesOpenFromTheHubAndClose() throws Exception {
        NyedRechargeTest.signIn();
        NyedMainActivity hub = Robolectric.buildActivity(NyedMainActivity.class).setup().get();
        hub.findViewById(R.id.tv_rule).performClick();
        Intent rules = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(NyedRuleActivity.class.getName(), rules.getComponent().getClassName());
        Activity screen = AppRunner.show(rules);
        screen.findViewById(R.id.iv_back).performClick();
        // The back button finishes the rules screen rather than starting another one.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noGameWithWhoIsNoLongerAFriend() throws Exception {
        User me = NyedRechargeTest.signIn();
        AccountApi.Account friend = player("西风", 500);
        BackendServer.get().friends.befriend(BackendServer.get().accounts.byUid(me.uid), friend);
        NyedMainActivity hub = Robolectric.buildActivity(NyedMainActivity.class).setup().get();
        NyedRechargeTest.waitFor(() -> row(hub, 1, "西风") != null);

        // The friendship is removed after the row has loaded, so the tap goes to a listed friend
        // whom the backend no longer counts as a friend.
        ServiceManager.userService.delFriend(friend.uid).execute();
        row(hub, 1, "西风").performClick();
        NyedRechargeTest.waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The failed friend check is recognised by a popup holding a go_video view. No game
            // starts in the second that follows.
            return popup != null && popup.getContentView().findViewById(R.id.go_video) != null;
        });
        assertNull(AppRunner.waitForNextActivity(Duration.ofSeconds(1)));
    }
}
