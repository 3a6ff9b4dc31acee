/*
 * Shows the coin recharge options as a list with the current balance, and opens a payment screen
 * when a price is tapped. loadRechargeList fetches balance and items from redPacketService, fills
 * tvCount and the adapter, and on request posts the new balance on EventBus. Two paths reload the
 * list after a payment: a RESULT_OK return for REQUEST_RECHARGE, and a CommonEvent received on the
 * main thread. The activity registers with EventBus in onCreate and unregisters in onDestroy, and
 * onEvent depends on that registration.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.CoinItem;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeActivity extends BaseActivity {

    /**
     * Request code shared by startActivityForResult in DetailViewHolder and the check in
     * onActivityResult; results with any other code are ignored there.
     */
    public static final int REQUEST_RECHARGE = 10010;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_count)
    TextView tvCount;
    CoinListAdapter coinAdapter;
    int selectedIndex;

    public static void jumpFrom(Activity activity) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharege);
        initRecyclerView();
        // false: the first load only displays the balance and does not broadcast it.
        loadRechargeList(false);
        EventBus.getDefault().register(this);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        coinAdapter = new CoinListAdapter();
        rv.setAdapter(coinAdapter);
        rv.setHasFixedSize(true);
    }

    /**
     * updateBalance decides whether the fetched balance is also posted as event_update_balance;
     * the reloads after a payment pass true and the first load passes false.
     */
    private void loadRechargeList(final boolean updateBalance) {
        showLoading();
        ServiceManager.redPacketService.getRechargeList()
                .enqueue(new AbstractSafeCallback<HuluResponse<ItemData<List<CoinItem>>>>(this) {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<ItemData<List<CoinItem>>>> call, Response<HuluResponse<ItemData<List<CoinItem>>>> response) {
                        // The loading indicator shown at the start is closed on both the success
                        // and the failure path, so it cannot stay on screen.
                        closeLoading();
                        if (response.body().isOk()) {
                            int balance =  response.body().data.balance;
                            tvCount.setText(String.valueOf(balance));
                            List<CoinItem> coinItems = response.body().data.items;
                            coinAdapter.setItems(coinItems);
                            if (updateBalance) {
                                //更新本地的余额
                                EventBus.getDefault().post(new CommonEvent<>("event_update_balance", balance));
                            }
                        } else {
                            showToast("获取数据失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ItemData<List<CoinItem>>>> call, Throwable t) {
                        closeLoading();
                        showToast("获取数据失败，请稍后重试");
                    }
                });
    }


    @OnClick(R.id.wallet_break)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_break:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment returns a non-OK code and leaves the list and balance
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_RECHARGE) {
                showToast("支付成功");
                // Reload with true so the refreshed balance is also pushed to other subscribers.
                loadRechargeList(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Boolean> event) {
        if (event.equals("event_pay_by_wx_update")) {
            if (event.data) {
                loadRechargeList(true);
                showToast("支付成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; without it the bus would keep a reference to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the CoinItem entries in a raw list; every row uses the same layout because
     * getItemViewType keeps the default type.
     */
    class CoinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List mDatas;

        public void setItems(List datas) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.item_wallet_coin_info, parent, false);
            return new DetailViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DetailViewHolder) holder).bindItem(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list, as before the first successful load, counts as zero rows, so getItem is
            // not asked for any position then.
            return mDatas == null ? 0 : mDatas.size();
        }

        public Object getItem(int i) {
            return mDatas.get(i);
        }

        class DetailViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_give)
            ImageView ivGive;
            @BindView(R.id.tv_count)
            TextView tvCount;
            @BindView(R.id.tv_give)
            TextView tvGive;
            @BindView(R.id.tv_price)
            TextView tvPrice;

            public DetailViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Divides the stored price by 100 and formats it with two decimals: a price of 1250
             * gives 12.5 and shows as ¥12.50, and 5 shows as ¥0.05.
             */
            public void bindItem(Object object, int position) {
                CoinItem item = (CoinItem) object;
                //更新ui
                double price = item.price / 100d;
                DecimalFormat df = new DecimalFormat("#0.00");
                tvPrice.setText("¥" + df.format(price));
                // The position is stored on the price label so onClick can find the item later;
                // rebinding a recycled row overwrites the tag.
                tvPrice.setTag(position);
                tvCount.setText(item.ifcoin + " iF币");
                // Zero bonus coins hides the gift icon and text with INVISIBLE rather than GONE,
                // so the row keeps its layout; rows are recycled, so both branches set visibility
                // explicitly.
                if (item.freeIfcoin == 0) {
                    ivGive.setVisibility(View.INVISIBLE);
                    tvGive.setVisibility(View.INVISIBLE);
                } else {
                    ivGive.setVisibility(View.VISIBLE);
                    tvGive.setText(String.valueOf(item.freeIfcoin));
                    tvGive.setVisibility(View.VISIBLE);
                }
            }

            @OnClick(R.id.tv_price)
            void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_price:
                        // The Integer tag is unboxed back to the row position set in bindItem.
                        int position = (int) tvPrice.getTag();
                        CoinItem item = (CoinItem) mDatas.get(position);
                        Bundle bundle = new Bundle();
                        // The amount passed on is the same divided-by-100 value shown on the
                        // label, e.g. 1250 becomes 12.5f.
                        bundle.putFloat("key_needed_money", (float) (item.price / 100d));
                        bundle.putString("key_biz_type", "coin");
                        bundle.putString("bizId", item.productId);
                        // Started for a result, so a successful payment comes back to
                        // onActivityResult with REQUEST_RECHARGE.
                        startActivityForResult(new Intent(RechargeActivity.this, RedVideoActivity.class).putExtras(bundle), REQUEST_RECHARGE);
                        break;
                }
            }
        }
    }
}
