/*
 * Shows a list of NyedFriend records under a header that displays an amount and a subtitle, and
 * reports on exit whether the data was reloaded. onCreate builds a NyedRecordPresenter with type
 * 2, wraps a NyedOffiAdapter in a HeaderRecyclerViewAdapter for the RecyclerView, then starts the
 * presenter and asks it to refresh. The presenter answers through updateRecordsView and
 * initNyedDetilView. When a screen started for a result returns RESULT_OK, the list is refreshed
 * and mNeedRefresh is set, so the back icon later returns RESULT_OK and posts the header amount on
 * the EventBus. Row taps open a user profile or a video screen.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.GameVideoActivity;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.AddFriendActivityV2;
import com.raltalix.qsapp.features.game.adapter.NyedOffiAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedRecordPresenter;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NyedOffiWealthActivity extends BaseActivity<NyedRecordPresenter> implements NyedOffiAdapter
        .OnItemClickListener,NyedRecordPresenter.NyedRecordView{

    /**
     * Set to true when a screen started for a result returns RESULT_OK, and never reset, so from
     * then on the back icon always reports RESULT_OK.
     */
    private boolean mNeedRefresh = false;
    @BindView(R.id.iv_back)
    ImageView mRlBack;
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;
    private TextView mMyMoney;
    private LinearLayoutManager layoutManager;
    private NyedOffiAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    @BindView(R.id.go_invite)
    TextView goInvite;
    private TextView tvBelowHint;
    ImageView unreadDot;


    /**
     * Request code 0 lets the caller receive this screen's result in onActivityResult; only the
     * back icon handler sets that result.
     */
    public static void jumpTo(Activity from) {
        Intent in = new Intent(from, NyedOffiWealthActivity.class);
        from.startActivityForResult(in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_wealth);
        // The type value 2 given here is also passed to GameVideoActivity in onWatchVideo.
        mPresenter= new NyedRecordPresenter(this,2);
        // Must run before start and refresh so the adapters and header TextViews exist when the
        // presenter's callbacks write into them; the bound views must already be set at this
        // point.
        initRecyclerView();
        mPresenter.start();
        // The arguments 0 and "" are the same ones used for the reload in onActivityResult.
        mPresenter.refresh(0,"");
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mRvRecord.setLayoutManager(layoutManager);
        mAdapter= new NyedOffiAdapter();
        // The header adapter wraps mAdapter and is the one set on the RecyclerView, so change
        // notifications must go through mHeaderAdapter.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mAdapter.setListener(this);
        mRvRecord.setAdapter(mHeaderAdapter);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the caller sees it.
                updateResultCode();
                // Posts the header amount, trimmed, under the key "money"; this is whatever
                // initNyedDetilView last wrote, or the layout's initial text if no data arrived.
                EventBus.getDefault().post(new CommonEvent<>("money", mMyMoney.getText().toString().trim()));
                finish();
            }
        });
        goInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NyedOffiWealthActivity.this, AddFriendActivityV2.class));
            }
        });
        // Must follow the creation of mHeaderAdapter, because addHeaderView adds the header to it.
        addHeaderView();
    }
    private void updateResultCode() {
        if (mNeedRefresh) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
    }
    private void addHeaderView() {
    // Inflated with a null parent, so root layout attributes that need a parent are not applied
    // here.
    View headerView = LayoutInflater.from(this).inflate(R.layout.head_my_offical, null);

    mMyMoney = (TextView) headerView.findViewById(R.id.tv_my_money);
    unreadDot = (ImageView) headerView.findViewById(R.id.iv_unread);
    tvBelowHint = (TextView) headerView.findViewById(R.id.tv_below_hint);

    // Opens OffiDrawMoneyActivity and clears the stored unread count; the dot only changes on the
    // next onResume.
    headerView.findViewById(R.id.tv_go_wallet).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OffiDrawMoneyActivity.jumpTo(NyedOffiWealthActivity.this);
            HuluConfig.setUnreadMyOffiMsgCount(0);
        }
    });
    mHeaderAdapter.addHeader(headerView);
}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted, so RESULT_OK from any screen started for a result triggers
        // a reload.
        if (resultCode == RESULT_OK) {
            mNeedRefresh = true;
            mPresenter.refresh(0,"");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot is made INVISIBLE rather than GONE, so the header keeps its space.
        if (HuluConfig.getUnreadMyOffiMsgCount() > 0) {
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void showNoDataView() {

    }

    @Override
    public void updateRecordsView(List<NyedFriend> data) {

        // Data goes to the inner adapter, but the notification goes through the header adapter
        // that the RecyclerView observes.
        mAdapter.setData(data);
        mHeaderAdapter.notifyDataSetChanged();

    }

    @Override
    public void initNyedDetilView(NyedData<List<NyedFriend>> data) {
        // Concatenating with "" turns the display amount into its String form, so a number is
        // never taken as a resource id by setText.
        mMyMoney.setText(data.getDisplayAmount()+"");
        tvBelowHint.setText(data.subtitle);

    }

    @Override
    public void onViewProfile(String uid) {
        UserCenterActivity.jumpTo(this, String.valueOf(uid));
    }

    @Override
    public void onWatchVideo(NyedFriend item) {
        // Passes the row item and the same type 2 that was used for the presenter.
        GameVideoActivity.starGameVideoActivity(this, item, 2);
    }
}
