/*
 * Sends a reply video from its preview and checks where it goes. A recording is made through
 * PreviewEditTest.record with a chat-reply config for user 2002. The preview is opened with the
 * friend's id and name, and the name is expected on screen. After the send tap, the next
 * activity's intent must carry the chat id and video key, and the preview must be finishing.
 * Finally, the upload project must succeed and the backend must hold an end entry for the key.
 */
package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.media.PreviewEditTest.record;
import static com.raltalix.qsapp.media.PreviewEditTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.features.friend.StandInUsers;
import com.raltalix.qsapp.upload.status.LVProjectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/** A reply video to a friend request, sent from its preview: the friend's chat opens with it and, once uploaded, it is sent. */
@RunWith(RobolectricTestRunner.class)
public class PreviewReplyTest {

    @Test
    public void replyOpensTheFriendsChat() throws Exception {
        AppRunner.startStandIns();
        StorageServer.start();
        // AppRunner.onWifi is called before recording and sending.
        AppRunner.onWifi();
        StandInUsers.signInApp("我");
        // what BaseRecordActivity sets up for a reply video (type 202) to user 2002
        LVProjectConfig config = new LVProjectConfig();
        config.lVLogicType = 2;
        config.isClearOldChats = true;
        config.chatFormat = 1;
        config.lVChatID = 2002;
        config.lVSendPolicy = 3;
        // The chat id 2002 in the config matches the key_send_fuid_str extra below.
        String key = record(config);
        Intent intent = new Intent(LibApp.getAppContext(), PreviewActivity.class);
        intent.putExtra("record_long_video_key", key);
        intent.putExtra("key_is_long_video", true);
        intent.putExtra("key_int_record_type", 202);
        intent.putExtra("key_send_fuid_str", "2002");
        intent.putExtra("key_send_fname_str", "小李");
        Activity preview = AppRunner.show(intent);
        // The name shown comes from the key_send_fname_str extra.
        assertEquals("小李", ((TextView) preview.findViewById(R.id.pre_tv_show_name)).getText().toString());

        boolean[] ok = new boolean[1];
        // The finish latch is taken before the send tap, so a project that finishes during the tap
        // is still counted.
        CountDownLatch sent = HlsUploadTest.projectFinished(ok);
        tap(preview.findViewById(R.id.btn_send_jump));
        // Waits up to 10 seconds for the next started activity's intent. Its chat id is read as a
        // long, with 0 as the default if it is missing.
        Intent chat = AppRunner.waitForNextActivity(Duration.ofSeconds(10));
        assertEquals(2002L, chat.getLongExtra("key_chat_id", 0));
        assertEquals(key, chat.getStringExtra("key_from_reply_friend_video_key"));
        // The preview finishes as soon as the chat opens, before the upload has been awaited.
        assertTrue(preview.isFinishing());
        // once its upload is done, the reply is sent: the backend is told it ended
        assertTrue(HlsUploadTest.await(sent, 60) && ok[0]);
        assertTrue(BackendServer.get().media.ended.containsKey(key));
    }
}
