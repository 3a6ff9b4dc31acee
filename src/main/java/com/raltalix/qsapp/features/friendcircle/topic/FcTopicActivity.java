/*
 * Shows one topic's videos in a three-column grid, with pull-to-refresh and a load-more request
 * whenever scrolling stops. Each launching or new intent supplies a TopicInfo and an "empty" flag.
 * The topic goes to the presenter, which either starts loading or leaves the empty view showing.
 * The presenter answers through updateView, onFetchOver, showEmpty, collectSucess and isCollect.
 * The activity also listens to the long-video upload manager: the key of a started upload is kept
 * in videoKey, survives instance-state saves, and on every resume a still-pending task with that
 * key is added to the list.
 */
package com.raltalix.qsapp.features.friendcircle.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friendcircle.FcCategoryListAdapter;
import com.raltalix.qsapp.features.friendcircle.FcVideoCategoryListPresenter;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.FCListRefreshHeader;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcTopicActivity extends BaseActivity<FcVideoCategoryListPresenter>
        implements RecyclerRefreshLayout.OnRefreshListener,
        FcCategoryListAdapter.FcCategoryListener, FcVideoCategoryListPresenter.FcVideoCategoryListView ,
        LongVideoUploadMgr.OnLVideoProjectCallBack{

    /**
     * Bundle key under which videoKey is saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String KEY_SEND_VIDEO = "key_send_video";

    @BindView(R.id.title_view)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.iv_collect)
    ImageView mIvCollect;

    private FcCategoryListAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * handleIntent reads both extras under the same "topic" and "empty" keys, so they must stay in
     * sync with this method.
     */
    public static void jumpFromTopic(Activity preActivity, TopicInfo topic, boolean isEmpty) {
        Intent intent = new Intent(preActivity, FcTopicActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("empty", isEmpty);
        preActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_topic_list);
        // Configures the bound views from the layout set just above, so it must come after
        // setContentView.
        setupRecyclerView();

        // Restores the upload key saved before the activity was recreated, so checkPendingVideo in
        // onResume can still find the pending upload.
        if (savedInstanceState != null) {
            videoKey = savedInstanceState.getString(KEY_SEND_VIDEO);
        }
        // Must come before handleIntent, which calls mPresenter.
        new FcVideoCategoryListPresenter(this);
        handleIntent(getIntent());

        // Registration and onDestroy's unregistration both use TAG as the key, so the callback is
        // removed under the same key it was added with.
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback(TAG,this);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LongVideoUploadMgr.INSTANCE.unRegisterLvPojCallback(TAG);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. When the check passes, event.data must be a Long,
     * or the cast throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event){
        if(event.equals("event_delete_fcinfo")){
            mPresenter.updateDeleteFc((Long) event.data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //此处更新页面信息

        handleIntent(intent);
    }

    /**
     * Expects extras that hold a TopicInfo under "topic". Names longer than 9 characters are cut
     * to their first 9 and followed by "...", so a 12-character name "abcdefghijkl" shows as "#
     * abcdefghi...", while a 9-character name is shown whole. If "empty" is true, no load is
     * started.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        TopicInfo topicInfo = bundle.getParcelable("topic");
        String titleText = "# " +  (topicInfo.name.length() > 9 ? topicInfo.name.substring(0, 9) + "..." : topicInfo.name);
        //设置视频的topic信息
        mPresenter.setTopicInfo(topicInfo);
        showTitle(titleText);
        boolean isEmpty = bundle.getBoolean("empty");
        if (isEmpty) {
            showEmpty();
        } else {
            mPresenter.start();
        }
    }

    private void setupRecyclerView() {
        setupRefreshLayout();

        mLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false) {
            @Override
            public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
                super.onItemsAdded(recyclerView, positionStart, itemCount);
            }
        };
        int spacingInPixel = DisplayUtils.dip2px(this, 1);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixel, false));

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FcCategoryListAdapter(this, getLayoutInflater());
        mRecyclerView.setAdapter(mAdapter);
        // Calls getMoreList each time scrolling settles to idle. The activity does no end-of-list
        // or repeat check itself; it leaves that to the presenter.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    mPresenter.getMoreList();
            }
        });
    }

    //item被点击时
    @Override
    public void onItemClick(int position) {
        // Passes the whole current list, the tapped position, the presenter's sort order, the
        // topic and its has-more state, so the detail screen can continue from the same list.
        FcVideoDetailActivityV3.jumpTo(this, mAdapter.getDataList(), position, mPresenter.getmMorderby(), null, mPresenter.getmTopic(), mPresenter.isHasMore());
    }

    @Override
    public void updateView(List newlist) {
        mAdapter.setData(newlist);
    }

    @Override
    public void onFetchOver() {
        mSwipeRefreshLayout.setRefreshing(false);
        closeLoading();
    }

    @Override
    public void collectSucess(int opType, boolean isSuccess) {
        if (isSuccess) {
            if (opType == 0) {
                showToast("收藏成功");
                mIvCollect.setSelected(true);
            } else if (opType == 1) {
                showToast("已取消收藏");
                mIvCollect.setSelected(false);
            }
        } else {
            if (opType == 0) {
                showToast("收藏失败");
            } else if (opType == 1) {
                showToast("取消收藏失败");
            }
        }
    }

    @Override
    public void isCollect(int isCollect) {
        // The collected state is applied to the icon only when the presenter's sort order is 1;
        // otherwise the call is ignored.
        if (mPresenter.getmMorderby() == 1) {
            if (isCollect == 1) {
                mIvCollect.setSelected(true);
            } else {
                mIvCollect.setSelected(false);
            }
        }
    }

    @Override
    public void onResume() {
        //进入页面后检测是否有待发送视频
        super.onResume();
        // Runs on every resume, including the first, so an upload started from the recorder
        // appears when the user returns here.
        checkPendingVideo();
    }

    @Override
    public void onLVideoStart(String key, VideoBean bean) {
        // Remembers the key of the upload that just started; checkPendingVideo and
        // onSaveInstanceState both rely on this field.
        this.videoKey = key;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEND_VIDEO, videoKey);
    }

    @Override
    public void onLVideoProgress(VideoBean bean) {

    }

    @Override
    public void onLVideoFinished(String key, boolean succeed, VideoBean bean) {
        L.i(TAG, "onLVideoFinished,key=" + key    );
    }

    private void showTitle(String titleText) {
        tvTitle.setText(titleText);
    }

    @OnClick({R.id.btn_back, R.id.btn_record_topic_video, R.id.iv_icon, R.id.iv_collect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_record_topic_video:
            case R.id.iv_icon:
                // Ignores taps within 1000 ms of the last accepted one. For example, a tap at 600
                // ms is dropped because 600 > 1000 is false, and lastClickTime stays at the first
                // tap, so a tap at 1100 ms goes through.
                long current = System.currentTimeMillis();
                if (current - lastClickTime > 1000) {
                    lastClickTime = current;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_goto_wonderful", true);

                    // The recorder receives this topic and a flag that keeps it from being
                    // changed, so a recorded video stays tied to this topic.
                    bundle.putParcelable("key_send_topic_parcelable", mPresenter.getmTopic());
                    bundle.putBoolean("key_boolean_not_allow_change_topic", true);
                    RecordFcActivity.startRecordFcActivity(this, bundle);
                }
                break;
            case R.id.iv_collect:
                // A selected icon means the topic is already collected, so the tap sends opType 1
                // (uncollect); otherwise it sends opType 0.
                if (mIvCollect.isSelected()) {
                    //取消收藏
                    mPresenter.collectTopic(0, 1);
                } else {
                    mPresenter.collectTopic(0, 0);
                }
                break;
            default:
                break;
        }
    }

    private long lastClickTime = 0;

    private String videoKey;


    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started with the same
        // "key_goto_wonderful" flag that the recorder bundle uses.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_goto_wonderful", true);
        startActivity(intent);
    }

    private void checkPendingVideo() {
        L.i(TAG, "checkSendVideo");
        if (!TextUtils.isEmpty(videoKey)) {
            L.i(TAG, "checkSendVideo,video key is" + videoKey);
            // Only a task the manager still reports as pending is added. The empty view is hidden
            // first so the added video is not covered.
            VideoBean bean = LongVideoUploadMgr.INSTANCE.getPendingTask(videoKey);
            if (bean != null) {
                mEmptyView.setVisibility(View.INVISIBLE);//隐藏空页面
                mPresenter.addCachedSendVideo(bean);
            }
        }
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void setupRefreshLayout() {
        // The spinner moves to the refresh position linearly over 1000 ms and eases back to the
        // start over 400 ms. The offset comes from a dimension resource.
        mSwipeRefreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        mSwipeRefreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        mSwipeRefreshLayout.setAnimateToRefreshDuration(1000);
        mSwipeRefreshLayout.setAnimateToStartDuration(400);
        mSwipeRefreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_fc_list));

        FCListRefreshHeader refreshHeader = new FCListRefreshHeader(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mSwipeRefreshLayout.setRefreshView(refreshHeader, layoutParams);
        // A pull calls onRefresh, which hands the reload to the presenter; onFetchOver later stops
        // the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }
}
