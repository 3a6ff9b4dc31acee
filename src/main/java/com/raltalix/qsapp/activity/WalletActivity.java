/*
 * Shows the wallet balance and a paged list of collect/pay records, and starts withdrawal or
 * recharge. loadWallet fetches page 1 on every onStart, on a CommonEvent that matches and after a
 * successful withdrawal result, and replaces the list through setData. onScroll tracks the last
 * visible record, and onScrollStateChanged fetches the next page when scrolling stops at the end,
 * appending it through appendPage. Both fetch paths share page, hasMore and the footer view: page
 * advances after each response that reports more pages, and the footer is removed once none
 * remain.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.DataAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.BindAliFrag;
import com.raltalix.qsapp.fragment.WithDrawResultFrag;
import com.raltalix.qsapp.model.Collectpay;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.NetUtils;
import com.raltalix.qsapp.utils.TextViewUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class WalletActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

    public static void jumpTo(Activity from) {
        from.startActivity(new Intent(from, WalletActivity.class));
    }

    private static final String TAG = "WalletActivity";
    TextView remainView,getMoneyView,headerRemainView,emptyHintView;
    @BindView(R.id.btn_recharge)
    View btnRecharge;
    ListView listView;
    View headerView;
    View footerView;
    DataAdapter adapter;
    LinearLayout emptyLayout;
    List<Collectpay> collectPayList;
    /**
     * Request code passed to HuluNavigator.navToWallet; onActivityResult matches on it to show the
     * withdrawal result.
     */
    public static final int REQUEST_WITH_DRAW = 4452;
    /**
     * Balance in hundredths, as last reported by myWallet (setData divides it by 100);
     * startWithdraw sends it as "key_wallet_amount".
     */
    int balance;

    private int lastItemIndex = 0; //当前ListView中最后一个item的索引

    public void back(View view) {
        onBackPressed();
    }

    /**
     * page is the next page number to request; hasMore records whether the server reported pages
     * beyond it; loadingMore stops onScrollStateChanged from starting a second page request while
     * one is pending.
     */
    int page = 1;
    Map params = new HashMap();
    boolean hasMore = true;
    boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        init();
        // Registered here and unregistered in onDestroy, so onEvent receives events for the
        // activity's whole life, including while it is stopped.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Delivered on the main thread, so loadWallet and its view updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_order_list")) {
            loadWallet();
        }
    }
    
    /**
     * Reloads from page 1 every time the activity becomes visible, so returning from recharge or
     * other screens refreshes the balance and the list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadWallet();
    }

    /**
     * Resets paging and replaces the whole list. totalCount is compared with the page number, so
     * it acts as a page count. Example: with totalCount 3 the page-1 response sets page to 2 and
     * hasMore to true and re-adds the footer if an earlier load removed it. With totalCount 1,
     * page stays 1, hasMore is false and the footer is removed.
     */
    private void loadWallet() {
        page = 1;
        params.put("page", page);
        ServiceManager.redPacketService.myWallet(page).enqueue(new AbstractSafeCallback<Data<Data,Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<Data,Object>> call, Response<Data<Data,Object>> response) {
                if (response.body().isOk()) {
                    Data data = response.body().data;
                    collectPayList = data.collectpaylist;
                    if (page < data.totalCount) {
                        page++;
                        hasMore = true;
                        // Added only when absent, because another addFooterView call would stack a
                        // second footer.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                    } else {
                        hasMore = false;
                        listView.removeFooterView(footerView);
                    }
                    // Kept for startWithdraw, which passes it on as the withdrawable amount.
                    balance = data.balance;
                    setData(data.balance, collectPayList);
                    // Withdraw is made visible once a balance has loaded.
                    getMoneyView.setVisibility(View.VISIBLE);
                } else {
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data,Object>> call, Throwable t) {
                showToast("获取数据失败，请稍后重试");
            }
        });
    }

    /**
     * Finds the views and adds the header and footer before any adapter is set. The header takes
     * list position 0, which onScroll has to subtract. headerRemainView is looked up inside the
     * inflated header, separately from remainView, even though both use the wallet_remain id.
     */
    public void init() {
        remainView = (TextView) findViewById(R.id.wallet_remain);
        getMoneyView = (TextView) findViewById(R.id.wallet_getmoney);
        emptyHintView = (TextView) findViewById(R.id.wallet_wa);
        emptyLayout= (LinearLayout) findViewById(R.id.wallet_wl);
        listView = (ListView) findViewById(R.id.wallet_list);
        getMoneyView.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.wallet_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.wallet_footer,null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        headerRemainView = (TextView) headerView.findViewById(R.id.wallet_remain);

    }

    /**
     * Example: a balance of 12345 becomes 123.45, shown as "123.45" and in the header as
     * "123.45元". An empty list hides the ListView, and with it the header, and shows the empty
     * layout. Otherwise a new DataAdapter replaces the previous one and the scroll listener is
     * attached.
     */
    public void setData(Integer balance, List<Collectpay> collectpaylist) {
        double money = (double)balance / 100;

        DecimalFormat df = new DecimalFormat("#0.00");

        remainView.setText("" + df.format(money));
        if (collectpaylist.size() != 0) {

            emptyHintView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            headerRemainView.setText(df.format(money) + "元");
            // end is the length of the number, so the span end to end+1 covers only the trailing
            // 元; for "123.45元" end is 6 and the span is 6 to 7.
            int end = df.format(money).length();
            TextViewUtil.setPartTextSize(headerRemainView, headerRemainView.getText().toString().trim(), end, end + 1, 13);
            adapter = new DataAdapter(this, collectpaylist);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(this);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs setData to have run first, because it grows collectPayList and uses adapter. It also
     * points DataAdapter's static list at the grown list before notifyDataSetChanged redraws.
     */
    private void appendPage(List<Collectpay> list) {
        collectPayList.addAll(list);
        DataAdapter.list = collectPayList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_getmoney:

                // Withdrawal needs the network, so a tap while offline only shows a hint.
                if (!NetUtils.isAvailable(this)) {
                    showToast(R.string.scan_no_net_hint);
                    break;
                } else {
                    startWithdraw();
                }
                break;

            case R.id.btn_recharge:
                RechargeBalanceActivity.jumpFrom(this);
                break;
        }
    }

    /**
     * If isbindalipay is not 1, the user first gets an Alipay sign from bindAlipayAccount and is
     * shown BindAliFrag. Bound users go straight to the wallet screen with the "withDraw" type,
     * which WalletAboutActivity maps to WithDrawFrag, plus the last loaded balance.
     */
    private void startWithdraw() {
        final Bundle args = new Bundle();
        if (Account.getUser().isbindalipay != 1) {
            ServiceManager.redPacketService.bindAlipayAccount().enqueue(new AbstractSafeCallback<Data<Data,Object>>(this) {
                @Override
                public void onSafeResponse(Call<Data<Data,Object>> call, Response<Data<Data,Object>> response) {
                    if (response.body().isOk()) {
                        Data data = response.body().data;
                        args.putString("key_ali_pay_sign", data.alipaysign);
                        BindAliFrag.newInstance(args).show(WalletActivity.this, getSupportFragmentManager(), "BindAli");
                    } else {
                        showToast(R.string.wallet_bind_alipay_falied);
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<Data,Object>> call, Throwable t) {
                    showToast(R.string.wallet_bind_alipay_falied);
                }
            });
        } else {
            args.putString("key_frag_type", "withDraw");
            args.putInt("key_wallet_amount", balance);
            HuluNavigator.navToWallet(this, args, REQUEST_WITH_DRAW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the withdrawal request shows the result fragment with the
        // returned extras. It then reloads page 1 because the balance has changed.
        if (requestCode == REQUEST_WITH_DRAW && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            showFragment(WithDrawResultFrag.newInstance(bundle), "withDrawResultFrag");
            loadWallet();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches the next page only when scrolling stops with the last record visible;
        // adapter.getCount() - 1 is the index of the final record.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1) {
            if (hasMore && !loadingMore) {
                // Set before the request and cleared in both callbacks, so repeated idle events
                // during a request don't fetch the same page twice.
                loadingMore = true;
                params.put("page", page);
                ServiceManager.redPacketService.myWallet(page)
                        .enqueue(new AbstractSafeCallback<Data<Data,Object>>() {
                            @Override
                            public void onSafeResponse(Call<Data<Data,Object>> call, Response<Data<Data,Object>> response) {
                                loadingMore = false;
                                if (response.body().isOk()) {
                                    Data data = response.body().data;
                                    List<Collectpay> list = data.collectpaylist;
                                    // Example: with totalCount 3, the scroll load of page 2
                                    // advances page to 3. The load of page 3 removes the footer
                                    // and sets hasMore to false, which stops further requests.
                                    if (page < data.totalCount) {
                                        page++;
                                        hasMore = true;
                                    } else {
                                        listView.removeFooterView(footerView);
                                        hasMore = false;
                                    }
                                    appendPage(list);
                                } else {
                                    showToast(response.body().errmsg);
                                }
                            }

                            @Override
                            public void onSafeFailure(Call<Data<Data,Object>> call, Throwable t) {
                                loadingMore = false;
                                showToast(t.getMessage());

                            }
                        });
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: at the top, the header, five records and the footer make 7 visible items, so 0
        // + 7 - 1 - 2 = 4, the index of the fifth record.
        lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 2; //减2的原因是ListView添加了头部和脚部
    }
}
