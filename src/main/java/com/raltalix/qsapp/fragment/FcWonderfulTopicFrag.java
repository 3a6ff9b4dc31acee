/*
 * Shows a two-column grid of topics under a full-width header that holds a search entry and an
 * auto-advancing banner pager, driven by a TopicListPresenter. onInflated builds the list, header
 * and pull-to-refresh layout, then starts the presenter, which calls back into
 * updateTopicListView, getBannerList and getTopicListFinish. Pulling down and an idle scroll that
 * reaches the last row ask the presenter to refresh or load more. Banner auto-scroll is one
 * delayed Handler message with what 1. It is rescheduled on page changes, on resume and on
 * becoming visible, and removed on pause, on drag and on becoming hidden.
 */
package com.raltalix.qsapp.fragment;

import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.activity.SearchTopicActivity;
import com.raltalix.qsapp.adapter.FcWonderfulTopicAdapter;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapter.WonderfulBannerAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.Banner;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.presenter.TopicListPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.FCListRefreshHeader;
import com.raltalix.qsapp.view.WonderfulPagerIndicator;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;
import com.raltalix.qsapp.view.viewpagers.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the swipe layout's refresh listener and the topic adapter's item
 * callback, each wired to this instance during init.
 */
public class FcWonderfulTopicFrag extends BaseFragment<TopicListPresenter> implements RecyclerRefreshLayout.OnRefreshListener,
        FcWonderfulTopicAdapter.TopicCallBack, TopicListPresenter.TopicListView {

    /**
     * Set by ButterKnife.bind in onCreateView through FcWonderfulTopicFrag_ViewBinding, so it is
     * null before the view exists; it is not private so that binding class can assign it.
     */
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    /**
     * Assigned in init from the hosting activity and used by initHeaderView to inflate the banner
     * header.
     */
    LayoutInflater layoutInflater;
    /**
     * Bound the same way as mRvList and cleared again by the binding's unbind.
     */
    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared by the scroll listener, which reads the last visible position, and by the span lookup
     * that makes header rows take both columns.
     */
    private GridLayoutManager mLayoutManager;
    private FcWonderfulTopicAdapter mAdapter;
    /**
     * Wraps mAdapter so header views come before the topic items; positions seen by the layout
     * manager include these headers.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private ViewPager bannerViewPager;
    private WonderfulPagerIndicator indicator;

    /**
     * The same list object is passed to WonderfulBannerAdapter; getBannerList refills it in place.
     * Its size gates auto-scroll: with fewer than two banners no advance is posted.
     */
    private List<Banner> bannerList = new ArrayList<>();
    private WonderfulBannerAdapter bannerAdapter;
    List<Address> addressList = new ArrayList<>();

    /**
     * Attaches an empty argument Bundle; nothing here reads arguments back.
     */
    public static FcWonderfulTopicFrag newInstance() {
        Bundle args = new Bundle();
        FcWonderfulTopicFrag fragment = new FcWonderfulTopicFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_wonderful_list;
    }

    /**
     * Both loading hooks are empty; loading starts from onInflated through init.
     */
    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        init();
    }

    /**
     * The presenter is not stored here, so mPresenter must be set by the time start() runs.
     * layoutInflater must be assigned before initRecyclerView, because the header is inflated
     * with it.
     */
    private void init() {
        new TopicListPresenter(this);
        // Registered here and unregistered in onDestroyView, so each view creation pairs with one
        // unregister.
        EventBus.getDefault().register(this);
        layoutInflater = LayoutInflater.from(getActivity());
        initRecyclerView();
        // Runs last so the adapters and header exist before the presenter can deliver topics or
        // banners.
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment currently marked visible to the user restarts auto-scroll, so a resumed
        // page that is hidden in a pager stays still.
        if (isVisible) {
            scheduleBannerScroll();
        }
    }

    /**
     * Mirrors the last setUserVisibleHint value; it starts false, so onResume schedules nothing
     * until a hint of true arrives.
     */
    private boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (isVisible) {
            scheduleBannerScroll();
        } else {
            // Hiding drops any pending advance, which stops the banner until the fragment is
            // visible again.
            bannerHandler.removeMessages(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending advance so the handler does not page the banner while the fragment
        // is paused.
        bannerHandler.removeMessages(1);
    }

    private void initRecyclerView() {
        // Two spans: each topic fills one column, and header views span both through the lookup
        // set in initHeaderView.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRvList.setLayoutManager(mLayoutManager);
        // A gap of 3 dp, converted to pixels for the grid decoration.
        final int spacing = DisplayUtils.dip2px(getActivity(), 3);
        mRvList.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));
        mAdapter = new FcWonderfulTopicAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRvList.setAdapter(mHeaderAdapter);
        mAdapter.setmCallBack(this);
        // Must come after mHeaderAdapter and mLayoutManager are created, because initHeaderView
        // adds headers to the first and sets a span lookup on the second.
        initHeaderView();
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // load the next page once the last item is visible
                        if (mAdapter.getItemCount() > 0) {
                            // An empty topic adapter requests no page, and hasMore gates any
                            // further loadMore.
                            if (mPresenter.hasMore()) {
                                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                                // The layout manager's count includes the two headers. With 10
                                // topics the count is 12, so loadMore fires when position 11 is
                                // the last visible one.
                                if (mLayoutManager.getItemCount() - 1 == lastVisibleItem) {
                                    mPresenter.loadMore();
                                }
                            }
                        }
                        break;

                }
            }
        });
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        // A released pull moves linearly to the refresh position over 1000 ms and eases back to
        // the start over 400 ms.
        mSwipeRefreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        mSwipeRefreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        mSwipeRefreshLayout.setAnimateToRefreshDuration(1000);
        mSwipeRefreshLayout.setAnimateToStartDuration(400);
        mSwipeRefreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_fc_list));
        // Replaces the layout's own indicator with FCListRefreshHeader at full width and wrapped
        // height.
        FCListRefreshHeader refreshView = new FCListRefreshHeader(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwipeRefreshLayout.setRefreshView(refreshView, layoutParams);
        // A finished pull calls onRefresh, which asks the presenter to refresh; getTopicListFinish
        // stops the spinner afterwards.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initHeaderView() {
        // Inflated with a null parent, so its RecyclerView layout params are set explicitly below.
        View view = layoutInflater.inflate(R.layout.layout_wonderful_header, null);
        final TextView textView = (TextView) view.findViewById(R.id.tv_search);
        RelativeLayout searchRoot = (RelativeLayout) view.findViewById(R.id.search_root);
        indicator = (WonderfulPagerIndicator) view.findViewById(R.id.pager_indicator);
        textView.setText("搜索你感兴趣的话题");
        // The header height is 9/16 of the screen width: a 1080 px wide screen gives 607.5,
        // truncated to 607 px.
        float w_width = getActivity().getResources().getDisplayMetrics().widthPixels;
        int height = (int) (w_width * 9f / 16f);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height));
        searchRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTopicActivity.jumpTo(getActivity());
            }
        });
        bannerViewPager = (ViewPager) view.findViewById(R.id.wonderful_banner_pager);
        bannerAdapter = new WonderfulBannerAdapter(getActivity(), bannerList);
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the pager position to a banner index for the indicator, so position 7
                // with 3 banners selects dot 1. It then restarts the 3 s countdown from the page
                // change.
                position = position % bannerList.size();
                indicator.setSelectedPosition(position);
                scheduleBannerScroll();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle restarts the countdown and dragging cancels it, so the pending advance is
                // dropped while the user drags.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        scheduleBannerScroll();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        bannerHandler.removeMessages(1);
                        break;
                }
            }
        });
        new ViewPagerScroller(getActivity()).initViewPagerScroll(bannerViewPager);
        // Header rows take both spans and topic items take one, judged by the wrapper adapter's
        // view type at each position.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HeaderRecyclerViewAdapter.isHeaderView(mHeaderAdapter.getItemViewType(position)) ? 2 : 1;
            }
        });
        // A spacer of height space_height becomes a second header below the banner header.
        Space space = new Space(getContext());
        space.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.space_height)));
        // Headers keep the order of these addHeader calls: the banner header first, then the
        // spacer.
        mHeaderAdapter.addHeader(view);
        mHeaderAdapter.addHeader(space);
        // Banners stored before this point are picked up here; banners that arrive later go
        // through getBannerList, which does the same count and scheduling.
        if (bannerList.size() > 1) {
            indicator.setCount(bannerList.size());
            //do scroll logic
            scheduleBannerScroll();
        }

    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void getBannerList(List<Banner> bannerList) {
        // Refills the existing list instead of replacing the reference, because bannerAdapter was
        // constructed with this list object.
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);

        // bannerAdapter is null until initHeaderView runs; banners delivered before that are only
        // stored, and initHeaderView then uses them.
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            indicator.setCount(bannerList.size());
            scheduleBannerScroll();
        }
    }

    /**
     * Keeps at most one pending advance: removing message 1 before posting restarts a 3000 ms
     * countdown instead of queueing a second one. With zero or one banner nothing is posted, and
     * any pending message is left as it is.
     */
    private void scheduleBannerScroll() {
        if (bannerList.size() > 1) {
            bannerHandler.removeMessages(1);
            bannerHandler.sendEmptyMessageDelayed(1, 3000);
        }

    }

    // advances the banner by one page
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handler() binds to the looper of the thread that constructs the fragment. It does
            // not reschedule itself; the page change it causes fires onPageSelected, which posts
            // the next advance. The index is not wrapped here.
            if (bannerViewPager != null) {
                int index = bannerViewPager.getCurrentItem();
                index = index + 1;
                bannerViewPager.setCurrentItem(index);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views to the view returned by the base class.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void showNoDataView(boolean show) {

    }

    @Override
    public void updateTopicListView(List<TopicInfo> topicInfos) {
        // Hands the presenter's list to the inner adapter; the header adapter keeps the two
        // headers in front of it.
        mAdapter.setData(topicInfos);
    }

    @Override
    public void getTopicListFinish(boolean success) {
        // Stops the refresh spinner whether or not the request succeeded.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(TopicInfo data) {
        FcVideoDetailActivityV3.jumpTo(getActivity(), data, 0);
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    /**
     * Runs on the main thread per the subscribe mode; the subscription lasts from init until
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_open_school")) {
            mPresenter.refresh();
        }
    }
}
