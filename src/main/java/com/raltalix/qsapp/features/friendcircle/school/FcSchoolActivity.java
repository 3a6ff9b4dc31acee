/*
 * Shows one topic in a two-tab pager, with a video list fragment at index 0 and a topic fragment
 * at index 1, both built from the launching intent's extras. While alive it is registered with
 * LongVideoUploadMgr and records the key of any upload that starts. On each resume, if a pending
 * task for that key still exists, it switches to the first tab and hands the task to the video
 * list fragment's showCache. The collect icon toggles collection through collectTopic. The record
 * button opens RecordFcActivity for this topic, but only when canRecord allows it.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.TabTitle;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.SlidingTabLayout;

import retrofit2.Call;
import retrofit2.Response;

public class FcSchoolActivity extends BaseActivity implements LongVideoUploadMgr.OnLVideoProjectCallBack {

    /**
     * The topic goes in as extra "topic", which readIntentExtras reads back. The "empty" flag
     * stays in the extras bundle that both fragments receive as args.
     */
    public static void jumpFromTopic(Activity activity, TopicInfo topicInfo, boolean isEmptyTopic) {
        Intent in = new Intent(activity, FcSchoolActivity.class);
        in.putExtra("topic", topicInfo);
        in.putExtra("empty", isEmptyTopic);
        activity.startActivity(in);
    }

    /**
     * Bundle key under which videoKey survives activity recreation.
     */
    public static final String KEY_SEND_VIDEO = "key_send_video";

    private Bundle args;
    private TopicInfo topic;

    /**
     * Time of the last accepted tap on the record button, used by the 1000 ms tap guard.
     */
    private long lastClickTime = 0;
    @BindView(R.id.title_view)
    TextView tvTitle;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tabs_layout)
    SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.iv_collect)
    ImageView mIvCollect;

    private TabsAdapter mAdapter;
    /**
     * Index of the last selected page, updated by onPageSelected.
     */
    private int currentPosition = 0;
    /**
     * Custom tab layouts indexed by tab position: the video tab uses entry 0 and the topic tab
     * uses entry 1.
     */
    private int[] tabViewIds = {R.layout.tab_indicator_shcool_video, R.layout.tab_indicator_shcool_topic};

    /**
     * Key of an upload started while this activity was registered. When null or empty,
     * checkSendVideo does nothing.
     */
    private String videoKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        // initPage dereferences topic.name and passes args to the fragments, so the extras must be
        // read first, and the intent must carry a "topic" extra.
        readIntentExtras(getIntent());
        initPage();

        // onResume runs after onCreate, so a key restored here can still surface a pending upload
        // after recreation.
        if (savedInstanceState != null) {
            videoKey = savedInstanceState.getString(KEY_SEND_VIDEO);
        }
        // Registered under TAG, the same key that onDestroy uses to unregister.
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback(TAG, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LongVideoUploadMgr.INSTANCE.unRegisterLvPojCallback(TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only args and topic are replaced here. The title and fragments built by initPage stay as
        // they were, while canRecord and collectTopic read the new topic.
        readIntentExtras(intent);
    }

    /**
     * Only the value 1 changes the icon, by selecting it. Any other value leaves the current
     * selection as it is.
     */
    public void isCollect(int isCollect) {
        if (isCollect == 1) {
            mIvCollect.setSelected(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, for example when returning from RecordFcActivity after an upload
        // has started.
        checkSendVideo();
    }

    @Override
    public void onLVideoProgress(VideoBean video) {

    }

    @Override
    public void onLVideoStart(String videoKey, VideoBean video) {
        // Keeps the key so the next checkSendVideo can look up the pending task.
        this.videoKey = videoKey;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEND_VIDEO, videoKey);
    }

    @Override
    public void onLVideoFinished(String videoKey, boolean success, VideoBean video) {
        L.i(TAG, "onLVideoFinished,key=" + videoKey);
    }

    private void showTitle(String title) {
        tvTitle.setText(title);
    }

    @OnClick({R.id.btn_back, R.id.iv_collect, R.id.btn_record_topic_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.iv_collect:
                // A selected icon means the topic is already collected. opType 1 asks to cancel
                // and 0 asks to collect, and type 3 is the value the topic adapter treats as a
                // school.
                if (mIvCollect.isSelected()) {
                    collectTopic(3, 1);
                } else {
                    collectTopic(3, 0);
                }
                break;
            case R.id.btn_record_topic_video:
                if (canRecord()) {
                    //防止连点击数频繁
                    long currentTime = System.currentTimeMillis();
                    // Only accepted taps update lastClickTime. With a last accepted tap at 4500, a
                    // tap at 5000 is dropped (500 ≤ 1000), while a tap at 5600 passes and becomes
                    // the new reference.
                    if ((currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                    } else {
                        return;
                    }
                    // The topic is passed as a parcelable, and the third flag tells the recorder
                    // not to let the user change it.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_goto_wonderful", true);
                    bundle.putParcelable("key_send_topic_parcelable", topic);
                    bundle.putBoolean("key_boolean_not_allow_change_topic", true);
                    RecordFcActivity.startRecordFcActivity(this, bundle);
                } else {
                    ToastUtils.showToast("只有本校学生才能参与哦");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back finishes through super and then opens MainActivity with key_goto_wonderful set. The
        // back button also routes here.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_goto_wonderful", true);
        startActivity(intent);
    }

    /**
     * 如果缓存存在就切换到第一个tab页面并展示缓存
     */
    private void checkSendVideo() {
        L.i(TAG, "checkSendVideo");
        if (TextUtils.isEmpty(videoKey)) {
            return;
        }
        L.i(TAG, "checkSendVideo,video key is" + videoKey);
        // A null result means no pending task for this key, so nothing is shown.
        final VideoBean bean = LongVideoUploadMgr.INSTANCE.getPendingTask(videoKey);
        if (bean == null) {
            return;
        }

        // Index 0 holds the video list fragment because initTabLayout adds it first.
        final Fragment fragment = mAdapter.getItem(0);
        if (!(fragment instanceof FcSchoolVideoListFrag)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The checks are repeated because the runnable may execute after the view state
                // has changed.
                if (mViewPager == null || !(fragment instanceof FcSchoolVideoListFrag)) {
                    return;
                }
                switchToPage(0);
                ((FcSchoolVideoListFrag) fragment).showCache(bean);
            }
        });
    }

    /**
     * A null topic blocks recording. A school-type topic needs its id to equal the user's
     * schoolId, and other topic types are allowed for any user.
     */
    private boolean canRecord() {
        if (topic == null) {
            return false;
        }
        if (topic.isSchoolType() && !TextUtils.equals(topic.id, Account.getUser().schoolId)) {
            return false;
        }
        return true;
    }

    private void initPage() {
        // Names over 9 characters are cut: "ABCDEFGHIJK" becomes "@ ABCDEFGHI...", with a space
        // after "@". Shorter names become "@" plus the name, with no space.
        String title = topic.name.length() > 9 ? "@ " + topic.name.substring(0, 9) + "..." : "@" + topic.name;
        showTitle(title);
        args.getBoolean("empty");
        initTabLayout();
        initPageListener();
    }

    private void readIntentExtras(Intent intent) {
        args = intent.getExtras();
        topic = args.getParcelable("topic");
    }

    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {
        L.i(TAG, "initTabLayout");
        // Both fragments get the same args bundle. The order of addTab fixes indexes 0 and 1,
        // which tabViewIds, initTabTitles and checkSendVideo all depend on.
        mAdapter = new TabsAdapter(getSupportFragmentManager());
        // 添加第几个页签
        mAdapter.addTab(new TabTitle("", false), FcSchoolVideoListFrag.newInstance(args), 0);
        mAdapter.addTab(new TabTitle("", true), FcSchoolTopicFrag.newInstance(args), 1);

        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setCustomTabView(tabViewIds, R.id.tab_text_title);

        Resources resource = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(resource.getColor(R.color.fc_school_tab_line));

        mSlidingTabLayout.setDistributeEvenly(true);
        // The pager is attached only after the adapter and custom tab views are set, so the strip
        // is built from them. initTabTitles then overwrites the tab labels.
        mSlidingTabLayout.setViewPager(mViewPager);
        initTabTitles();
    }

    private void initTabTitles() {
        // The first tab is marked selected, matching the initial currentPosition of 0.
        mSlidingTabLayout.refreshTabStrip(0, new TabTitle("同学Life", true));
        mSlidingTabLayout.refreshTabStrip(1, new TabTitle("校园话题", false));
    }

    private void initPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                L.i(TAG, "onPageSelected:position=" + position);
                if (currentPosition != position) {
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 5 exceeds the two pages, so neither fragment is destroyed when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(5);
    }

    public void switchToPage(int index) {
        L.i(TAG, "switchToLeftPage");
        // Does nothing when the pager already shows the requested page.
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
    }

    public void collectTopic(int type, final int opType) {
        // The icon changes only in onOk, and the response body is not inspected there. On a not-ok
        // response or a failure, the selection stays as it was and a failure toast is shown.
        ServiceManager.fcService.collectTopic(type, topic.id, opType).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                if (opType == 0) {
                    showToast("收藏成功");
                    mIvCollect.setSelected(true);
                } else {
                    showToast("已取消收藏");
                    mIvCollect.setSelected(false);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                if (opType == 0) {
                    showToast("收藏失败");
                } else {
                    showToast("取消收藏失败");
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                if (opType == 0) {
                    showToast("收藏失败");
                } else {
                    showToast("取消收藏失败");
                }
            }
        });
    }
}
