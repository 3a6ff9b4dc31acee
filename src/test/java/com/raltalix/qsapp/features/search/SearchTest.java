/*
 * Walks the search pages: from the chat list into SearchActivity, on to the full friend results,
 * and to the global user search. At each step it checks the intents and arguments passed between
 * pages and the rows each page shows. next() reads the last activity intent Robolectric recorded,
 * and each page is built from it, so arguments arrive as the app sent them. page() stands for the
 * fragment on screen. The later tests open the global search directly, once after a failed lookup
 * and once after a blocked user, and check that the page still answers new queries.
 */
package com.raltalix.qsapp.features.search;

import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.chat.chatlist.ChatListFrag;
import com.raltalix.qsapp.features.friend.StandInUsers;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Job 6: search from the chat list: local friends, their full list, and a user on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment page(android.support.v4.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment with a created view counts as the shown page; a fragment without
            // a view is passed over, and null means none has one.
            if (f.getView() != null) return f;
        }
        return null;
    }

    @Test
    public void searchLocalThenServer() throws Exception {
        ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        User stranger = AppRunner.signUp("路人");
        // The package's launch intent starts the app as a user would. AppRunner.start is asked for
        // two activities, and the second one is the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = (MainActivity) AppRunner.start(launch, 2).get(1);
        // a friend the app keeps after signing in
        Friend friend = new Friend();
        friend.uid = ming.uid;
        friend.username = ming.username;
        friend.status = 4;
        // Stored straight in the local database, so the local search finds 小明 without any friend
        // request on the backend.
        DbManager2.getInstance().saveOrUpdateFriend(friend);

        tap(home.findViewById(R.id.btn_to_msg_list));
        ChatListFrag chats = null;
        // If several fragments are ChatListFrag, the last one in the list is kept.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFrag) chats = (ChatListFrag) f;
        }
        tap(chats.getView().findViewById(R.id.layout_search));
        Intent toSearch = next();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        // The search page opens with the int page argument 1.
        assertEquals(1, page(search).getArguments().getInt("page"));

        EditText field = search.findViewById(R.id.et_search);
        field.setText("小明");
        RecyclerView friends = search.findViewById(R.id.rv_friends);
        // Exactly one row, 小明; the stranger was never saved as a friend.
        waitUntil(() -> friends.getChildCount() == 1);
        assertTrue(texts(friends.getChildAt(0)).contains("小明"));

        // the full friend list gets the query and the results
        tap(search.findViewById(R.id.tv_see_all_friend));
        // The see-all tap starts the detail page, whose fragment gets page "friend" and shows the
        // same query's result.
        Intent toDetail = next();
        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, toDetail).setup().get();
        assertEquals("friend", page(detail).getArguments().getString("page"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("小明"));

        // a user not among the friends, found on the server by uid
        field.setText(stranger.uid);
        // The field now holds the stranger's uid, and the global page must receive it as its
        // search argument.
        tap(search.findViewById(R.id.layout_search_global));
        Intent toGlobal = next();
        SearchGlobalActivity global = Robolectric.buildActivity(SearchGlobalActivity.class, toGlobal).setup().get();
        assertEquals(stranger.uid, page(global).getArguments().getString("search"));
        TextView name = global.findViewById(R.id.n_name);
        // The name is filled in once the server lookup answers.
        waitUntil(() -> "路人".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, global.findViewById(R.id.root_item).getVisibility());
    }

    /** A failed search shows no row; after the clear button the page stays usable: a user is found by the iF code the hint offers. */
    @Test
    public void searchAgainAfterFailure() throws Exception {
        AppRunner.onWifi();
        StandInUsers.signInApp("我");
        User stranger = AppRunner.signUp("路人");
        // A query that matches no user must end in the failure toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGlobalActivity.class).putExtra("search", "没有这个人");
        SearchGlobalActivity global = Robolectric.buildActivity(SearchGlobalActivity.class, intent).setup().get();
        waitUntil(() -> "搜索失败，请检查你的网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // no result row to tap before a user is found
        assertFalse(global.findViewById(R.id.ttag).isShown());
        // After the clear button the field must be shown and the result row hidden.
        tap(global.findViewById(R.id.iv_search_clear));
        EditText field = global.findViewById(R.id.et_search);
        assertTrue(field.isShown());
        assertFalse(global.findViewById(R.id.root_item).isShown());

        // The iF code comes from the stranger's backend account; typing it must find 路人.
        field.setText(BackendServer.get().accounts.byUid(stranger.uid).myifcode);
        TextView name = global.findViewById(R.id.n_name);
        waitUntil(() -> name.isShown() && "路人".equals(name.getText().toString()));
    }

    /** After a blocked user's row (黑名单, not tappable), the next user's 添加 takes taps again. */
    @Test
    public void addLabelTappableAfterBlockedUser() throws Exception {
        AppRunner.onWifi();
        StandInUsers.signInApp("我");
        User blocked = AppRunner.signUp("拉黑的人");
        User stranger = AppRunner.signUp("路人");
        // The block runs synchronously through the app's service before the page opens, so the
        // first lookup already sees a blocked user.
        com.raltalix.qsapp.network.ServiceManager.userService.blockfriend(blocked.uid).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGlobalActivity.class).putExtra("search", blocked.uid);
        SearchGlobalActivity global = Robolectric.buildActivity(SearchGlobalActivity.class, intent).setup().get();
        TextView label = global.findViewById(R.id.ttag);
        // 黑名单 labels the blocked user, and that label must not take taps.
        waitUntil(() -> "黑名单".equals(label.getText().toString()));
        assertFalse(label.isClickable());

        ((EditText) global.findViewById(R.id.et_search)).setText(stranger.uid);
        // The same label view, now showing a user who is not blocked.
        waitUntil(() -> "添加".equals(label.getText().toString()));
        // a finger's tap reaches only a clickable label
        assertTrue(label.isClickable());
    }
}
