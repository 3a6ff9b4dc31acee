/*
 * Shows praise messages for friend-circle posts in a RecyclerView, and swaps to two no-data hints
 * when the message list is empty. On inflation it builds the list, then fetches a first page whose
 * size depends on the onlyNew argument and a counter in HuluConfig, and it listens for EventBus
 * events until the view is destroyed. fetchData, fetchMore and mMsgList come from
 * FcHistoryMsgFrag; this class renders their results through the overridden refreshData,
 * notifyDataSetChanged and onMoreFetched. Each row shows avatar, name, elapsed time, cover and
 * amount, and a tap opens the user center or the post detail.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.graphics.Color;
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

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.UIFcMsgInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TextViewUtil;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FooterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FCPraiseFrag3 extends FcHistoryMsgFrag {

    /**
     * The onlyNew flag is kept in the arguments and read in onInflated to choose how many messages
     * to request.
     */
    public static FCPraiseFrag3 newInstance(boolean type) {
        FCPraiseFrag3 frag = new FCPraiseFrag3();
        Bundle args = new Bundle();
        args.putBoolean("onlyNew", type);
        frag.setArguments(args);
        return frag;
    }

    @BindView(R.id.interactionRecyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.iv_nodata_hint)
    View ivHint;
    @BindView(R.id.tv_no_msg_hint)
    View tvHint;

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        L.i(TAG, "onInflated:");
        // Must run before fetchData, since refreshData and notifyDataSetChanged use mAdapter and
        // mRecyclerView, which are created here.
        initRecyclerView();
        // The default request size is 20; with onlyNew the stored new-reward count is requested
        // instead.
        int reqCount = 20;
        if (getArguments().getBoolean("onlyNew")) {
            reqCount = HuluConfig.getFcNewReward();
        }
        fetchData(false, reqCount);
        EventBus.getDefault().register(this);
        // The stored count is always reduced by 20 from the request size: a stored 45 with onlyNew
        // becomes 25, while the default 20 stores 0.
        reqCount = reqCount - 20;
        HuluConfig.setFcNewReward(reqCount);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_history_praise;
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    protected void onPrepareLoading() {
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PraiseAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);

        // The footer doubles as a load-more button: a tap calls fetchMore, and onMoreFetched
        // removes it once there are no more pages.
        footerLoadingView = FooterView.newInstance(mRecyclerView);
        footerLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchMore(false);
            }
        });

        mHeaderAdapter.addFooter(footerLoadingView);
    }

    private FooterView footerLoadingView;

    @Override
    protected void notifyDataSetChanged() {
        // Posted to the RecyclerView so the adapter update runs on the UI thread, whatever thread
        // calls this.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private PraiseAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private HeaderRecyclerViewAdapter mHeaderAdapter; //包装类，在adapter的基础上，添加了头部，底部
    @Override
    protected void refreshData() {
        // An empty mMsgList hides the list and shows both hints; otherwise the adapter receives
        // the list and the hints are hidden.
        if (mMsgList.isEmpty()) {

            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    tvHint.setVisibility(View.VISIBLE);
                    ivHint.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // setData is posted through the RecyclerView while visibility uses runOnUiThread; both
            // run on the UI thread as separate tasks.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setData(mMsgList);
                }
            });

            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvHint.setVisibility(View.INVISIBLE);
                    ivHint.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    protected void onMoreFetched(boolean hasMore) {
        // Each further page also takes 20 off the stored new-reward count, e.g. 25 becomes 5.
        int reqCount = HuluConfig.getFcNewReward();
        reqCount = reqCount - 20;
        HuluConfig.setFcNewReward(reqCount);
        // When hasMore is false the footer is removed, so no further load-more taps can happen.
        if (!hasMore) {
            mHeaderAdapter.removeFooter(footerLoadingView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onInflated, so no events are delivered after the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    class PraiseAdapter extends BaseAdapter2 {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FCPraiseFrag3.PraiseViewHolder holder = (FCPraiseFrag3.PraiseViewHolder) viewHolder;
            // getData returns an item that is cast to UIMessage; any other item type would throw
            // ClassCastException here.
            holder.bindData((UIMessage) getData(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with attachToRoot false because the RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.item_fc_new_reward, viewGroup, false);
            return new FCPraiseFrag3.PraiseViewHolder(view);
        }
    }

    /**
     * Holds one praise row; data keeps the bound message so the click handlers can read its uid,
     * fcid and thumbnail.
     */
    class PraiseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_view)
        protected TextView tvName;
        @BindView(R.id.time_view)
        protected TextView tvTime;
        @BindView(R.id.avatar_view)
        protected ImageView avatar;
        @BindView(R.id.cover_view)
        protected ImageView ivCover;
        @BindView(R.id.tv_praise_money)
        protected TextView tvPraiseMoney;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields and sends item and avatar clicks to
            // onClick.
            ButterKnife.bind(this, itemView);
        }

        private UIFcMsgInfo data;

        public void bindData(UIMessage data) {
            this.data = (UIFcMsgInfo) data.body;
            ImageLoader.loadAvatar(FCPraiseFrag3.this,
                    this.data.getHeadurl(), avatar);
            // This replaces the avatar listener set during binding, so an avatar tap opens the
            // user center directly instead of going through onClick.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.jumpTo(view.getContext(), String.valueOf(FCPraiseFrag3.PraiseViewHolder.this.data.uid));
                }
            });
            ImageLoader.loadImage(FCPraiseFrag3.this, this.data.fcThumbUrl, ivCover);
            tvName.setText(this.data.getUsername());
            long time = System.currentTimeMillis();
            // cts is subtracted from the current time in seconds, giving elapsed seconds; a
            // message sent 90 seconds ago gives fcTime 90.
            long fcTime = time / 1000 - this.data.cts;
            String showTime = TimeUtils.showTime(fcTime);
            tvTime.setText(showTime);
            tvPraiseMoney.setText(this.data.getUsername() + getString(R.string.praise_content) + this.data.getMoney() + "元");
            int totalLength = tvPraiseMoney.getText().toString().trim().length();
            // partLength is where the last amount-length characters begin, and one less reaches
            // the first digit: a 10-character text ending in "12元" gives totalLength 10,
            // partLength 8 and a start of 7, the "1". The trimmed text is used both for the
            // lengths and for the colouring, so the indices line up.
            int partLength = totalLength - String.valueOf(this.data.getMoney()).length();
            // highlight the amount and the currency sign at the end of the text
            TextViewUtil.setPartTextColor(tvPraiseMoney,tvPraiseMoney.getText().toString().trim(),partLength - 1, totalLength, Color.argb(255, 252, 74, 81));
        }

        @OnClick({R.id.item_view, R.id.avatar_view})
        public void onClick(View v) {
            // The view id picks the action: the whole row opens the post detail, and the avatar
            // opens the sender's user center.
            switch (v.getId()) {
                case R.id.item_view:
                    openFcDetail();
                    break;
                case R.id.avatar_view:
                    UserCenterActivity.jumpTo(v.getContext(), String.valueOf(data.uid));
                    break;
            }
        }

        private void openFcDetail() {
            // Builds a minimal FcInfo holding only thumbnail, post id and uid for the detail
            // screen.
            FcInfo fcInfo = new FcInfo();
            fcInfo.thumburl = this.data.fcThumbUrl;
            fcInfo._id = this.data.fcid;
            fcInfo.uid = this.data.getUid();
            // jumpTo needs an Activity, so a row whose context is not an Activity opens nothing.
            if (itemView.getContext() instanceof Activity){
                FcVideoDetailActivityV3.jumpTo((Activity) itemView.getContext(), fcInfo);
            }
        }
    }
}
