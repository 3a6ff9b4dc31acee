/*
 * Signs in a friend and then the viewer, befriends them, has the friend post a video and, as the
 * viewer, opens its detail screen. The test types a comment into the dialog that opens from the
 * input bar and sends it. It then checks the stored comment's content, its author uid and, in
 * msg_uid, the post owner's uid, and finally that the text shows in the screen. FcStage.await
 * polls each of these asynchronous conditions.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.FcApi;

/** Commenting on a post in the video detail screen (FcVideoDetailActivityV3, DiscussDialog) stores it and shows it. */
@RunWith(RobolectricTestRunner.class)
public class FcCommentTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
    }

    @Test
    public void commentOnFriendsPost() throws Exception {
        User friend = FcStage.signIn("13900003002", "CommentFriend");
        User me = FcStage.signIn("13900003001", "CommentMe");
        BackendServer.get().friends.befriend(FcStage.account(me), FcStage.account(friend));
        FcInfo post = FcStage.post(friend, "comment-friend.mp4");
        // Both sign-ins leave a signed-in user, so the viewer is made active again before the
        // screen opens.
        FcStage.use(me);

        Activity detail = FcStage.openDetail(post);
        assertTrue(FcStage.await(() -> detail.getWindow().getDecorView().findViewById(R.id.tv_input) != null));

        detail.getWindow().getDecorView().findViewById(R.id.tv_input).performClick();
        // The dialog opened by the click is the latest one shown.
        Dialog discuss = ShadowDialog.getLatestDialog();
        assertNotNull(discuss);
        ((EditText) discuss.findViewById(R.id.dis_et)).setText("好看的视频");
        discuss.findViewById(R.id.dis_btn).performClick();

        FcApi fc = BackendServer.get().fc;
        // The list may exist before the comment lands, so the wait requires both the key and a
        // non-empty list.
        assertTrue(FcStage.await(() -> fc.comments.containsKey(post._id) && !fc.comments.get(post._id).isEmpty()));
        FcApi.Comment stored = fc.comments.get(post._id).get(0);
        assertEquals("好看的视频", stored.content);
        assertEquals(me.uid, stored.uid);
        assertEquals(friend.uid, stored.msg_uid);
        View root = detail.getWindow().getDecorView();
        // Each poll measures and lays the window out at 480x800, so rows added since the last pass
        // are placed before the view tree is searched.
        assertTrue(FcStage.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return shows(root, "好看的视频");
        }));
    }

    /**
     * Searches the view tree depth first and returns true at the first TextView whose text
     * contains the given string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
