package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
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
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.chat.chatdetail.ChatMsgActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMTextInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.UUID;

import standin.backend.BackendServer;

/** Job 3: create a group of picked friends, rename it, chat in it; a group takes at most 21 picked members. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    /**
     * Makes other a two-way friend of me: other sends a request and me accepts it. Then builds the
     * Friend the picker takes; status 4 is the value RedPacketFriendTest reads back for friends
     * both ways.
     */
    private static Friend friendOf(User me, User other) throws Exception {
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", other.uid, "status", "1", "orderId", "");
        Friend f = new Friend();
        f.uid = other.uid;
        f.username = other.username;
        f.status = 4;
        return f;
    }

    @Test
    public void createAndRename() throws Exception {
        User me = signInApp("我");
        CreateGroupActivityV2 create = Robolectric.buildActivity(CreateGroupActivityV2.class).setup().get();
        // onItemClickListener returns whether the pick was taken; 0 and 1 are the list positions
        // picked.
        assertTrue(create.onItemClickListener(0, friendOf(me, signUp("甲"))));
        assertTrue(create.onItemClickListener(1, friendOf(me, signUp("乙"))));
        create.findViewById(R.id.tipcount).performClick();
        // The test polls until me owns a group; index 0 is then the only group me has.
        waitUntil(() -> !BackendServer.get().groups.groupsOf(me.uid).isEmpty());
        String gid = BackendServer.get().groups.groupsOf(me.uid).get(0);
        // Three members: me plus 甲 and 乙.
        assertEquals(3, BackendServer.get().groups.members(gid).size());

        // The group id and current name go in as extras; the name typed below is the one that must
        // be saved.
        UpdateGroupNameActivity rename = Robolectric.buildActivity(UpdateGroupNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateGroupNameActivity.class)
                        .putExtra("gid", gid).putExtra("newname", "甲、乙")).setup().get();
        ((EditText) rename.findViewById(R.id.newname)).setText("周末打球");
        rename.findViewById(R.id.finish).performClick();
        waitUntil(rename::isFinishing);
        // The name is read back from the backend rather than the UI, so this proves the rename
        // reached the server.
        assertEquals("周末打球", post(me.token, "group/lookbasegroupinfo", "gid", gid).getAsJsonObject("data").get("name").getAsString());
    }

    /** The app's group reaches its members through the IM stand-in, and a member's reply shows in the thread. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupChat() throws Exception {
        User me = signInApp("我");
        User a = signUp("甲"), b = signUp("乙");
        CreateGroupActivityV2 create = Robolectric.buildActivity(CreateGroupActivityV2.class).setup().get();
        create.onItemClickListener(0, friendOf(me, a));
        create.onItemClickListener(1, friendOf(me, b));
        create.findViewById(R.id.tipcount).performClick();
        waitUntil(() -> !BackendServer.get().groups.groupsOf(me.uid).isEmpty());
        // Parsed to long because the chat arguments and each group message's target take a long
        // id.
        long gid = Long.parseLong(BackendServer.get().groups.groupsOf(me.uid).get(0));
        // The thread is opened only once the group is stored in the local database.
        waitUntil(() -> DbManager2.getInstance().getGroupByID(String.valueOf(gid)) != null);
        ImPeer pa = ImPeer.login(Long.parseLong(a.uid), a.token, new int[1]);
        ImPeer pb = ImPeer.login(Long.parseLong(b.uid), b.token, new int[1]);

        Bundle args = new Bundle();
        args.putString("key_frag_type", "chatMsg");
        args.putLong("key_chat_id", gid);
        args.putShort("key_chat_type", (short) 2);
        // MsgManager starts the chat through the application. The recorded intent is then taken
        // back from Robolectric to build ChatMsgActivity, so the activity sees the same extras.
        MsgManager.INSTANCE.startChatActivity(RuntimeEnvironment.getApplication(), args);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("大家好");
        ChatUsers.tap(chat.findViewById(R.id.btn_send_text));
        for (ImPeer member : new ImPeer[]{pa, pb}) {
            PIMSendGroupMsg got = new PIMSendGroupMsg();
            // Each member's next frame from take is decoded as a group send message, and its
            // payload as text. Both must name this group and carry the typed text.
            got.unmarshall(member.take(26279939));
            PIMTextInfo text = new PIMTextInfo();
            text.unmarshall(got.getMessage());
            assertEquals(gid, got.getToGuid());
            assertEquals("大家好", text.text);
        }

        // The reply is built as a member's client sends it: a fresh uuid, from pa, to the group,
        // with a text body marshalled into the message field.
        PIMSendGroupMsg reply = new PIMSendGroupMsg();
        reply.setAppId((short) 1);
        reply.setMsgUuid(UUID.randomUUID().toString());
        reply.setFromUid(pa.uid);
        reply.setToGuid(gid);
        reply.setType(1);
        PIMTextInfo body = new PIMTextInfo();
        body.text = "收到";
        reply.setMessage(body.marshall());
        pa.sendUp(reply);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Two rows: the app's own 大家好 and pa's 收到.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && texts(list).contains("收到"));
        pa.close();
        pb.close();
    }

    @Test
    public void memberLimit() throws Exception {
        signInApp("我");
        CreateGroupActivityV2 create = Robolectric.buildActivity(CreateGroupActivityV2.class).setup().get();
        // Picks 21 friends at positions 0 to 20 with uids 900000 to 900020. None has a backend
        // account, yet each pick must return true.
        for (int i = 0; i < 21; i++) {
            Friend f = new Friend();
            f.uid = String.valueOf(900000 + i);
            f.username = "f" + i;
            assertTrue(create.onItemClickListener(i, f));
        }
        Friend extra = new Friend();
        extra.uid = "900099";
        // The 22nd pick, at position 21, must be refused.
        assertFalse(create.onItemClickListener(21, extra));
    }
}
