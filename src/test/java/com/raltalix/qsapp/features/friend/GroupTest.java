package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendServer;

/** Job 3: create a group of picked friends, rename it; a group takes at most 21 picked members. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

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

    @Test
    public void createAndRename() throws Exception {
        User me = signInApp("我");
        CreateGroupActivityV2 create = Robolectric.buildActivity(CreateGroupActivityV2.class).setup().get();
        assertTrue(create.onItemClickListener(0, friendOf(me, "甲")));
        assertTrue(create.onItemClickListener(1, friendOf(me, "乙")));
        create.findViewById(R.id.tipcount).performClick();
        waitUntil(() -> !BackendServer.get().groups.groupsOf(me.uid).isEmpty());
        String gid = BackendServer.get().groups.groupsOf(me.uid).get(0);
        assertEquals(3, BackendServer.get().groups.members(gid).size());

        UpdateGroupNameActivity rename = Robolectric.buildActivity(UpdateGroupNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateGroupNameActivity.class)
                        .putExtra("gid", gid).putExtra("newname", "甲、乙")).setup().get();
        ((EditText) rename.findViewById(R.id.newname)).setText("周末打球");
        rename.findViewById(R.id.finish).performClick();
        waitUntil(rename::isFinishing);
        assertEquals("周末打球", post(me.token, "group/lookbasegroupinfo", "gid", gid).getAsJsonObject("data").get("name").getAsString());
    }

    @Test
    public void memberLimit() throws Exception {
        signInApp("我");
        CreateGroupActivityV2 create = Robolectric.buildActivity(CreateGroupActivityV2.class).setup().get();
        for (int i = 0; i < 21; i++) {
            Friend f = new Friend();
            f.uid = String.valueOf(900000 + i);
            f.username = "f" + i;
            assertTrue(create.onItemClickListener(i, f));
        }
        Friend extra = new Friend();
        extra.uid = "900099";
        assertFalse(create.onItemClickListener(21, extra));
    }
}
