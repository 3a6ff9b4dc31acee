/*
 * Shows the rewards attached to one post in a RecyclerView. The parent passes the post in through
 * setData, which can happen before the views exist, so mState records an early arrival and
 * onInflated draws the data once the list is built. refreshViews switches the empty hint on or
 * off, adds or removes a load-more footer based on isrewardmore, and gives rewardlist to the inner
 * adapter. Tapping the footer removes it and asks the callback to load more for the post's _id.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FooterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcRewardListFrg extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_hint)
    View emptyHint;
    Unbinder unbinder;
    private LinearLayoutManager mLayoutManager;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Creates and binds the reward rows; it is wrapped by mHeaderAdapter, which is the adapter the
     * RecyclerView actually shows.
     */
    private FcRewardAdapter mAdapter;
    private FcInfo mData;
    private FCInteractFragV2.FCInteractFragCallback mCallback;
    private FooterView footerLoadingView;

    // 0: views not ready, -1: data arrived before views, 1: views ready
    private int mState = 0;

    public static FcRewardListFrg newInstance() {
        return new FcRewardListFrg();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.frag_reward_info;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The list has to exist before refreshViews runs, because refreshViews uses mHeaderAdapter
        // and mAdapter.
        initRecyclerView();

        // Data arrived through setData before inflation, so draw it now; marking the views ready
        // afterwards lets later setData calls refresh straight away.
        if (mState == -1) {
            refreshViews();
        }
        mState = 1;
        EventBus.getDefault().register(this);
    }


    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FcRewardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The header adapter wraps mAdapter and replaces it as the RecyclerView's adapter, so the
        // footer can follow the reward rows.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        footerLoadingView=FooterView.newInstance(mRecyclerView);
        footerLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i(TAG,"onClick:v="+v.getId());
                // The footer is removed before the request so it cannot be tapped twice;
                // refreshViews adds it back if the next setData still has isrewardmore set.
                mHeaderAdapter.removeFooter(footerLoadingView);
                loadMore(mData._id);
            }
        });
    }

    private void loadMore(long fcId) {
        if (mCallback!=null){
            mCallback.rewardLoadMore(fcId);
        }
    }

    /**
     * Runs on the main thread and rebinds every row when the event matches event_update_users and
     * the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users") && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    public void setCallback(FCInteractFragV2.FCInteractFragCallback callback) {
        this.mCallback = callback;
    }

    public FCInteractFragV2.FCInteractFragCallback getCallback() {
        return mCallback;
    }

    /**
     * Null data is stored but causes no redraw. Before inflation (mState 0) a non-null post only
     * sets mState to -1; after inflation it refreshes at once.
     */
    public void setData(FcInfo data) {
        this.mData = data;
        if (data!=null&&data!=null){
            if (mState == 0) {
                mState = -1;

            } else {
                refreshViews();
            }
        }
    }

    private void refreshViews() {
        if (mData != null) {
            // With no rewards, only the empty hint changes and the footer is left as it was.
            if (mData.getRewardSize() == 0){
                emptyHint.setVisibility(View.VISIBLE);
            }else{
                emptyHint.setVisibility(View.GONE);
                if(mData.isrewardmore){
                    mHeaderAdapter.addFooter(footerLoadingView);
                } else{
                    mHeaderAdapter.removeFooter(footerLoadingView);
                }
            }
            // Runs in both branches, so the adapter always receives the current rewardlist.
            mAdapter.setData(mData.rewardlist);

        }
    }

    /**
     * Items come from BaseAdapter2.getData and are cast to FcReward, so the list must hold only
     * FcReward objects.
     */
    class FcRewardAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRewardViewHolder((FcRewardViewholder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRewardViewHolder(parent, viewType);
        }

        public FcRewardViewholder createRewardViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params on the row's XML root are not
            // applied.
            return new FcRewardViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frag_reward, null));
        }

        public void bindRewardViewHolder(FcRewardViewholder holder, int position) {
            holder.bindData((FcReward) getData(position), position);
        }


    }

    /**
     * Holds one reward row. ButterKnife fills its view fields in the constructor, and mRewardData
     * keeps the reward for the open-button tap.
     */
    class FcRewardViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView mIvAvatar;
        @BindView(R.id.name_view)
        TextView mNameView;
        @BindView(R.id.time_view)
        TextView mTimeView;
        @BindView(R.id.tv_reward_money)
        TextView mTvRewardMoney;
        @BindView(R.id.iv_reward_open)
        ImageView mIvRewardOpen;
        private RotateAnimation mRotateAnimation;
        private FcReward mRewardData;

        public FcRewardViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(FcReward rewardData, int position) {
            this.mRewardData=rewardData;
            ImageLoader.loadAvatar(FcRewardListFrg.this, rewardData.getHeadurl(), mIvAvatar);
            mNameView.setText(rewardData.getUsername());
            // Both values are treated as seconds: now in millis is divided by 1000 and cts is
            // subtracted. For example, now 1000 and cts 940 give 60 for TimeUtils.showTime.
            long cts = (System.currentTimeMillis()) / 1000L;
            String time = TimeUtils.showTime(cts - rewardData.cts);
            mTimeView.setText(time);
            // Every bind shows the amount and hides the open button, so a recycled row does not
            // keep an earlier reward's state.
            mTvRewardMoney.setVisibility(View.VISIBLE);
            mIvRewardOpen.setVisibility(View.GONE);
            mTvRewardMoney.setText(rewardData.getMoney() + "元");
        }

        @OnClick(R.id.iv_reward_open)
        public void onClick(View view) {
            initRotateAnimation();
            mTvRewardMoney.setVisibility(View.VISIBLE);
            mIvRewardOpen.setVisibility(View.GONE);
            mCallback.openReward(mRewardData);
        }

        /**
         * Builds a one-second, linear, full turn around the view's centre, repeated once and held
         * at its end; it is only stored here, not started.
         */
        public void initRotateAnimation() {
            mRotateAnimation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            mRotateAnimation.setInterpolator(lin);
            mRotateAnimation.setDuration(1000);//设置动画持续周期
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setRepeatCount(1);
        }
    }
}
