/*
 * Plays a long video that arrives in the video chat with no file on the phone. The storage server
 * is seeded under a random key with a one-segment HLS play list and its segment, and the backend's
 * text store with one bullet text for that key; the friend's IM peer then sends a type 57 message
 * carrying only the key. Tapping the one cover that appears must start the player on the key's
 * "_play.m3u8" list and show the bullet. At the fixed 360x640dp xxhdpi screen, layout checks
 * follow: the pager is as tall as the root, the video fills its page, and the avatar and name are
 * shown within the page.
 */
package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.AppRunner.waitUntil;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.chat.ChatVideoTest;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomLongVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackendServer;
import standin.im.ImServer;
import standin.storage.StorageServer;

/**
 * A long video received in the video chat, with no copy on the phone, plays its play list from the store; at a
 * phone's size it fills the screen with the friend's bullet text, avatar and name over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatLongVideoPlayTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void receivedLongVideoWithNoLocalCopyPlaysFromTheStore() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        AppRunner.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), 1);
        HuluConfig.setGuideTaskDone(true);
        waitUntil(() -> ImServer.get().isOnline(Long.parseLong(me.uid)));
        // A random key gives each run its own store paths, so files written by other runs cannot
        // answer for this one.
        String key = "lv-" + UUID.randomUUID();
        // The play list sits in a directory named by the key, lists one 2.0 s entry and ends with
        // ENDLIST, so it is complete; its one entry names the segment written next.
        store.write(key + "/" + key + ".m3u8", ("#EXTM3U\n#EXTINF:2.0,\n" + key + "_1.ts\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));
        // A zero-filled segment of 188 bytes, the size of one MPEG-TS packet.
        store.write(key + "/" + key + "_1.ts", new byte[188]);
        // the friend's bullet text on it, as the text server keeps it
        Map<String, Object> text = Map.of("type", 1, "index", 0, "content", "看这里", "toUid", me.uid);
        // The bullet text is keyed by the video key, addressed to this user at index 0.
        BackendServer.get().tasks.texts.put(key, new CopyOnWriteArrayList<>(List.of(text)));
        AppRunner.playServedVideos();
        ChatVideoActivity chat = ChatVideoTest.videoChat(ming).get();
        RecyclerView covers = chat.findViewById(R.id.bottom_recycler_view);

        PIMCustomLongVideo body = new PIMCustomLongVideo();
        body.key = key;
        body.thumbUrl = "";
        // The message body carries only the key and an empty thumbnail URL, so everything played
        // must come from the servers.
        PIMSendMsg m = ChatUsers.message(ming, me, 57, body);
        ImPeer friend = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);
        friend.sendUp(m);
        // Exactly one cover must appear before the friend's peer is closed.
        waitUntil(() -> covers.getChildCount() == 1);
        friend.close();

        // its cover plays it: the play list the server lists, its segments read from the store
        tap(covers.getChildAt(0));
        // The player's source must end with the key's "_play.m3u8", a list other than the stored
        // one; String.valueOf keeps a null source from throwing while the wait polls.
        waitUntil(() -> String.valueOf(AppRunner.playing(chat.getWindow().getDecorView())).endsWith(key + "_play.m3u8"));
        View bullets = chat.findViewById(R.id.recyclerView_for_play_text);
        waitUntil(() -> texts(bullets).contains("看这里"));
        // Equal heights of root and pager mean the pager fills the screen.
        assertEquals(chat.findViewById(R.id.root_view).getHeight(), chat.findViewById(R.id.recyclerViewPager).getHeight());
        assertTrue(bullets.getHeight() > 0);
        // the video fills its page, the friend's avatar and name lie over it
        View page = ((RecyclerView) chat.findViewById(R.id.recyclerViewPager)).getChildAt(0);
        assertEquals(page.getHeight(), page.findViewById(R.id.container_of_video_player).getHeight());
        // pageAt holds the page's window position once; at is refilled for each overlaid view.
        int[] pageAt = new int[2], at = new int[2];
        page.getLocationInWindow(pageAt);
        for (int id : new int[] {R.id.avatar_view, R.id.name_view}) {
            View v = page.findViewById(id);
            v.getLocationInWindow(at);
            // Each view must be shown and its bottom edge, in window coordinates, may not pass the
            // page's bottom edge.
            assertTrue(v.isShown() && at[1] + v.getHeight() <= pageAt[1] + page.getHeight());
        }
    }
}
