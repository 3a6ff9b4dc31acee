package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.storage.StorageServer;

/** The video detail screen (FcVideoDetailActivityV3, FcVideoPlayerFragV3): playing a post opened from the feed (a finger on its video in the feed opens it, one on the page stops and plays it) and the next page, a finger on the video closing the gift panel, a drag down that the system cancels putting the page back, collecting a post, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class FcDetailTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
    }

    @Test
    public void collectFriendsPostThenCancel() throws Exception {
        User friend = FcStage.signIn("13900004002", "CollectFriend");
        User me = FcStage.signIn("13900004001", "CollectMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(friend, "collect-friend.mp4");
        FcStage.use(me);
        FcApi fc = BackendServer.get().fc;

        Activity detail = FcStage.openDetail(post);
        View root = detail.getWindow().getDecorView();
        assertTrue(FcStage.await(() -> root.findViewById(R.id.layout_collect) != null));
        assertFalse(root.findViewById(R.id.iv_collect).isSelected());

        root.findViewById(R.id.layout_collect).performClick();
        assertTrue(FcStage.await(() -> root.findViewById(R.id.iv_collect).isSelected()));
        assertEquals(Set.of(post._id), fc.collectedPosts.get(me.uid));
        assertEquals("已收藏", ((TextView) root.findViewById(R.id.tv_collect)).getText().toString());

        root.findViewById(R.id.layout_collect).performClick();
        assertTrue(FcStage.await(() -> !root.findViewById(R.id.iv_collect).isSelected()));
        assertEquals(Set.of(), fc.collectedPosts.get(me.uid));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void postOpenedFromTheFeedPlaysAndSoDoesTheNextPage() throws Exception {
        User one = FcStage.signIn("13900004005", "PlayOne");
        User two = FcStage.signIn("13900004006", "PlayTwo");
        User me = FcStage.signIn("13900004004", "PlayMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(one));
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(two));
        StorageServer.start().write("play-one.mp4", new byte[188]);
        StorageServer.start().write("play-two.mp4", new byte[188]);
        FcInfo first = FcStage.post(one, "play-one.mp4");
        FcInfo second = FcStage.post(two, "play-two.mp4");
        FcStage.use(me);
        AppRunner.playServedVideos();

        Activity feed = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.FriendListActivity"));
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        assertTrue(FcStage.await(() -> FcStage.rows(list) >= 2));
        // a finger on the top row's video, laid out on the phone's screen, opens that post
        list.requestLayout();
        assertTrue(FcStage.await(() -> !list.isLayoutRequested() && list.getWidth() == feed.getWindow().getDecorView().getWidth()));
        Rect seen = new Rect();
        assertTrue(list.findViewById(R.id.VideoPlayerView).getGlobalVisibleRect(seen));
        AppRunner.touch(feed.getWindow().getDecorView(), seen.exactCenterX(), seen.exactCenterY());
        View root = FcStage.next().getWindow().getDecorView();
        assertTrue(FcStage.await(() -> second.videourl.equals(AppRunner.playing(root))));

        // the video fills the page, back, poster, time and more lie over it
        View page = (View) root.findViewById(R.id.playerview).getParent();
        assertEquals(page.getHeight(), root.findViewById(R.id.playerview).getHeight());
        for (int id : new int[] {R.id.iv_back, R.id.avatar_view, R.id.name_view, R.id.time_view, R.id.btn_more_action}) {
            View v = root.findViewById(id);
            assertTrue(v.isShown() && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
        }

        // the guide the first detail page shows lies over the video: its 完成 closes it
        if (root.findViewById(R.id.tv_done) != null) {
            root.findViewById(R.id.tv_done).performClick();
        }
        // a finger on the middle of the page stops the video, a second one plays it again
        for (String playing : new String[] {null, second.videourl}) {
            AppRunner.touch(root, root.getWidth() / 2f, root.getHeight() / 2f);
            assertTrue(FcStage.await(() -> java.util.Objects.equals(playing, AppRunner.playing(root))));
        }

        AppRunner.viewOf(root, ViewPager.class).setCurrentItem(1);
        assertTrue(FcStage.await(() -> first.videourl.equals(AppRunner.playing(root))));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnTheVideoClosesTheGiftPanel() throws Exception {
        User friend = FcStage.signIn("13900004008", "GiftCloseFriend");
        User me = FcStage.signIn("13900004007", "GiftCloseMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        // a long video (its play list stored): the page offers 打赏 on it
        StorageServer.start().write("gift-close/gift-close.m3u8", "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXT-X-ENDLIST\n".getBytes());
        FcInfo post = FcStage.post(friend, "gift-close");
        FcStage.use(me);
        View root = FcStage.openDetail(post).getWindow().getDecorView();
        if (root.findViewById(R.id.tv_done) != null) {
            root.findViewById(R.id.tv_done).performClick();
        }
        // a finger on 打赏 shows the gift panel in place of the 评论 bar
        Rect seen = new Rect();
        assertTrue(FcStage.await(() -> root.findViewById(R.id.iv_reward).isShown() && root.findViewById(R.id.iv_reward).getGlobalVisibleRect(seen)));
        AppRunner.touch(root, seen.exactCenterX(), seen.exactCenterY());
        assertTrue(FcStage.await(() -> root.findViewById(R.id.giftsview).isShown() && !root.findViewById(R.id.tv_input).isShown()));
        // a finger on the video above it hides the panel and brings the bar back
        AppRunner.touch(root, root.getWidth() / 2f, root.getHeight() / 2f);
        assertTrue(FcStage.await(() -> !root.findViewById(R.id.giftsview).isShown() && root.findViewById(R.id.tv_input).isShown()));
    }

    @Test
    public void aDragDownTheSystemCancelsPutsThePageBack() throws Exception {
        User me = FcStage.signIn("13900004009", "DragCancelMe");
        View root = FcStage.openDetail(FcStage.post(me, "drag-cancel.mp4")).getWindow().getDecorView();
        View page = root.findViewById(R.id.layout_fcdetail);
        float x = page.getWidth() / 2f, y = page.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 300, 0));
        assertEquals(300f, page.getTranslationY(), 1f);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, x, y + 300, 0));
        assertEquals(0f, page.getTranslationY(), 0f);
    }

    @Test
    public void deleteOwnPostClosesTheScreen() throws Exception {
        User me = FcStage.signIn("13900004003", "DeleteMe");
        FcInfo post = FcStage.post(me, "delete-me.mp4");
        FcApi fc = BackendServer.get().fc;

        Activity detail = FcStage.openDetail(post);
        View root = detail.getWindow().getDecorView();
        assertTrue(FcStage.await(() -> root.findViewById(R.id.layout_delete) != null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_delete).getVisibility());

        root.findViewById(R.id.layout_delete).performClick();
        assertTrue(FcStage.await(detail::isFinishing));
        assertTrue(fc.posts.stream().noneMatch(p -> p._id == post._id));
    }
}
