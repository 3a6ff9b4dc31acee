/*
 * Hosts a two-tab pager holding a reward list and a comment list for one FcInfo, and passes data
 * and a callback to both child fragments. Data can arrive before the view exists, and mState
 * tracks this: 0 before inflation, -1 when data came early and waits, 1 once inflated. After
 * inflation, both new data and becoming visible push mData to the children through dispatchData.
 * The callback is stored on the host and copied to each child that exists, so it reaches them
 * whether it is set before or after inflation.
 */
package com.raltalix.qsapp.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.model.TabTitle;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.view.SlidingTabLayout;

public class FCInteractFragV2 extends BaseFragment {
    @BindView(R.id.sliding_tabs_layout)
    protected SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    private TabsAdapter mAdapter;
    private FcCommentListFrag mCommentFrag;
    private FcRewardListFrg mRewardFrag;
    private FCInteractFragCallback mCallback;

    private FcInfo mData;
    /**
     * Header layouts in tab order: index 0 pairs with the reward page and index 1 with the comment
     * page.
     */
    private int[] tabViewIds = new int[]{R.layout.tab_indicator_praise, R.layout.tab_indicator_comment};
    private int mState = 0;

    /**
     * The toComment flag is read in onInflated to open the comment tab first.
     */
    public static FCInteractFragV2 newInstance(boolean toComment) {
        Bundle bundle = new Bundle();
        FCInteractFragV2 fragment = new FCInteractFragV2();
        bundle.putBoolean("toComment", toComment);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any position other than 0 selects tab 1, so 2 or -1 both show the comment page; mViewPager
     * must already be bound.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        if(getCurrentPosition() == 0){
            mViewPager.setCurrentItem(0);
        }else{
            mViewPager.setCurrentItem(1);
        }

    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int currentPosition;

    @Override
    public String getPage() {
        return null;
    }


    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The pager is built before any dispatch, so the child fragments exist to receive data.
        initViewPager();
        // A limit of 5 exceeds the two pages, so both children stay alive and keep the data given
        // through setData.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(5);
        // Data that onDataChange stored before inflation is delivered here, now that the children
        // exist.
        if (mState == -1) {
            dispatchData();
        }
        mState = 1;
        if (getArguments().getBoolean("toComment", false)) {
            // The comment list was added at index 1 in initViewPager.
            mViewPager.setCurrentItem(1);
        }

    }

    private void initViewPager() {
        mAdapter = new TabsAdapter(getChildFragmentManager());
        mCommentFrag = FcCommentListFrag.newInstance();
        mRewardFrag = FcRewardListFrg.newInstance();
        // Applies any callback that was set before inflation to the child fragments just created.
        setCallback(mCallback);
        // The tab titles are empty; the visible headers come from the custom layouts in
        // tabViewIds.
        mAdapter.addTab(new TabTitle("", false), mRewardFrag, 0);
        mAdapter.addTab(new TabTitle("", false), mCommentFrag, 1);
        mViewPager.setAdapter(mAdapter);

        mSlidingTabLayout.setCustomTabView(tabViewIds, R.id.tab_text_title);
        Resources resources = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(resources.getColor(R.color.fc_video_tab_line));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_interaction;
    }

    @OnClick(R.id.close)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onInflated, so the mState check keeps dispatch from
        // running until the children exist; after that, each time the page becomes visible the
        // data is re-sent.
        if (isVisibleToUser && mState == 1) {
            dispatchData();
        }
    }

    @Override
    protected void onStartLoading() {

    }

    public void onDataChange(FcInfo fcInfo) {
        mData = fcInfo;
        // States 0 and -1 both mean the view is not ready, so the data is kept and marked as
        // pending.
        if (mState <= 0) {
            mState = -1;
        } else {
            dispatchData();
        }
    }

    /**
     * Either child may still be null before initViewPager; mData is passed on as it is, including
     * null when no data has arrived.
     */
    private void dispatchData() {
        if (mCommentFrag != null) {
            mCommentFrag.setData(mData);
        }
        if (mRewardFrag != null) {
            mRewardFrag.setData(mData);
        }
    }

    public FCInteractFragCallback getCallback() {
        return mCallback;
    }

    public void setCallback(FCInteractFragCallback callback) {
        this.mCallback = callback;
        if (mRewardFrag != null) {
            mRewardFrag.setCallback(mCallback);
        }
        if (mCommentFrag != null) {
            mCommentFrag.setCallback(mCallback);
        }
    }

    public interface FCInteractFragCallback {
        void comment(FcCommentParams commentParams);

        void openReward(FcReward fcReward);

        void commentLoadMore(long maxId);

        void rewardLoadMore(long maxId);
    }
}
