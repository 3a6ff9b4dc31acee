/*
 * Shows a topic's videos in a three-column pull-to-refresh grid, lets a user start recording into
 * that topic, and applies deletions reported over EventBus. onInflated builds the grid and header,
 * creates the presenter, reads the "topic" and "empty" arguments, then registers for events.
 * onDestroyView unregisters, so the subscription lasts only as long as the view. The presenter
 * feeds results through updateView, showEmpty and onFetchOver. It also supplies the sort order,
 * topic and has-more flag that an item tap hands to the detail screen along with the adapter's
 * list.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friendcircle.FcCategoryListAdapter;
import com.raltalix.qsapp.features.friendcircle.FcVideoCategoryListPresenter;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.FCListRefreshHeader;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcSchoolVideoListFrag extends BaseFragment<FcVideoCategoryListPresenter>
        implements RecyclerRefreshLayout.OnRefreshListener, FcCategoryListAdapter.FcCategoryListener, FcVideoCategoryListPresenter.FcVideoCategoryListView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout mSwipeRefreshLayout;

    private GridLayoutManager mLayoutManager;

    private FcCategoryListAdapter mAdapter;

    /**
     * The topic read from the arguments, kept so canJoinTopic can check its type and id; null
     * until setupTopic runs.
     */
    private TopicInfo info;

    public static FcSchoolVideoListFrag newInstance(Bundle args) {
        FcSchoolVideoListFrag videoListFrag = new FcSchoolVideoListFrag();
        videoListFrag.setArguments(args);
        return videoListFrag;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_topic_list;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        setupRecyclerView();
        new FcVideoCategoryListPresenter(this);
        setupTopic();
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes the registration from onInflated; every register must be matched here, since EventBus
     * throws if the same subscriber is registered twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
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
     * The empty view is hidden only for a non-empty list; an empty list leaves it as it was, and
     * the adapter gets the list either way.
     */
    @Override
    public void updateView(List<FcInfo> fcInfos) {
        if (!fcInfos.isEmpty()) {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        mAdapter.setData(fcInfos);
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void collectSucess(int type, boolean isCollect) {

    }

    /**
     * Stops the refresh spinner and the base loading indicator together.
     */
    @Override
    public void onFetchOver() {
        mSwipeRefreshLayout.setRefreshing(false);
        closeLoading();
    }

    /**
     * The host must be a FcSchoolActivity, or this cast throws ClassCastException.
     */
    @Override
    public void isCollect(int isCollest) {
        ((FcSchoolActivity) getActivity()).isCollect(isCollest);
    }

    /**
     * Sends the adapter's whole current list with the tapped position, plus the presenter's sort
     * order, topic and has-more flag, rather than the single item.
     */
    @Override
    public void onItemClick(int position) {
        FcVideoDetailActivityV3.jumpTo(getContext(), mAdapter.getDataList(), position, mPresenter.getmMorderby(), null, mPresenter.getmTopic()
                , mPresenter.isHasMore());
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Delivered on the main thread. For a matching event, data must be a Long, or the cast throws,
     * and it is passed to updateDeleteFc.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent commonEvent) {
        if (commonEvent.equals("event_delete_fcinfo")) {
            mPresenter.updateDeleteFc((Long) commonEvent.data);
        }
    }

    /**
     * Needs non-null arguments with a non-null "topic", or info.name throws. A missing "empty" key
     * reads as false, so the presenter starts; with it true, only the empty view is shown.
     */
    private void setupTopic() {
        String topicName;
        Bundle arguments = getArguments();
        info = arguments.getParcelable("topic");
        topicName = "# " + info.name;
        mPresenter.setTopicInfo(info);
        if (arguments.getBoolean("empty")) {
            showEmpty();
        } else {
            mPresenter.start();
        }
    }

    private void setupRecyclerView() {
        setupRefreshLayout();
        // Three columns here against two in the topic grid; the decoration below must use the same
        // span count.
        mLayoutManager = new GridLayoutManager(getContext(), 3,
                GridLayoutManager.VERTICAL, false) {

            @Override
            public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
                super.onItemsAdded(recyclerView, positionStart, itemCount);
            }
        };

        int mSpaceSize = DisplayUtils.dip2px(getContext(), 1);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, mSpaceSize, false));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FcCategoryListAdapter(this, getLayoutInflater(null));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mPresenter.getMoreList();
                }
            }
        });
    }

    /**
     * Time of the last accepted record tap, in epoch milliseconds; it starts at 0, so the first
     * permitted tap always passes the one-second check.
     */
    private long lastClickTime = 0;

    /**
     * Permission is checked first; a user who may not join gets a toast saying only this school's
     * students can take part. Otherwise a tap counts only if more than 1000 ms have passed since
     * the last accepted one. With lastClickTime at 10000, a tap at 10800 (gap 800) is ignored,
     * while one at 11001 (gap 1001) opens recording and becomes the new lastClickTime. The bundle
     * carries this topic and flags that lock the topic choice.
     */
    @OnClick(R.id.iv_icon)
    public void onClick(View view) {
        if (canJoinTopic()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime > 1000) {
                lastClickTime = currentTimeMillis;
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_goto_wonderful", true);
                bundle.putParcelable("key_send_topic_parcelable", mPresenter.getmTopic());
                bundle.putBoolean("key_boolean_not_allow_change_topic", true);
                RecordFcActivity.startRecordFcActivity(getActivity(), bundle);
            }
        } else {
            ToastUtils.showToast("只有本校学生才能参与哦");
        }
    }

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

    // School topics may only be joined by users of that school
    private boolean canJoinTopic() {
        // A non-school topic passes for any user, while a school topic passes only when its id
        // equals the user's schoolId, and a null info fails. Account.getUser is reached only for
        // school topics, because of the short-circuit. TextUtils.equals also treats two null ids
        // as equal.
        if (info != null && (!info.isSchoolType() || TextUtils.equals(info.id, Account.getUser().schoolId))) {
            return true;
        }
        return false;
    }

    /**
     * Hands a locally cached video to the presenter, so it may only be called after onInflated has
     * created one.
     */
    public void showCache(VideoBean videoBean) {
        mPresenter.addCachedSendVideo(videoBean);
    }
}
