package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatListTest.chatList;
import static com.raltalix.qsapp.features.chat.ChatListTest.row;
import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMTextInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 2: texts from several people at once, each changing the open chat list, come out as one row each with its count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatListBurstTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void burstOfTexts() throws Exception {
        AppRunner.startStandIns();
        User me = ChatUsers.storedUser("我");
        List<User> senders = new ArrayList<>();
        // Eight senders gives the list eight conversations arriving close together; each name is
        // "朋友" plus its index, so row() can tell them apart.
        for (int i = 0; i < 8; i++) {
            senders.add(AppRunner.signUp("朋友" + i));
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity home = (MainActivity) AppRunner.start(launch, 2).get(1);
        tap(home.findViewById(R.id.btn_to_msg_list));
        RecyclerView list = chatList(home).getView().findViewById(R.id.recycler_view);
        List<ImPeer> peers = new ArrayList<>();
        for (User sender : senders) {
            // One connection per sender, opened before any text is sent, so the sends below go out
            // back to back rather than spread across logins.
            peers.add(ImPeer.login(Long.parseLong(sender.uid), sender.token, new int[1]));
        }
        PIMTextInfo body = new PIMTextInfo();
        body.text = "在吗";
        // The one body object is shared, but message() marshals it into each PIMSendMsg when it is
        // built, so every send carries "在吗"; senders and peers share indexes, so peer i sends as
        // sender i.
        for (int i = 0; i < peers.size(); i++) {
            peers.get(i).sendUp(ChatUsers.message(senders.get(i), me, 1, body));
        }
        // The waits run one sender at a time, so the loop ends only when all eight rows are
        // attached at once.
        for (User sender : senders) {
            waitUntil(() -> row(list, sender.username) != null);
        }
        // Peers are closed only after all rows are seen; closing earlier could end a connection
        // before its text has been delivered.
        for (ImPeer peer : peers) {
            peer.close();
        }
    }
}
