/*
 * Tests the video chat screen of one conversation. setUp starts the app with a stored user and a
 * friend. The test opens the video chat the way the chat list does, through MsgManager, then
 * builds the activity from the recorded intent. The friend sends a video over an ImPeer
 * connection, and the screen must show it in its pager and cover list, live and again from the
 * store after reopening. The test then forwards and deletes it from the "more" dialog and opens
 * the text chat from the screen's button.
 */
package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.adapter.holder.CVVideoNormalVH;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.chatdetail.ChatMsgActivity;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.fragment.DialogForChatVideoFrag;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** Job 4: the video chat thread shows received and stored videos; its "more" dialog forwards and deletes one; it leads to the text chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatVideoTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    private User me;
    private User ming;

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        me = ChatUsers.storedUser("我");
        ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Waits for one activity only; these tests open chats directly and do not use the home
        // screen.
        AppRunner.start(launch, 1);
    }

    /** The video chat with a user, opened as the chat list opens it. */
    static ChatVideoActivity openVideoChat(User with) {
        // Returns the activity itself; its controller is dropped, so this screen is never driven
        // through its later lifecycle.
        return videoChat(with).get();
    }

    /** The same, as its controller (to pause and close it). */
    public static ActivityController<ChatVideoActivity> videoChat(User with) {
        // The same extras as a chat list tap, except key_frag_type "chatVideo", which gives the
        // video screen rather than the text chat.
        Bundle chat = new Bundle();
        chat.putString("key_frag_type", "chatVideo");
        chat.putLong("key_chat_id", Long.parseLong(with.uid));
        chat.putShort("key_chat_type", (short) 1);
        // MsgManager starts the activity through the application context; Robolectric only records
        // the intent, which the next line fetches and the test then builds and sets up.
        MsgManager.INSTANCE.startChatActivity(RuntimeEnvironment.getApplication(), chat);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatVideoActivity.class, intent).setup();
    }

    /** A video message as the sender's client sends it. */
    private static PIMSendMsg video(User from, User to, String videoId) {
        // A type 14 message with a custom video body; the video id is all that varies, and callers
        // make it unique so the message can be told apart.
        PIMCustomVideo body = new PIMCustomVideo();
        body.videoId = videoId;
        body.thumbUrl = "";
        body.type = "0";
        return ChatUsers.message(from, to, 14, body);
    }

    /**
     * Taps the "more" button, which runs the looper through tap(), then returns the dialog
     * registered under "chatDialog" in the activity's fragment manager.
     */
    private static DialogForChatVideoFrag seeMore(ChatVideoActivity chat) {
        tap(chat.findViewById(R.id.btn_see_more));
        return (DialogForChatVideoFrag) chat.getSupportFragmentManager().findFragmentByTag("chatDialog");
    }

    @Test
    public void receivedVideoForwardAndDelete() throws Exception {
        // Marks the guide task done in the app's config before the video chat opens.
        HuluConfig.setGuideTaskDone(true);
        ActivityController<ChatVideoActivity> first = videoChat(ming);
        RecyclerView received = first.get().findViewById(R.id.recyclerViewPager);
        RecyclerView receivedCovers = first.get().findViewById(R.id.bottom_recycler_view);

        ImPeer peer = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        PIMSendMsg sent = video(ming, me, "vid-" + UUID.randomUUID());
        peer.sendUp(sent);
        // Both the pager and the cover strip must hold one child: one received video shown in
        // each.
        waitUntil(() -> received.getChildCount() == 1 && receivedCovers.getChildCount() == 1);
        peer.close();
        assertTrue(received.getChildViewHolder(received.getChildAt(0)) instanceof CVVideoNormalVH);
        // Destroying the first screen makes the next open load the thread from the store instead
        // of keeping what it received live.
        first.pause().stop().destroy();

        // opened again, the thread shows it from the store
        ChatVideoActivity chat = openVideoChat(ming);
        RecyclerView top = chat.findViewById(R.id.recyclerViewPager);
        RecyclerView covers = chat.findViewById(R.id.bottom_recycler_view);
        // One video in each list again, now loaded from the store.
        waitUntil(() -> top.getChildCount() == 1 && covers.getChildCount() == 1);

        // its cover plays it; "more" offers the received video's actions (no revoke)
        tap(covers.getChildAt(0));
        DialogForChatVideoFrag more = seeMore(chat);
        // A received video offers forward, save and delete; the next assertion makes sure revoke,
        // meant for one's own messages, is not offered.
        assertTrue(texts(more.getView()).containsAll(java.util.Arrays.asList("转发", "保存", "删除")));
        assertTrue(!texts(more.getView()).contains("撤回"));
        tap(more.getView().findViewById(R.id.layout_forward));
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendFriendActivityV2.class.getName(), forward.getComponent().getClassName());
        // The forward screen gets a forward flag and the message itself, whose uuid must match the
        // one sent.
        assertTrue(forward.getBooleanExtra("key_is_foward_msg", false));
        assertEquals(sent.getMsgUuid(), ((UIMessage) forward.getSerializableExtra("uiMessage")).msgUuid);

        tap(seeMore(chat).getView().findViewById(R.id.layout_delete));
        // Deleting empties both adapters and also removes the message from the IM store's message
        // table.
        waitUntil(() -> top.getAdapter().getItemCount() == 0 && covers.getAdapter().getItemCount() == 0);
        assertEquals(null, DBService.getInstance().getMsgTable().getMsg(sent.getMsgUuid()));

        // the text chat of the same user opens from here
        tap(chat.findViewById(R.id.btn_enter_chat));
        Intent text = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatMsgActivity.class.getName(), text.getComponent().getClassName());
        // The text chat opens for the same user: its key_chat_id is the friend's uid.
        assertEquals(Long.parseLong(ming.uid), text.getLongExtra("key_chat_id", 0));
    }
}
