/*
 * Before each test a new user signs in. Each test puts a task into the backend's task list under
 * an id, then shows a dialog fragment for that id on a bare FragmentActivity. The dialogs fetch
 * the task and fill their views from it: the help dialog shows the rules, and the share dialog
 * shows the score and its texts. The fetch replies off the main thread, so checks go through
 * waitFor, which polls the looper with short sleeps. The shows helper searches the host window's
 * view tree for a given text.
 */
package com.raltalix.qsapp.tasksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.fragment.DialogTaskHelpFrag;
import com.raltalix.qsapp.fragment.DialogTaskShareFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.TaskApi;

/** The task dialogs show a task as the task service describes it: how to play it, and the score it gave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskDialogsTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void signIn() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
        // 13400000000 plus up to 99999999 stays eleven digits and gives each test its own account.
        String phone = String.valueOf(13400000000L + System.nanoTime() % 100000000L);
        ServiceManager.userService.sendCodeV2(phone, "test", "1").execute();
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = ServiceManager.userService.loginV2(code, phone, "1").execute().body().data;
        Account.onLoginServerSuccess(user);
    }

    @Test
    public void helpShowsTheTaskRules() throws Exception {
        TaskApi.Task task = new TaskApi.Task();
        Map<String, Object> help = new HashMap<>();
        help.put("title", "颜值挑战");
        // The first rule fills tv_content and the second fills tv_content_two.
        help.put("content", List.of("录一段十秒的视频", "得分最高的赢红包"));
        task.help = help;
        // The key must match the id given to newInstance.
        BackendServer.get().tasks.taskList.put("77", task);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogTaskHelpFrag dialog = DialogTaskHelpFrag.newInstance("77");
        dialog.show(host, host.getSupportFragmentManager(), "getTaskHelp");
        // Idling commits the fragment transaction so getView is not null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.getView().findViewById(R.id.tv_title);
        // contentEquals compares the CharSequence directly. The wait ends once the fetched title
        // is shown.
        waitFor(() -> "颜值挑战".contentEquals(title.getText()));
        assertEquals("录一段十秒的视频", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("得分最高的赢红包", ((TextView) dialog.getView().findViewById(R.id.tv_content_two)).getText().toString());

        dialog.getView().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After close and an idle, the dialog is no longer attached.
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void shareDialogShowsTheTaskScore() throws Exception {
        TaskApi.Task task = new TaskApi.Task();
        Map<String, Object> beauty = new HashMap<>();
        beauty.put("title", "今日颜值");
        beauty.put("desc", "超过了98%的用户");
        beauty.put("style", 3);
        // With this data the score is shown with a suffix as "96分", the desc fills tv_perecent,
        // and iv_king is visible.
        beauty.put("score", 96);
        task.beauty = beauty;
        BackendServer.get().tasks.taskList.put("78", task);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The empty UIMessage list leaves the dialog with no video to share.
        DialogTaskShareFrag dialog = DialogTaskShareFrag.newInstance("78", new ArrayList<UIMessage>(), 2000L, 1000L);
        dialog.show(host, host.getSupportFragmentManager(), DialogTaskShareFrag.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        TextView score = dialog.getView().findViewById(R.id.tv_score);
        waitFor(() -> "96分".contentEquals(score.getText()));
        assertEquals("今日颜值", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("超过了98%的用户", ((TextView) dialog.getView().findViewById(R.id.tv_perecent)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.iv_king).getVisibility());

        // no video of the task to share: the user is told, and nothing is asked of the server
        View share = dialog.getView().findViewById(R.id.tv_share);
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message is looked for in the host window's views.
        assertTrue(shows(host.getWindow().getDecorView(), "没有可分享的视频"));
        // The share button stays enabled after the refusal, so the user can tap it again.
        assertTrue(share.isEnabled());
    }

    /**
     * Depth-first search that returns true at the first TextView whose text equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 s, then fails with "timed out" if done still does not hold.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
