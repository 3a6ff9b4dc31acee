package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.player.views.DisplayImageView;
import com.raltalix.qsapp.player.views.sticker.DisplayStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import standin.backend.BackendServer;
import standin.backend.FcApi;

/**
 * Playing a post's effect gift: the video detail screen lists the effects put on the post (fc/videoplaylist); tapping
 * one plays the video through ListPlayerManager with the effect, whose zip the player downloads from the store and
 * shows as its overlay (a sticker here).
 */
@RunWith(RobolectricTestRunner.class)
public class FcEffectPlaybackTest {

    @Test
    public void stickerEffectOfAPostIsPlayedOverItsVideo() throws Exception {
        AppRunner.startStandIns();
        FcApi fc = BackendServer.get().fc;
        FcApi.Gift gift = fc.addGift("tiezhi", "贴纸", 10, "萌宠", "sticker");
        User friend = FcStage.signIn("13900010002", "PlayFriend");
        User me = FcStage.signIn("13900010001", "PlayMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        BackendServer.get().wallets.moveCoins(me.uid, 50, "充值");
        FcInfo post = FcStage.post(friend, "effect-play.mp4");
        FcStage.use(me);
        File m3u8 = FcStage.onDevice(post.videokey);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m3u8.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);
        // A sticker put on the post through the gift editor, as FcGiftEffectTest sends it.
        Activity giving = FcStage.openDetail(post);
        Fragment editor = FcStage.openStickerEditor(giving);
        editor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        FragmentManager fragments = ((FragmentActivity) giving).getSupportFragmentManager();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, EditVideoEffectFrag.class) == null));
        assertEquals(1, fc.effects.get(post._id).size());
        giving.finish();
        // A viewer's device lacks the sticker's own file (the gift panel fetched it here): the player fetches it itself.
        new File(DownloadVideoResHelp.getLocalPathByID(DownloadVideoResHelp.generateGiftLocalDirPath("tiezhi"), gift.giftId)).delete();

        Activity detail = FcStage.openDetail(post);
        View root = detail.getWindow().getDecorView();
        assertTrue(FcStage.await(() -> root.findViewById(R.id.ll_recycler_play) != null));
        RecyclerView effects = root.findViewById(R.id.ll_recycler_play);
        assertTrue(FcStage.await(() -> FcStage.rows(effects) == 1));
        effects.getChildAt(0).findViewById(R.id.ll_btn_bg).performClick();

        assertTrue(FcStage.await(() -> AppRunner.viewOf(root, DisplayStickerView.class) != null
                && AppRunner.viewOf(root, DisplayStickerView.class).getCurrentState() == 2));
        // Drawn in time with the video: the sticker's box shows its picture.
        DisplayStickerView overlay = AppRunner.viewOf(root, DisplayStickerView.class);
        // a TextureView gets no surface off a device: hand it one as the window would
        TextureView texture = AppRunner.viewOf((View) overlay.getParent(), TextureView.class);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        assertTrue(FcStage.await(() -> overlay.getVisibility() == View.VISIBLE && overlay.getChildCount() == 1));
        DisplayImageView box = (DisplayImageView) overlay.getChildAt(0);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertNotNull(box.getDrawable());
    }

}
