/*
 * Shows the list of recharge records under a header that sums up amounts, and hands the latest
 * recharge amount back to the activity that opened it. Intent extras at start, and results from
 * the recharge screen later, both reach the presenter through udpateAmount and then refresh. The
 * presenter calls back into the view methods to fill the header, the list or the empty hint.
 * Scrolling to the last row while idle asks the presenter for another page, and every finish sets
 * the result from the money field.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.features.game.adapter.NyedRecordsAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedRecordPresenter;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 补充金额记录页面，以startActivityForResult打开，关闭时返回补充金额
 */
public class NyedRecordActivity extends BaseActivity<NyedRecordPresenter> implements View.OnClickListener, NyedRecordPresenter.NyedRecordView {

    /**
     * Request code used by jumpTo; callers match it in their own onActivityResult to read the
     * returned key_recharge_money.
     */
    public static final int REQUEST_CODE = 0X1004;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.blank_hint_layout)
    RelativeLayout mBlankHintLayout;
    @BindView(R.id.tv_drawmoney)
    TextView mTvDrawMoney;
    private LinearLayout llText1;
    private LinearLayout llText2;


    private LinearLayoutManager mLayoutManager;
    private NyedRecordsAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private TextView mTvInfo;
    private TextView mTvMoney;
    private TextView mTvHint;
    private TextView mTvNotify;

    /**
     * Last recharge amount known to this screen; zero means there is nothing to report, so finish
     * returns RESULT_CANCELED.
     */
    private int money;

    public static void jumpTo(Activity from) {
        Intent intent = new Intent(from, NyedRecordActivity.class);
        from.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_record);
        mPresenter = new NyedRecordPresenter(this, 1);
        initRecyclerView();
        // Paired with the unregister in onDestroy; without it the bus would keep holding, and
        // delivering events to, a destroyed activity.
        EventBus.getDefault().register(this);
        mPresenter.start();

        Intent intent = getIntent();
        money = intent.getIntExtra("key_recharge_money", 0);
        int type = intent.getIntExtra("key_pay_type", 1);
        String msg = intent.getStringExtra("key_red_extra_msg");

        //支付类型为0时按1刷新，否则按0刷新
        type = type == 0 ? 1 : 0;

        mPresenter.udpateAmount(money);
        mPresenter.refresh(type, msg);
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(mLayoutManager);
        mAdapter = new NyedRecordsAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRvList.setAdapter(mHeaderAdapter);
        // The header goes into the wrapping adapter, and that adapter is the one attached to the
        // RecyclerView, so change notifications go to mHeaderAdapter and not to mAdapter.
        addHeaderView();
        setupListeners();
    }

    private void setupListeners(){
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //到底加载更多
                        if (!mPresenter.isLoading() && mPresenter.hasMore()
                                && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                            mPresenter.loadMore();
                        }
                        break;
                }
            }
        });

        mTvDrawMoney.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            // Redraws the list without fetching new data.
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_become_riche, null);
        mTvInfo = (TextView) view.findViewById(R.id.tv_info);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        llText1= (LinearLayout) view.findViewById(R.id.ll_text1);
        llText2= (LinearLayout) view.findViewById(R.id.ll_text2);
        mTvNotify= (TextView) view.findViewById(R.id.tv_notify);
        view.findViewById(R.id.ll_go_putmoeny).setOnClickListener(this);
        mTvNotify.setOnClickListener(this);
        mHeaderAdapter.addHeader(view);

    }

    @OnClick(R.id.iv_back)
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves money and the list as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Overwrites money, so a later finish returns the newest amount. A result without this
            // extra sets money to 0, and finish then returns RESULT_CANCELED.
            money = data.getIntExtra("key_recharge_money", 0);
            int type = data.getIntExtra("key_pay_type", 1);
            String msg = data.getStringExtra("key_red_extra_msg");

            //支付类型为0时按1刷新，否则按0刷新
            type = type == 0 ? 1 : 0;

            mPresenter.udpateAmount(money);
            mPresenter.refresh(type,msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showNoDataView() {
        mBlankHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateRecordsView(List<NyedFriend> records) {
        // Hides the empty hint that showNoDataView may have shown, once records arrive.
        if (mBlankHintLayout.getVisibility() == View.VISIBLE) {
            mBlankHintLayout.setVisibility(View.GONE);
        }
        mAdapter.setData(records);
        // Notifies the header adapter, since that is the adapter attached to the RecyclerView.
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void initNyedDetilView(NyedData<List<NyedFriend>> nyedData) {
        // The summary line is hidden only when both totals are zero or less; one positive total is
        // enough to show it.
        if (nyedData.tmoney <= 0 && nyedData.rpTotal <= 0) {
            mTvInfo.setVisibility(View.GONE);
        } else {
            mTvInfo.setText("我共塞了" + nyedData.getTmoney() + "元" + "，累计领到" + nyedData.getRpTotal() + "元现金红包");
            mTvInfo.setVisibility(View.VISIBLE);
        }

        float amount = nyedData.getDisplayAmount();
        // A positive amount shows the amount, the hint and the notify button and hides the two
        // text rows. Otherwise the reverse happens, and notify is removed from the layout.
        if (amount > 0) {
            if (nyedData.cashToMinute > 0) {
                //只显示最大1小时
                int minute = Math.min(60, nyedData.cashToMinute);
                mTvHint.setText("本次成功减少了游戏等待时间" + minute + "分钟");
            }else {
                // Cleared so that a hint from an earlier refresh does not linger.
                mTvHint.setText("");
            }
            mTvMoney.setText(amount + "元");
            mTvMoney.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
            llText1.setVisibility(View.INVISIBLE);
            llText2.setVisibility(View.INVISIBLE);
            mTvNotify.setVisibility(View.VISIBLE);
        } else {
            mTvMoney.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.INVISIBLE);
            llText1.setVisibility(View.VISIBLE);
            llText2.setVisibility(View.VISIBLE);
            mTvNotify.setVisibility(View.GONE);
        }

    }


    @Override
    public void finish() {
        // Setting the result here covers onBack and the default back-key handling, since both end
        // in finish().
        setResultData();
        super.finish();
    }

    private void setResultData() {
        if (money != 0) {
            Intent intent = new Intent();
            intent.putExtra("key_recharge_money", money);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_notify:
                // Each target gets a value read from the presenter at tap time: total money for
                // notify and recharge, and the amount for the wallet.
                SendFriendActivityV2.jumpTo(this, true, mPresenter.getTotalMoney());
                break;
            case R.id.ll_go_putmoeny:
                NyedRechargeActivity.jumpTo(this,mPresenter.getTotalMoney());
                break;
            case R.id.tv_drawmoney:
                GoinWalletActivity.jumpTo(this,mPresenter.getAmount());
                break;
            default:
                break;
        }
    }
}
