/*
 * Follows a single game play from the records list to its player screen. The test adds a play at
 * my meal directly to the backend and writes 3000 known bytes into storage under the play's key,
 * processed with the eater's uid. It taps the play's thumbnail and checks the play's texts. It
 * checks that the VideoView plays the decrypted path and that this file matches the original
 * bytes. It then checks the share title built from the score and the forward intent to a friend.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.GameVideoActivity;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.features.game.NyedRecordActivity;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.VideoEncryptUtils;
import com.sankuai.xm.im.IMVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.backend.AccountApi;
import standin.backend.BackendServer;
import standin.backend.GameApi;
import standin.storage.StorageServer;

/** A game video opened from the records: its play is logged and shown, the video fetched and played, shared and forwarded. */
@RunWith(RobolectricTestRunner.class)
public class GameVideoTest {

    /**
     * The cast fails with ClassCastException if the id does not name a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playsSharesAndForwardsTheVideo() throws Exception {
        AppRunner.onWifi();
        User me = NyedRechargeTest.signIn();
        StorageServer.start();
        // The eater is another backend account with no meal. Only its uid matters, both as the
        // play's owner and as the key for its video.
        AccountApi.Account eater = NyedMainTest.player("西风", 0);
        GameApi.Play play = new GameApi.Play();
        play.fkey = eater.uid + "_" + System.nanoTime();
        play.path = "v2";
        play.uid = eater.uid;
        play.fid = me.uid;
        // Score 66 and money 150 fen are the values the screen must show below, as "66" and
        // "1.50".
        play.score = 66;
        play.money = 150;
        BackendServer.get().game.plays.add(play);
        // the eater's upload: the video encrypted with their key, in the store under the play's key
        byte[] original = new byte[3000];
        for (int i = 0; i < original.length; i++) {
            // Gives each byte a value from its index, so the final byte-for-byte comparison
            // catches any wrong or shifted bytes.
            original[i] = (byte) (i * 13);
        }
        // Storage reads files from the storage.dir property, falling back to
        // target/standin-storage. The file name is the play's fkey, so the app can fetch it by
        // that key.
        File stored = new File(System.getProperty("storage.dir", "target/standin-storage"), play.fkey);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), original);
        VideoEncryptUtils.decryptVideoSync(eater.uid, stored, (ok, video, thumb) -> { });

        NyedRecordActivity records = Robolectric.buildActivity(NyedRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_list);
        // Robolectric does not lay out the RecyclerView by itself, so each poll measures it at
        // 1080x5000 and lays it out again. More than one child is needed because the tap goes to
        // child 1.
        NyedRechargeTest.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            return list.getChildCount() > 1;
        });
        list.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
        Intent open = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(GameVideoActivity.class.getName(), open.getComponent().getClassName());

        // AppRunner.show turns the started intent into a running activity, which is cast back to
        // its known type.
        GameVideoActivity screen = (GameVideoActivity) AppRunner.show(open);
        View root = screen.getWindow().getDecorView();
        NyedRechargeTest.waitFor(() -> text(root, R.id.tv_game_score).equals("66"));
        assertEquals("1.50", text(root, R.id.tv_game_redpacket));
        VideoView video = screen.findViewById(R.id.video_view);
        String played = FileUtils.getDecVideoPath(play.fkey);
        // The URI must equal the decrypted path, and the file there must hold exactly the original
        // bytes. Together these show that the video was fetched, decrypted and played from that
        // local file.
        NyedRechargeTest.waitFor(() -> played.equals(shadowOf(video).getVideoURIString()));
        assertArrayEquals(original, Files.readAllBytes(new File(played).toPath()));

        screen.findViewById(R.id.iv_more).performClick();
        // shareMod is a private field, read by reflection. It is set only after the more button
        // has done its work, so the test waits for it to become non-null.
        NyedRechargeTest.waitFor(() -> ReflectionHelpers.getField(screen, "shareMod") != null);
        assertEquals("吃货大作战得了66分", ((ShareMod) ReflectionHelpers.getField(screen, "shareMod")).title);

        screen.findViewById(R.id.layout_forward).performClick();
        Intent forward = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(SendFriendActivityV2.class.getName(), forward.getComponent().getClassName());
        // The forward intent carries the play's fkey as the IMVideoInfo videoId, and the same
        // decrypted file path as videoPath.
        assertEquals(play.fkey, ((IMVideoInfo) forward.getExtras().getSerializable("body")).videoId);
        assertEquals(played, forward.getExtras().getString("videoPath"));
    }
}
