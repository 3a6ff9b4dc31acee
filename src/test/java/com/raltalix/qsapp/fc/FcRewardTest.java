/*
 * Exercises the reward dialog opened from a friend's post on the video detail screen, tapping its
 * send button twice and reading each outcome straight from the backend's wallet and reward
 * records. The first tap comes while the viewer holds no coins. The second comes after 100 coins
 * are moved to the viewer, and the test checks that the coins taken from the viewer match the
 * coins the poster gained.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.DialogGetRewardMoney;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.backend.WalletApi;

/**
 * Rewarding a post from the video detail screen (DialogGetRewardMoney): short of iF coins (97004) the
 * top-up dialog opens and nothing moves; with coins the reward goes to the poster and shows on the post.
 */
@RunWith(RobolectricTestRunner.class)
public class FcRewardTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from freshly started backends, so wallets, friendships and posts from
        // other tests never leak in.
        AppRunner.startStandIns();
    }

    @Test
    public void rewardNeedsCoinsThenPaysThePoster() throws Exception {
        User friend = FcStage.signIn("13900006002", "RewardFriend");
        User me = FcStage.signIn("13900006001", "RewardMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(friend, "reward-friend.mp4");
        // post() made the friend the app's current user, so the viewer is made current again
        // before the detail screen opens.
        FcStage.use(me);
        WalletApi wallets = BackendServer.get().wallets;
        FcApi fc = BackendServer.get().fc;

        Activity detail = FcStage.openDetail(post);
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        // The gift panel's "dashang" item calls this on the screen.
        detail.getClass().getMethod("showRewardDialog", FcInfo.class).invoke(detail, post);
        // Both the fragment under the "chatDialog" tag and its view are awaited, because the
        // button lookups below need the inflated view.
        assertTrue(FcStage.await(() -> fragments.findFragmentByTag("chatDialog") instanceof DialogGetRewardMoney
                && fragments.findFragmentByTag("chatDialog").getView() != null));
        Fragment reward = fragments.findFragmentByTag("chatDialog");

        reward.getView().findViewById(R.id.btn_send_reward).performClick();
        assertTrue(FcStage.await(() -> reward.getChildFragmentManager().findFragmentByTag("topUpFrag") != null));
        // The dialog stays added behind the top-up fragment, so the second tap below reuses the
        // same dialog and button.
        assertTrue(reward.isAdded());
        assertEquals(0, wallets.wallet(friend.uid).ifcoin);

        wallets.moveCoins(me.uid, 100, "充值");
        Thread.sleep(1100);
        reward.getView().findViewById(R.id.btn_send_reward).performClick();
        // The dialog removing itself is the sign that the paid reward went through.
        assertTrue(FcStage.await(() -> !reward.isAdded()));
        // The amount is not fixed by the test, so only its range is checked; with paid = 7, the
        // poster holds 7 and the viewer 100 - 7 = 93.
        long paid = wallets.wallet(friend.uid).ifcoin;
        assertTrue(paid >= 1 && paid <= 49);
        assertEquals(100 - paid, wallets.wallet(me.uid).ifcoin);
        // Exactly one reward is stored under the post's id, so a single tap must not record it
        // twice.
        assertEquals(1, fc.rewards.get(post._id).size());
        assertNotNull(fc.rewards.get(post._id).get(0).content);
    }
}
