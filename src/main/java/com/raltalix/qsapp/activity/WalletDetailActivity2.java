/*
 * Shows the transaction history of one wallet, either coins or gift money as chosen by the int
 * extra key_from_where_detail, in a RecyclerView with a balance header. onResume resets the list
 * and the page to 1 and requests the first page. Each later page is requested when scrolling
 * stops, while hasMore is set and no request is pending. Each response updates balance, page and
 * hasMore, and setData then pushes the balance into tvCount and the header and the rows into
 * WalletDetailAdapter, which draws coin or gift rows according to the type it was given. The
 * action button opens recharge for coins, or for gifts fetches the withdrawal channels and routes
 * to the matching screen.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.raltalix.qsapp.model.CoinDetail;
import com.raltalix.qsapp.model.gift.GiftAccountDetail;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.NetUtils;
import com.raltalix.qsapp.view.WalletDetailHeaderView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WalletDetailActivity2 extends BaseActivity {
    private static final String TAG = "WalletDetailActivity";
    @BindView(R.id.rv_list)
    RecyclerView rv;
    @BindView(R.id.tv_count_num)
    TextView tvCount;
    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.tv_nodata)
    TextView tvNoData;

    @BindView(R.id.layout_data)
     View dataView;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_no_data_icon)
    ImageView ivNoData;

    /**
     * Header row registered with mHeaderAdapter above the detail rows; setData updates its balance
     * text.
     */
    WalletDetailHeaderView headerView;
    WalletDetailAdapter adapter;

    /**
     * Rows for each wallet type; only the list matching walletType is filled, and a first-page
     * response replaces it with the response's own list.
     */
    List<CoinDetail> coinDetails = new ArrayList<>();
    List<GiftAccountDetail> giftDetails = new ArrayList<>();

    /**
     * 从哪个钱包进入的详情
     * 1:秋币；2：红包
     */
    int walletType;

    /**
     * Balance from the last successful page response, shown in tvCount and the header.
     */
    long balance;
    /**
     * Page number sent with the next request; starts at 1, is reset to 1 by onResume and goes up
     * by one after each response that reports a further page.
     */
    int page = 1;

    /**
     * True while a list request is pending, so the scroll listener does not send another one until
     * a callback clears it.
     */
    boolean isLoading;

    /**
     * Once false, scrolling loads nothing more until a later response sets it again.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        // Read before init, which picks titles and icons from it; a missing extra gives 0, so init
        // shows the gift texts and onResume loads nothing.
        walletType = getIntent().getIntExtra("key_from_where_detail", 0);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取数据
        if(walletType == 1) {
            coinDetails = new ArrayList<>();
            page = 1;
            loadCoinDetails(false);
        }else if(walletType == 2) {
            giftDetails = new ArrayList<>();
            page = 1;
            loadGiftDetails(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Wraps adapter so the header row comes before the detail rows in rv.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;

    public void init() {
        // Any walletType other than 1 gets the gift title, icon and withdraw action text.
        if (walletType == 1) {
            tvTitle.setText(getResources().getString(R.string.wallet_coin_title));
            ivNoData.setImageResource(R.drawable.ic_wallet_detail_coin);
            tvAction.setText(getResources().getString(R.string.wallet_coin_recharge));
        } else {
            tvTitle.setText(getResources().getString(R.string.wallet_gift_title));
            ivNoData.setImageResource(R.drawable.ic_wallet_detail_gift);
            tvAction.setText(getResources().getString(R.string.wallet_get_my_money));
        }
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        rv.setLayoutManager(manager);

        adapter = new WalletDetailAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(adapter);

        rv.setAdapter(mHeaderAdapter);
        rv.setHasFixedSize(true);

        // The header is created against rv and added before any data arrives; setData fills in the
        // balance later.
        headerView = WalletDetailHeaderView.newInstance(rv);
        mHeaderAdapter.addHeader(headerView);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // adapter counts only detail rows, not the header, so an empty list never
                        // triggers a load, and isLoading keeps a second scroll stop from sending a
                        // duplicate request.
                        if (adapter.getItemCount() > 0 && !isLoading) {
                            if (hasMore) {
                                //加载更多
                                if (walletType == 1) {
                                    loadCoinDetails(true);
                                } else if (walletType == 2) {
                                    loadGiftDetails(true);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Requests the current page of coin details and merges it into coinDetails: an empty list is
     * replaced by the page, a load-more appends it, and any other case leaves the list as it is.
     * The paging state and balance are then updated, and setData redraws everything.
     */
    private void loadCoinDetails(final boolean isLoadMore) {
        // Set before enqueue so scroll stops during the request are ignored; both callbacks clear
        // it.
        isLoading = true;
        ServiceManager.redPacketService.getCoinDetail(page).enqueue(new AbstractSafeCallback<HuluResponse<ItemData<List<CoinDetail>>>>(this) {

            @Override
            public void onSafeResponse(Call<HuluResponse<ItemData<List<CoinDetail>>>> call, Response<HuluResponse<ItemData<List<CoinDetail>>>> response) {
                isLoading = false;
                if (response.body().isOk()) {
                    List<CoinDetail> tempList = response.body().data.items;
                    if(coinDetails.size()== 0 ){
                        coinDetails = tempList;
                    }else {
                        if(isLoadMore) {
                            coinDetails.addAll(tempList);
                        }else {
                            //不是加载更多，是刷新,做了分页处理根本做不到刷新
                        }
                    }
                    // Fewer than 5 rows in total ends paging. Otherwise total is compared with
                    // page: with page 1 and total 3, page becomes 2 and hasMore stays true; with
                    // page 3 and total 3, hasMore becomes false and page stays 3.
                    if(coinDetails.size() < 5){//小于5条没有更多
                        hasMore = false;
                    }else {
                        if (response.body().data.total > page) {
                            page++;
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }

                    balance = response.body().data.balance;
                    setData(balance,coinDetails);
                } else {
                    // A non-ok body shows its errmsg and leaves the list, page and hasMore
                    // unchanged; isLoading is already cleared, so if hasMore is still true the
                    // next scroll stop asks for the same page again.
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<CoinDetail>>>> call, Throwable t) {
                // page is not advanced on failure, so a later scroll stop requests the same page.
                isLoading = false;
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * Gift counterpart of loadCoinDetails: the same merge, paging and balance rules applied to
     * giftDetails and the gift-detail request.
     */
    private void loadGiftDetails(final boolean isLoadMore) {
        isLoading = true;
        ServiceManager.redPacketService.getGiftDetail(page).enqueue(new AbstractSafeCallback<HuluResponse<ItemData<List<GiftAccountDetail>>>>(this) {

            @Override
            public void onSafeResponse(Call<HuluResponse<ItemData<List<GiftAccountDetail>>>> call, Response<HuluResponse<ItemData<List<GiftAccountDetail>>>> response) {
                isLoading = false;
                if (response.body().isOk()) {
                    List<GiftAccountDetail> tempList = response.body().data.items;
                    if(giftDetails.size()== 0 ){
                        giftDetails = tempList;
                    }else {
                        if(isLoadMore) {
                            giftDetails.addAll(tempList);
                        }else {
                            //不是加载更多，是刷新,做了分页处理根本做不到刷新
                        }
                    }
                    // Same threshold as the coin list: under 5 rows ends paging whatever total
                    // says.
                    if(giftDetails.size() < 5){//小于5条没有更多
                        hasMore = false;
                    }else {
                        if (response.body().data.total > page) {
                            page++;
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }

                    balance = response.body().data.balance;
                    setData(balance,giftDetails);
                } else {
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<GiftAccountDetail>>>> call, Throwable t) {
                isLoading = false;
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * Draws the current state: the balance goes to tvCount and to the header with the wallet type,
     * and the whole list goes to the adapter. Only walletType 1 or 2 reaches the adapter; the
     * visibility switch below runs for any type.
     */
    public void setData(long balance, List list) {
        if (walletType == 1) {
            tvCount.setText(String.valueOf(balance));
            headerView.updateView(String.valueOf(balance), 1);
            adapter.setItems(list, 1);
        } else if (walletType == 2) {
            tvCount.setText(String.valueOf(balance));
            headerView.updateView(String.valueOf(balance), 2);
            adapter.setItems(list, 2);
        }
        // With rows, rv shows and both empty-state views hide; with an empty list the empty-state
        // views show and rv, header included, is hidden.
        if (list.size() != 0) {
            tvNoData.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * Attached by the ButterKnife binding to both ids; wallet_break goes back and tv_action starts
     * the wallet's action.
     */
    @OnClick({R.id.tv_action, R.id.wallet_break})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_break:
                onBackPressed();
                break;
            case R.id.tv_action:
                // The action needs the network, so without a connection it only shows a hint and
                // stops.
                if (!NetUtils.isAvailable(this)) {
                    showToast(R.string.scan_no_net_hint);
                    return;
                }

                if (walletType == 1) {
                    startActivity(new Intent(this, RechargeActivity.class));
                } else if (walletType == 2) {
                    fetchWithDrawWays();//提现
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the withdrawal channels behind a loading indicator, closed in both callbacks, and
     * opens the next screen according to the result.
     */
    private void fetchWithDrawWays() {

        showLoading();
        ServiceManager.redPacketService.withDrawWays().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
                if (response.body().isOk()) {
                    CommonData data = response.body().data;
                    // No default channel, so the chooser screen gets the alipay sign and the wxpay
                    // scope and state.
                    if (TextUtils.isEmpty(data.defaultType)) {
                        //通过拉取提现方式 跳到choose with draw
                        Bundle bundle = new Bundle();
                        bundle.putString("key_ali_pay_sign", data.alipay.sign);
                        bundle.putString("key_by_wx_scope", data.wxpay.scope);
                        bundle.putString("key_by_wx_state", data.wxpay.state);
                        ChooseWithDrawActivity.jumpTo(WalletDetailActivity2.this, bundle);
                    } else {
                        //通过获取提现方式，跳confirm with draw
                        Bundle bundle = new Bundle();
                        // With a default channel, the confirm screen gets the balances and the
                        // default channel's data; key_is_with_draw_ali tells it which key holds
                        // that data. A defaultType other than alipay or wxpay sends only the
                        // balances.
                        bundle.putInt("balance", data.balance);
                        bundle.putLong("diamondBalance", data.diamondBalance);
                        bundle.putLong("exMoney", data.exMoney);
                        if (data.defaultType.equals("alipay")) {
                            bundle.putBoolean("key_is_with_draw_ali", true);
                            bundle.putSerializable("key_with_draw_to_ali", data.alipay);
                        } else if (data.defaultType.equals("wxpay")) {
                            bundle.putBoolean("key_is_with_draw_ali", false);
                            bundle.putSerializable("key_with_draw_to_wx", data.wxpay);
                        }
                        ConfirmWithDrawActivity.jumpTo(WalletDetailActivity2.this, bundle);
                    }
                } else {
                    // Two error codes get their own messages; any other code shows the generic
                    // retry message.
                    if (response.body().errno == 54002) {
                        showToast("获取提现方式失败");
                    } else if (response.body().errno == 97013) {//提现方式失败
                        showToast("拉取提现方式失败");
                    } else {
                        showToast("获取提现方式失败，请稍后重试");
                    }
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
     * Adapter for the detail rows. It holds whatever list setItems passes plus the type that tells
     * bindItem how to cast each item, so the elements must be CoinDetail for type 1 and
     * GiftAccountDetail for type 2.
     */
    class WalletDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List mDatas;

        /**
         * Replaces the list reference and the type together and redraws every row.
         */
        public void setItems(List datas, int type) {
            this.mDatas = datas;
            this.type = type;
            this.notifyDataSetChanged();
        }

        private int type;//1:秋币，2红包

        /**
         * Keeps the default single view type, so every row uses item_wallet_info.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(WalletDetailActivity2.this).inflate(R.layout.item_wallet_info, parent, false);
            return new DetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.bindItem(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            // Before the first setItems the list is null and the count is 0.
            return mDatas == null ? 0 : mDatas.size();
        }

        public Object getItem(int position) {
            // No bounds check; RecyclerView only asks for positions below getItemCount.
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
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills a row by type: coin rows hide the status view, gift rows show a text for
             * status 1, 2 or 3, with 3 in red. Amounts containing '+' use the plus colour and all
             * others the invite colour, so '+20' and '-5' are coloured differently.
             */
            public void bindItem(Object item, int position) {
                if (type == 1) {
                    CoinDetail detail = (CoinDetail) item;
                    tvTitle.setText(detail.remark);
                    tvTime.setText(detail.createdTime);
                    tvStatus.setVisibility(View.GONE);
                    tvDetail.setText(detail.amount);
                    if(detail.amount.contains("+")){
                        tvDetail.setTextColor(getResources().getColor(R.color.wallet_detail_plus));
                    }else{
                        tvDetail.setTextColor(getResources().getColor(R.color.invite));
                    }
                } else if (type == 2) {
                    GiftAccountDetail detail = (GiftAccountDetail) item;
                    tvTitle.setText(detail.remark);
                    // A status outside 1 to 3 sets no text, so a reused row keeps its previous
                    // status text.
                    if (detail.status == 1) {
                        tvStatus.setText("交易成功");
                        tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.text));
                    } else if (detail.status == 2) {
                        tvStatus.setText("处理中...");
                        tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.text));
                    } else if (detail.status == 3) {
                        tvStatus.setText("交易失败！");
                        tvStatus.setTextColor(Color.parseColor("#e53434"));
                    }
                    tvTime.setText(detail.createdTime);
                    tvDetail.setText(detail.amount);
                    if(detail.amount.contains("+")){
                        tvDetail.setTextColor(getResources().getColor(R.color.wallet_detail_plus));
                    }else{
                        tvDetail.setTextColor(getResources().getColor(R.color.invite));
                    }
                }
            }
        }
    }

    /**
     * Starts this screen with the caller's bundle as extras; onCreate reads the wallet type from
     * key_from_where_detail, so the bundle should carry it as 1 or 2.
     */
    public static void jumpTo(Activity from, Bundle bundle) {
        Intent intent = new Intent(from, WalletDetailActivity2.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }
}
