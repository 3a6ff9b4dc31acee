package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.chat.chatlist.ChatListFrag;
import com.raltalix.qsapp.fragment.DialogForChatListFrag;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.db.DBService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** Job 2: the chat list shows the conversations in the IM store; pin, delete and open (clearing unread). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatListTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    /**
     * Fresh for each test through setUp: the app's signed-in user and two friends whose
     * conversations the tests create.
     */
    private User me;
    private User ming;
    private User hong;

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        me = ChatUsers.storedUser("我");
        ming = AppRunner.signUp("小明");
        hong = AppRunner.signUp("小红");
    }

    /** A text from a friend, as the IM store keeps the conversation it opened. */
    private void received(User from, String text, long stamp, int unread) {
        ChatListInfo c = new ChatListInfo();
        // The key is the sender's uid plus "-1-1"; the tests look conversations up with this same
        // string, so both must keep this form.
        c.key = from.uid + "-1-1";
        c.category = 1;
        c.msgtype = 1;
        c.sender = Long.parseLong(from.uid);
        c.recver = Long.parseLong(me.uid);
        c.fromName = from.username;
        c.content = text;
        c.msgUuid = UUID.randomUUID().toString();
        c.sstamp = stamp;
        c.unread = unread;
        DBService.getInstance().getChatListTable().addChatList(c);
    }

    /**
     * Scans all fragments of the home activity and returns the last ChatListFrag found, or null if
     * the chat tab has not added one yet.
     */
    static ChatListFrag chatList(MainActivity home) {
        ChatListFrag chats = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFrag) chats = (ChatListFrag) f;
        }
        return chats;
    }

    /**
     * Looks only at attached child views, so a row scrolled off-screen is not found. It matches
     * when any shown TextView's text equals the name exactly, and returns the first such row or
     * null.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns -1 when no row shows the name. Callers that compare positions must rule that out
     * first, since -1 is smaller than every real position.
     */
    private static int position(RecyclerView list, String name) {
        View row = row(list, name);
        return row == null ? -1 : list.getChildAdapterPosition(row);
    }

    /**
     * The long click only schedules the dialog. Idling the main looper lets the fragment
     * transaction commit, so the lookup by tag "chatDialog" finds it; it returns null if no dialog
     * was shown.
     */
    private static DialogForChatListFrag longPress(ChatListFrag chats, View row) {
        row.performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogForChatListFrag) chats.getChildFragmentManager().findFragmentByTag("chatDialog");
    }

    @Test
    public void listPinDeleteOpen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = (MainActivity) AppRunner.start(launch, 2).get(1);
        // 小明's conversation is older (stamp 1000) and has 2 unread; 小红's is newer (2000) and has
        // 1.
        received(ming, "你好", 1000, 2);
        received(hong, "在吗", 2000, 1);

        tap(home.findViewById(R.id.btn_to_msg_list));
        ChatListFrag chats = chatList(home);
        RecyclerView list = chats.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> row(list, "小明") != null && row(list, "小红") != null);
        assertTrue(texts(row(list, "小明")).contains("2"));
        // With no pin, the newer stamp comes first: 2000 before 1000 puts 小红 above 小明.
        assertTrue(position(list, "小红") < position(list, "小明"));
        // The badge shows the total unread over all conversations: 2 + 1 = 3.
        assertEquals("3", ((android.widget.TextView) home.findViewById(R.id.tv_new_chat)).getText().toString());

        // pin the older chat: it goes first
        tap(longPress(chats, row(list, "小明")).getView().findViewById(R.id.top));
        waitUntil(() -> position(list, "小明") < position(list, "小红"));
        // Pinning is also stored: the conversation's flagStick becomes 1 in the chat list table.
        assertEquals(1, DBService.getInstance().getChatListTable().getChatList(ming.uid + "-1-1").flagStick);

        // delete it: gone from the list and from the store
        tap(longPress(chats, row(list, "小明")).getView().findViewById(R.id.delchat));
        waitUntil(() -> row(list, "小明") == null);
        assertNull(DBService.getInstance().getChatListTable().getChatList(ming.uid + "-1-1"));

        // open the other: its unread is cleared and its chat opens
        tap(row(list, "小红"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Long.parseLong(hong.uid), opened.getLongExtra("key_chat_id", 0));
        // The unread count is cleared in the store, which may happen after the activity has
        // started, so this is polled rather than asserted once.
        waitUntil(() -> DBService.getInstance().getChatListTable().getChatList(hong.uid + "-1-1").unread == 0);
    }

    /** A chat deleted just as the list re-sorted by a pin arrives stays gone once that list is shown. */
    @Test
    public void chatDeletedAsThePinnedListArrives() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = (MainActivity) AppRunner.start(launch, 2).get(1);
        received(ming, "你好", 1000, 0);
        received(AppRunner.signUp("小刚"), "嗨", 2000, 0);
        received(AppRunner.signUp("小丽"), "在吗", 3000, 0);
        tap(home.findViewById(R.id.btn_to_msg_list));
        ChatListFrag chats = chatList(home);
        RecyclerView list = chats.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> row(list, "小明") != null && row(list, "小刚") != null && row(list, "小丽") != null);

        // the pin's re-sorted list is due in 200 ms; the other chat's delete is tapped in that same moment
        View delete = longPress(chats, row(list, "小刚")).getView().findViewById(R.id.delchat);
        longPress(chats, row(list, "小明")).getView().findViewById(R.id.top).performClick();
        // Schedules the delete click on the main looper at the moment the pin's result is due, so
        // both are handled in the same step.
        new Handler(Looper.getMainLooper()).postAtTime(delete::performClick, SystemClock.uptimeMillis() + 200);
        // 小丽 has the newest stamp (3000) and leads unless the pin took effect, so 小明 above her
        // proves the re-sorted list was shown. The -1 check keeps a missing 小明 from passing the
        // comparison.
        waitUntil(() -> position(list, "小明") != -1 && position(list, "小明") < position(list, "小丽"));
        // The re-sorted list must not bring back the conversation deleted just as it arrived.
        assertNull(row(list, "小刚"));
    }
}
