/*
 * Checks the video detail screen's gift panel against the backend's gift catalogue and wallets.
 * Each test signs in a poster and a viewer, befriends them, posts a video as the poster, switches
 * to the viewer and puts the video file on the device before opening the detail screen. The
 * sticker test follows a tap on the sticker kind into its sub panel. The red packet test first
 * sends a packet with no coins, then tops up and sends again, and finally reopens the post as the
 * poster to grab and view the packet. The helpers read and tap gift rows by their text, and they
 * first lay out the list so that its child views exist.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.DialogForFcRedDetailFrag;
import com.raltalix.qsapp.fragment.DialogForFcRedFrag;
import com.raltalix.qsapp.fragment.DialogForGrabRedFrag;
import com.raltalix.qsapp.fragment.FcSubGiftFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;
import standin.backend.FcApi;
import standin.backend.RedPacketApi;
import standin.backend.WalletApi;

/**
 * The gift panel of the video detail screen (GiftListViewV3): the catalogue's gifts, a sticker kind opening
 * FcSubGiftFrag with its gifts once their files are downloaded, and a red packet put on a post (DialogForFcRedFrag: 97010 when short of
 * coins) that another viewer grabs (DialogForGrabRedFrag) and sees in detail (DialogForFcRedDetailFrag) by a finger on the
 * play list's red packet header at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
public class FcGiftTest {

    /**
     * The backend's friend-circle API, whose gift catalogue is seeded here and read by the panel.
     */
    private FcApi fc;

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        fc = BackendServer.get().fc;
        // The catalogue is left alone once it holds gifts, since seeding it again would add
        // duplicate rows and break the exact "打赏|红包|贴纸" match below.
        if (!fc.gifts.isEmpty()) {
            return;
        }
        fc.addGift("dashang", "打赏", 0, null, null);
        fc.addGift("fchongbao", "红包", 0, null, null);
        // Only this gift has a price and a group, so the sticker sub panel holds exactly one row,
        // and that row shows the 10 checked at the end of the first test.
        fc.addGift("tiezhi", "贴纸", 10, "萌宠", "sticker");
    }

    @Test
    public void stickerKindOpensItsDownloadedGifts() throws Exception {
        User friend = FcStage.signIn("13900008002", "GiftFriend");
        User me = FcStage.signIn("13900008001", "GiftMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(friend, "gift-friend.mp4");
        // The viewer becomes the active user only after the friend's post exists, so the detail
        // screen is opened as someone other than the poster.
        FcStage.use(me);
        FcStage.onDevice(post.videokey);

        Activity detail = FcStage.openDetail(post);
        RecyclerView gifts = FcStage.openGiftPanel(detail);
        // The rows are polled until they read in catalogue order, because the panel fills
        // asynchronously.
        assertTrue(FcStage.await(() -> names(gifts, R.id.tv_desc).equals("打赏|红包|贴纸")));

        click(gifts, R.id.tv_desc, "贴纸");
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        assertTrue(FcStage.await(() -> FcStage.find(fragments, FcSubGiftFrag.class) != null));
        Fragment sub = FcStage.find(fragments, FcSubGiftFrag.class);
        RecyclerView stickers = sub.getView().findViewById(R.id.id_recyclerview_list);
        // Exactly one row is expected because only one seeded gift belongs to the sticker kind.
        assertTrue(FcStage.await(() -> stickers.getAdapter().getItemCount() == 1));

        // Without a layout pass the list has no child views, and getChildAt(0) would return null.
        FcStage.layout(stickers);
        assertEquals("10", ((TextView) stickers.getChildAt(0).findViewById(R.id.tv_coin)).getText().toString());
    }

    /**
     * The phone-size qualifier leaves room for the play list's first row to lie whole on screen,
     * which the touch in the middle of that row needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void redPacketNeedsCoinsThenAnotherViewerGrabsIt() throws Exception {
        User friend = FcStage.signIn("13900008004", "RedFriend");
        User me = FcStage.signIn("13900008003", "RedMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(friend, "red-friend.mp4");
        FcStage.use(me);
        FcStage.onDevice(post.videokey);
        WalletApi wallets = BackendServer.get().wallets;

        Activity detail = FcStage.openDetail(post);
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        RecyclerView gifts = FcStage.openGiftPanel(detail);
        assertTrue(FcStage.await(() -> names(gifts, R.id.tv_desc).contains("红包")));
        click(gifts, R.id.tv_desc, "红包");
        assertTrue(FcStage.await(() -> fragments.findFragmentByTag("dialogforfcred") instanceof DialogForFcRedFrag
                && fragments.findFragmentByTag("dialogforfcred").getView() != null));
        View send = fragments.findFragmentByTag("dialogforfcred").getView();
        ((EditText) send.findViewById(R.id.et_amount)).setText("20");
        ((EditText) send.findViewById(R.id.et_count)).setText("2");
        // The viewer has no coins yet, so sending 20 opens the recharge dialog instead of paying,
        // and no packet is marked paid.
        send.findViewById(R.id.layout_send).performClick();
        assertTrue(FcStage.await(() -> fragments.findFragmentByTag("rechargefrag") != null));
        assertTrue(BackendServer.get().redPackets.packets.values().stream().noneMatch(p -> p.paid));

        // After the 50-coin top-up, the same still-open dialog is sent again: 50 - 20 = 30 coins
        // remain, as asserted below.
        wallets.moveCoins(me.uid, 50, "充值");
        send.findViewById(R.id.layout_send).performClick();
        assertTrue(FcStage.await(() -> fragments.findFragmentByTag("dialogforfcred") == null));
        assertEquals(30, wallets.wallet(me.uid).ifcoin);
        RedPacketApi.Packet packet = BackendServer.get().redPackets.packets.values().stream().filter(p -> p.paid).findFirst().get();
        // The packet is tied to the post by its id, stored as text.
        assertEquals(String.valueOf(post._id), packet.msgId);
        // Only the prefix is compared because the countdown's minutes and seconds keep changing
        // while the test waits.
        assertTrue(FcStage.await(() -> detail.findViewById(R.id.tv_limit) != null
                && ((TextView) detail.findViewById(R.id.tv_limit)).getText().toString().startsWith("限时:23:")));
        // Finishing the screen lets the poster open a fresh detail screen as the other user.
        detail.finish();

        FcStage.use(friend);
        Activity seen = FcStage.openDetail(post);
        FragmentManager seenFragments = ((FragmentActivity) seen).getSupportFragmentManager();
        View root = seen.getWindow().getDecorView();
        // the play list's header lies whole on screen and a finger on its middle opens the packet
        RecyclerView plays = root.findViewById(R.id.ll_recycler_play);
        Rect shown = new Rect();
        // getGlobalVisibleRect fills shown with the row's on-screen bounds, and an equal height
        // means no part is clipped; shown is reused for both touches.
        assertTrue(FcStage.await(() -> plays.getChildCount() > 0 && plays.getChildAt(0).getGlobalVisibleRect(shown)
                && shown.height() == plays.getChildAt(0).getHeight()));
        AppRunner.touch(root, shown.exactCenterX(), shown.exactCenterY());
        assertTrue(FcStage.await(() -> seenFragments.findFragmentByTag("grabreddialog") instanceof DialogForGrabRedFrag
                && seenFragments.findFragmentByTag("grabreddialog").getView() != null));
        seenFragments.findFragmentByTag("grabreddialog").getView().findViewById(R.id.iv_open_red).performClick();
        assertTrue(FcStage.await(() -> seenFragments.findFragmentByTag("fcreddetailfrag") instanceof DialogForFcRedDetailFrag
                && ((TextView) seenFragments.findFragmentByTag("fcreddetailfrag").getView().findViewById(R.id.tv_red_info)).length() > 0));
        long got = wallets.wallet(friend.uid).ifcoin;
        // Twenty coins are split between two grabs, so this first grab takes between 1 and 19
        // coins, as the test allows.
        assertTrue(got >= 1 && got <= 19);
        // For example, a grab of 7 coins reads "已领取1/2, 共7/20个iF币".
        assertEquals("已领取1/2, 共" + got + "/20个iF币",
                ((TextView) seenFragments.findFragmentByTag("fcreddetailfrag").getView().findViewById(R.id.tv_red_info)).getText().toString());

        // closed, a second finger on the header shows the packet's detail with what they got, and takes nothing more
        seenFragments.findFragmentByTag("fcreddetailfrag").getView().findViewById(R.id.btn_close).performClick();
        assertTrue(FcStage.await(() -> seenFragments.findFragmentByTag("fcreddetailfrag") == null));
        // A second touch on the same row now opens the detail dialog rather than the grab dialog,
        // and the wallet check afterwards shows nothing more was taken.
        AppRunner.touch(root, shown.exactCenterX(), shown.exactCenterY());
        assertTrue(FcStage.await(() -> seenFragments.findFragmentByTag("fcreddetailfrag") instanceof DialogForFcRedDetailFrag
                && ((TextView) seenFragments.findFragmentByTag("fcreddetailfrag").getView().findViewById(R.id.tv_my_coin)).length() > 0));
        assertEquals(String.valueOf(got), ((TextView) seenFragments.findFragmentByTag("fcreddetailfrag").getView().findViewById(R.id.tv_my_coin)).getText().toString());
        assertEquals(got, wallets.wallet(friend.uid).ifcoin);
    }

    /** The texts of the rows' view id, joined by "|". */
    private static String names(RecyclerView list, int id) {
        // With no adapter the method returns an empty string, which fails the caller's comparison,
        // so the await keeps polling.
        if (list.getAdapter() == null) {
            return "";
        }
        FcStage.layout(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A separator goes before every row but the first, and only rows laid out on screen
            // are read.
            names.append(i == 0 ? "" : "|").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return names.toString();
    }

    private static void click(RecyclerView list, int id, String name) {
        FcStage.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // This is reached when no laid-out row's text matches, which fails the test.
        throw new AssertionError("no row " + name);
    }
}
