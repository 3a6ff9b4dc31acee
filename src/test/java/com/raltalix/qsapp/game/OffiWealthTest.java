/*
 * Sets the signed-in player's meal to 1200 hundredths, opens the wealth page, waits for 12.0 and
 * follows its wallet link to the exchange screen. There, option 1 costs 10 wealth, and option 2 is
 * disabled because it costs more than the 12 held. Choosing option 1 and confirming in the popup
 * turns 1000 hundredths of meal into wallet cash. The remaining 200 should then read 2.0, and
 * leaving should set RESULT_OK.
 */
package com.raltalix.qsapp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.NyedOffiWealthActivity;
import com.raltalix.qsapp.features.game.OffiDrawMoneyActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.BackendServer;

/** Official wealth: its page leads to the exchange, which turns wealth into cash in the wallet; a dearer option is not offered. */
@RunWith(RobolectricTestRunner.class)
public class OffiWealthTest {

    private static View option(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        // Returns null until the list has laid out at least i + 1 rows, so waits can poll on it.
        return list.getChildCount() > i ? list.getChildAt(i) : null;
    }

    @Test
    public void exchangesWealthForCash() throws Exception {
        User me = NyedRechargeTest.signIn();
        BackendServer.get().game.player(me.uid).meal = 1200;
        NyedOffiWealthActivity wealth = Robolectric.buildActivity(NyedOffiWealthActivity.class).setup().get();
        RecyclerView page = wealth.findViewById(R.id.rv_record);
        NyedRechargeTest.waitFor(() -> option(page, 0) != null
                && "12.0".equals(((TextView) option(page, 0).findViewById(R.id.tv_my_money)).getText().toString()));
        option(page, 0).findViewById(R.id.tv_go_wallet).performClick();
        Intent next = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
        assertEquals(OffiDrawMoneyActivity.class.getName(), next.getComponent().getClassName());

        OffiDrawMoneyActivity exchange = (OffiDrawMoneyActivity) AppRunner.show(next);
        RecyclerView options = exchange.findViewById(R.id.recycler_view);
        NyedRechargeTest.waitFor(() -> option(options, 2) != null);
        assertEquals("-10财富", ((TextView) option(options, 1).findViewById(R.id.tv_money)).getText().toString());
        assertFalse("more than the wealth", option(options, 2).isEnabled());
        option(options, 1).performClick();
        // The confirmation is a popup window, so it is reached through Robolectric's latest popup
        // rather than the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.iv_imag).performClick();
        NyedRechargeTest.waitFor(() -> "10.0元".equals(((TextView) popup.findViewById(R.id.tv_draw_money)).getText().toString()));
        // 10 wealth becomes 1000 hundredths of cash, and 1200 minus 1000 leaves 200 of meal.
        assertEquals(1000, BackendServer.get().wallets.wallet(me.uid).cash);
        assertEquals(200, BackendServer.get().game.player(me.uid).meal);
        NyedRechargeTest.waitFor(() -> "2.0".equals(((TextView) exchange.findViewById(R.id.tv_text_money)).getText().toString()));
        exchange.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
    }
}
