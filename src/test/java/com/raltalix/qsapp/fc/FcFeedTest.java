package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FriendListActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.presenter.FcListPresenterV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/** The feed (FcListFragV3 through FcListPresenterV2) shows the friend-circle posts the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class FcFeedTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the tests still use distinct phone numbers and file names, so
        // none relies on another's users or posts.
        AppRunner.startStandIns();
    }

    @Test
    public void feedShowsOwnAndFriendsPostsButNotStrangers() throws Exception {
        User friend = FcStage.signIn("13900001002", "FeedFriend");
        User stranger = FcStage.signIn("13900001003", "FeedStranger");
        User me = FcStage.signIn("13900001001", "FeedMe");
        // Only me and friend are befriended; the stranger signs in and posts but must stay out of
        // the feed.
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcStage.post(friend, "feed-friend.mp4");
        FcStage.post(stranger, "feed-stranger.mp4");
        FcStage.post(me, "feed-me.mp4");
        FcStage.use(me);

        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // Waits for two cards, then checks the exact list: a third name, the stranger's, would
        // fail the equality, and the expected order is the reverse of the posting order.
        assertTrue(FcStage.await(() -> posters(list).size() >= 2));
        assertEquals(List.of("FeedMe", "FeedFriend"), posters(list));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNone() throws Exception {
        User me = FcStage.signIn("13900001004", "PageMe");
        for (int i = 0; i < 12; i++) {
            FcStage.post(me, "page-" + i + ".mp4");
        }
        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // More than 10 rows means the first page has arrived; its size is read rather than
        // assumed, so the later checks hold whatever the page size is.
        assertTrue(FcStage.await(() -> list.getAdapter().getItemCount() > 10));
        int firstPage = list.getAdapter().getItemCount();

        // Scrolling to the last row of the first page asks for the next page, which with these 12
        // posts adds exactly two rows.
        list.smoothScrollToPosition(firstPage - 1);
        assertTrue(FcStage.await(() -> list.getAdapter().getItemCount() == firstPage + 2));

        // The second page was the last: scrolling to the end again asks for nothing more.
        long pages = BackendServer.get().fc.feedPages.get();
        // Position firstPage + 1 is the last row once the second page is in.
        list.smoothScrollToPosition(firstPage + 1);
        assertTrue(FcStage.await(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == firstPage + 1));
        // Gives any further page request time to happen; the result is ignored because this wait
        // is expected to time out, and the asserts below check that nothing was fetched.
        FcStage.await(() -> BackendServer.get().fc.feedPages.get() > pages);
        assertEquals(pages, BackendServer.get().fc.feedPages.get());
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void postDeletedOnItsPageGoesFromTheFeed() throws Exception {
        User me = FcStage.signIn("13900001005", "DeleteFeedMe");
        FcStage.post(me, "delete-feed-keep.mp4");
        FcInfo gone = FcStage.post(me, "delete-feed-gone.mp4");
        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        assertTrue(FcStage.await(() -> posters(list).size() == 2));

        Activity detail = FcStage.openDetail(gone);
        assertTrue(FcStage.await(() -> detail.findViewById(R.id.layout_delete) != null));
        detail.findViewById(R.id.layout_delete).performClick();
        assertTrue(FcStage.await(detail::isFinishing));
        // The feed is not reopened, so the card must leave the list already on screen.
        assertTrue(FcStage.await(() -> posters(list).size() == 1));
    }

    @Test
    public void postsTappedOneAfterAnotherAroundTheInviteRowOpenThemselves() throws Exception {
        // a new user still needs an iF code: the feed shows the invite row third, and a tap takes it out
        User me = FcStage.signIn("13900001006", "IfCoinMe");
        for (int i = 0; i < 3; i++) {
            FcStage.post(me, "ifcoin-" + i + ".mp4");
        }
        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        assertTrue(FcStage.await(() -> posters(list).size() == 3));
        // Confirms the invite row sits among the feed's data, so the taps below have it between
        // the post cards.
        assertTrue(FcListPresenterV2.FCLISTDATA.contains(FcListPresenterV2.ITEM_IFCOIN));

        // a further tap before the detail screen covers the feed opens its own post too
        for (int card : new int[] {2, 0, 2}) {
            // Card numbers count post cards only, so card 2 is the third post however the invite
            // row shifts the rows.
            FcInfo tapped = tapPost(list, card);
            Intent detail = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
            // indexOf is taken after the tap, since a tap may take the invite row out and shift
            // positions; the default of -2 keeps a missing extra from matching the -1 that indexOf
            // gives for an absent post.
            assertEquals(FcListPresenterV2.FCLISTDATA.indexOf(tapped), detail.getIntExtra("key_fc_msg_position", -2));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theVideoPlaysAgainAfterTheListIsDraggedOnTheLastPage() throws Exception {
        FcInfo post = postPlayedVideo("13900001007", "DragMe", "drag-me.mp4");
        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // The feed starts playing the post's video by itself once it is laid out.
        assertTrue(FcStage.await(() -> post.videourl.equals(AppRunner.playing(list))));

        // a finger drags the list up a little and lets go: the video stops, then plays again
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Each pair is an action and a y: 0 is ACTION_DOWN and 2 is ACTION_MOVE, so the finger
        // goes down at 600 and moves up to 400 without lifting.
        for (float[] e : new float[][] {{0, 600}, {2, 500}, {2, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, (int) e[0], x, e[1], 0));
        }
        assertTrue(FcStage.await(() -> AppRunner.playing(list) == null));
        // Action 1 is ACTION_UP at the last point; lifting the finger must start the video again.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, 1, x, 400, 0));
        assertTrue(FcStage.await(() -> post.videourl.equals(AppRunner.playing(list))));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aHiddenFeedPlaysNoVideoWhenTheUserComesBack() throws Exception {
        FcInfo post = postPlayedVideo("13900001008", "HideMe", "hide-me.mp4");
        // Built through a controller rather than AppRunner.show so the lifecycle can be driven
        // step by step below.
        ActivityController<FriendListActivity> feed = Robolectric.buildActivity(FriendListActivity.class).setup();
        RecyclerView list = feed.get().findViewById(R.id.recycler_view);
        assertTrue(FcStage.await(() -> post.videourl.equals(AppRunner.playing(list))));

        // the feed's fragment is hidden: its video stops, and stays stopped when the user leaves the screen and comes back
        ((BaseFragment) feed.get().getSupportFragmentManager().findFragmentById(android.R.id.content)).hide();
        assertTrue(FcStage.await(() -> AppRunner.playing(list) == null));
        // Leaves the screen and comes back through every lifecycle step in order.
        feed.pause().stop().restart().start().resume();
        // This wait is expected to time out and its result is ignored; it only leaves playback
        // time to restart before the assertNull checks that it did not.
        FcStage.await(() -> AppRunner.playing(list) != null);
        assertNull(AppRunner.playing(list));
    }

    /** Signs in, posts a served video and lets the feed play it on a screen of the test's size; returns the post. */
    private static FcInfo postPlayedVideo(String phone, String nick, String file) throws Exception {
        User me = FcStage.signIn(phone, nick);
        StorageServer.start().write(file, new byte[188]);
        FcInfo post = FcStage.post(me, file);
        // Stores this test's screen size in HuluConfig, as the launcher screen does on start.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);
        AppRunner.playServedVideos();
        return post;
    }

    /** Taps the video of the feed's post card at that index (top to bottom), as a finger does; returns its post. */
    private static FcInfo tapPost(RecyclerView list, int index) {
        // Called only for its measure and layout, so the list's children are bound before they are
        // searched.
        posters(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // index counts down only on post cards, so other rows never use one up.
            if (holder.getClass().getSimpleName().equals("FcListViewHolderV3") && index-- == 0) {
                // The post is read before the click, as the click opens another screen.
                FcInfo post = ReflectionHelpers.getField(holder, "mData");
                holder.itemView.findViewById(R.id.rl_player_parent).performClick();
                return post;
            }
        }
        // Reached when fewer post cards are bound than the index asks for.
        throw new AssertionError("too few post cards");
    }

    /** Names on the post cards the feed shows, top to bottom. */
    private static List<String> posters(RecyclerView list) {
        // A fixed 480 by 8000 px layout lets the RecyclerView bind rows without a real window, and
        // the tall height lays many rows out at once; it runs on every call, so rows loaded since
        // the last call appear too.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.getClass().getSimpleName().equals("FcListViewHolderV3")) {
                names.add(((TextView) holder.itemView.findViewById(R.id.title_view)).getText().toString());
            }
        }
        return names;
    }
}
