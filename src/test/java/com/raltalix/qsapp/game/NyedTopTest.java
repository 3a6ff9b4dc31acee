/*
 * Each test seeds plays or best scores in the backend, opens the leaderboard screen for one board
 * type, and waits until rows appear in the expected order and wording. The money and offi boards
 * have two tabs: index 0 for today and index 1 for all time. The super board is a single fragment
 * found by its tag. Amounts are hundredths of a yuan, so 30000000 reads as 300000.0 on today's tab
 * and 50000000 reads as 500000 on the all-time tab. Names are read from each row's tv_rank text
 * after a tall layout is forced.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.features.game.NyedTopActivity;
import com.raltalix.qsapp.features.game.fragment.NyedTopFrag;
import com.raltalix.qsapp.features.game.fragment.RedpacketFrag;
import com.raltalix.qsapp.features.game.fragment.ScoreFrag;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.backend.AccountApi;
import standin.backend.BackendServer;
import standin.backend.GameApi;

/** The leaderboards: each type and tab asks for its own board (nyed/gametop) and shows it in rank order. */
@RunWith(RobolectricTestRunner.class)
public class NyedTopTest {

    private static final long DAY = 86400000L;

    private static NyedTopActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NyedTopActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(NyedTopActivity.class, intent).setup().get();
    }

    private static NyedTopFrag tab(NyedTopActivity screen, int index) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by the index argument each NyedTopFrag was given, not by their
            // order in the fragment manager.
            if (f instanceof NyedTopFrag && f.getArguments().getInt("index") == index) {
                return (NyedTopFrag) f;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    private static RecyclerView list(NyedTopFrag tab) {
        // The tab's root view is the list itself, and the exact 20000-pixel height lets every row
        // be laid out and counted.
        RecyclerView list = (RecyclerView) tab.getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The names the tab shows, top first. */
    private static List<String> names(NyedTopFrag tab) {
        RecyclerView list = list(tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_rank)).getText().toString());
        }
        return names;
    }

    private static View row(NyedTopFrag tab, String name) {
        RecyclerView list = list(tab);
        // Callers read a row only after a wait has seen its name, so indexOf finds it among the
        // laid-out children.
        return list.getChildAt(names(tab).indexOf(name));
    }

    private static String money(NyedTopFrag tab, String name) {
        return ((TextView) row(tab, name).findViewById(R.id.tv_money)).getText().toString();
    }

    /** True once both names are shown, the first above the second. */
    private static boolean above(NyedTopFrag tab, String first, String second) {
        List<String> names = names(tab);
        // Both names must be present, so a board that has loaded only one of them does not pass by
        // accident.
        return names.contains(first) && names.contains(second) && names.indexOf(first) < names.indexOf(second);
    }

    private static GameApi.Play play(String path, String uid, String fid, long money, long ago) {
        GameApi.Play play = new GameApi.Play();
        play.fkey = "top-" + System.nanoTime();
        play.path = path;
        play.uid = uid;
        play.fid = fid;
        play.money = money;
        play.time = System.currentTimeMillis() - ago;
        BackendServer.get().game.plays.add(play);
        return play;
    }

    @Test
    public void moneyBoardTodayAndTotal() throws Exception {
        User me = NyedRechargeTest.signIn();
        AccountApi.Account today = NyedMainTest.player("今日土豪", 100);
        AccountApi.Account always = NyedMainTest.player("老土豪", 100);
        // Both plays are mine, yet the test expects the hosts (fid) to be listed: today's host
        // with 30000000 now, and the other with 50000000 two days ago.
        play("v2", me.uid, today.uid, 30000000, 0);
        play("v2", me.uid, always.uid, 50000000, 2 * DAY);

        NyedTopActivity screen = open(NyedTopActivity.TYPE_MONEY);
        assertEquals("土豪榜", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        NyedRechargeTest.waitFor(() -> names(tab(screen, 0)).contains("今日土豪"));
        assertEquals("300000.0元", money(tab(screen, 0), "今日土豪"));
        // On the all-time tab, 50000000 outranks 30000000, so 老土豪 must come first.
        NyedRechargeTest.waitFor(() -> above(tab(screen, 1), "老土豪", "今日土豪"));
        // The all-time tab shows whole yuan with no decimal, unlike today's 300000.0元.
        assertEquals("500000元", money(tab(screen, 1), "老土豪"));
    }

    @Test
    public void offiBoardTodayAndTotal() throws Exception {
        NyedRechargeTest.signIn();
        AccountApi.Account today = NyedMainTest.player("今日财主", 0);
        AccountApi.Account always = NyedMainTest.player("老财主", 0);
        // Offi plays name the player (uid) and leave the host empty, and the board lists the
        // player.
        play("offi", today.uid, "", 30000000, 0);
        play("offi", always.uid, "", 50000000, 2 * DAY);

        NyedTopActivity screen = open(NyedTopActivity.TYPE_OFFI);
        assertEquals("财富榜", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        NyedRechargeTest.waitFor(() -> names(tab(screen, 0)).contains("今日财主"));
        // The offi board shows the number without the 元 suffix.
        assertEquals("300000.0", money(tab(screen, 0), "今日财主"));
        NyedRechargeTest.waitFor(() -> above(tab(screen, 1), "老财主", "今日财主"));
        assertEquals("500000", money(tab(screen, 1), "老财主"));
    }

    @Test
    public void superBoardByBestScore() throws Exception {
        NyedRechargeTest.signIn();
        AccountApi.Account best = NyedMainTest.player("高手", 0);
        AccountApi.Account good = NyedMainTest.player("好手", 0);
        BackendServer.get().game.player(best.uid).bestScore = 99;
        // bestTime is in seconds, unlike the millisecond play times, and three hours back reads
        // 3小时前.
        BackendServer.get().game.player(best.uid).bestTime = System.currentTimeMillis() / 1000 - 3 * 3600;
        BackendServer.get().game.player(good.uid).bestScore = 60;

        NyedTopActivity screen = open(NyedTopActivity.TYPE_SUPER);
        assertEquals("达人榜", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The super board has a single list, looked up by its fragment tag instead of a tab index.
        NyedTopFrag board = (NyedTopFrag) screen.getSupportFragmentManager().findFragmentByTag("supert_top_frag");
        NyedRechargeTest.waitFor(() -> above(board, "高手", "好手"));
        assertEquals("99分", money(board, "高手"));
        assertEquals("3小时前", ((TextView) row(board, "高手").findViewById(R.id.tv_text)).getText().toString());
    }

    /** The score and red packet boards (ScoreFrag, RedpacketFrag; no screen shows them yet) add the next page at the end. */
    @Test
    public void scoreAndRedPacketBoardsAddTheNextPage() throws Exception {
        NyedRechargeTest.signIn();
        // 25 players exceed the first page of 20 the test waits for, so a later page has rows to
        // add.
        for (int i = 0; i < 25; i++) {
            NyedMainTest.player("翻页" + i, 0);
        }
        for (Fragment board : new Fragment[]{new ScoreFrag(), new RedpacketFrag()}) {
            // Each board gets its own plain host activity, and commitNow attaches it synchronously
            // so getView is ready on the next line.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
            RecyclerView rows = board.getView().findViewById(R.id.lvShow);
            NyedRechargeTest.waitFor(() -> rows.getAdapter().getItemCount() == 20);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 800);
            // Scrolling to row 19, the last row of the first page, is what asks for the next page.
            rows.smoothScrollToPosition(19);
            NyedRechargeTest.waitFor(() -> rows.getAdapter().getItemCount() > 20);
            Set<String> uids = new HashSet<>();
            for (NyedFriend f : ((BaseAdapter2<?, NyedFriend>) rows.getAdapter()).getDataList()) {
                // Set.add returns false for a repeated uid, so a page that is added twice, or that
                // overlaps the first, fails here.
                assertTrue("listed once: " + f.uid, uids.add(f.uid));
            }
        }
    }

    @Test
    public void eatsAFriendFromTheMoneyBoard() throws Exception {
        User me = NyedRechargeTest.signIn();
        AccountApi.Account friend = NyedMainTest.player("榜上好友", 100);
        BackendServer.get().friends.befriend(BackendServer.get().accounts.byUid(me.uid), friend);
        // A large play by another uid at the friend's meal puts the friend on today's money board.
        play("v2", "someone", friend.uid, 90000000, 0);

        NyedTopActivity screen = open(NyedTopActivity.TYPE_MONEY);
        NyedRechargeTest.waitFor(() -> names(tab(screen, 0)).contains("榜上好友"));
        row(tab(screen, 0), "榜上好友").findViewById(R.id.tv_add_friend).performClick();
        Intent game = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertNotNull("the game starts", game);
        assertEquals(ARGameActivity.class.getName(), game.getComponent().getClassName());
        // The game starts for exactly this friend, with video type 1.
        assertEquals(friend.uid, game.getStringExtra("key_send_uids"));
        assertEquals(1, game.getIntExtra("key_video_type", 0));
    }
}
