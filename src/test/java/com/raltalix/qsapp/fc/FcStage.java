package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.R;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.fragment.FcSubGiftFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import com.raltalix.qsapp.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.backend.AccountApi;
import standin.backend.BackendServer;

/** Users and posts made through the app's own services against the backend stand-in. */
public class FcStage {

    /** Signs a phone number in (code and login through the app's UserService) and names the user. */
    static User signIn(String phone, String name) throws Exception {
        AccountApi accounts = BackendServer.get().accounts;
        ServiceManager.userService.sendCode(phone, "test-device", "1").execute();
        User user = ServiceManager.userService.loginV2(accounts.codes.get(phone), phone, "1").execute().body().data;
        use(user);
        ServiceManager.userService.setUserNameV1(name).execute();
        user.username = name;
        user.isunamevalid = 1;
        use(user);
        return user;
    }

    /** Makes the app act as this user, as after its sign-in. */
    static void use(User user) {
        Account.onLoginServerSuccess(user);
    }

    static AccountApi.Account account(User user) {
        return BackendServer.get().accounts.byUid(user.uid);
    }

    /** Posts a video as this user through the app's FcService (fc/sendfriend). */
    static FcInfo post(User user, String videoKey) throws Exception {
        use(user);
        HuluResponse<FcInfo> reply = ServiceManager.fcService.sendFriend(videoKey, videoKey + ".jpg", 0, "", null).execute().body();
        assertEquals(0, reply.errno);
        return reply.data;
    }

    /** Opens the video detail screen on this one post, as FcVideoDetailActivityV3.jumpTo(context, fcInfo) does. */
    static android.app.Activity openDetail(FcInfo post) throws Exception {
        java.util.ArrayList<FcInfo> posts = new java.util.ArrayList<>();
        posts.add(post);
        android.content.Intent intent = new android.content.Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.raltalix.qsapp.activity.FcVideoDetailActivityV3");
        intent.putExtra("key_fc_data", posts);
        intent.putExtra("jumptotype", 5);
        android.app.Activity detail = com.raltalix.qsapp.AppRunner.show(intent);
        // the screen fetches the post again and rebuilds its page with it (updateFcListView): the views to use are that page's
        assertTrue(await(() -> posts.get(0).refreshed));
        return detail;
    }

    /** Shows the next screen the app starts (waiting up to 5 s for it). */
    static android.app.Activity next() throws Exception {
        android.content.Intent intent = com.raltalix.qsapp.AppRunner.waitForNextActivity(java.time.Duration.ofSeconds(5));
        org.junit.Assert.assertNotNull(intent);
        return com.raltalix.qsapp.AppRunner.show(intent);
    }

    /** Runs the main looper (and the app's background work) until the condition holds or 5 s pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Puts the post's video on this device, as a finished play leaves it (the gifts need the whole video); returns its m3u8. */
    static File onDevice(String key) throws Exception {
        File dir = new File(FileUtils.getLVStoragePath(), key);
        dir.mkdirs();
        File m3u8 = new File(dir, key + ".m3u8");
        Files.writeString(m3u8.toPath(), "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXT-X-ENDLIST\n");
        Files.write(new File(dir, "0.ts").toPath(), new byte[188]);
        return m3u8;
    }

    /** Opens the detail screen's gift panel; returns its list of gift kinds. */
    static RecyclerView openGiftPanel(Activity detail) throws Exception {
        View root = detail.getWindow().getDecorView();
        assertTrue(await(() -> root.findViewById(R.id.iv_reward) != null));
        root.findViewById(R.id.iv_reward).performClick();
        RecyclerView gifts = root.findViewById(R.id.giftsview).findViewById(R.id.rl_list);
        assertNotNull(gifts);
        return gifts;
    }

    /** Opens the gift panel, its sticker kind and the sticker in it: the effect editor with the sticker. */
    static Fragment openStickerEditor(Activity detail) throws Exception {
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        RecyclerView gifts = openGiftPanel(detail);
        assertTrue(await(() -> rows(gifts) == 1));
        gifts.getChildAt(0).performClick();
        assertTrue(await(() -> find(fragments, FcSubGiftFrag.class) != null));
        RecyclerView stickers = find(fragments, FcSubGiftFrag.class).getView().findViewById(R.id.id_recyclerview_list);
        assertTrue(await(() -> rows(stickers) == 1));
        stickers.getChildAt(0).findViewById(R.id.iv_gift).performClick();
        assertTrue(await(() -> find(fragments, EditVideoEffectFrag.class) != null
                && find(fragments, EditVideoEffectFrag.class).getView() != null));
        return find(fragments, EditVideoEffectFrag.class);
    }

    /** Opens the gift panel and its one kind of that name, an effect the editor makes at once (doodle, dub): the effect editor. */
    static Fragment openEffectEditor(Activity detail, String name) throws Exception {
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        RecyclerView gifts = openGiftPanel(detail);
        assertTrue(await(() -> rows(gifts) == 1
                && name.contentEquals(((android.widget.TextView) gifts.getChildAt(0).findViewById(R.id.tv_desc)).getText())));
        gifts.getChildAt(0).performClick();
        assertTrue(await(() -> find(fragments, EditVideoEffectFrag.class) != null
                && find(fragments, EditVideoEffectFrag.class).getView() != null));
        return find(fragments, EditVideoEffectFrag.class);
    }

    /** The added fragment of that class (the screen adds its panels under back-stack names, not tags). */
    static Fragment find(FragmentManager fragments, Class<?> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return f;
            }
        }
        return null;
    }

    /** Lays a list out on a 480 x 2000 screen, so its rows are made. */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /** The rows a list shows once laid out. */
    public static int rows(RecyclerView list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        layout(list);
        return list.getChildCount();
    }
}
