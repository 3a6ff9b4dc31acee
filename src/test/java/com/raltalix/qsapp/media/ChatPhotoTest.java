package com.raltalix.qsapp.media;

import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.features.chat.ChatUsers;
import com.raltalix.qsapp.features.chat.chatdetail.ChatActivity;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.proto.im.PIMSendMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import standin.im.ImServer;

/** Photos picked in a chat through the photo picker (the strip's 相册) or a photo's big view and sent from there reach the friend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatPhotoTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    /** The app started from the launcher, signed in as the stored user 我, with two photos on the phone; returns 我 and the friend 小明. */
    private static List<User> launchWithTwoPhotos() throws Exception {
        AppRunner.startStandIns();
        User me = ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        AppRunner.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), 1);
        Robolectric.setupContentProvider(PhotoPickerTest.MediaStoreImages.class, MediaStore.AUTHORITY);
        PhotoPickerTest.image("Camera", "a.jpg", "image/jpeg", 2000, 100);
        PhotoPickerTest.image("Camera", "b.jpg", "image/jpeg", 3000, 300);
        return Arrays.asList(me, ming);
    }

    @Test
    public void photosPickedInAChatOrItsBigViewReachTheFriend() throws Exception {
        List<User> users = launchWithTwoPhotos();
        User me = users.get(0), ming = users.get(1);
        waitUntil(() -> ImServer.get().isOnline(Long.parseLong(me.uid)));
        ImPeer friend = ImPeer.login(Long.parseLong(ming.uid), ming.token, new int[1]);

        ChatActivity chat = ChatUsers.chatWith(ming);

        // the image button's strip, its 相册: the picker, where two are picked and sent
        PhotoPickerTest.tap(chat.findViewById(R.id.btn_select_pic));
        PhotoPickerTest.tap(chat.findViewById(R.id.btn_view_photos));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, pick).setup().get();
        android.view.View grid = picker.getSupportFragmentManager().findFragmentByTag("seeAll").getView();
        assertEquals("选择图片", ((TextView) grid.findViewById(R.id.toolbar_title_view)).getText().toString());
        RecyclerView rows = PhotoPickerTest.rows(grid, 2);
        PhotoPickerTest.tap(rows.getChildAt(0).findViewById(R.id.btn_check));
        PhotoPickerTest.tap(rows.getChildAt(1).findViewById(R.id.btn_check));
        PhotoPickerTest.tap(grid.findViewById(R.id.btn_send));
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // a photo of the strip tapped: its big view (request 1101), where sending with nothing checked is refused,
        // the photo is checked, and, swiped on, the next one with one tap; both are sent
        PhotoPickerTest.tap(PhotoPickerTest.rows(chat.getSupportFragmentManager().findFragmentByTag("SelectPicFragHorizontal").getView(), 1).getChildAt(0).findViewById(R.id.btnShowBig));
        Intent big = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoActivity bigView = Robolectric.buildActivity(PhotoActivity.class, big).setup().get();
        android.view.View page = bigView.getSupportFragmentManager().findFragmentByTag("seeBig").getView();
        PhotoPickerTest.tap(page.findViewById(R.id.btn_send));
        assertTrue(ChatUsers.texts(bigView.getWindow().getDecorView()).contains("请选择图片"));
        PhotoPickerTest.tap(page.findViewById(R.id.btn_check));
        // swiped on to the second photo, one tap checks it too
        RecyclerView pager = PhotoPickerTest.rows(page, 1);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, pager.getWidth() * (0.9f - 0.1f * i), 100, 0));
        }
        waitUntil(() -> ((TextView) page.findViewById(R.id.title_view)).getText().toString().startsWith("2/"));
        PhotoPickerTest.tap(page.findViewById(R.id.btn_check));
        assertEquals(2, bigView.getSelectedPics().size());
        PhotoPickerTest.tap(page.findViewById(R.id.btn_send));
        shadowOf(chat).receiveResult(big, shadowOf(bigView).getResultCode(), shadowOf(bigView).getResultIntent());

        // the friend gets all four: taken off the main thread, which the sending needs
        FutureTask<List<Integer>> got = new FutureTask<>(() -> {
            List<Integer> types = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                PIMSendMsg m = new PIMSendMsg();
                m.unmarshall(friend.take(26279937));
                types.add(m.getType());
            }
            return types;
        });
        new Thread(got).start();
        waitUntil(got::isDone);
        assertEquals(Arrays.asList(4, 4, 4, 4), got.get());
        assertEquals(0, chat.getSelectedPics().size());
        friend.close();
    }

    /** The big view opened from the picker's grid covers the grid: a touch on its title (n/N) does not reach the grid's 发送 beneath. */
    @Test
    public void aTouchOnTheBigViewsTitleLeavesThePickerOpenAndSendsNothing() throws Exception {
        User ming = launchWithTwoPhotos().get(1);
        ChatActivity chat = ChatUsers.chatWith(ming);
        PhotoPickerTest.tap(chat.findViewById(R.id.btn_select_pic));
        PhotoPickerTest.tap(chat.findViewById(R.id.btn_view_photos));
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();

        // one photo picked in the grid (its 发送 shows), the other opened in the big view over the grid
        RecyclerView rows = PhotoPickerTest.rows(picker.getSupportFragmentManager().findFragmentByTag("seeAll").getView(), 2);
        PhotoPickerTest.tap(rows.getChildAt(0).findViewById(R.id.btn_check));
        PhotoPickerTest.tap(rows.getChildAt(1).findViewById(R.id.btnShowBig));
        android.view.View title = picker.getSupportFragmentManager().findFragmentByTag("seeBig").getView().findViewById(R.id.title_view);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        AppRunner.touch(picker.getWindow().getDecorView(), at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(picker.isFinishing());
        assertFalse(picker.getIntent().hasExtra("key_send_pic"));
    }
}
