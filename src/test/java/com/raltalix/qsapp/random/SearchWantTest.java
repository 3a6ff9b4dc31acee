/*
 * Gives the signed-in user 30 coins in the backend wallet, then opens SearchWantActivity. It
 * checks that ten tags load, the balance reads 30 and the only-pay switch starts off. Picking two
 * tags then shows the sum of their prices.
 */
package com.raltalix.qsapp.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.SearchWantActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Paid tag search: the tags with their prices and the coin balance come from the backend; picks add up. */
@RunWith(RobolectricTestRunner.class)
public class SearchWantTest {

    /**
     * Idles the looper and lays the list out 2000 pixels tall so a holder exists for the tapped
     * position, even position 4. The click goes to root_item inside the row rather than the row
     * itself.
     */
    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_item).performClick();
    }

    @Test
    public void showsTagsAndSumsPrices() throws Exception {
        User user = RandomTestSupport.signIn();
        BackendServer.get().wallets.moveCoins(user.uid, 30, "test");
        SearchWantActivity screen = Robolectric.buildActivity(SearchWantActivity.class, RandomTestSupport.intent(SearchWantActivity.class)).setup().get();
        RecyclerView tags = screen.findViewById(R.id.rv_tags);
        RandomTestSupport.waitFor(() -> tags.getAdapter().getItemCount() == 10);
        assertEquals("30", ((TextView) screen.findViewById(R.id.tv_my_coin)).getText().toString());
        assertFalse(((Switch) screen.findViewById(R.id.switchForOnlyPay)).isChecked());

        // The backend's prices for positions 1 and 4 add up to 15.
        tap(tags, 1);
        tap(tags, 4);
        assertEquals("15", ((TextView) screen.findViewById(R.id.tv_pay_num)).getText().toString());
    }
}
