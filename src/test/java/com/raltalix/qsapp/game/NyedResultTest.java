/*
 * Befriends a new player whose meal holds 1000 hundredths of a yuan, then opens the result screen
 * with parameters naming that friend, a unique key and a score of 80. The test expects the screen
 * to show the score and the 4.0元 won. It also expects 400 to move out of the friend's meal and the
 * signed-in player's meal to stand at 400. Last, the win should head the dynamics list.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.NyedResultActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.AccountApi;
import standin.backend.BackendServer;

/** The result of a play at a friend's meal: the score is reported once (receiptport) and the screen shows what was eaten. */
@RunWith(RobolectricTestRunner.class)
public class NyedResultTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String firstDynamic(NyedResultActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_dynamic);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // An empty list yields an empty string rather than throwing, so a wait on endsWith keeps
        // polling until the first row arrives.
        return list.getChildCount() == 0 ? "" : text(list.getChildAt(0), R.id.tv_txt);
    }

    @Test
    public void reportsThePlayAndShowsWhatWasEaten() throws Exception {
        User me = NyedRechargeTest.signIn();
        AccountApi.Account friend = NyedMainTest.player("大厨", 1000);
        BackendServer.get().friends.befriend(BackendServer.get().accounts.byUid(me.uid), friend);
        NyedParams params = new NyedParams();
        params.fid = friend.uid;
        params.fkey = "result-" + System.nanoTime();
        params.score = 80;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NyedResultActivity.class)
                .putExtra("key_nyed_parmas", params).putExtra("key_video_type", 1);

        NyedResultActivity screen = Robolectric.buildActivity(NyedResultActivity.class, intent).setup().get();
        assertFalse("the screen reads its parameters", screen.isFinishing());
        // Waits until the received-amount text is filled, and only then checks the score, the
        // amounts and the meals.
        NyedRechargeTest.waitFor(() -> text(screen, R.id.tv_recive).length() > 0);
        assertEquals("\"吃货大作战\"本次获得80分", text(screen.getWindow().getDecorView(), R.id.tv_score));
        assertEquals("获得了4.0元红包", text(screen.getWindow().getDecorView(), R.id.tv_recive));
        // 1000 minus the 400 won leaves 600, and that same 400 is what tv_recive shows as 4.0元.
        assertEquals(600, BackendServer.get().game.player(friend.uid).meal);
        assertEquals(400, BackendServer.get().game.player(me.uid).meal);
        NyedRechargeTest.waitFor(() -> firstDynamic(screen).endsWith("在TA家获得了4.0元土豪红包"));
    }

    /**
     * Reads through the decor view so that ids anywhere in the window are found.
     */
    private static String text(NyedResultActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
