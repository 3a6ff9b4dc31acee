package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.DialogForSlowFrag;
import com.raltalix.qsapp.fragment.DialogGiftTopUpFrag;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.backend.WalletApi;
import standin.storage.StorageServer;

/**
 * A gift effect on a friend's video: the detail screen's sticker gift opens the effect editor (EditVideoEffectFrag) with the
 * chosen sticker; its finish button builds and zips the effect and uploads it through UploadFilesMgr, and the store's callback
 * pays the sticker and puts it on the post. Short of coins the editor offers a top-up (97004); a sticker another screen put on
 * the post meanwhile shows the "too slow" dialog (69701).
 */
@RunWith(RobolectricTestRunner.class)
public class FcGiftEffectTest {

    @Test
    public void stickerEffectIsUploadedAndPutOnThePost() throws Exception {
        AppRunner.startStandIns();
        FcApi fc = BackendServer.get().fc;
        WalletApi wallets = BackendServer.get().wallets;
        FcApi.Gift sticker = fc.addGift("tiezhi", "贴纸", 10, "萌宠", "sticker");
        User friend = FcStage.signIn("13900009002", "EffectFriend");
        User me = FcStage.signIn("13900009001", "EffectMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(friend, "effect-friend.mp4");
        FcStage.use(me);
        FcStage.onDevice(post.videokey);
        // The screen size the launcher screen (SplashActivity) stores on start.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);

        // Two detail screens on the post, each with the sticker in its editor before either sends it.
        Activity first = FcStage.openDetail(post);
        Fragment firstEditor = FcStage.openStickerEditor(first);
        Activity second = FcStage.openDetail(post);
        Fragment secondEditor = FcStage.openStickerEditor(second);
        FragmentManager secondFragments = ((FragmentActivity) second).getSupportFragmentManager();

        secondEditor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        assertTrue(FcStage.await(() -> FcStage.find(secondFragments, DialogGiftTopUpFrag.class) != null));
        assertTrue(fc.effects.getOrDefault(post._id, List.of()).isEmpty());

        wallets.moveCoins(me.uid, 50, "充值");
        firstEditor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        FragmentManager firstFragments = ((FragmentActivity) first).getSupportFragmentManager();
        assertTrue(FcStage.await(() -> FcStage.find(firstFragments, EditVideoEffectFrag.class) == null));
        assertEquals(40, wallets.wallet(me.uid).ifcoin);
        List<Map<String, String>> onPost = fc.effects.get(post._id);
        assertEquals(1, onPost.size());
        assertEquals(sticker.giftId, onPost.get(0).get("giftId"));
        assertEquals(me.uid, onPost.get(0).get("uid"));
        assertNotNull(StorageServer.get().read(onPost.get(0).get("key")));

        secondEditor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        assertTrue(FcStage.await(() -> FcStage.find(secondFragments, DialogForSlowFrag.class) != null));
        assertEquals(40, wallets.wallet(me.uid).ifcoin);
        assertEquals(1, fc.effects.get(post._id).size());
    }

}
