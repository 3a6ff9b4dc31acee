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
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.DialogForSlowFrag;
import com.raltalix.qsapp.fragment.DialogGiftTopUpFrag;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.fragment.FcSubGiftFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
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
        onDevice(post.videokey);
        // The screen size the launcher screen (SplashActivity) stores on start.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);

        // Two detail screens on the post, each with the sticker in its editor before either sends it.
        Activity first = FcStage.openDetail(post);
        Fragment firstEditor = openStickerEditor(first);
        Activity second = FcStage.openDetail(post);
        Fragment secondEditor = openStickerEditor(second);
        FragmentManager secondFragments = ((FragmentActivity) second).getSupportFragmentManager();

        secondEditor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        assertTrue(FcStage.await(() -> find(secondFragments, DialogGiftTopUpFrag.class) != null));
        assertTrue(fc.effects.getOrDefault(post._id, List.of()).isEmpty());

        wallets.moveCoins(me.uid, 50, "充值");
        firstEditor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        FragmentManager firstFragments = ((FragmentActivity) first).getSupportFragmentManager();
        assertTrue(FcStage.await(() -> find(firstFragments, EditVideoEffectFrag.class) == null));
        assertEquals(40, wallets.wallet(me.uid).ifcoin);
        List<Map<String, String>> onPost = fc.effects.get(post._id);
        assertEquals(1, onPost.size());
        assertEquals(sticker.giftId, onPost.get(0).get("giftId"));
        assertEquals(me.uid, onPost.get(0).get("uid"));
        assertNotNull(StorageServer.get().read(onPost.get(0).get("key")));

        secondEditor.getView().findViewById(R.id.edit_play_bottom_right_tv).performClick();
        assertTrue(FcStage.await(() -> find(secondFragments, DialogForSlowFrag.class) != null));
        assertEquals(40, wallets.wallet(me.uid).ifcoin);
        assertEquals(1, fc.effects.get(post._id).size());
    }

    /** Opens the gift panel, its sticker kind and the sticker in it: the effect editor with the sticker. */
    private static Fragment openStickerEditor(Activity detail) throws Exception {
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        View root = detail.getWindow().getDecorView();
        assertTrue(FcStage.await(() -> root.findViewById(R.id.iv_reward) != null));
        root.findViewById(R.id.iv_reward).performClick();
        RecyclerView gifts = root.findViewById(R.id.giftsview).findViewById(R.id.rl_list);
        assertTrue(FcStage.await(() -> rows(gifts) == 1));
        gifts.getChildAt(0).performClick();
        assertTrue(FcStage.await(() -> find(fragments, FcSubGiftFrag.class) != null));
        RecyclerView stickers = find(fragments, FcSubGiftFrag.class).getView().findViewById(R.id.id_recyclerview_list);
        assertTrue(FcStage.await(() -> rows(stickers) == 1));
        stickers.getChildAt(0).findViewById(R.id.iv_gift).performClick();
        assertTrue(FcStage.await(() -> find(fragments, EditVideoEffectFrag.class) != null
                && find(fragments, EditVideoEffectFrag.class).getView() != null));
        return find(fragments, EditVideoEffectFrag.class);
    }

    /** Puts the post's video on this device, as a finished play leaves it. */
    private static void onDevice(String key) throws Exception {
        File dir = new File(FileUtils.getLVStoragePath(), key);
        dir.mkdirs();
        Files.writeString(new File(dir, key + ".m3u8").toPath(), "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXT-X-ENDLIST\n");
        Files.write(new File(dir, "0.ts").toPath(), new byte[188]);
    }

    private static int rows(RecyclerView list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildCount();
    }

    /** The added fragment of that class (the screen adds its panels under back-stack names, not tags). */
    private static Fragment find(FragmentManager fragments, Class<?> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}
