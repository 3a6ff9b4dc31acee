/*
 * Sends a recorded game video from the preview screen and checks what happens afterwards.
 * openPreview() prepares a signed-in user, a friend with a meal, a 4000-byte file and a score of
 * 70, then opens the preview through jumpTo. One test waits up to 60 seconds for the result screen
 * and compares its params and the stored bytes. The other leaves at once and waits for the play to
 * reach the backend anyway. AnyFrame returns a thumbnail frame so that the zero-filled file needs
 * no real decoding.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.raltalix.argame.GameScoreInfo;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.NyedPreviewActivity;
import com.raltalix.qsapp.features.game.NyedResultActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.backend.AccountApi;
import standin.backend.BackendServer;
import standin.backend.GameApi;
import standin.storage.StorageServer;

/** The recorded game video is sent from the preview through VideoUploadManager; the result screen follows with its key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NyedPreviewTest.AnyFrame.class)
public class NyedPreviewTest {

    /** The recording's thumbnail: the upload takes it from a copy whose name is made when it starts. */
    @Implements(MediaMetadataRetriever.class)
    public static class AnyFrame extends ShadowMediaMetadataRetriever {
        /**
         * Ignores timeUs and option, and hands every call a new 16x16 bitmap filled blue.
         */
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLUE);
            return frame;
        }
    }

    /**
     * Set by openPreview and read by both tests to find the play made at this friend's meal.
     */
    private AccountApi.Account friend;

    /** The preview the game's camera opens (NyedPreviewActivity.jumpTo) for a play at a friend's meal. */
    private NyedPreviewActivity openPreview() throws Exception {
        AppRunner.onWifi();
        User me = NyedRechargeTest.signIn();
        StorageServer.start();
        friend = NyedMainTest.player("大厨", 1000);
        BackendServer.get().friends.befriend(BackendServer.get().accounts.byUid(me.uid), friend);
        File video = new File(LibApp.getAppContext().getCacheDir(), "game.mp4");
        // The video is 4000 zero bytes. Only its bytes travel through encryption and upload, and
        // the frame shadow supplies the thumbnail.
        Files.write(video.toPath(), new byte[4000]);
        GameScoreInfo score = new GameScoreInfo();
        score.score = 70;
        // A bare Activity is the caller of jumpTo, so its shadow records the started-for-result
        // intent that the preview is then built from.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // Score 70 and video type 1 are the values the result intent and the backend play are
        // checked against.
        NyedPreviewActivity.jumpTo(camera, video.getAbsolutePath(), friend.uid, score, 1);
        Intent open = shadowOf(camera).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NyedPreviewActivity.class, open).setup().get();
    }

    @Test
    public void sendsTheGameVideoThenShowsTheResult() throws Exception {
        NyedPreviewActivity preview = openPreview();
        preview.findViewById(R.id.btn_send_video).performClick();
        Intent result = null;
        long end = System.currentTimeMillis() + 60000;
        // The upload runs off the main thread. Each round idles the main looper for 100 ms and
        // sleeps 20 ms, for up to 60 seconds. getNextStartedActivity consumes intents, so anything
        // other than NyedResultActivity is dropped and the loop continues.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(preview).getNextStartedActivity();
            result = next != null && next.getComponent().getClassName().equals(NyedResultActivity.class.getName()) ? next : null;
        }
        assertNotNull("the result screen opens after the upload", result);
        NyedParams sent = result.getParcelableExtra("key_nyed_parmas");
        assertEquals(friend.uid, sent.fid);
        assertEquals(70, sent.score);
        assertEquals(1, result.getIntExtra("key_video_type", 0));
        // The stored object under the play's fkey must equal the local encrypted file byte for
        // byte, so the encrypted video is what goes up.
        assertArrayEquals(Files.readAllBytes(FileUtils.getEncVideoFile(sent.fkey).toPath()), StorageServer.get().read(sent.fkey));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void leftDuringTheUploadTheScoreIsStillReported() throws Exception {
        NyedPreviewActivity preview = openPreview();
        preview.findViewById(R.id.btn_send_video).performClick();
        // Going back right after tapping send finishes the preview while the upload is still
        // running.
        preview.findViewById(R.id.ll_back).performClick();
        assertTrue(preview.isFinishing());
        GameApi game = BackendServer.get().game;
        long end = System.currentTimeMillis() + 60000;
        // Polls the backend's plays list itself, so the wait does not depend on any screen.
        while (game.plays.stream().noneMatch(p -> p.fid.equals(friend.uid)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If no play appeared within 60 seconds, get() throws NoSuchElementException and the test
        // fails.
        GameApi.Play play = game.plays.stream().filter(p -> p.fid.equals(friend.uid)).findFirst().get();
        assertEquals(70, play.score);
        assertNotNull("the video went up", StorageServer.get().read(play.fkey));
    }
}
