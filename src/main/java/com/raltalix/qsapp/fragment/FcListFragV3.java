/*
 * Shows a scrolling feed of posts in a RecyclerView, with pull-to-refresh, paging when scrolling
 * stops, and auto-play of the video in the row at the screen centre. FcListPresenterV2 loads the
 * data and calls back into the fragment through the FclistView methods, which rebind the list.
 * Upload state comes from three places: LongVideoUploadMgr callbacks (registered in onStart,
 * removed in onStop), VideoUploadManager callbacks (added in onResume, removed in onPause) and
 * EventBus events. All three drive the add-friend header through mAddFriendVideoBean, mVideoBean
 * and curKey. Playback is tracked in mCurrHolder: each full rebind stops the current video first,
 * then schedules playback again.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.camera.widget.CirCleFrameLayout;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.AddFriendActivityV2;
import com.raltalix.qsapp.helper.AddFriendsHelper;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.StarInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.player.ListPlayerManager;
import com.raltalix.qsapp.presenter.FcListPresenterV2;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.ProjectType;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.upload.utils.VideoBeanConvertUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.ChatListFooterView;
import com.raltalix.qsapp.view.FCListRefreshHeader;
import com.raltalix.qsapp.view.FcHeaderStarView;
import com.raltalix.qsapp.view.FcIfCoinViewHolder;
import com.raltalix.qsapp.view.FcLayout;
import com.raltalix.qsapp.view.FcListHeadViewV2;
import com.raltalix.qsapp.view.FcListViewHolderV3;
import com.raltalix.qsapp.view.MyRecyclerView;
import com.raltalix.qsapp.view.RecommendFriendViewHolder;
import com.raltalix.qsapp.view.dialog.DiscussDialog;
import com.raltalix.qsapp.view.dialog.DiscussText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the listener for the refresh layout, view clicks, row holders, dialogs,
 * the presenter and both upload managers, so most work arrives here as callbacks rather than
 * direct calls.
 */
public class FcListFragV3 extends BaseFragment<FcListPresenterV2> implements View.OnClickListener, RecyclerRefreshLayout.OnRefreshListener,
        DialogCancleFC.onCancelClickListener, DialogIfCodeHintFrag.IfCodeHintCallback, InviteIfCodeFrag.OnSucessCallBack,
        FcListPresenterV2.FclistView, LongVideoUploadMgr.OnLVideoProjectCallBack, TaskCallBack,
        FcIfCoinViewHolder.IfCoinCallback, FcListViewHolderV3.FcListViewHolderV3Callback, RecommendFriendViewHolder.RecommendFriendCallback,
        DiscussDialog.DisActionListener {
    @BindView(R.id.divider_line)
    View mDividerLine;
    @BindView(R.id.recycler_view)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.title_of_fc_list)
    TextView mTitleOfFcList;
    @BindView(R.id.iv_fc_camer)
    ImageView mIvFcCamer;
    @BindView(R.id.layout_nodata)
    RelativeLayout mLayoutNodata;
    @BindView(R.id.layout_image_hint)
    RelativeLayout mLayoutImageHint;
    @BindView(R.id.loading_view)
    ProgressBar mLoadingView;
    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_find_friend_chat)
    RelativeLayout mLayoutFindFriendChat;
    @BindView(R.id.top_action_layout)
    RelativeLayout mTopActionLayout;

    @BindView(R.id.root_view)
    FcLayout mRootView;

    @BindView(R.id.circleView)
    MessageCircleView mCircleView;
    @BindView(R.id.ringView)
    MessageRingView mRingView;

    @BindView(R.id.chatVideoContainer)
    FrameLayout mChatVideoContainer;

    @BindView(R.id.smallVideoContainer)
    CirCleFrameLayout mSmallVideoContainer;
    @BindView(R.id.mask_small_video)
    ImageView mMaskSmallVideo;

    /**
     * One player manager is shared by every FcListViewHolderV3 the adapter creates.
     */
    private ListPlayerManager mPlayerManager = new ListPlayerManager();

    private FcHeaderStarView mStarHeaderView;


    /**
     * Rows come from this adapter, but only mHeaderAdapter is attached to the RecyclerView, so
     * change notifications must go to mHeaderAdapter.
     */
    private FcListAdapter mFcListAdapter;

    private HeaderRecyclerViewAdapter mHeaderAdapter;

    private LinearLayoutManager mLayoutManager;

    private ChatListFooterView addFriendFooterView;

    /**
     * View type codes returned by FcListAdapter.getItemViewType; the marker-row case there returns
     * the literal 5, which equals TYPE_IFCOIN.
     */
    public final static int TYPE_FCLIST = 3;
    public final static int TYPE_RECOMMEND = 4;
    /**
     * The holder most recently started by playCurrentVideo; stopping playback leaves it set, so a
     * later play on the same row can be compared against it.
     */
    private FcListViewHolderV3 mCurrHolder;
    public final static int TYPE_IFCOIN = 5;

    private FriendStatusHelper mFriendStatusHelper;

    private FcListHeadViewV2 addFriendHeaderView;

    /**
     * Key of the upload whose progress the header shows; only updateUploadHeader changes it, and
     * the task callbacks compare incoming keys against it.
     */
    private String curKey = null;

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

    public static FcListFragV3 newInstance() {
        return new FcListFragV3();
    }

    /**
     * Add-friend request upload currently shown in the header; the retry and cancel clicks act on
     * its key.
     */
    private VideoBean mAddFriendVideoBean;


    @Override
    public void addRecommendFriend(ReCommendFriend friend, int type) {
        // Only the friend's uid is used; the type argument is ignored.
        checkFriendStatus(friend.u_info.uid);
    }

    private void checkFriendStatus(String uid) {
        // The helper is created on first use and released in onDestroyView; the fragment is passed
        // as the owner of the lookup.
        if (mFriendStatusHelper == null) {
            mFriendStatusHelper = new FriendStatusHelper();
        }
        mFriendStatusHelper.getFriendStatus(uid, this);
    }

    @Override
    public void popRecommendFriend(ReCommendFriend friend, int type) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_list_v3;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The new presenter isn't kept in a local, yet mPresenter is used two lines down. The
        // recycler is set up before start() so that data the presenter delivers finds adapters
        // ready; EventBus registration is undone in onDestroyView.
        new FcListPresenterV2(this);
        EventBus.getDefault().register(this);
        initRecyclerView();
        mPresenter.start();
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mFcListAdapter = new FcListAdapter();
        // Rows are wrapped by the header adapter: the add-friend header comes first, the footer
        // last, and the star header is added later on demand.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mFcListAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        mRecyclerView.setHasFixedSize(true);
        addFriendHeaderView = FcListHeadViewV2.newInstance(mRecyclerView);
        // Clicks inside the header, such as retry and cancel, arrive in this fragment's onClick.
        addFriendHeaderView.setClickListener(this);
        mHeaderAdapter.addHeader(addFriendHeaderView);
        addFriendFooterView = ChatListFooterView.newInstance(mRecyclerView);
        mHeaderAdapter.addFooter(addFriendFooterView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Loading more and resuming playback happen only once scrolling stops,
                        // with rows present; more loads only with no load in flight. The layout
                        // manager's count includes the header and footer rows, so more loads only
                        // when the footer is the last visible row.
                        if (mFcListAdapter.getItemCount() > 0) {
                            // Worked case with one header, ten rows and the footer: the layout
                            // manager counts 12, so more rows load only when the last visible
                            // position is 11.
                            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                            if (!mPresenter.isLoading() && mPresenter.hasMore() && mLayoutManager.getItemCount() - 1 == lastVisibleItemPosition)
                                mPresenter.loadMore();
                            // Playback is resumed after every idle stop with rows present, whether
                            // or not more rows were requested.
                            schedulePlayVideo();
                        }
                        break;
                    // Any drag stops the current video at once; it resumes through
                    // schedulePlayVideo when scrolling goes idle.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        stopCurrentVideo();
                        break;
                }
            }
        });
        setupRefreshLayout();
    }

    /**
     * A single Runnable instance is needed so removeCallbacks can cancel a run that is still
     * pending.
     */
    private Runnable mPlayVideoRun = new Runnable() {
        @Override
        public void run() {
            playCurrentVideo();
        }
    };

    private void schedulePlayVideo() {
        // Debounces playback: removing before posting leaves at most one pending run. Calls at 0
        // ms and 60 ms give one play at 160 ms. Nothing is posted before the root view is bound.
        if (mRootView != null) {
            mRootView.removeCallbacks(mPlayVideoRun);
            mRootView.postDelayed(mPlayVideoRun, 100);
        }
    }

    private void addSearchHeader() {
        // Builds a search row with a 3-pixel bottom margin and adds it as an extra header; tapping
        // it opens search with a fade transition.
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chatlist_head_search, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 3);
        searchView.setLayoutParams(layoutParams);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到搜索界面
                HuluNavigator.navToSearch(getActivity(), null, -1);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        mHeaderAdapter.addHeader(searchView);
    }

    private void setupRefreshLayout() {
        // Moving to the refreshing position is linear and takes 1000 ms; the return is eased and
        // takes 400 ms. The offset comes from a dimension resource.
        mSwipeRefreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        mSwipeRefreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        mSwipeRefreshLayout.setAnimateToRefreshDuration(1000);
        mSwipeRefreshLayout.setAnimateToStartDuration(400);
        mSwipeRefreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_fc_list));

        FCListRefreshHeader headerView = new FCListRefreshHeader(getContext());
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A custom header view replaces the layout's default refresh indicator.
        mSwipeRefreshLayout.setRefreshView(headerView, layoutParams);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void playCurrentVideo() {
        // Nothing plays unless the fragment is both user-visible and not hidden; every visibility
        // path reaches this check.
        if (getUserVisibleHint() && !isHidden()) {
            // If no row lies under the centre point, nothing changes, and any current video keeps
            // its state.
            View child = findCenterChildView();
            if (child != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.findContainingViewHolder(child);
                // A non-video row at the centre, such as the marker row, stops whatever was
                // playing.
                if (!(holder instanceof FcListViewHolderV3)) {
                    stopCurrentVideo();
                } else {
                    FcListViewHolderV3 listViewHolderV3 = (FcListViewHolderV3) holder;
                    // If the same holder is already playing, the branch is left empty so playback
                    // isn't restarted from the start.
                    if (mCurrHolder != null
                            && (mCurrHolder == listViewHolderV3)
                            && (mCurrHolder.isPlaying())) {
                    } else {
                        // The old holder is stopped before the new one starts, so at most one row
                        // plays at a time through this path.
                        stopCurrentVideo();
                        listViewHolderV3.startPlayVideo();
                        mCurrHolder = listViewHolderV3;
                    }
                }
            }
        }
    }


    private View findCenterChildView() {
        // Probes at half the screen width and height from HuluConfig; returns null when the view
        // isn't bound or no child covers that point.
        return mRecyclerView == null ? null : mRecyclerView.findChildViewUnder(HuluConfig.getScreenWidth() / 2, HuluConfig.getScreenHeight() / 2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing go through switchVideoPlay, which maps them onto play or stop.
        switchVideoPlay(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists; findCenterChildView's null check and
        // stopCurrentVideo's holder check keep that path from touching unbound views.
        switchVideoPlay(isVisibleToUser);
    }

    public void switchVideoPlay(boolean allowPlay) {
        if (allowPlay) {
            playCurrentVideo();
        } else {
            stopCurrentVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(TAG, "onResume");
        // Holders are told the UI resumed before any playback is attempted below.
        FcListViewHolderV3.onUIResume();


        // Pending long-video uploads are turned into feed items and handed to the presenter before
        // its onResume, so unsent posts are part of the data it resumes with.
        List<VideoBean> allTaskBeans = LongVideoUploadMgr.INSTANCE.getAllTaskBeans();
        List<FcInfo> fcInfos = VideoBeanConvertUtils.toFcInfos(allTaskBeans);

        mPresenter.setNoSendDatas(fcInfos);
        mPresenter.onResume();
        // The changed flag is set by event_update_users while the fragment isn't resumed. The
        // rebind is deferred to this point, then the flag is cleared, so it runs once.
        if (mPresenter.isDataChanged() && mHeaderAdapter != null) {
            stopCurrentVideo();
            mHeaderAdapter.notifyDataSetChanged();
            mPresenter.setDataChanged(false);
            schedulePlayVideo();
        } else {
            playCurrentVideo();
        }
        onVisible(null);

        // Re-reads the latest add-friend request, because uploads may have finished or failed
        // while the fragment was paused.
        refreshAddFriendHeader();
        // Paired with removeCallBack in onPause, so task callbacks arrive only between resume and
        // pause.
        VideoUploadManager.getInstance().addCallBack(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        L.e(TAG, "onPause");
        // Mirrors onResume: holders are paused, upload callbacks are removed and the video is
        // stopped.
        FcListViewHolderV3.onUIPause();
        VideoUploadManager.getInstance().removeCallBack(this);

        stopCurrentVideo();
    }

    private void stopCurrentVideo() {
        // mCurrHolder is kept after stopping, so playCurrentVideo on the same row restarts it
        // unless the holder still reports playing.
        if (mCurrHolder != null) {
            mCurrHolder.stopPlayVideo();
        }
    }

    @Override
    public void onLoadFcListFinish(boolean refresh) {
        // Ends the spinner for both refresh and load-more; the refresh flag is not used.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNoDataView(boolean isShow) {
        if (mLayoutNodata != null && addFriendFooterView != null) {
            // INVISIBLE keeps the empty-state layout's space. The footer is hidden whether or not
            // the empty state shows.
            mLayoutNodata.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            addFriendFooterView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateFcListView(List datas) {
        // Stops first, because rebinding can hand mCurrHolder's view to another row; playback is
        // scheduled again after the rebind.
        stopCurrentVideo();
        // The adapter keeps the presenter's list reference as given.
        mFcListAdapter.setDatas(datas);
        mHeaderAdapter.notifyDataSetChanged();
        schedulePlayVideo();
    }

    @Override
    public void updateRecommendStarView(List<StarInfo> items) {
        // The star header is built once, with a 10 dp bottom margin, and reused on every update.
        if (mStarHeaderView == null) {
            mStarHeaderView = new FcHeaderStarView(getActivity());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) SystemUtils.dp2px(getActivity(), 10));
            mStarHeaderView.setLayoutParams(layoutParams);
        }
        // A null or empty list removes the star header; otherwise it is added and filled.
        if (items == null || items.isEmpty()) {
            mHeaderAdapter.removeHeader(mStarHeaderView);
        } else {
            mHeaderAdapter.addHeader(mStarHeaderView);
            mStarHeaderView.updateListView(items);
        }
    }

    /**
     * Runs on the main thread. Events are told apart by comparing them against string keys, and
     * the payload in event.data is cast to the type each key expects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            // When the fragment isn't resumed, the rebind is deferred through the presenter's
            // changed flag and done in onResume.
            if (isResumed()) {
                mHeaderAdapter.notifyDataSetChanged();
            } else {
                mPresenter.setDataChanged(true);
            }
        } else if (event.equals("event_delete_fcinfo")) {
            mPresenter.updateDeleteFc((Long) event.data);
        } else if (event.equals("event_add_friend_result")) {
            handleAddFriendResult((Pair<Boolean, Friend>) event.data);
        } else if (event.equals("event_create_send_fc")) {
            // A newly created post upload may replace the upload tracked in the header.
            keepLatestVideoBean((VideoBean) event.data);
        } else if (!event.equals("event_add_friend_no_money")) {
            if (event.equals("event_update_fcinfo")) {
                mPresenter.updateFcInfo((FcInfo) event.data);
            } else if (event.equals("key_fc_redpacket_hint")) {
                mPresenter.updateRedpacketHint((FcInfo) event.data);
            } else if (event.equals("event_already_friends")) {
                ToastUtils.showToast("\u5bf9\u65b9\u5df2\u6dfb\u52a0\u4f60\u4e3a\u597d\u53cb");
                // After the toast, the feed is reloaded.
                mPresenter.refresh();
            }
        }
    }

    private void handleAddFriendResult(Pair<Boolean, Friend> pair) {
        // The pair's first value marks success; on success the returned Friend updates the
        // recommendation data, and on failure the loading indicator closes and an error toast
        // shows.
        if (pair.first.booleanValue()) {
            mPresenter.updateRecommendFriend(pair.second);
        } else {
            closeLoading();
            showToast("\u7f51\u7edc\u5f02\u5e38");
        }
    }

    @Override
    public void onRefresh() {
        // Triggered both by the pull gesture and by onTaskSucceed.
        mPresenter.refresh();
    }

    @OnClick({2131560059, 2131559529, 2131559454, 2131558498, 2131559530, 2131559685, 2131559691})
    /*optional because judge if resource id is exist*/
    @Optional
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_to_menu:
                // The drawer opens only when the host is MainActivity; other hosts ignore the tap.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showDrawer();
                }
                break;
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            case R.id.layout_find_friend_chat:
                Intent intent = new Intent(v.getContext(), AddFriendActivityV2.class);
                startActivity(intent);
                break;
            case R.id.title_of_fc_list:
                // Tapping the title scrolls to the top only when position 0, the first header,
                // isn't already fully visible.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    mRecyclerView.scrollToPosition(0);
                }
                break;
            case R.id.iv_fc_camer:
                // The camera icon, the feed icon and the send button all open the recorder.
                openRecordFc();
                break;
            case R.id.fc_icon:
                openRecordFc();
                break;
            case R.id.btn_send_fc:
                openRecordFc();
                break;
            case R.id.btn_re_upload_video:
                if (mAddFriendVideoBean != null) {
                    // Retries the add-friend upload by its key and puts the header straight back
                    // into progress mode with the cached thumbnail.
                    LongVideoUploadMgr.INSTANCE.reTryTask(mAddFriendVideoBean.getKey());
                    //点击重试默认让它回到进度模式
                    addFriendHeaderView.onUploadStart(mAddFriendVideoBean.thumbCache);
                }
                break;
            //    删除草稿箱
            case R.id.iv_cancel:
                if (mAddFriendVideoBean != null) {
                    // After the draft task is deleted, the header is rebuilt from whatever
                    // add-friend request is now the latest, or hidden if there is none.
                    LongVideoUploadMgr.INSTANCE.deleteTask(mAddFriendVideoBean.getKey());
                    refreshAddFriendHeader();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is registered under TAG, and onStop unregisters with the same key, so the
        // two must stay paired.
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback(TAG, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LongVideoUploadMgr.INSTANCE.unRegisterLvPojCallback(TAG);
    }

    private void openRecordFc() {
        RecordFcActivity.startRecordFcActivity(getActivity(), null);
    }

    @Override
    public void onLVideoStart(String videoKey, VideoBean videoBean) {
        // Reacts only to add-friend uploads, where the request uid isn't -1, and only once
        // mVideoBean has been set.
        if (AddFriendsHelper.INSTANCE.getAddFriendReqUid(videoBean) != -1
                && mVideoBean != null && addFriendHeaderView != null) {
            addFriendHeaderView.setVideoBean(videoBean);
        }
    }

    @Override
    public void onLVideoProgress(VideoBean videoBean) {
        // A uid of -1 means the upload is not an add-friend request, so it doesn't touch the
        // header.
        long addFriendReqUid = AddFriendsHelper.INSTANCE.getAddFriendReqUid(videoBean);
        if (addFriendReqUid != -1) {
            if (addFriendHeaderView != null) {
                addFriendHeaderView.onUploadProgress(videoBean.getProgress());
            }
            // When the reported progress equals the tracked request's progress, the header also
            // shows its hint.
            if (mAddFriendVideoBean != null && videoBean.getProgress() == mAddFriendVideoBean.getProgress()) {
                addFriendHeaderView.viewHint();
            }
        }
    }

    @Override
    public void onLVideoFinished(String key, boolean success, VideoBean videoBean) {
        long uid = AddFriendsHelper.INSTANCE.getAddFriendReqUid(videoBean);
        if (uid != -1) {
            if (success) {
                // Beans are compared by reference, so only the exact instance being tracked counts
                // as the finished request.
                if (mAddFriendVideoBean == videoBean) {
                    VideoBean latestReqInfo = AddFriendsHelper.INSTANCE.getLatestReqInfo();
                    if (latestReqInfo != null) {
                        if (addFriendHeaderView != null) {
                            // If the latest request has failed, it becomes the tracked bean and
                            // shows as waiting with a failed end; otherwise the header restarts
                            // progress with its thumbnail.
                            if (latestReqInfo.getProjectStatus() == ProjectStatus.FAILURE) {
                                mAddFriendVideoBean = latestReqInfo;
                                addFriendHeaderView.showWaittingVideo(latestReqInfo.thumbCache);
                                addFriendHeaderView.onUploadEnd(false);
                            } else {
                                addFriendHeaderView.onUploadStart(latestReqInfo.thumbCache);
                            }
                        }
                    } else {
                        addFriendHeaderView.hideHintLayout();
                    }
                }
            } else {
                // A failed add-friend upload becomes the tracked bean, so the retry and cancel
                // clicks act on it.
                mAddFriendVideoBean = videoBean;
                if (addFriendHeaderView != null) {
                    addFriendHeaderView.showWaittingVideo(videoBean.thumbCache);
                    addFriendHeaderView.onUploadEnd(false);
                }
            }
        } else {
            // For ordinary posts, only a successful upload of friends data is passed on. The
            // pending list is rebuilt from the remaining tasks before sendSucess, so the presenter
            // drops the sent item from the unsent set.
            if (success && VideoBeanConvertUtils.isFriendsData(videoBean)) {
                FcInfo upLoadFcInfo = VideoBeanConvertUtils.toFcInfo(videoBean);
                if (upLoadFcInfo != null) {
                    List<VideoBean> allTaskBeans = LongVideoUploadMgr.INSTANCE.getAllTaskBeans();
                    List<FcInfo> fcInfos = VideoBeanConvertUtils.toFcInfos(allTaskBeans);
                    mPresenter.setNoSendDatas(fcInfos);
                    mPresenter.sendSucess(upLoadFcInfo);
                }


            }
        }
    }

    @Override
    public void showWindow(FcInfo data) {

    }

    @Override
    public void onItemOnClick(FcCommentParams data) {

    }

    @Override
    public void delRecommend(FcInfo fcInfo) {
        // Removing a recommended post is left entirely to the presenter.
        mPresenter.cancelMsg(fcInfo);
    }

    @Override
    public void addRecommendOffi(FcInfo fcInfo) {
        // Uses the post's uid for the same friend-status lookup as recommended friends.
        checkFriendStatus(fcInfo.uid);
    }

    @Override
    public void sendRetry(FcInfo mData) {
        // The row's data is not used: the retry targets the upload tracked in mVideoBean, and does
        // nothing while it is null.
        if (mVideoBean != null) {
            VideoUploadManager.getInstance().reTryTask(mVideoBean.getKey());
        }
    }

    @Override
    public void onItemClick(int position, FcInfo info) {
        if (Account.getUser().needifcode) {
            // The marker row shifts the rows after it. With the marker at index 2, a tap at
            // position 5 maps to 4, and a tap at position 1 stays 1.
            position = FcListPresenterV2.FCLISTDATA.contains("item_ifcoin") && FcListPresenterV2.FCLISTDATA.indexOf("item_ifcoin") < position ? position - 1 : position;
            // The marker is removed from the shared static list, so the list and the adjusted
            // position agree, and the rows are rebound so a next tap's position matches it too.
            FcListPresenterV2.FCLISTDATA.remove("item_ifcoin");
            mHeaderAdapter.notifyDataSetChanged();
        }
        // Opens the detail screen at the adjusted position, passing the presenter's ordering and
        // whether more pages exist.
        FcVideoDetailActivityV3.jumpTo(getActivity(),
                null, position, mPresenter.getMorderby(), "", null, mPresenter.hasMore());
    }

    @Override
    public void onSend(DiscussText text) {

    }

    @Override
    public void onTagInput(char colorKey) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * The newest post upload by creation time, as chosen by keepLatestVideoBean;
     * updateUploadHeader derives curKey from it.
     */
    private VideoBean mVideoBean;

    /**
     * Adapts a mixed list: String entries are marker rows and FcInfo entries are posts.
     */
    class FcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List mDatas;

        public void setDatas(List mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // Every element must be a String or an FcInfo; anything else fails the cast. For
            // posts, an rtype of 0 gives TYPE_FCLIST and any other value, for example 2, gives
            // TYPE_RECOMMEND.
            if (mDatas.get(position) instanceof String) {
                type = 5;
            } else {
                type = ((FcInfo) mDatas.get(position)).rtype == 0 ? TYPE_FCLIST : TYPE_RECOMMEND;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View itemView;
            if (viewType == TYPE_IFCOIN) {
                itemView = LayoutInflater.
                        from(getActivity()).
                        inflate(R.layout.item_fc_ifcoin, parent, false);
                viewHolder = new FcIfCoinViewHolder(itemView);
                //点击item
                ((FcIfCoinViewHolder) viewHolder).setCallback(FcListFragV3.this);
            } else {
                // Recommended posts and normal posts differ only in layout; both use
                // FcListViewHolderV3 with the shared player manager and the fragment as callback.
                if (viewType == TYPE_RECOMMEND) {
                    itemView = LayoutInflater.
                            from(getActivity()).
                            inflate(R.layout.item_fc_recommend_v4, parent, false);
                } else {
                    itemView = LayoutInflater.
                            from(getActivity()).
                            inflate(R.layout.item_fc_list_v4, parent, false);
                }
                viewHolder = new FcListViewHolderV3(itemView, mPlayerManager);
                ((FcListViewHolderV3) viewHolder).setCallback(FcListFragV3.this);
            }


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is chosen by holder class rather than by view type; post holders receive
            // their FcInfo and position.
            if (holder instanceof RecommendFriendViewHolder) {
                Pair<Integer, List<ReCommendFriend>> integerListPair = (Pair<Integer, List<ReCommendFriend>>) mDatas.get(position);
                ((RecommendFriendViewHolder) holder).bindData(integerListPair.second, integerListPair.first, position);
            } else {
                if (holder instanceof FcListViewHolderV3) {
                    FcListViewHolderV3 viewHolder = (FcListViewHolderV3) holder;
                    viewHolder.onBindData((FcInfo) mDatas.get(position), position);
                } else if (holder instanceof FcLocationViewHolder) {
                    FcLocationViewHolder viewHolder = (FcLocationViewHolder) holder;
                    viewHolder.onBindData(position);
                } else if (holder instanceof FcIfCoinViewHolder) {
                    FcIfCoinViewHolder viewHolder = (FcIfCoinViewHolder) holder;
                    viewHolder.onBindData(position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first setDatas, so the scroll listener's row check blocks
            // loading and playback until data arrives.
            return mDatas == null ? 0 : mDatas.size();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onInflated and releases the upload listener and the
        // status helper.
        EventBus.getDefault().unregister(this);
        MsgManager.INSTANCE.removeIFcVideoUploadListener();
        if (mFriendStatusHelper != null) {
            mFriendStatusHelper.onUIDestroy(this);
        }
    }

    /**
     * 更新头布局的添加好友状态
     */
    private void updateUploadHeader() {
        // A key not seen before is only recorded. The header is updated when the key equals
        // curKey: a first call with key A sets curKey to A and leaves the header untouched, while
        // a second call with A shows the header and restarts progress.
        boolean isContinue = mVideoBean != null && !TextUtils.equals(curKey, mVideoBean.getKey());
        if (isContinue) {
            curKey = mVideoBean.getKey();
        }
        if (!isContinue && addFriendHeaderView != null) {
            try {
                addFriendHeaderView.setVisibility(View.VISIBLE);
                addFriendHeaderView.onUploadStart(mVideoBean.thumbCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保留最近创建时间的bean, 如果遇到重复的保留当前的bean
     */
    private void keepLatestVideoBean(VideoBean bean) {
        if (bean != null) {
            // Compares with a strict greater-than. With a current createTime of 100, a new bean at
            // 100 is dropped and one at 120 replaces it; the header update runs either way.
            if (mVideoBean == null) {
                mVideoBean = bean;
            } else {
                if (bean.getCreateTime() > mVideoBean.getCreateTime()) {
                    mVideoBean = bean;
                }
            }
            updateUploadHeader();
        }
    }


    @Override
    public void onTaskSucceed(VideoBean taskInfo) {
        // Reacts only to friend-post uploads whose key is curKey. The spinner shows, the newest
        // failed task is restored into the header, and the feed reloads.
        if (taskInfo.getProjectType() == ProjectType.UPLOAD_FRIENDS) {
            if (mSwipeRefreshLayout != null && TextUtils.equals(curKey, taskInfo.getKey())) {
                mSwipeRefreshLayout.setRefreshing(true);
                restoreFailedUploadTask();
                onRefresh();
            }
        }
    }

    @Override
    public void onTaskFailure(VideoBean taskInfo) {
        if (taskInfo.getProjectType() == ProjectType.UPLOAD_FRIENDS) {
            // Only the upload currently shown gets the failed state; exceptions from the header
            // are printed rather than thrown.
            if (addFriendHeaderView != null && TextUtils.equals(curKey, taskInfo.getKey())) {
                try {
                    addFriendHeaderView.showWaittingVideo(taskInfo.thumbCache);
                    addFriendHeaderView.onUploadEnd(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTaskProgress(VideoBean taskInfo) {
        // Progress without a cached thumbnail is ignored.
        if (taskInfo.getProjectType() == ProjectType.UPLOAD_FRIENDS && !TextUtils.isEmpty(taskInfo.thumbCache)) {
            // keepLatestVideoBean runs first, so curKey may change before the comparison below.
            // After the first progress for a key, each later one also calls onUploadStart through
            // updateUploadHeader.
            keepLatestVideoBean(taskInfo);
            if (addFriendHeaderView != null) {
                if (TextUtils.equals(curKey, taskInfo.getKey())) {
                    addFriendHeaderView.onUploadProgress(taskInfo.getProgress());
                }
            }
        }
    }

    private void refreshAddFriendHeader() {
        // The latest add-friend request is pushed into the header and becomes the tracked bean;
        // with none, the hint is hidden.
        VideoBean latestReqInfo = AddFriendsHelper.INSTANCE.getLatestReqInfo();
        if (latestReqInfo != null) {
            if (addFriendHeaderView != null) {
                addFriendHeaderView.setVideoBean(latestReqInfo);
            }
            mAddFriendVideoBean = null;
            mAddFriendVideoBean = latestReqInfo;
        } else {
            addFriendHeaderView.hideHintLayout();
        }
    }

    private void restoreFailedUploadTask() {
        VideoBean taskInfo = null;
        List<VideoBean> failedTasks = VideoUploadManager.getInstance().getFailureTasksForSendFriends();
        // Picks the failed task with the largest createTime, and ties keep the earlier one. For
        // times 5, 9 and 9, the first 9 wins.
        if (failedTasks.size() != 0) {
            for (int i = 0; i < failedTasks.size(); i++) {
                VideoBean task = failedTasks.get(i);
                if (taskInfo != null && task.getCreateTime() <= taskInfo.getCreateTime()) {
                    continue;
                }
                taskInfo = task;
            }
        }

        if (taskInfo != null) {
            // mVideoBean is cleared so keepLatestVideoBean accepts the failed task even if it is
            // older than the current bean.
            mVideoBean = null;
            keepLatestVideoBean(taskInfo);
            addFriendHeaderView.setVisibility(View.VISIBLE);
            addFriendHeaderView.showWaittingVideo(taskInfo.thumbCache);
        } else {
            // No failed tasks means no pending upload to show, so the hint is hidden.
            addFriendHeaderView.hideHintLayout();
        }
    }

    @Override
    public void closeIfCoinHint() {
        DialogIfCodeHintFrag hintFrag = DialogIfCodeHintFrag.newInstance();
        // The callback is set right after show, so the dialog's actions come back to goWriteCode
        // and closeHint.
        hintFrag.show(this, getChildFragmentManager(), "ifCodeHintFrag");
        hintFrag.setCallback(this);
    }

    @Override
    public void goWriteCode() {
        // The invite fragment reports success through onWriteSucess.
        InviteIfCodeFrag inviteFrag = new InviteIfCodeFrag();
        showFragment(inviteFrag, "inviteIfCodeFrag");
        inviteFrag.setmCallBack(this);
    }

    @Override
    public void closeHint() {
        // Closing the hint only asks the presenter to close the invite tips; the list is not
        // touched here.
        mPresenter.closeInviteTips();
    }

    @Override
    public void onWriteSucess(String msg) {
        // Shows the message from the invite fragment, then asks the presenter to close the if-code
        // item.
        showToast(msg);
        mPresenter.closeIfCodeItem();
    }
}
