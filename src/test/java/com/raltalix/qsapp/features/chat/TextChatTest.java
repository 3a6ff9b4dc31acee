/*
 * Tests the text chat screen. openChat() saves the friend with a chosen friendship status to the
 * local database, then opens the chat as the chat list does. The tests cover refusal for status 10
 * and sending for status 4. They also cover deleting and revoking one's own message from the
 * long-press popup, a received text reaching the list only when the UI thread runs, and pulling
 * down to load stored messages older than the first page.
 */
package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.chat.chatdetail.ChatMsgActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.protobase.ProtoWorker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

/** Job 3: the text chat sends to a two-way friend and refuses a one-way one, as the code checks; long-press deletes and revokes one's own messages only (the revoke row stays on reopening). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TextChatTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
    }

    /**
     * The friend row is saved before the chat opens, so whatever the screen reads for the send
     * check is in place; status is the value that decides whether sending is allowed.
     */
    private ChatMsgActivity openChat(User friend, int status) throws Exception {
        Friend f = new Friend();
        f.uid = friend.uid;
        f.username = friend.username;
        f.status = status;
        // Saving or updating means calling this twice for the same uid, as longPressRevokesMessage
        // does, changes the existing row rather than adding a second.
        DbManager2.getInstance().saveOrUpdateFriend(f);
        Bundle chat = new Bundle();
        chat.putString("key_frag_type", "chatMsg");
        chat.putLong("key_chat_id", Long.parseLong(friend.uid));
        chat.putShort("key_chat_type", (short) 1);
        // Same extras as the chat list's open, with key_frag_type "chatMsg" for the text chat; the
        // activity is built from the intent Robolectric recorded.
        MsgManager.INSTANCE.startChatActivity(RuntimeEnvironment.getApplication(), chat);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
    }

    @Test
    public void sendsToTwoWayFriendOnly() throws Exception {
        ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        User hong = AppRunner.signUp("小红");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);

        // Status 10 is the case expected to be refused: the warning shows and nothing enters the
        // list.
        ChatMsgActivity oneWay = openChat(hong, 10);
        ((EditText) oneWay.findViewById(R.id.chat_edit_text)).setText("在吗");
        tap(oneWay.findViewById(R.id.btn_send_text));
        // The warning is searched across the whole window, since it is not inside the chat's own
        // views.
        assertTrue(texts(oneWay.getWindow().getDecorView()).contains(oneWay.getString(R.string.warn_not_double_friend)));
        assertEquals(0, ((RecyclerView) oneWay.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Status 4 is the case expected to send.
        ChatMsgActivity chat = openChat(ming, 4);
        EditText field = chat.findViewById(R.id.chat_edit_text);
        field.setText("你好");
        tap(chat.findViewById(R.id.btn_send_text));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).contains("你好"));
        // A successful send clears the input field.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void longPressDeletesMessage() throws Exception {
        ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);

        ChatMsgActivity chat = openChat(ming, 4);
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("删掉我");
        tap(chat.findViewById(R.id.btn_send_text));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);

        String uuid = ((com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter) list.getAdapter()).getData(0).msgUuid;
        // Waits for the message to be stored first; otherwise the later check that it is gone from
        // the store would pass without the delete having done anything.
        waitUntil(() -> com.sankuai.xm.im.db.DBService.getInstance().getMsgTable().getMsg(uuid) != null);
        list.getChildAt(0).findViewById(R.id.content_view).performLongClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.tv_delete));
        // Both the adapter and the attached rows must be empty, so the data and the shown list
        // agree.
        waitUntil(() -> list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0);
        assertTrue(!popup.isShowing());
        // gone from the store too
        waitUntil(() -> com.sankuai.xm.im.db.DBService.getInstance().getMsgTable().getMsg(uuid) == null);
    }

    @Test
    public void longPressRevokesMessage() throws Exception {
        ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);

        ChatMsgActivity chat = openChat(ming, 4);
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("撤回我");
        tap(chat.findViewById(R.id.btn_send_text));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter adapter =
                (com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter) list.getAdapter();
        String uuid = adapter.getData(0).msgUuid;
        // the server has numbered it, and the row knows the number
        waitUntil(() -> adapter.getData(0).msgId != 0);

        // The long-press goes on the content view inside the row, which is where the popup is
        // opened from.
        list.getChildAt(0).findViewById(R.id.content_view).performLongClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getContentView()).contains("撤回"));
        tap(popup.getContentView().findViewById(R.id.tv_retraction));
        assertTrue(!popup.isShowing());
        // The revoke keeps the row but replaces it with a notice, so the count stays 1.
        waitUntil(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).contains("你撤回了一条消息"));
        assertEquals(1, adapter.getItemCount());
        // The stored message's type changes to 45, which is how the revoke survives a reopen.
        assertEquals(45, com.sankuai.xm.im.db.DBService.getInstance().getMsgTable().getMsg(uuid).msgtype);

        // the row stays when the chat is opened again
        RecyclerView again = openChat(ming, 4).findViewById(R.id.recycler_view);
        waitUntil(() -> again.getChildCount() == 1 && texts(again.getChildAt(0)).contains("你撤回了一条消息"));
    }

    @Test
    public void incomingTextJoinsTheListOnTheUiThread() throws Exception {
        User me = ChatUsers.storedUser("我");
        // a new start of the app reads the stored user, not the one an earlier case cached
        ReflectionHelpers.setStaticField(Account.class, "user", null);
        // With the cached user and uid cleared, the app has to read the user that storedUser just
        // saved.
        ReflectionHelpers.setStaticField(Account.class, "uid", -1L);
        User ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 2);
        waitUntil(() -> ImServer.get().isOnline(Long.parseLong(me.uid)));
        ChatMsgActivity chat = openChat(ming, 4);
        RecyclerView list = chat.findViewById(R.id.recycler_view);

        ImPeer peer = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        PIMTextInfo body = new PIMTextInfo();
        body.text = "你好";
        PIMSendMsg sent = ChatUsers.message(ming, me, 1, body);
        peer.sendUp(sent);
        // the IM thread has stored and handed on the text, and the UI thread has not run since
        long end = System.currentTimeMillis() + 5000;
        // Polls the store for up to 5 s with 20 ms sleeps. Since this is a plain loop and not
        // waitUntil, the main looper does not get to run here.
        while (DBService.getInstance().getMsgTable().getMsg(sent.getMsgUuid()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A countdown posted to ProtoWorker, awaited for up to 5 s, so the check goes on only
        // after that worker has reached it, following the store write.
        CountDownLatch handed = new CountDownLatch(1);
        ProtoWorker.getInstance().post(handed::countDown);
        assertTrue(handed.await(5, TimeUnit.SECONDS) && DBService.getInstance().getMsgTable().getMsg(sent.getMsgUuid()) != null);
        // The text is already stored, but the list must still be empty; adding it is left to the
        // UI thread, which has not run yet.
        assertEquals(0, list.getAdapter().getItemCount());

        // Once waitUntil runs, the text shows as the chat's only row.
        waitUntil(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).contains("你好"));
        peer.close();
    }

    @Test
    public void pullLoadsOlderMessages() throws Exception {
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);
        // texts kept in the IM store from an earlier session
        for (int i = 0; i < 25; i++) {
            com.sankuai.xm.im.data.MsgInfo m = new com.sankuai.xm.im.data.MsgInfo();
            m.slId = Long.parseLong(ming.uid);
            m.category = 1;
            m.msgtype = 1;
            m.sender = m.slId;
            m.recver = Long.parseLong(me.uid);
            // Stamps run from 1000 to 1024, so index order is also time order, oldest first.
            m.sstamp = 1000 + i;
            m.dir = 1;
            m.msgStatus = 7;
            m.msgUuid = java.util.UUID.randomUUID().toString();
            m.content = "旧消息" + i;
            com.sankuai.xm.im.db.DBService.getInstance().getMsgTable().addMsg(m);
        }

        ChatMsgActivity chat = openChat(ming, 4);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter adapter =
                (com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter) list.getAdapter();
        // The first open shows 20 of the 25 stored texts, the newest ones: 旧消息5 to 旧消息24.
        assertEquals(20, adapter.getItemCount());
        list.scrollToPosition(0);
        // The list must be at its top before the pull, or the pull would scroll the list instead
        // of triggering the refresh.
        waitUntil(() -> !list.canScrollVertically(-1));
        ChatUsers.pullDown(chat.findViewById(R.id.swipeRefreshLayout));
        // The pull loads the remaining 5, making 25, with the older ones placed in front.
        waitUntil(() -> adapter.getItemCount() == 25);
        // Index 0 is now the oldest text, 旧消息0, and index 5 is 旧消息5, where the first page used to
        // start.
        assertEquals("旧消息0", ((com.sankuai.xm.im.IMTextInfo) adapter.getData(0).body).text);
        assertEquals("旧消息5", ((com.sankuai.xm.im.IMTextInfo) adapter.getData(5).body).text);
        // a friend's message offers no revoke
        list.getChildAt(0).findViewById(R.id.content_view).performLongClick();
        // These texts were all sent by the friend, so the popup's revoke entry is not shown.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_retraction).isShown());
    }
}
