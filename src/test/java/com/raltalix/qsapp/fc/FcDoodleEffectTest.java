package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.fragment.FcSubGiftFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.backend.WalletApi;
import standin.storage.StorageServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The other gift effects on a friend's video, from the detail screen's gift grid through the effect editor
 * (EditVideoEffectFrag) to the store and the post: a doodle drawn on the board, a label with its text, a dub
 * recorded from the microphone; a sticker only placed in the editor is not counted as paid on the post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class FcDoodleEffectTest {

    private FcApi fc;
    private WalletApi wallets;
    private User me;
    private FcInfo post;
    private File m3u8;
    private long coins;

    /** A friend's post on this device, me with 50 iF coins more, an empty gift catalogue. */
    private void friendsPost() throws Exception {
        AppRunner.startStandIns();
        fc = BackendServer.get().fc;
        wallets = BackendServer.get().wallets;
        // the catalogue holds only the kind the test adds
        fc.gifts.clear();
        User friend = FcStage.signIn("13900009102", "DoodleFriend");
        me = FcStage.signIn("13900009101", "DoodleMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        post = FcStage.post(friend, "doodle-friend.mp4");
        FcStage.use(me);
        m3u8 = FcStage.onDevice(post.videokey);
        wallets.moveCoins(me.uid, 50, "充值");
        coins = wallets.wallet(me.uid).ifcoin;
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);
    }

    /** Taps the editor's finish button; waits until the upload closed the editor. */
    private static void finish(Activity detail, Fragment editor) throws Exception {
        View done = editor.getView().findViewById(R.id.edit_play_bottom_right_tv);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, EditVideoEffectFrag.class) == null));
    }

    /** The one effect put on the post, checked against the gift and paid; returns what the store holds under its key. */
    private byte[] putOnPost(FcApi.Gift gift, String num) throws Exception {
        List<Map<String, String>> onPost = fc.effects.get(post._id);
        assertEquals(1, onPost.size());
        assertEquals(num, onPost.get(0).get("num"));
        assertEquals(gift.giftId, onPost.get(0).get("giftId"));
        assertEquals(me.uid, onPost.get(0).get("uid"));
        assertEquals(coins - gift.price, wallets.wallet(me.uid).ifcoin);
        byte[] stored = StorageServer.get().read(onPost.get(0).get("key"));
        assertNotNull(stored);
        return stored;
    }

    /** The files a zip holds, by name. */
    private static Map<String, byte[]> unzip(byte[] zipped) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                files.put(new File(e.getName()).getName(), zip.readAllBytes());
            }
        }
        return files;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Bytes of the dub being recorded (DubEditView writes it to the cache). */
    private static long recorded() {
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        File[] dubs = (dir != null ? dir : RuntimeEnvironment.getApplication().getCacheDir()).listFiles((d, name) -> name.endsWith("dub.aac"));
        return dubs == null || dubs.length == 0 ? 0 : dubs[0].length();
    }

    @Test
    public void doodleIsCutIntoItsStrokesZippedAndPutOnThePost() throws Exception {
        friendsPost();
        FcApi.Gift doodle = fc.addGift("tuya", "涂鸦", 10, null, null);
        // the device decodes the video's first frame
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(m3u8.getAbsolutePath()), 0,
                Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        Activity detail = FcStage.openDetail(post);
        Fragment editor = FcStage.openEffectEditor(detail, "涂鸦");

        // two strokes on the board
        View board = editor.getView().findViewById(R.id.spv_palette_view);
        for (int stroke = 0; stroke < 2; stroke++) {
            float y = 40 + stroke * 80;
            touch(board, MotionEvent.ACTION_DOWN, 20, y);
            touch(board, MotionEvent.ACTION_MOVE, 60, y + 10);
            touch(board, MotionEvent.ACTION_MOVE, 120, y + 20);
            touch(board, MotionEvent.ACTION_UP, 160, y + 20);
        }
        assertTrue(FcStage.await(() -> editor.getView().findViewById(R.id.edit_play_bottom_right_tv).getVisibility() == View.VISIBLE));
        finish(detail, editor);

        Map<String, byte[]> zip = unzip(putOnPost(doodle, "tuya"));
        assertTrue(zip.keySet().toString(), zip.containsKey("0.png") && zip.containsKey("1.png"));
        String info = new String(zip.get("info.json"), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("\"key\":\"0\"") && info.contains("\"key\":\"1\""));
    }

    /** A gift kind this build has no editor for (a newer one in the catalogue) opens an empty editor instead of crashing. */
    @Test
    public void unknownGiftKindOpensWithoutCrashing() throws Exception {
        friendsPost();
        fc.addGift("xinwanfa", "新玩法", 10, null, null);
        Activity detail = FcStage.openDetail(post);
        Fragment editor = FcStage.openEffectEditor(detail, "新玩法");
        assertTrue(FcStage.await(editor::isResumed));
    }

    @Test
    public void labelTextIsZippedWithTheLabel() throws Exception {
        friendsPost();
        FcApi.Gift label = fc.addGift("biaoqian", "标签", 5, "心情", "label");
        label.fontcolor = "#FFEB3B";
        Activity detail = FcStage.openDetail(post);
        Fragment editor = FcStage.openStickerEditor(detail);

        EditText text = editor.getView().findViewById(R.id.et_label);
        assertEquals(View.VISIBLE, text.getVisibility());
        text.setText("生日快乐");
        finish(detail, editor);

        Map<String, byte[]> zip = unzip(putOnPost(label, "biaoqian"));
        String words = new String(zip.get("word.txt"), StandardCharsets.UTF_8);
        assertTrue(words, words.contains("\"" + label.giftId + "\"") && words.contains("生日快乐") && words.contains("#FFEB3B"));
    }

    @Test
    public void stickerOnlyPlacedInTheEditorStaysOutOfThePostsPaidStickers() throws Exception {
        friendsPost();
        FcApi.Gift bought = fc.addGift("tiezhi", "贴纸", 10, "萌宠", "sticker");
        Activity detail = FcStage.openDetail(post);
        finish(detail, FcStage.openStickerEditor(detail));
        fc.addGift("tiezhi", "贴纸", 10, "萌宠", "sticker");
        // the picker again: the bought sticker shows as bought, the new one is placed in the editor, whose 添加 reopens the picker
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        RecyclerView gifts = FcStage.openGiftPanel(detail);
        assertTrue(FcStage.await(() -> FcStage.rows(gifts) == 1));
        gifts.getChildAt(0).performClick();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, FcSubGiftFrag.class) != null));
        RecyclerView stickers = FcStage.find(fragments, FcSubGiftFrag.class).getView().findViewById(R.id.id_recyclerview_list);
        assertTrue(FcStage.await(() -> FcStage.rows(stickers) == 2 && !stickers.getChildAt(0).findViewById(R.id.iv_gift).isEnabled()
                && stickers.getChildAt(1).findViewById(R.id.iv_gift).isEnabled()));
        stickers.getChildAt(1).findViewById(R.id.iv_gift).performClick();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, EditVideoEffectFrag.class) != null
                && FcStage.find(fragments, EditVideoEffectFrag.class).getView() != null));
        Fragment editor = FcStage.find(fragments, EditVideoEffectFrag.class);
        editor.getView().findViewById(R.id.edit_play_bottom_left_tv).performClick();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, FcSubGiftFrag.class) != null
                && FcStage.rows(FcStage.find(fragments, FcSubGiftFrag.class).getView().findViewById(R.id.id_recyclerview_list)) == 2));

        // the post's paid stickers, as its screens show them, still hold only the bought one
        List<PayInfo> paid = ((FcInfo) editor.getArguments().getSerializable("fcInfo")).payinfoMap.get("tiezhi");
        assertEquals(1, paid.size());
        assertEquals(bought.giftId, paid.get(0).giftId);
    }

    @Test
    public void dubIsRecordedFromTheMicrophoneAndPutOnThePost() throws Exception {
        friendsPost();
        FcApi.Gift dub = fc.addGift("luyin", "配音", 20, null, null);
        // the device's microphone, and its AAC encoder taking a frame of 1024 samples at a time
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        // the device's player plays the video and the dub
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity detail = FcStage.openDetail(post);
        Fragment editor = FcStage.openEffectEditor(detail, "配音");

        // the dub button: tap to get ready and record, tap again to stop
        View button = ((ViewGroup) editor.getView().findViewById(R.id.container_create_dub)).getChildAt(1);
        button.performClick();
        assertTrue(FcStage.await(() -> "停止".contentEquals(((TextView) button).getText())));
        assertTrue(FcStage.await(() -> recorded() > 0));
        button.performClick();
        finish(detail, editor);

        // the dub goes up as it was recorded, AAC in ADTS frames, each starting with the sync word 0xFFF
        byte[] audio = putOnPost(dub, "luyin");
        assertTrue(fc.effects.get(post._id).get(0).get("key").endsWith("AAC.aac"));
        assertTrue(audio.length > 7);
        assertEquals(0xFF, audio[0] & 0xFF);
        assertEquals(0xF0, audio[1] & 0xF0);
    }
}
