/*
 * Seeds the backend with the signed-in player's meal totals and two v2 plays, then opens the
 * record screen and checks each row's wording, the header totals and the withdraw button. One play
 * is by another player at this player's meal, and the other is by this player at theirs. Amounts
 * are integers in hundredths of a yuan, so 1200 shows as 12.0元. Rows are found by the start of
 * their eat-money text after a layout is forced.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.GoinWalletActivity;
import com.raltalix.qsapp.features.game.NyedRecordActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.backend.AccountApi;
import standin.backend.BackendServer;
import standin.backend.GameApi;

/** The records of one's own meal (nyed/v2/detail): what was put in, who ate from it, what one ate, and the way to withdraw. */
@RunWith(RobolectricTestRunner.class)
public class NyedRecordTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The record row whose text starts with the prefix, or null. */
    private static View row(NyedRecordActivity screen, String prefix) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Under Robolectric the list creates no child views until it is measured and laid out. So
        // every lookup forces a fixed 1080 by 5000 pass, which is tall enough to hold all the
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView eat = list.getChildAt(i).findViewById(R.id.tv_eatmoney);
            if (eat != null && eat.getText().toString().startsWith(prefix)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsMealAndWhoAteFromIt() throws Exception {
        User me = NyedRechargeTest.signIn();
        GameApi.Player mine = BackendServer.get().game.player(me.uid);
        mine.meal = 1200;
        mine.recharged = 2000;
        mine.eaten = 300;
        AccountApi.Account eater = NyedMainTest.player("东风", 0);
        GameApi.Play play = new GameApi.Play();
        // The nanosecond suffix keeps this key apart from every other play in the backend.
        play.fkey = "record-" + System.nanoTime();
        play.path = "v2";
        // The eater played at my meal (uid is the eater, fid is me), which the screen words as
        // 东风领了 and 在我家.
        play.uid = eater.uid;
        play.fid = me.uid;
        play.score = 66;
        play.money = 150;
        // Two hours in milliseconds before now is expected to read 2小时前.
        play.time = System.currentTimeMillis() - 2 * 3600 * 1000L;
        BackendServer.get().game.plays.add(play);
        GameApi.Play mine2 = new GameApi.Play();
        mine2.fkey = "record-" + System.nanoTime();
        mine2.path = "v2";
        mine2.uid = me.uid;
        mine2.fid = eater.uid;
        mine2.score = 50;
        mine2.money = 80;
        BackendServer.get().game.plays.add(mine2);

        NyedRecordActivity screen = Robolectric.buildActivity(NyedRecordActivity.class).setup().get();
        NyedRechargeTest.waitFor(() -> row(screen, "东风") != null);
        View row = row(screen, "东风");
        // 150 hundredths reads as 1.5元.
        assertEquals("东风领了1.5元土豪红包", text(row, R.id.tv_eatmoney));
        assertEquals("在我家得到了66分", text(row, R.id.tv_getmoney));
        assertEquals("2小时前", text(row, R.id.tv_time));
        View own = row(screen, "我领了");
        assertNotNull("my own play is listed", own);
        assertEquals("我领了0.8元土豪红包", text(own, R.id.tv_eatmoney));
        assertEquals("在东风家得到了50分", text(own, R.id.tv_getmoney));
        // Child 0 of the list is the header: 2000 recharged reads as 20.0元, 300 eaten as 3.0元, and
        // the 1200 meal as 12.0元.
        View header = ((RecyclerView) screen.findViewById(R.id.rv_list)).getChildAt(0);
        assertEquals("我共塞了20.0元，累计领到3.0元现金红包", text(header, R.id.tv_info));
        assertEquals("12.0元", text(header, R.id.tv_money));

        screen.findViewById(R.id.tv_drawmoney).performClick();
        Intent withdraw = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertNotNull(withdraw);
        assertEquals(GoinWalletActivity.class.getName(), withdraw.getComponent().getClassName());
        // The wallet screen receives the raw 1200, not the formatted yuan.
        assertEquals(1200, withdraw.getIntExtra("amount", 0));
    }
}
