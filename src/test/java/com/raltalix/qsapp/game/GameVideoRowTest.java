/*
 * Drives a friend's game video from the backend all the way into my video chat. The test sets up
 * two friends and gives me a meal of 1000. The friend posts a play, and the test then pushes a
 * custom IM message through a separate IM login. It opens the chat and checks that the incoming
 * row is a game-video holder showing the score, the amount and the direction text. Finally it taps
 * eat-back and checks the intent for the game at the friend's meal.
 */
package com.raltalix.qsapp.game;

import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.adapter.holder.CVVideoGameVH;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.UUID;

import standin.backend.BackendServer;

/** A friend's game video in the video chat: its row shows the play that ate my meal, and "eat back" opens the game at theirs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameVideoRowTest {

    @BeforeClass
    public static void beforeApp() {
        // Runs once for the class, before its test method.
        AppRunner.androidHostnameCheck();
    }

    private static String text(View row, int id) {
        // Casts to TextView, so an id of any other view type throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsGameVideoShowsThePlayAndEatsBack() throws Exception {
        AppRunner.startStandIns();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        BackendServer backend = BackendServer.get();
        backend.friends.befriend(backend.accounts.byUid(me.uid), backend.accounts.byUid(ming.uid));
        // The meal is in fen, so 1000 is 10.00 元, and this is the pool that 小明's play eats into.
        backend.game.player(me.uid).meal = 1000;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);
        HuluConfig.setGuideTaskDone(true);

        // 小明 plays at my meal (80 points eat 4.00), and the game video comes to me
        String fkey = ming.uid + "_" + UUID.randomUUID();
        // errno 0 means the backend accepted the play. Its fkey is the key the chat message below
        // refers to through videoId.
        assertEquals(0, AppRunner.post(ming.token, "nyed/v2/receiptport", "fkey", fkey, "fid", me.uid, "score", "80")
                .get("errno").getAsInt());
        PIMCustomNyedVideo body = new PIMCustomNyedVideo();
        body.videoId = fkey;
        body.thumbUrl = "";
        body.extra1 = "1";
        body.type = "0";
        // The message goes from 小明 to me with type 49 and carries the custom game-video body.
        PIMSendMsg m = ChatUsers.message(ming, me, 49, body);

        Bundle open = new Bundle();
        open.putString("key_frag_type", "chatVideo");
        open.putLong("key_chat_id", Long.parseLong(ming.uid));
        open.putShort("key_chat_type", (short) 1);
        // startChatActivity only launches an intent. The test takes that intent from the
        // application shadow and builds the activity itself, so the chat opens exactly as the app
        // asked for it.
        MsgManager.INSTANCE.startChatActivity(RuntimeEnvironment.getApplication(), open);
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView videos = chat.findViewById(R.id.recyclerViewPager);
        // Logging in as 小明 on a separate IM peer makes the message reach me the way a real
        // incoming message does.
        ImPeer peer = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        peer.sendUp(m);
        // Exactly one child means only this message is in the list, so index 0 below is its row.
        // The peer is closed only once the row has arrived.
        waitUntil(() -> videos.getChildCount() == 1);
        peer.close();
        View row = videos.getChildAt(0);
        assertTrue(videos.getChildViewHolder(row) instanceof CVVideoGameVH);
        // The row fills its texts after it loads the play, so the score is polled. The other texts
        // are asserted directly once it matches.
        waitUntil(() -> text(row, R.id.tv_game_score).equals("80"));
        assertEquals("4.00", text(row, R.id.tv_game_redpacket));
        assertEquals("元土豪红包", text(row, R.id.tv_is_offical));
        assertEquals("吃了你", text(row, R.id.view_hint_msg_direction));
        View eatBack = row.findViewById(R.id.rl_eat_back);
        assertEquals(View.VISIBLE, eatBack.getVisibility());

        // I haven't eaten at 小明's yet (fstatus 1): the friend check passes and the game opens at 小明's meal
        ChatUsers.tap(eatBack);
        // Waits up to five seconds for the started activity, because the friend check runs before
        // the game opens.
        Intent game = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(ARGameActivity.class.getName(), game.getComponent().getClassName());
        // The game receives 小明's uid and name as the meal to eat, with video type 1.
        assertEquals(ming.uid, game.getStringExtra("key_send_uids"));
        assertEquals("小明", game.getStringExtra("key_send_uids_name"));
        assertEquals(1, game.getIntExtra("key_video_type", 0));
    }
}
