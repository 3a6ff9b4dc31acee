/*
 * Shows one of three wallet ledgers (cash, coin or gift), chosen by an int intent extra, with the
 * balance in a list header and a counter view and the entries in a paged list. onCreate reads the
 * mode and builds the list, onResume fetches a page, and an idle scroll fetches the next one. Each
 * fetch callback merges entries into that mode's list, updates page and hasMore, then calls
 * setData to refresh the balance, the adapter and the empty state. The action button leads to
 * withdrawal (cash), recharge (coin) or exchange (gift). Withdrawal first asks the server for the
 * available ways and then opens either a choose screen or a confirm screen.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.fragment.WithDrawResultFrag;
import com.raltalix.qsapp.model.CoinDetail;
import com.raltalix.qsapp.model.Collectpay;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.gift.GiftAccountDetail;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.NetUtils;
import com.raltalix.qsapp.view.WalletDetailHeaderView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WalletDetailActivity extends BaseActivity {
    private static final String TAG = "WalletDetailActivity";

    /**
     * Request code matched in onActivityResult; the result intent's extras are handed to the
     * withdrawal result fragment.
     */
    public static final int REQUEST_WITH_DRAW = 4452;

    @BindView(R.id.layout_data)
    View dataView;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_no_data_icon)
    ImageView ivNoData;

    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.tv_count_num)
    TextView tvCount;

    @BindView(R.id.tv_nodata)
    TextView tvNoData;

    /**
     * Header row added above the entries in init; setData pushes the formatted balance into it.
     */
    WalletDetailHeaderView headerView;

    @BindView(R.id.rv_list)
    RecyclerView rv;

    private HeaderRecyclerViewAdapter mHeaderAdapter;

    /**
     * Inner row adapter; it is wrapped by mHeaderAdapter so the header sits above its rows.
     */
    WalletDetailAdapter adapter;
    /**
     * One list per mode, and only the one matching fromWhere is filled. A first response replaces
     * the empty list with the response's own list. That same object is then handed to the adapter,
     * so later addAll calls grow the adapter's data directly.
     */
    List<Collectpay> cashList = new ArrayList<>();
    List<CoinDetail> coinList = new ArrayList<>();
    List<GiftAccountDetail> giftList = new ArrayList<>();

    // 0: cash, 1: coin, 2: gift
    int fromWhere;
    /**
     * Next page to request, shared by every loader. It advances only when a response is merged and
     * the server's total is above it.
     */
    int page = 1;
    /**
     * Raised while a request is in flight, so idle-scroll events don't start a second one.
     */
    boolean isLoading;
    /**
     * Cleared when the list holds fewer than five entries or the server total is not above page;
     * while false, scrolling loads nothing.
     */
    boolean hasMore = true;
    /**
     * Last balance from the server; in gift mode it is passed to the exchange screen.
     */
    long balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        // A missing extra defaults to 0, the cash mode.
        fromWhere = getIntent().getIntExtra("key_from_where_detail", 0);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen with loadMore false. An empty list is filled from the
        // current page. A non-empty list keeps its entries, and only the balance and views are
        // refreshed.
        if (fromWhere == 0)
            loadMyWallet(false);
        else if (fromWhere == 1)
            loadCoinDetail(false);
        else if (fromWhere == 2)
            loadGiftDetail(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void init() {
        // Any value other than 0 or 1 gets the gift texts, but the loaders run only for 0, 1 and
        // 2. Cash mode keeps the layout's own action text.
        if (fromWhere == 0) {
            tvTitle.setText(getResources().getString(R.string.wallet_cash_title));
            ivNoData.setImageResource(R.drawable.ic_money);
        } else if (fromWhere == 1) {
            tvTitle.setText(getResources().getString(R.string.wallet_coin_title));
            ivNoData.setImageResource(R.drawable.ic_wallet_detail_coin);
            tvAction.setText(getResources().getString(R.string.wallet_coin_recharge));
        } else {
            tvTitle.setText(getResources().getString(R.string.wallet_gift_title));
            ivNoData.setImageResource(R.drawable.ic_wallet_detail_gift);
            tvAction.setText(getResources().getString(R.string.wallet_gift_exchange));
        }
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);
        adapter = new WalletDetailAdapter();
        // The inner adapter is wrapped so a header row can come first. The item-count check below
        // uses the inner adapter, which counts entries only.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(adapter);
        rv.setAdapter(mHeaderAdapter);
        rv.setHasFixedSize(true);
        headerView = WalletDetailHeaderView.newInstance(rv);
        mHeaderAdapter.addHeader(headerView);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Paging trigger. When scrolling stops with entries present, no request
                    // pending and more pages expected, the mode's loader runs with loadMore true.
                    // Any stop triggers it, not only a stop at the end of the list.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (adapter.getItemCount() > 0 && isLoading == false && hasMore) {
                            if (fromWhere == 0)
                                loadMyWallet(true);
                            else if (fromWhere == 1)
                                loadCoinDetail(true);
                            else if (fromWhere == 2)
                                loadGiftDetail(true);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Fetches cash entries for the current page; isLoading is raised before enqueueing and lowered
     * in both callbacks. Example: with an empty list, page 1 and a response of 10 entries with
     * totalCount 3, merged is true, page becomes 2 and hasMore true. A later scroll load appends
     * page 2's entries.
     */
    private void loadMyWallet(final boolean loadMore) {
        isLoading = true;
        ServiceManager.redPacketService.myWallet(page).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                isLoading = false;
                if (response.body().isOk()) {
                    Data data = response.body().data;
                    // merged is taken before the list changes, because assigning the response list
                    // makes cashList non-empty and the first fill must still count.
                    boolean merged = cashList.size() == 0 || loadMore;
                    if (cashList.size() == 0)
                        cashList = data.collectpaylist;
                    else if (loadMore)
                        cashList.addAll(data.collectpaylist);
                    // Fewer than five entries in total ends paging, whatever the server total
                    // says. Only merged responses may advance page.
                    if (cashList.size() < 5) {
                        hasMore = false;
                    } else if (merged) {
                        if (data.totalCount > page) {
                            page++;
                            hasMore = true;
                        } else
                            hasMore = false;
                    }
                    balance = data.balance;
                    setData(data.balance, cashList);
                } else
                    showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                isLoading = false;
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * Same paging as loadMyWallet, read from a HuluResponse of CommonData, but with no loadMore
     * flag: every success appends and may advance page.
     */
    private void loadCashDetail() {
        isLoading = true;
        ServiceManager.redPacketService.getCashDetail(page).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                isLoading = false;
                if (response.body().isOk()) {
                    CommonData data = response.body().data;
                    if (cashList.size() == 0)
                        cashList = data.collectpaylist;
                    else
                        cashList.addAll(data.collectpaylist);

                    if (cashList.size() < 5)
                        hasMore = false;
                    else {
                        if (data.totalCount > page) {
                            page++;
                            hasMore = true;
                        } else
                            hasMore = false;
                    }
                    balance = data.balance;
                    setData(balance, cashList);
                } else
                    showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                isLoading = false;
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * Coin version of the same paging. Entries come from data.items and the count compared with
     * page from data.total.
     */
    private void loadCoinDetail(final boolean loadMore) {
        isLoading = true;
        ServiceManager.redPacketService.getCoinDetail(page).enqueue(new AbstractSafeCallback<HuluResponse<ItemData<List<CoinDetail>>>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<ItemData<List<CoinDetail>>>> call, Response<HuluResponse<ItemData<List<CoinDetail>>>> response) {
                isLoading = false;
                if (response.body().isOk()) {
                    List<CoinDetail> items = response.body().data.items;
                    boolean merged = coinList.size() == 0 || loadMore;
                    if (coinList.size() == 0)
                        coinList = items;
                    else if (loadMore)
                        coinList.addAll(items);
                    if (coinList.size() < 5) {
                        hasMore = false;
                    } else if (merged) {
                        if (response.body().data.total > page) {
                            page++;
                            hasMore = true;
                        } else
                            hasMore = false;
                    }
                    balance = response.body().data.balance;
                    setData(balance, coinList);
                } else
                    showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<CoinDetail>>>> call, Throwable t) {
                isLoading = false;
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * Gift version of the same paging. Its balance is the value later handed to the exchange
     * screen.
     */
    private void loadGiftDetail(final boolean loadMore) {
        isLoading = true;
        ServiceManager.redPacketService.getGiftDetail(page).enqueue(new AbstractSafeCallback<HuluResponse<ItemData<List<GiftAccountDetail>>>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<ItemData<List<GiftAccountDetail>>>> call, Response<HuluResponse<ItemData<List<GiftAccountDetail>>>> response) {
                isLoading = false;
                if (response.body().isOk()) {
                    List<GiftAccountDetail> items = response.body().data.items;
                    boolean merged = giftList.size() == 0 || loadMore;
                    if (giftList.size() == 0)
                        giftList = items;
                    else if (loadMore)
                        giftList.addAll(items);
                    if (giftList.size() < 5) {
                        hasMore = false;
                    } else if (merged) {
                        if (response.body().data.total > page) {
                            page++;
                            hasMore = true;
                        } else
                            hasMore = false;
                    }
                    balance = response.body().data.balance;
                    setData(balance, giftList);
                } else
                    showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<GiftAccountDetail>>>> call, Throwable t) {
                isLoading = false;
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * One place that refreshes the counter, the header, the adapter and the empty state after any
     * loader. The cash balance is divided by 100 and shown with two decimals: 12345 becomes
     * "123.45" and 5 becomes "0.05". Coin and gift balances are shown as plain integers.
     */
    public void setData(long balance, List data) {
        if (fromWhere == 0) {
            double amount = balance / 100.0;
            DecimalFormat df = new DecimalFormat("#0.00");
            tvCount.setText(df.format(amount) + "");
            headerView.updateView(df.format(amount) + "", 0);
            adapter.setDatas(data, 0);
        } else if (fromWhere == 1) {
            tvCount.setText(String.valueOf(balance));
            headerView.updateView(String.valueOf(balance), 1);
            adapter.setDatas(data, 1);
        } else if (fromWhere == 2) {
            tvCount.setText(String.valueOf(balance));
            headerView.updateView(String.valueOf(balance), 2);
            adapter.setDatas(data, 2);
        }
        // An empty list shows the no-data views and hides the list, header included; otherwise the
        // reverse.
        if (data.size() != 0) {
            tvNoData.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.wallet_break, R.id.tv_action})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_break:
                onBackPressed();
                break;
            case R.id.tv_action:
                // Without a network connection the action only shows a hint and opens nothing.
                if (!NetUtils.isAvailable(this)) {
                    showToast(R.string.scan_no_net_hint);
                    return;
                }
                if (fromWhere == 0) {
                    requestWithDrawWays();
                } else if (fromWhere == 1) {
                    startActivity(new Intent(this, RechargeActivity.class));
                } else if (fromWhere == 2) {
                    // Sends the last loaded balance, which is still 0 before the first gift
                    // response.
                    startActivity(new Intent(this, ExchangeActivity.class).putExtra("key_wallet_count", balance));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WITH_DRAW && resultCode == RESULT_OK) {
            // The result extras go straight to WithDrawResultFrag, shown under the tag
            // withDrawResultFrag.
            showFragment(WithDrawResultFrag.newInstance(data.getExtras()), "withDrawResultFrag");
        }
    }

    /**
     * Asks the server for withdrawal ways behind a loading indicator that both callbacks close. An
     * empty defaultType opens the choose screen with the Alipay sign and the WeChat scope and
     * state. "alipay" or "wxpay" sends the balance, a flag and that way's details to the confirm
     * screen. Any other defaultType still opens the confirm screen, with an empty bundle.
     */
    private void requestWithDrawWays() {
        showLoading();
        ServiceManager.redPacketService.withDrawWays().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
                if (response.body().isOk()) {
                    CommonData data = response.body().data;
                    if (TextUtils.isEmpty(data.defaultType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_ali_pay_sign", data.alipay.sign);
                        bundle.putString("key_by_wx_scope", data.wxpay.scope);
                        bundle.putString("key_by_wx_state", data.wxpay.state);
                        ChooseWithDrawActivity.jumpTo(WalletDetailActivity.this, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        if (data.defaultType.equals("alipay")) {
                            bundle.putInt("balance", data.balance);
                            bundle.putBoolean("key_is_with_draw_ali", true);
                            bundle.putSerializable("key_with_draw_to_ali", data.alipay);
                        } else if (data.defaultType.equals("wxpay")) {
                            bundle.putInt("balance", data.balance);
                            bundle.putBoolean("key_is_with_draw_ali", false);
                            bundle.putSerializable("key_with_draw_to_wx", data.wxpay);
                        }
                        ConfirmWithDrawActivity.jumpTo(WalletDetailActivity.this, bundle);
                    }
                } else {
                    // Two specific errno values get their own messages; every other error gets the
                    // generic retry message.
                    if (response.body().errno == 54002) {
                        showToast("获取提现方式失败");
                    } else if (response.body().errno == 97013) {
                        showToast("拉取提现方式失败");
                    } else
                        showToast("获取提现方式失败，请稍后重试");
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                closeLoading();
                showToast("获取提现方式失败，请稍后重试");
            }
        });
    }

    /**
     * Holds whichever ledger list setData passes, with the mode number that bindItem uses to
     * choose the cast. All rows share one layout and one view type.
     */
    class WalletDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List mDatas;
        private int type;

        /**
         * Keeps the list reference rather than a copy and redraws every row. Entries appended to
         * the activity's list appear after the next call.
         */
        public void setDatas(List datas, int type) {
            mDatas = datas;
            this.type = type;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Delegates to the default, which is 0 for every position, so every row is a
            // DetailViewHolder.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(WalletDetailActivity.this).inflate(R.layout.item_wallet_info, parent, false);
            return new DetailViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DetailViewHolder) holder).bindItem(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            // mDatas is null before the first setData, so the list counts as empty and getItem is
            // never reached.
            return mDatas == null ? 0 : mDatas.size();
        }

        public Object getItem(int position) {
            return mDatas.get(position);
        }

        class DetailViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.title_view)
            TextView tvTitle;
            @BindView(R.id.status_view)
            TextView tvStatus;
            @BindView(R.id.time_view)
            TextView tvTime;
            @BindView(R.id.wallet_amount_view)
            TextView tvDetail;

            public DetailViewHolder(View itemView) {
                super(itemView);
                // Fills the four text fields through this holder's binding class.
                ButterKnife.bind(this, itemView);
            }

            /**
             * Mode 0 rows show the status text, coloured by whether it contains 失败; modes 1 and 2
             * hide the status. The amount colour depends on a "+" in the text: "+5" takes the plus
             * colour and "-5" the other.
             */
            public void bindItem(Object obj, int pos) {
                if (type == 0) {
                    Collectpay item = (Collectpay) obj;
                    tvTitle.setText(item.getRemark());
                    tvStatus.setText(item.getStatus());
                    if (item.getStatus().contains("失败"))
                        tvStatus.setTextColor(getResources().getColor(R.color.search_want_pay_coin_num));
                    else
                        tvStatus.setTextColor(getResources().getColor(R.color.gray));
                    tvStatus.setVisibility(View.VISIBLE);
                    tvTime.setText(item.getTime());
                    tvDetail.setText(item.getAmount());
                    if (item.getAmount().contains("+"))
                        tvDetail.setTextColor(getResources().getColor(R.color.wallet_detail_plus));
                    else
                        tvDetail.setTextColor(getResources().getColor(R.color.invite));
                } else if (type == 1) {
                    CoinDetail item = (CoinDetail) obj;
                    tvTitle.setText(item.remark);
                    tvTime.setText(item.createdTime);
                    tvStatus.setVisibility(View.GONE);
                    tvDetail.setText(item.amount);
                    if (item.amount.contains("+"))
                        tvDetail.setTextColor(getResources().getColor(R.color.wallet_detail_plus));
                    else
                        tvDetail.setTextColor(getResources().getColor(R.color.invite));
                } else if (type == 2) {
                    GiftAccountDetail item = (GiftAccountDetail) obj;
                    tvTitle.setText(item.remark);
                    tvStatus.setVisibility(View.GONE);
                    tvTime.setText(item.createdTime);
                    tvDetail.setText(item.amount);
                    if (item.amount.contains("+"))
                        tvDetail.setTextColor(getResources().getColor(R.color.wallet_detail_plus));
                    else
                        tvDetail.setTextColor(getResources().getColor(R.color.invite));
                }
            }
        }
    }
}
