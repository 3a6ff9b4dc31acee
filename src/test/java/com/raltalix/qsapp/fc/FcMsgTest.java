/*
 * Checks the screens that list friend-circle activity against the backend and IM servers. The
 * first test has a friend comment on and reward the user's post through the app's own service
 * calls while the user is online in IM. It then opens the messages screen from settings and counts
 * the rows on its comment tab and its reward tab. The second test has another user post, then
 * opens the feed and follows its header's "更多" entry to the recommended-posters list, where it
 * counts groups and members. Row counts skip the list footer and read zero until the list is
 * shown, so the awaits keep polling until the data arrives.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.fragment.FCPraiseFrag3;
import com.raltalix.qsapp.fragment.FcCommentFrag3;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.view.FcHeaderStarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * The friend-circle messages (FcMsgActivity): the comment and reward notices the backend sends the poster through
 * the IM server, read from the IM store by FcCommentFrag3 and FCPraiseFrag3; and the list of recommended posters
 * (StarListActivity) the feed's header opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FcMsgTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        // Every test here runs with the device reported as on Wi-Fi.
        AppRunner.onWifi();
    }

    @Test
    public void commentAndRewardNoticesAreListed() throws Exception {
        User friend = FcStage.signIn("13900010002", "MsgFriend");
        User me = FcStage.signIn("13900010001", "MsgMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(me, "msg-me.mp4");
        IMSDKManager.INSTANCE.login(me.uid, me.token);
        // The test waits until the user is online before the friend acts, so the notices sent
        // afterwards have a connected client to reach.
        assertTrue(FcStage.await(() -> ImServer.get().isOnline(Long.parseLong(me.uid))));

        FcStage.use(friend);
        // The comment is on the user's own post and names the user, whose messages screen is
        // checked.
        FcCommentParams comment = new FcCommentParams(post._id, me.uid);
        comment.content = "拍得真好";
        assertEquals(0, ServiceManager.fcService.sendComment(comment).execute().body().errno);
        // The friend needs coins before the reward call at the next step.
        BackendServer.get().wallets.moveCoins(friend.uid, 10, "充值");
        // An errno of 0 means the backend accepted the reward.
        assertEquals(0, ServiceManager.fcService.getFcReward(me.uid, (int) post._id, 6).execute().body().errno);
        FcStage.use(me);

        // The messages screen is reached from settings, and FcStage.next returns the activity that
        // this tap starts.
        Activity settings = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.SettingsActivity"));
        settings.findViewById(R.id.setlove_layout).performClick();
        Activity messages = FcStage.next();
        RecyclerView comments = tab(messages, FcCommentFrag3.class);
        // One row is expected, without the footer: the single comment sent above.
        assertTrue(FcStage.await(() -> rows(comments) == 1));
        View row = comments.getChildAt(0);
        assertEquals("MsgFriend", text(row, R.id.name_view));
        assertEquals("评论了你", text(row, R.id.msg_status_view));
        assertEquals("拍得真好", text(row, R.id.comment_content));

        ((ViewPager) messages.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView rewards = tab(messages, FCPraiseFrag3.class);
        // The reward tab is read only after the pager has moved to it, and its one row is the
        // friend's reward.
        assertTrue(FcStage.await(() -> rows(rewards) == 1));
        assertEquals("MsgFriend", text(rewards.getChildAt(0), R.id.name_view));
    }

    @Test
    public void feedHeaderOpensTheRecommendedPosters() throws Exception {
        User stranger = FcStage.signIn("13900010004", "MsgStar");
        // This stranger's post is the only one made, so the recommendations hold one poster.
        FcStage.post(stranger, "msg-star.mp4");
        FcStage.signIn("13900010003", "MsgViewer");

        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        assertTrue(FcStage.await(() -> rows(list) > 0 && starHeader(list) != null));
        // The header's first child is the horizontal list of posters.
        RecyclerView stars = (RecyclerView) starHeader(list).getChildAt(0);
        // The "更多" entry is looked for at the end of the list, so the list scrolls there and is
        // laid out before its views are searched.
        stars.scrollToPosition(stars.getAdapter().getItemCount() - 1);
        FcStage.layout(stars);
        java.util.ArrayList<View> more = new java.util.ArrayList<>();
        stars.findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        ((View) more.get(0).getParent()).performClick();
        Activity starList = FcStage.next();
        RecyclerView groups = starList.findViewById(R.id.star_grid_recycler);
        // Exactly one group holds exactly one member, the stranger.
        assertTrue(FcStage.await(() -> rows(groups) == 1));
        RecyclerView members = groups.getChildAt(0).findViewById(R.id.item_recycler_view);
        FcStage.layout(members);
        assertEquals(1, members.getChildCount());
    }

    private static FcHeaderStarView starHeader(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are searched, so null means the header is not bound yet and the
            // caller's await retries.
            if (list.getChildAt(i) instanceof FcHeaderStarView) {
                return (FcHeaderStarView) list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView tab(Activity page, Class<?> type) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Both tabs use the same list id, so the fragment's type is what tells them apart.
                return f.getView().findViewById(R.id.interactionRecyclerView);
            }
        }
        // This fails the test when no fragment of that type is attached.
        throw new AssertionError("no tab " + type);
    }

    /** Rows shown, without the list's footer. */
    private static int rows(RecyclerView list) {
        // A missing adapter or a hidden list counts as zero rows, so awaits keep polling and do
        // not read stale children.
        if (list.getAdapter() == null || !list.isShown()) {
            return 0;
        }
        FcStage.layout(list);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The footer row is recognised by its class's simple name and is not counted.
            rows += list.getChildAt(i).getClass().getSimpleName().equals("FooterView") ? 0 : 1;
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
