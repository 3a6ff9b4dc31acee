package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

/** Job 3: a group's info page (opened from a group chat with "gid"): add a member, remove one, rename, leave the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    /**
     * Signs up a new user, has them send me a request and turns it two-way from my side. It then
     * returns a hand-built Friend with status 4 for them, the item type the group screens take.
     */
    private static Friend friendOf(User me, String name) throws Exception {
        User other = signUp(name);
        post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", other.uid, "status", "1", "orderId", "");
        Friend f = new Friend();
        f.uid = other.uid;
        f.username = name;
        f.status = 4;
        return f;
    }

    /** Taps the row of a ListView whose item has this uid. */
    private static void tapRow(ListView list, String uid) {
        // Searches the adapter by uid, not by position, because the row order comes from the
        // screen; each item is cast to Friend or else to MyGroupOne.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String itemUid = item instanceof Friend ? ((Friend) item).getUid() : ((MyGroupOne) item).getUid();
            if (uid.equals(itemUid)) {
                // The row view is made by the adapter and clicked with position i and id i; if no
                // item has the uid, the test fails with an AssertionError instead of tapping
                // nothing.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + uid);
    }

    @Test
    public void addRemoveRenameLeave() throws Exception {
        User me = signInApp("我");
        Friend a = friendOf(me, "阿大"), b = friendOf(me, "阿二"), c = friendOf(me, "阿三");
        CreateGroupActivityV2 create = Robolectric.buildActivity(CreateGroupActivityV2.class).setup().get();
        // Picks 阿大 and 阿二 at positions 0 and 1 through the create screen's listener; submitting
        // with tipcount then gives a group of three, me included.
        create.onItemClickListener(0, a);
        create.onItemClickListener(1, b);
        create.findViewById(R.id.tipcount).performClick();
        waitUntil(() -> !BackendServer.get().groups.groupsOf(me.uid).isEmpty());
        // The first group listed for me on the server, which is the only group this test creates.
        String gid = BackendServer.get().groups.groupsOf(me.uid).get(0);
        // The group page is reached from the group's chat, once the new group is kept locally.
        waitUntil(() -> DbManager2.getInstance().getGroupByID(gid) != null && DbManager2.getInstance().getGroupMemberByGID(gid).size() == 3);

        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("gid", gid)).setup().get();
        TextView title = info.findViewById(R.id.toolbar_title_view);
        // Three members: me, 阿大 and 阿二.
        assertEquals("群聊信息(3)", title.getText().toString());

        info.findViewById(R.id.btn_add_member).performClick();
        ShadowActivity.IntentForResult add = shadowOf(info).getNextStartedActivityForResult();
        AddGroupMemberActivity picker = Robolectric.buildActivity(AddGroupMemberActivity.class, add.intent).setup().get();
        ListView friends = picker.findViewById(R.id.lvShow);
        // The picker lists all three friends, including the two already in the group.
        waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);
        tapRow(friends, a.uid); // already in the group: not picked
        // Only 阿三 is new, so after the submit the server must list them and the title should read
        // (4).
        tapRow(friends, c.uid);
        picker.findViewById(R.id.tipcount).performClick();
        waitUntil(picker::isFinishing);
        assertTrue(BackendServer.get().groups.members(gid).contains(c.uid));
        // receiveResult delivers the picker's result code and Intent to the info screen's
        // onActivityResult; the title is checked only after that.
        shadowOf(info).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("群聊信息(4)", title.getText().toString());

        info.findViewById(R.id.btn_del_member).performClick();
        ShadowActivity.IntentForResult del = shadowOf(info).getNextStartedActivityForResult();
        DelGroupMemberActivity remover = Robolectric.buildActivity(DelGroupMemberActivity.class, del.intent).setup().get();
        tapRow(remover.findViewById(R.id.lvShow), b.uid);
        remover.findViewById(R.id.tipcount).performClick();
        waitUntil(remover::isFinishing);
        // Removing 阿二 leaves three on the server: me, 阿大 and 阿三.
        assertEquals(3, BackendServer.get().groups.members(gid).size());
        // The IM layer drops the member from the local store on its own thread.
        waitUntil(() -> DbManager2.getInstance().getGroupByID(gid) != null && DbManager2.getInstance().getGroupMemberByGID(gid).size() == 3);
        // The result is handed back only after the local store holds three members again, so the
        // info screen sees the removal and its title reads (3).
        shadowOf(info).receiveResult(del.intent, shadowOf(remover).getResultCode(), shadowOf(remover).getResultIntent());
        assertEquals("群聊信息(3)", title.getText().toString());

        info.findViewById(R.id.tv_group_name).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(info).getNextStartedActivityForResult();
        UpdateGroupNameActivity renamer = Robolectric.buildActivity(UpdateGroupNameActivity.class, rename.intent).setup().get();
        ((EditText) renamer.findViewById(R.id.newname)).setText("老友记");
        // Submits the typed name; the info page shows it only once the editor's result is passed
        // back below.
        renamer.findViewById(R.id.finish).performClick();
        waitUntil(renamer::isFinishing);
        shadowOf(info).receiveResult(rename.intent, shadowOf(renamer).getResultCode(), shadowOf(renamer).getResultIntent());
        assertEquals("老友记", ((TextView) info.findViewById(R.id.tv_group_name)).getText().toString());

        // Leaving starts no sub-screen: the info page finishes itself with RESULT_OK and a "type"
        // extra of "exit", and the server no longer lists me as a member.
        info.findViewById(R.id.btn_quit_group).performClick();
        waitUntil(info::isFinishing);
        assertFalse(BackendServer.get().groups.members(gid).contains(me.uid));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("exit", shadowOf(info).getResultIntent().getStringExtra("type"));
    }
}
