/*
 * Sets up two two-way friends and a saved three-person group on the backend. It then opens the
 * send-to picker with one friend and the group preselected through extras, and waits until the
 * list shows both friends and the group's name. Tapping the confirm view must end the picker with
 * RESULT_OK and hand back the same uid and group id under the same extra keys.
 */
package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the send-to picker lists two-way friends and saved groups and hands the picked ones back. */
@RunWith(RobolectricTestRunner.class)
public class SendFriendTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    @Test
    public void pickFriendAndGroup() throws Exception {
        User me = signInApp("我");
        User a = friendOf(me, "阿甲");
        User b = friendOf(me, "阿乙");
        // userids joins the members' uids with a comma; data.gid in the response is the new
        // group's id.
        String gid = post(me.token, "group/creategroup", "userids", a.uid + "," + b.uid).getAsJsonObject("data").get("gid").getAsString();
        post(me.token, "group/resetgroupname", "gid", gid, "name", "三人行");
        // Saving puts the group among the saved groups the picker lists beside the friends.
        post(me.token, "group/savetolist", "gid", gid, "issave", "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendFriendActivityV2.class)
                .putExtra("key_title", "选择")
                .putExtra("key_send_uids", a.uid)
                .putExtra("key_send_gids", gid);
        SendFriendActivityV2 picker = Robolectric.buildActivity(SendFriendActivityV2.class, intent).setup().get();
        View list = picker.findViewById(R.id.lvShow);
        waitUntil(() -> texts(list).containsAll(java.util.Arrays.asList("阿甲", "阿乙", "三人行")));

        // Nothing is tapped in the list, so the result carries only the preselected ids.
        picker.findViewById(R.id.tipcount).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(a.uid, shadowOf(picker).getResultIntent().getStringExtra("key_send_uids"));
        assertEquals(gid, shadowOf(picker).getResultIntent().getStringExtra("key_send_gids"));
    }
}
