/*
 * Shows a school topic's items in a two-column pull-to-refresh grid and opens a detail screen when
 * one is tapped. onInflated builds the grid and refresh header first, so the adapter exists before
 * the presenter is created. It then reads the "topic" and "empty" arguments to either show the
 * empty view or start the presenter. The presenter reports back through updateView, showEmpty,
 * onFetchOver and isCollect. A pull or any scroll that comes to rest calls back into it for a
 * refresh or the next page.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.FCListRefreshHeader;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

public class FcSchoolTopicFrag extends BaseFragment<FcSchoolPresenter>
        implements RecyclerRefreshLayout.OnRefreshListener, FcSchoolPresenter.FcSchoolView,
        FcSchoolTopicAdapter.FcSchoolListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout mSwipeRefreshLayout;

    private GridLayoutManager mLayoutManager;

    private FcSchoolTopicAdapter mAdapter;


    private long lastClickTime;

    /**
     * Arguments must hold a Parcelable TopicInfo under "topic" and may hold a boolean "empty";
     * loadTopic reads both.
     */
    public static FcSchoolTopicFrag newInstance(Bundle args) {
        FcSchoolTopicFrag videoListFrag = new FcSchoolTopicFrag();
        videoListFrag.setArguments(args);
        return videoListFrag;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_school_list;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        setupRecyclerView();
        // The instance is not kept here; loadTopic reads mPresenter next, so it must be
        // set by then.
        new FcSchoolPresenter(this);
        loadTopic();
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    /**
     * The empty view is hidden only when the list has items; an empty list leaves its visibility
     * as it was, while the adapter receives the list in both cases.
     */
    @Override
    public void updateView(List<TopicInfo> fcInfos) {
        if (!fcInfos.isEmpty()) {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        mAdapter.setData(fcInfos);
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops both the pull-to-refresh spinner and the base class's loading indicator, whichever of
     * them was showing.
     */
    @Override
    public void onFetchOver() {
        mSwipeRefreshLayout.setRefreshing(false);
        closeLoading();
    }

    /**
     * Forwards the collect state to the host, which must be a FcSchoolActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public void isCollect(int isCollest) {
        ((FcSchoolActivity) getActivity()).isCollect(isCollest);
    }

    /**
     * Passes only the tapped TopicInfo, with null, zeros and false for the other values, unlike
     * the video list, which passes its whole list and the position.
     */
    @Override
    public void onClick(int position) {
        TopicInfo topicInfo = mAdapter.getData(position);
        FcVideoDetailActivityV3.jumpTo(getContext(), null, 0, 0, null, topicInfo, false);
    }

    @Override
    public String getPage() {
        return null;
    }


    /**
     * Needs non-null arguments with a non-null "topic", or reading info.name throws.
     * Bundle.getBoolean returns false for a missing "empty" key, so by default the presenter is
     * started. With "empty" true, only the empty view is shown and start is not called.
     */
    private void loadTopic() {
        String topicName;
        Bundle arguments = getArguments();
        TopicInfo info = arguments.getParcelable("topic");
        topicName = "# " + info.name;
        mPresenter.setSchool(info);
        if (arguments.getBoolean("empty")) {
            showEmpty();
        } else {
            mPresenter.start();
        }
    }

    private void setupRecyclerView() {
        setupRefreshLayout();
        // Two columns; the span count given to GridSpacingItemDecoration below must stay equal to
        // this.
        mLayoutManager = new GridLayoutManager(getContext(), 2,
                GridLayoutManager.VERTICAL, false) {

            @Override
            public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
                super.onItemsAdded(recyclerView, positionStart, itemCount);
            }
        };

        // The gap is given in dp and converted to pixels for the screen's density.
        int mSpaceSize = DisplayUtils.dip2px(getContext(), 2);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, mSpaceSize, false));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FcSchoolTopicAdapter(this, getLayoutInflater(null));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The call is made each time scrolling settles, wherever the list stands, not only
                // at its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mPresenter.getMoreList();
                }
            }
        });
    }

    /**
     * Pulling animates toward the refresh point linearly over 1000 ms and back to the start with
     * an accelerate-decelerate curve over 400 ms. The header spans the full width and wraps its
     * height, and a completed pull calls onRefresh.
     */
    private void setupRefreshLayout() {
        mSwipeRefreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        mSwipeRefreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        mSwipeRefreshLayout.setAnimateToRefreshDuration(1000);
        mSwipeRefreshLayout.setAnimateToStartDuration(400);
        mSwipeRefreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_fc_list));
        FCListRefreshHeader fcRefreshView = new FCListRefreshHeader(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwipeRefreshLayout.setRefreshView(fcRefreshView, layoutParams);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private boolean checkCanRecord() {
        return mPresenter.canRecord();
    }
}
