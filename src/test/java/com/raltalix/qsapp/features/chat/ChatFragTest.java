/*
 * Starts the app and opens a chat with 小明, with history written straight into the IM store and
 * live messages sent from a separate IM peer logged in as him. One test follows the paging,
 * arriving rows, image preview and accepting a friend request. Another accepts the request
 * elsewhere first, and the last shows a stored picture with no size. Friend state is set through
 * backend calls and then saved in the app's database, so the request bar has a record to show.
 */
package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatUsers.pullDown;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.chat.chatdetail.ChatActivity;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatImageVH;
import com.raltalix.qsapp.fragment.ImagePreviewFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.proto.im.PIMImageInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** Job 3's ChatFrag in its host ChatActivity: stored and received rows, pull for older messages, accepting a friend request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatFragTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    private User me;
    private User ming;

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        // Both users are made before the app starts, so the launched app can open chats between
        // them.
        me = ChatUsers.storedUser("我");
        ming = AppRunner.signUp("小明");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);
    }

    /** A text kept in the IM store from an earlier session. */
    private void stored(String text, long stamp) {
        // Each stored text comes from 小明 to me; its stamp orders it in history, and its random
        // uuid keeps every row distinct.
        MsgInfo m = new MsgInfo();
        m.slId = Long.parseLong(ming.uid);
        m.category = 1;
        m.msgtype = 1;
        m.sender = m.slId;
        m.recver = Long.parseLong(me.uid);
        m.sstamp = stamp;
        m.dir = 1;
        m.msgStatus = 7;
        m.msgUuid = UUID.randomUUID().toString();
        m.content = text;
        DBService.getInstance().getMsgTable().addMsg(m);
    }

    @Test
    public void rowsOlderPagesAndFriendRequest() throws Exception {
        // I verify who adds me; 小明 asks to be friends, and the app knows him as the backend tells it
        AppRunner.post(me.token, "friend/isdirectagreeadd", "status", "1");
        AppRunner.post(ming.token, "friend/addfriendv2", "fuid", me.uid);
        Friend asked = new Gson().fromJson(AppRunner.post(me.token, "friend/getfriendinfov2", "fuid", ming.uid).get("data"), Friend.class);
        assertEquals(2, asked.status);
        DbManager2.getInstance().saveOrUpdateFriend(asked);
        // 21 texts with stamps 1000 to 1020: one more than a page, so 旧消息0 is left for the pull
        // below.
        for (int i = 0; i < 21; i++) {
            stored("旧消息" + i, 1000 + i);
        }

        ChatActivity chat = ChatUsers.chatWith(ming);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // the latest page
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // With 20 of 21 shown, the oldest row on screen is 旧消息1.
        assertEquals("旧消息1", ((com.sankuai.xm.im.IMTextInfo) chat.getMsgLists().get(0).body).text);

        // an image and a red packet arrive
        PIMImageInfo image = new PIMImageInfo();
        image.thumbImageUrl = "";
        image.originalImageUrl = "";
        image.thumbSize = "{\"W\":\"200\",\"H\":\"100\"}";
        image.type = "jpg";
        PIMCustomRedPacket red = new PIMCustomRedPacket();
        red.content = "恭喜发财";
        red.rid = "r1";
        red.totalamount = "100";
        // A second peer logged in as 小明 sends both messages up, so they reach the app as received
        // rows and the count goes from 20 to 22.
        ImPeer peer = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        peer.sendUp(ChatUsers.message(ming, me, 4, image));
        peer.sendUp(ChatUsers.message(ming, me, 15, red));
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        peer.close();
        // Scrolling to the last row is needed so that rows 20 and 21 get view holders to inspect.
        list.scrollToPosition(21);
        waitUntil(() -> list.findViewHolderForAdapterPosition(20) != null && list.findViewHolderForAdapterPosition(21) != null);
        RecyclerView.ViewHolder imageRow = list.findViewHolderForAdapterPosition(20);
        assertTrue(imageRow instanceof ChatImageVH);
        assertTrue(texts(list.findViewHolderForAdapterPosition(21).itemView).contains("恭喜发财"));
        // a picture opens full size
        tap(imageRow.itemView.findViewById(R.id.content_view));
        assertTrue(chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ImagePreviewFrag));
        // Back closes the preview before the list is used again.
        chat.onBackPressed();

        // pulling at the top loads the older message
        list.scrollToPosition(0);
        // The pull only counts once the list is at its top, so the wait comes before the gesture.
        waitUntil(() -> !list.canScrollVertically(-1));
        pullDown(chat.findViewById(R.id.swipeRefreshLayout));
        // The pull adds just the one older text, 22 + 1 = 23, and it becomes the first row.
        waitUntil(() -> list.getAdapter().getItemCount() == 23);
        assertEquals("旧消息0", ((com.sankuai.xm.im.IMTextInfo) chat.getMsgLists().get(0).body).text);

        // the request bar accepts him
        View hint = chat.findViewById(R.id.top_hint_layout);
        assertTrue(hint.isShown());
        assertTrue(texts(hint).contains("添加小明为IF好友？"));
        tap(chat.findViewById(R.id.btn_add_friend));
        waitUntil(() -> hint.getVisibility() == View.GONE);
        // The backend's own friend status must change, not only the bar's visibility.
        assertEquals(4, AppRunner.post(me.token, "friend/getfriendinfov2", "fuid", ming.uid)
                .getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void acceptingAnAnsweredRequestShowsTheButtonAgain() throws Exception {
        // I verify who adds me; 小明 asks to be friends, and the app knows of his request
        AppRunner.post(me.token, "friend/isdirectagreeadd", "status", "1");
        AppRunner.post(ming.token, "friend/addfriendv2", "fuid", me.uid);
        Friend asked = new Gson().fromJson(AppRunner.post(me.token, "friend/getfriendinfov2", "fuid", ming.uid).get("data"), Friend.class);
        assertEquals(2, asked.status);
        // The local record keeps the status saved here even after the other-device accept below,
        // which is what leads the screen to show the request bar.
        DbManager2.getInstance().saveOrUpdateFriend(asked);
        // I accept it on another device first
        AppRunner.post(me.token, "friend/dealaddfriendreqv3", "fuid", ming.uid, "status", "1");

        ChatActivity chat = ChatUsers.chatWith(ming);
        View button = chat.findViewById(R.id.btn_add_friend);
        tap(button);
        // the backend no longer has the request, and the button can be tapped again
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertTrue(chat.findViewById(R.id.top_hint_layout).isShown());
    }

    @Test
    public void pictureWithoutSizeStillShows() throws Exception {
        // a picture kept from an earlier session, whose sender gave no size
        MsgInfo m = new MsgInfo();
        m.slId = Long.parseLong(ming.uid);
        m.category = 1;
        m.msgtype = 4;
        m.sender = m.slId;
        m.recver = Long.parseLong(me.uid);
        m.sstamp = 1000;
        m.dir = 1;
        m.msgStatus = 7;
        m.msgUuid = UUID.randomUUID().toString();
        m.content_reserve2 = "";
        // The picture row, with no size given, must still get a positive height instead of
        // collapsing.
        DBService.getInstance().getMsgTable().addMsg(m);

        ChatActivity chat = ChatUsers.chatWith(ming);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder imageRow = list.findViewHolderForAdapterPosition(0);
        assertTrue(imageRow instanceof ChatImageVH);
        assertTrue(imageRow.itemView.findViewById(R.id.content_view).getLayoutParams().height > 0);
    }
}
