/*
 * Checks that a text the user reads while its text chat is open is not counted as unread in the
 * chat list. The list is opened, and a first text from 小明 makes his row appear. Tapping the row
 * opens the video chat, and its button opens the text chat on top. A reply arrives while that text
 * chat is open, and the chat is then destroyed. Two more texts follow, and the row must show 2,
 * not 3.
 */
package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatListTest.chatList;
import static com.raltalix.qsapp.features.chat.ChatListTest.row;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.features.chat.chatdetail.ChatMsgActivity;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.proto.im.PIMTextInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.im.ImServer;

/** Job 2: a text read in the open text chat (opened from the video chat's button) is not counted unread in the chat list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatListReadTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void textReadInOpenTextChatIsNotUnread() throws Exception {
        AppRunner.startStandIns();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = (MainActivity) AppRunner.start(launch, 2).get(1);
        tap(home.findViewById(R.id.btn_to_msg_list));
        RecyclerView list = chatList(home).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> ImServer.get().isOnline(Long.parseLong(me.uid)));
        ImPeer peer = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        PIMTextInfo body = new PIMTextInfo();
        body.text = "你好";
        peer.sendUp(ChatUsers.message(ming, me, 1, body));
        waitUntil(() -> row(list, "小明") != null);

        // his chat opens on the video screen, whose button opens the text chat over it
        tap(row(list, "小明"));
        // Robolectric only records the intent the tap started, so the test builds and sets up the
        // activity from that intent itself.
        ActivityController<ChatVideoActivity> video = Robolectric.buildActivity(ChatVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        tap(video.get().findViewById(R.id.btn_enter_chat));
        // The video chat is paused before the text chat is created and stopped after it, which
        // matches Android's order when one activity opens over another.
        video.pause();
        ActivityController<ChatMsgActivity> text = Robolectric.buildActivity(ChatMsgActivity.class,
                shadowOf(video.get()).getNextStartedActivity()).setup();
        video.stop();

        // his reply, read in the open text chat
        body.text = "在吗";
        // body is the same object as before; message() marshals it right away, so this send
        // carries "在吗" and the earlier send keeps "你好".
        peer.sendUp(ChatUsers.message(ming, me, 1, body));
        RecyclerView msgs = text.get().findViewById(R.id.recycler_view);
        // Two items means the first "你好" plus this reply, both shown in the open text chat.
        waitUntil(() -> msgs.getAdapter().getItemCount() == 2);
        // Tears the text chat down fully, so the texts after this arrive while no chat with him is
        // open.
        text.pause().stop().destroy();

        // two more after I leave: the row counts two
        body.text = "还在吗";
        peer.sendUp(ChatUsers.message(ming, me, 1, body));
        body.text = "回我";
        peer.sendUp(ChatUsers.message(ming, me, 1, body));
        // Polls until the store holds the last text as the conversation's content and the row
        // shows the stored unread count. This proves the list has caught up with the store before
        // the final assertion.
        waitUntil(() -> {
            // The key is the sender's uid plus "-1-1", the same form the other chat list tests use
            // for this conversation.
            ChatListInfo stored = DBService.getInstance().getChatListTable().getChatList(ming.uid + "-1-1");
            return "回我".equals(stored.content) && texts(row(list, "小明")).contains(String.valueOf(stored.unread));
        });
        peer.close();
        // Only "还在吗" and "回我" arrived after leaving, so the count must be 2; "在吗", read in the
        // open chat, is not counted.
        assertTrue(texts(row(list, "小明")).contains("2"));
    }
}
