package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.helper.VideoEffectTrackHelp;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.player.CustomVideoPlayerView;
import com.raltalix.qsapp.player.views.BaseDisplayView;
import com.raltalix.qsapp.player.views.DisplayImageView;
import com.raltalix.qsapp.player.views.doodle.DisplayDoodleView;
import com.raltalix.qsapp.player.views.gif.DisplayGifView;
import com.raltalix.qsapp.player.views.gif.VideoPlayGifView;
import com.raltalix.qsapp.player.views.label.DisplayLabelView;
import com.raltalix.qsapp.player.views.label.LabelView;
import com.raltalix.qsapp.player.views.sticker.DisplayDynamicStickerView;
import com.raltalix.qsapp.upload.UploadFilesMgr;
import com.raltalix.qsapp.upload.status.UploadRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.storage.StorageServer;

/**
 * Playing a post's doodle, gif, label, animated sticker and dub effects: the effect's resource (a zip laid out as the editors pack it,
 * or the dub's track) is uploaded as the gift editor does once it has built it; the viewer taps the effect in the
 * video detail screen's list (fc/videoplaylist), and the player fetches the resource from the store and shows it over
 * the video in its overlay until the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FcOverlayPlaybackTest {

    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    /** The post's video on this device, and where the player keeps the effect's resource it fetches. */
    private File video, track;

    @Test
    public void doodleIsShownOverTheVideoUntilTheScreenIsLeft() throws Exception {
        Activity detail = play("01", "tuya", "涂鸦", null, VideoPlayType.DOODLEG, gift -> {
            File res = resources("tuya");
            png(new File(res, "line.png"), 24, 12, Color.BLUE);
            Files.writeString(new File(res, "info.json").toPath(),
                    "{\"0\":[{\"key\":\"line\",\"x\":0.1,\"y\":0.2,\"w\":0.5,\"h\":0.25}]}");
            return res;
        });

        DisplayDoodleView overlay = overlay(detail, DisplayDoodleView.class);
        DisplayImageView line = (DisplayImageView) overlay.getChildAt(0);
        assertEquals(View.VISIBLE, line.getVisibility());
        Bitmap drawn = ((BitmapDrawable) line.getDrawable()).getBitmap();
        assertEquals(24, drawn.getWidth());
        assertEquals(android.graphics.Color.BLUE, drawn.getPixel(3, 3));
        assertTrue(FcStage.await(() -> line.getLayoutParams().width == (int) (0.5f * overlay.getWidth())));

        leave(detail);
        assertNull(overlay.getParent());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void gifIsShownWithItsWordsUntilTheScreenIsLeft() throws Exception {
        Activity detail = play("02", "fcgif", "动图", null, VideoPlayType.GIF, gift -> {
            File res = resources("gif");
            ImageIO.write(image(20, 10, Color.GREEN), "gif", new File(res, "dance.gif"));
            Files.writeString(new File(res, "word.txt").toPath(), "跳起来");
            Files.writeString(new File(res, "info.json").toPath(),
                    "{\"-1\":[{\"key\":\"dance\",\"x\":0.2,\"y\":0.3,\"w\":0.4,\"h\":0.2}]}");
            return res;
        });

        DisplayGifView overlay = overlay(detail, DisplayGifView.class);
        VideoPlayGifView gif = (VideoPlayGifView) overlay.getChildAt(0);
        // placed in time with the video
        assertTrue(FcStage.await(() -> gif.getVisibility() == View.VISIBLE && Math.abs(gif.getY() - 0.3f * overlay.getHeight()) < 1f));
        assertEquals("跳起来", ((TextView) gif.findViewById(R.id.tv_word)).getText().toString());
        GifDrawable drawable = (GifDrawable) ((GifImageView) gif.findViewById(R.id.gifview)).getDrawable();
        assertEquals(20, drawable.getIntrinsicWidth());

        leave(detail);
        assertNull(overlay.getParent());
        assertTrue(drawable.isRecycled());
    }

    @Test
    public void labelIsDrawnWithItsPictureAndWordsUntilTheScreenIsLeft() throws Exception {
        Activity detail = play("03", "biaoqian", "标签", "热门", VideoPlayType.LABEL, gift -> {
            File res = resources("bq");
            // the label's picture is its gift's file in the store
            File picture = png(new File(resources("picture"), "picture.png"), 16, 16, Color.BLUE);
            StorageServer.start().write("gift/" + gift.giftId, Files.readAllBytes(picture.toPath()));
            Files.writeString(new File(res, "info.json").toPath(),
                    "{\"0\":[{\"key\":\"" + gift.giftId + "\",\"x\":0.1,\"y\":0.4,\"w\":0.8,\"h\":0.2}]}");
            Files.writeString(new File(res, "sort.json").toPath(), "{\"" + gift.giftId + "\":{\"o\":1}}");
            Files.writeString(new File(res, "word.txt").toPath(),
                    "{\"" + gift.giftId + "\":{\"text\":\"TOP\",\"color\":\"#ff0000\"}}");
            return res;
        });

        DisplayLabelView overlay = overlay(detail, DisplayLabelView.class);
        LabelView label = (LabelView) overlay.getChildAt(0);
        assertEquals(View.VISIBLE, label.getVisibility());
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(drawn));
        // the box (x 0.1..0.9, y 0.4..0.6) holds the label's picture, its words written over the middle in red
        int left = (int) (0.1f * drawn.getWidth()), top = (int) (0.4f * drawn.getHeight());
        assertEquals(android.graphics.Color.BLUE, drawn.getPixel(left + 2, top + 2));
        assertEquals(0, drawn.getPixel(left - 2, top - 2));
        boolean red = false;
        for (int x = left; x < 0.9f * drawn.getWidth() && !red; x++) {
            int pixel = drawn.getPixel(x, (int) (0.5f * drawn.getHeight()));
            red = android.graphics.Color.red(pixel) > 200 && android.graphics.Color.blue(pixel) < 60;
        }
        assertTrue(red);

        leave(detail);
        assertNull(overlay.getParent());
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void dynamicStickerIsAnimatedUntilTheScreenIsLeft() throws Exception {
        Activity detail = play("05", "liwutiezhi", "礼物贴纸", "萌宠", VideoPlayType.STICKER_DYNAMIC, gift -> {
            File res = resources("lwtz");
            // the sticker's animation is its gift's file in the store
            File gif = new File(resources("sticker"), "sticker.gif");
            ImageIO.write(image(18, 9, Color.GREEN), "gif", gif);
            StorageServer.start().write("gift/" + gift.giftId, Files.readAllBytes(gif.toPath()));
            Files.writeString(new File(res, "info.json").toPath(),
                    "{\"0\":[{\"key\":\"" + gift.giftId + "\",\"x\":0.5,\"y\":0.5,\"w\":0.3,\"h\":0.15}]}");
            return res;
        });

        DisplayDynamicStickerView overlay = overlay(detail, DisplayDynamicStickerView.class);
        GifImageView sticker = (GifImageView) overlay.getChildAt(0);
        assertTrue(FcStage.await(() -> sticker.getDrawable() instanceof GifDrawable && ((GifDrawable) sticker.getDrawable()).isRunning()));
        GifDrawable drawable = (GifDrawable) sticker.getDrawable();
        assertEquals(18, drawable.getIntrinsicWidth());
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(0.5f * overlay.getWidth(), sticker.getX(), 1f);

        leave(detail);
        assertNull(overlay.getParent());
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void dubIsPlayedOverTheMutedVideoUntilTheScreenIsLeft() throws Exception {
        Activity detail = play("04", "luyin", "配音", null, VideoPlayType.DUBBING, gift -> {
            File dub = new File(resources("luyin"), "dub.aac");
            Files.write(dub.toPath(), new byte[64]);
            return dub;
        });

        surface(detail);
        assertTrue(FcStage.await(() -> playing(track) != null && playing(video) != null));
        MediaPlayer player = playing(track);
        assertEquals(0f, shadowOf(playing(video)).getLeftVolume(), 0f);

        leave(detail);
        assertFalse(player.isPlaying());
    }

    /** The media player playing this file, if any. */
    private MediaPlayer playing(File file) {
        for (MediaPlayer p : players) {
            if (DataSource.toDataSource(file.getAbsolutePath()).equals(shadowOf(p).getDataSource()) && p.isPlaying()) {
                return p;
            }
        }
        return null;
    }

    /** An effect's resource folder (or a dub's track), made for its gift (a label's name the gift's picture). */
    private interface Resource {
        File make(FcApi.Gift gift) throws Exception;
    }

    /**
     * A friend's post, an effect of this kind (with a gift of this group) put on it by me, its resource uploaded as the
     * gift editor does, and the detail screen where I tap it in the effect list.
     */
    private Activity play(String n, String num, String name, String group, VideoPlayType type, Resource resource) throws Exception {
        AppRunner.startStandIns();
        FcApi fc = BackendServer.get().fc;
        FcApi.Gift gift = fc.addGift(num, name, 10, group, "picture");
        User friend = FcStage.signIn("13900260" + n + "2", "OverlayFriend" + n);
        User me = FcStage.signIn("13900260" + n + "1", "OverlayMe" + n);
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        BackendServer.get().wallets.moveCoins(me.uid, 50, "充值");
        FcInfo post = FcStage.post(friend, "overlay-" + n + ".mp4");
        FcStage.use(me);
        video = FcStage.onDevice(post.videokey);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HuluConfig.setScreenWidth(screen.widthPixels);
        HuluConfig.setScreenHeight(screen.heightPixels);

        String key = UploadFilesMgr.generatePlayResKey(post.videokey, post._id, type)
                + (type == VideoPlayType.DUBBING ? "AAC.aac" : "");
        // the editors zip their resource folder under the key (VideoEffectTrackHelp.genResCompressPath); a dub's track goes as it is
        File file = resource.make(gift);
        if (file.isDirectory()) {
            file = new File(VideoEffectTrackHelp.genResCompressPath(file.getAbsolutePath(), key));
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("ext_long_msg_id", String.valueOf(post._id));
        fields.put("ext_str_gift_ids", gift.giftId);
        fields.put("ext_str_num", num);
        track = new File(ZIPExtract.obtSaveString(StorageServer.start().fileUrl(key), DownloadVideoResHelp.SUBPATH));
        UploadFilesMgr.INSTANCE.upload(key, new UploadRes(file.getAbsolutePath(), fields));
        assertTrue(FcStage.await(() -> fc.effects.containsKey(post._id)));

        Activity detail = FcStage.openDetail(post);
        View root = detail.getWindow().getDecorView();
        // the screen builds its page again once it has loaded the post: tap the list of the page shown
        assertTrue(FcStage.await(() -> {
            RecyclerView effects = root.findViewById(R.id.ll_recycler_play);
            return effects != null && effects.isAttachedToWindow() && FcStage.rows(effects) == 1;
        }));
        players.clear();
        ((RecyclerView) root.findViewById(R.id.ll_recycler_play)).getChildAt(0).findViewById(R.id.ll_btn_bg).performClick();
        return detail;
    }

    /** Waits for the overlay of that kind over the player, hands the player's texture a surface, and waits for it to show. */
    private static <T extends BaseDisplayView<?>> T overlay(Activity detail, Class<T> type) throws Exception {
        View root = detail.getWindow().getDecorView();
        assertTrue(FcStage.await(() -> AppRunner.viewOf(root, type) != null && AppRunner.viewOf(root, type).getCurrentState() == 2));
        T overlay = AppRunner.viewOf(root, type);
        surface(detail);
        assertTrue(FcStage.await(() -> overlay.getVisibility() == View.VISIBLE && overlay.getChildCount() == 1 && overlay.getWidth() > 0));
        return overlay;
    }

    /** A TextureView gets no surface off a device: hands the player's one, as the window would. */
    private static void surface(Activity detail) throws Exception {
        View player = AppRunner.viewOf(detail.getWindow().getDecorView(), CustomVideoPlayerView.class);
        // the page plays its post when shown: the effect's playback is the one of the video on the device
        assertTrue(FcStage.await(() -> AppRunner.viewOf(player, TextureView.class) != null
                && String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(player, "mUrl")).endsWith(".m3u8")));
        AppRunner.viewOf(player, TextureView.class).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
    }

    /** Leaves the screen as Android does: it pauses. */
    private static void leave(Activity detail) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
    }

    /** A fresh folder for an effect's resources, as the editor builds them. */
    private static File resources(String name) throws Exception {
        return Files.createTempDirectory(name).toFile();
    }

    private static File png(File file, int w, int h, Color color) throws Exception {
        ImageIO.write(image(w, h, color), "png", file);
        return file;
    }

    private static BufferedImage image(int w, int h, Color color) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return image;
    }
}
