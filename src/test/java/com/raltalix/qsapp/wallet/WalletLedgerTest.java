/*
 * Covers the older wallet screens and the ledgers they open, all against backend balances set up
 * per test. Two helpers serve the tests: text() reads a TextView by id, and firstRow() forces
 * RecyclerView layout until a ledger row exists. Amounts are kept in fen at the backend: 1234 fen
 * shows as "12.34" on the cash wallet, while the detail rows show the raw number. The recharge
 * test follows a chosen amount from the picker through the pay screen to an unpaid order. The
 * paging test checks that a resumed ledger appends its second page.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RechargeBalanceActivity;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.activity.WalletActivity;
import com.raltalix.qsapp.activity.WalletActivity2;
import com.raltalix.qsapp.activity.WalletActivity3;
import com.raltalix.qsapp.activity.WalletDetailActivity;
import com.raltalix.qsapp.activity.WalletDetailActivity2;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** Job 1 and 2: the older wallet screens and the ledgers they open; topping up the cash wallet orders the amount chosen. */
@RunWith(RobolectricTestRunner.class)
public class WalletLedgerTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first ledger row of a detail screen (under its header), once loaded. */
    private static View firstRow(android.app.Activity detail) throws InterruptedException {
        RecyclerView rv = detail.findViewById(R.id.rv_list);
        // Under Robolectric the list has no children until it is measured and laid out, so each
        // poll lays it out again at a fixed 1080 by 3000 size before counting.
        WalletTestSupport.waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 3000);
            // More than one child is required because child 0 is the header, as the method comment
            // notes.
            return rv.getChildCount() > 1;
        });
        return rv.getChildAt(1);
    }

    @Test
    public void cashWalletListsItsMovesAndOffersRecharge() throws Exception {
        User user = WalletTestSupport.signIn();
        // 1234 fen must appear on the cash wallet as the yuan text "12.34".
        BackendServer.get().wallets.moveCash(user.uid, 1234, "红包退回");
        WalletActivity screen = Robolectric.buildActivity(WalletActivity.class).setup().get();
        WalletTestSupport.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.wallet_remain).equals("12.34"));
        ListView list = screen.findViewById(R.id.wallet_list);
        // The adapter count includes header and footer views, so these are subtracted to leave the
        // single ledger move.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        screen.findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeBalanceActivity.class.getName(), WalletTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void rechargeOrdersTheChosenAmountAlipayLeavesItUnpaid() throws Exception {
        User user = WalletTestSupport.signIn();
        RechargeBalanceActivity screen = Robolectric.buildActivity(RechargeBalanceActivity.class).setup().get();
        RecyclerView amounts = screen.findViewById(R.id.balance_list);
        // measure(0, 0) and a 480 by 800 layout are enough to create the amount items, so the
        // third one (index 2) can be clicked.
        amounts.measure(0, 0);
        amounts.layout(0, 0, 480, 800);
        amounts.getChildAt(2).performClick();
        screen.findViewById(R.id.btn_next_step).performClick();
        Intent pay = WalletTestSupport.nextStarted();
        assertEquals(RedVideoActivity.class.getName(), pay.getComponent().getClassName());
        // The third amount is 50 yuan, handed to the pay screen as a float extra; 0 is both the
        // default and the allowed delta.
        assertEquals(50f, pay.getFloatExtra("key_needed_money", 0), 0);

        RedVideoActivity payScreen = Robolectric.buildActivity(RedVideoActivity.class, pay).setup().get();
        WalletApi wallets = BackendServer.get().wallets;
        payScreen.findViewById(R.id.btnPayBayAli).performClick();
        WalletTestSupport.waitFor(() -> wallets.orders.values().stream().anyMatch(o -> o.uid.equals(user.uid)));
        WalletApi.Order order = wallets.orders.values().stream().filter(o -> o.uid.equals(user.uid)).findFirst().get();
        assertEquals("recharge", order.bizType);
        // The order holds fen: 50 yuan times 100 gives 5000.
        assertEquals(5000, order.amount);
        // Whatever the Alipay button started is drained here, so it cannot become the next started
        // activity later in this test.
        WalletTestSupport.nextStarted();
        assertFalse(order.paid);
        // The order stays unpaid and no cash is credited, because ordering alone moves no money.
        assertEquals(0, WalletTestSupport.wallet(user).cash);
    }

    @Test
    public void cashLedgerFromTheSecondWallet() throws Exception {
        User user = WalletTestSupport.signIn();
        BackendServer.get().wallets.moveCash(user.uid, 800, "红包退回");
        // The second wallet screen opens the cash ledger from its cash layout, not from a list.
        WalletActivity2 wallet = Robolectric.buildActivity(WalletActivity2.class).setup().get();
        wallet.findViewById(R.id.layout_cash).performClick();
        Intent next = WalletTestSupport.nextStarted();
        assertEquals(WalletDetailActivity.class.getName(), next.getComponent().getClassName());
        View row = firstRow(AppRunner.show(next));
        assertEquals("红包退回", text(row, R.id.title_view));
        // The detail row shows the move in fen as stored (800), unlike the cash wallet's yuan
        // text.
        assertEquals("800", text(row, R.id.wallet_amount_view));
    }

    @Test
    public void coinLedgerFromTheWallet() throws Exception {
        User user = WalletTestSupport.signIn();
        BackendServer.get().wallets.moveCoins(user.uid, 60, "充值iF币");
        WalletActivity3 wallet = Robolectric.buildActivity(WalletActivity3.class).setup().get();
        wallet.findViewById(R.id.layout_coin).performClick();
        Intent next = WalletTestSupport.nextStarted();
        assertEquals(WalletDetailActivity2.class.getName(), next.getComponent().getClassName());
        View row = firstRow(AppRunner.show(next));
        assertEquals("充值iF币", text(row, R.id.title_view));
        assertEquals("60", text(row, R.id.wallet_amount_view));
    }

    /** The coin ledger left and come back to (resumed) after its first page, then scrolled: the second page follows the first. */
    @Test
    public void coinLedgerResumedThenScrolledLoadsTheNextPage() throws Exception {
        User user = WalletTestSupport.signIn();
        // 25 moves of 1 to 25 coins fill more than two pages of 10 rows.
        for (int i = 1; i <= 25; i++) {
            BackendServer.get().wallets.moveCoins(user.uid, i, "充值iF币");
        }
        ActivityController<WalletDetailActivity2> controller = Robolectric.buildActivity(WalletDetailActivity2.class,
                new Intent().putExtra("key_from_where_detail", 1)).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv_list);
        // The first page gives 10 rows plus the header, for 11 items.
        WalletTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1 + 10);
        controller.pause().resume();
        // isLoading is the activity's own private flag, read by reflection; the scroll is sent
        // only after any load started by the resume has ended.
        WalletTestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(controller.get(), "isLoading"));
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(rv, "mScrollListeners");
        // The first scroll listener is called directly with IDLE, which stands in for the user
        // scrolling to the end.
        listeners.get(0).onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        WalletTestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(controller.get(), "isLoading"));
        // 21 items means the second page was appended after the first: the first page was not
        // reloaded in its place, and no page was skipped.
        assertEquals(1 + 20, rv.getAdapter().getItemCount());
    }
}
