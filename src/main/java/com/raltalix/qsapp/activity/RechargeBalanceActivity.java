/*
 * Screen that shows the user's wallet and offers fixed top-up amounts in a grid. On next step it
 * starts RedVideoActivity for a result, passing the chosen amount and the recharge business type.
 * The amount adapter writes the user's choice into mSelected, and the next-step click reads it
 * from there.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.utils.DisplayUtils;

/**
 * Tops up the wallet balance: pick an amount, then pay it in RedVideoActivity as a "recharge"
 * order. A paid order closes this screen with RESULT_OK.
 */
public class RechargeBalanceActivity extends BaseActivity {

    private static final int REQUEST_RECHARGE = 10011;
    /**
     * The amounts offered, in yuan.
     */
    private static final int[] AMOUNTS = {10, 20, 50, 100, 200, 500};

    @BindView(R.id.charge_account_type)
    TextView tvAccountType;
    @BindView(R.id.charge_account_name)
    TextView tvAccountName;
    @BindView(R.id.balance_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_title_view)
    TextView tvTitle;

    /**
     * Index into AMOUNTS of the chosen amount. It is 0 at start, so 10 yuan stays chosen until the
     * user taps another cell.
     */
    private int mSelected = 0;

    public static void jumpFrom(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeBalanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_balance);
        tvTitle.setText("充值");
        tvAccountType.setText("iF钱包");
        tvAccountName.setText(Account.getUser().username);
        // Three columns for six amounts give two rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new AmountAdapter());
    }

    @OnClick({R.id.btn_next_step, R.id.toolbar_left_view})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                onBackPressed();
                break;
            case R.id.btn_next_step:
                Bundle bundle = new Bundle();
                // The int amount is sent as a float, e.g. mSelected 2 sends 50.0.
                bundle.putFloat("key_needed_money", AMOUNTS[mSelected]);
                bundle.putString("key_biz_type", RedVideoActivity.BIZTYPE_RECHARGE);
                startActivityForResult(new Intent(this, RedVideoActivity.class).putExtras(bundle), REQUEST_RECHARGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, leaves this screen open so the user can
        // choose again.
        if (requestCode == REQUEST_RECHARGE && resultCode == RESULT_OK) {
            showToast("充值成功");
            // RESULT_OK is passed on to a caller that started this screen for a result.
            setResult(RESULT_OK);
            finish();
        }
    }

    private class AmountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // 16dp of vertical padding, converted to pixels for this display.
            int padding = DisplayUtils.dip2px(parent.getContext(), 16);
            view.setPadding(0, padding, 0, padding);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(AMOUNTS[position] + "元");
            // The selected state and the highlight color both follow mSelected, so only one cell
            // looks chosen.
            view.setSelected(position == mSelected);
            view.setTextColor(position == mSelected ? 0xffff5a5f : 0xff333333);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position is read at tap time, because the position it
                    // was bound with can be stale. NO_POSITION means the item is not in the list
                    // at the moment, so the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mSelected = pos;
                        // A full rebind, so the old cell loses its highlight while the new one
                        // gains it.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One cell per amount.
            return AMOUNTS.length;
        }
    }
}
