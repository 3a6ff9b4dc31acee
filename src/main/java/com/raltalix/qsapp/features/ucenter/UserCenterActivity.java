/*
 * Shows one user's profile page: a header view, a three-tab area of the user's own posts,
 * collected videos and collected topics, and a footer, all inside one vertical RecyclerView whose
 * adapter is a HeaderRecyclerViewAdapter wrapping UcenterOutAdapter. The uid comes from the
 * launching Intent; onCreate and onNewIntent both pass it to the presenter, which loads data and
 * calls back into the UserCenterView methods to fill the adapters and footer. Each tab swaps the
 * inner adapter, grid layout manager, spacing and span count handed to UcenterOutAdapter, and a
 * scroll listener asks the presenter for the current tab's next page. A top bar fades with
 * scrolling, a friend-request bar follows long-video upload callbacks, and a gallery-then-crop
 * flow sets the profile background.
 */
package com.raltalix.qsapp.features.ucenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.activity.SettingsActivity;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapter.UcenterAdapter;
import com.raltalix.qsapp.adapter.UcenterItemAdapter;
import com.raltalix.qsapp.camera.DisplayUtil;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friendcircle.FcCategoryListAdapter;
import com.raltalix.qsapp.features.friendcircle.school.FcSchoolTopicAdapter;
import com.raltalix.qsapp.features.ucenter.view.UserCenterHeaderView;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.presenter.UserCenterPresenter;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ScreenUtils;
import com.raltalix.qsapp.view.UcenterFooter;
import com.raltalix.qsapp.view.UcenterTabItemView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the click listener for every inner adapter and the header,
 * so all tab, item and header events end up in this class.
 */
public class UserCenterActivity extends BaseActivity<UserCenterPresenter>
        implements UcenterItemAdapter.OnItemClickListener, FcCategoryListAdapter.FcCategoryListener,
        FcSchoolTopicAdapter.FcSchoolListener, UcenterOutAdapter.UcenterOutAdapterCallback,
        UserCenterHeaderView.HeaderViewCallBack, UserCenterPresenter.UserCenterView {

    @BindView(R.id.group_root)
    RelativeLayout mGroupRoot;
    @BindView(R.id.tv_mask)
    TextView mTvMask;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.pro_send)
    ProgressBar mProSend;
    @BindView(R.id.iv_retry)
    ImageView mIvRetry;
    @BindView(R.id.rl_req_friend)
    RelativeLayout mRlReqFriend;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_top)
    RelativeLayout mLayoutTop;
    @BindView(R.id.ibtn_umore)
    ImageButton mIbtnUmore;
    @BindView(R.id.tv_uname)
    TextView mTvUname;
    @BindView(R.id.rl_oper)
    RelativeLayout mRlOper;

    /**
     * Logged-in user read from Account in initViews; its uid decides whether the page is the
     * user's own profile.
     */
    private User mSelf;

    /**
     * Tab strip header, built by initTabHeader for the own profile; null otherwise or after it has
     * been removed.
     */
    private View tabHeader;

    /**
     * Currently selected tab view; showCurrentTabData switches on its position.
     */
    private UcenterTabItemView mSelectView;


    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Three-column grid for the posts and collected-video tabs, two-column grid for the topic tab;
     * the scroll listener reads positions from them.
     */
    private GridLayoutManager gridLayoutManager, topicLayoutManager;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private UcenterAdapter mUcenterAdapter;
    private UserCenterHeaderView mHeaderView;
    /**
     * Item spacing in pixels for the three-column tabs, set to 1dp in initViews.
     */
    private int fcSpaning;
    private UcenterItemAdapter dynmicAdapter;
    private FcCategoryListAdapter fcListAdapter;
    private FcSchoolTopicAdapter topciAdapter;
    private UcenterOutAdapter ucenterOutAdapter;
    private FriendStatusHelper mFriendStatusHelper;
    private UcenterFooter footerView;
    /**
     * True while the top bar's fade-out runs, so hideTopLayout does not start a second fade over
     * it.
     */
    private boolean mHidenIng;
    /**
     * Active tab, 0 posts, 1 collected videos, 2 collected topics; the scroll listener and the
     * empty-view callbacks read it.
     */
    int currentTab;
    /**
     * Background-change popup, kept so it can be dismissed from its buttons and in onDestroy.
     */
    private PopupWindow pop;


    public static final String PREFIX_BG_CROP = "HuluBgCrop";
    /**
     * States for the friend-request bar: nothing pending, failed, in progress;
     * setFriendReqStatusView branches on them.
     */
    private static final int STATUS_REQ_FRINED_NOTING = 0;
    private static final int STATUS_REQ_FRINED_FAILED = 1;
    private static final int STATUS_REQ_FRINED_DOING = 2;


    /**
     * Returns true when the id is empty and nothing was started, false after launching; for
     * example jumpTo(ctx, "") returns true without opening a page.
     */
    public static boolean jumpTo(Context context, String id) {
        boolean bIgnore = TextUtils.isEmpty(id);
        if (!bIgnore) {
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.putExtra("uid", id);
            context.startActivity(intent);
        }
        return bIgnore;
    }

    /**
     * Order matters: the presenter is built with this activity first, initViews then creates the
     * adapters, layout managers and mSelf that loadUserFromIntent uses, and only then is the
     * activity registered for events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);
        new UserCenterPresenter(this);

        initViews();
        loadUserFromIntent(getIntent());

        EventBus.getDefault().register(this);
    }


    /**
     * Reuses this instance for a new uid, so the whole page is reset and reloaded from the new
     * Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUserFromIntent(intent);
    }

    /**
     * Points the presenter at the Intent's uid and starts it, then clears old list data, scrolls
     * back to the top and resets to the posts tab with the three-column grid.
     */
    private void loadUserFromIntent(Intent intent) {
        mPresenter.setUid(intent.getStringExtra("uid"));
        mPresenter.start();

        if (mUcenterAdapter != null) mUcenterAdapter.clearData();
        mRecyclerView.scrollToPosition(0);
        // Removes the previous profile's tab header from the header adapter before it is replaced.
        if (tabHeader != null) {
            mHeaderAdapter.removeHeader(tabHeader);
            tabHeader = null;
        }

        // The tab strip is rebuilt only when the uid is the logged-in user's own, so other users'
        // profiles show no tabs.
        if (!mSelf.uid.equals(intent.getStringExtra("uid"))) {
            mHeaderAdapter.removeHeader(tabHeader);
        } else {
            initTabHeader();
        }
        currentTab = 0;
        ucenterOutAdapter.setData(gridLayoutManager, dynmicAdapter, fcSpaning, 3);
    }


    /**
     * Builds three weighted tab items in one row; the first is preselected, and the header is
     * appended after the profile header already added in initViews.
     */
    private void initTabHeader() {
        tabHeader = LayoutInflater.from(this).inflate(R.layout.user_tab_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 3px gap under the tab strip, above the list content.
        params.setMargins(0, 0, 0, 3);
        tabHeader.setLayoutParams(params);
        LinearLayout linearLayout = (LinearLayout) tabHeader.findViewById(R.id.ll_tab);
        linearLayout.removeAllViews();
        for (int i = 0; i < 3; i++) {
            UcenterTabItemView itemView = UcenterTabItemView.newInstance(linearLayout.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            itemView.setLayoutParams(layoutParams);
            if (i == 0) {
                itemView.initView("我的动态", 0);
                itemView.setSecletStatus(true);
                mSelectView = itemView;
            } else if (i == 1) {
                itemView.initView("收藏视频", 1);
            } else if (i == 2) {
                itemView.initView("收藏话题", 2);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected tab keeps it selected and still reloads its data;
                    // another tab takes over the selection.
                    if (view == mSelectView) {
                        mSelectView.setSecletStatus(true);
                    } else {
                        if (mSelectView != null) mSelectView.setSecletStatus(false);
                        ((UcenterTabItemView) view).setSecletStatus(true);
                        mSelectView = (UcenterTabItemView) view;
                    }
                    showCurrentTabData();
                    // Clears any loading indicator left from a load-more started on the tab being
                    // left.
                    footerView.hideLoading();
                }
            });
            linearLayout.addView(itemView);
        }
        mHeaderAdapter.addHeader(tabHeader);
    }

    /**
     * Swaps UcenterOutAdapter to the selected tab's inner adapter and layout manager, fills it
     * with the presenter's cached list, and sets the footer to an empty hint or the end marker.
     */
    private void showCurrentTabData() {
        if (mSelectView != null) {
            switch (mSelectView.getCurrentPosition()) {
                case 0:
                    currentTab = 0;
                    ucenterOutAdapter.setData(gridLayoutManager, dynmicAdapter, fcSpaning, 3);
                    dynmicAdapter.setData(mPresenter.getDataList());
                    if (mPresenter.getDataList().isEmpty()) {
                        footerView.showEmptyHint(null, "isMyDynmic");
                        footerView.hideHint();
                    } else {
                        footerView.showEnd();
                    }
                    break;
                case 1:
                    currentTab = 1;
                    ucenterOutAdapter.setData(gridLayoutManager, fcListAdapter, fcSpaning, 3);
                    fcListAdapter.setData(mPresenter.getCollectFcList());
                    if (mPresenter.getCollectFcList().isEmpty()) {
                        footerView.showEmptyHint(null, "isCollectFcs");
                        footerView.hideHint();
                    } else {
                        footerView.showEnd();
                    }
                    break;
                case 2:
                    currentTab = 2;
                    // Topic cards use 2dp spacing and two columns, while the other tabs use 1dp
                    // and three columns.
                    int spaning = DisplayUtils.dip2px(this, 2);
                    ucenterOutAdapter.setData(topicLayoutManager, topciAdapter, spaning, 2);
                    topciAdapter.setData(mPresenter.getTopics());
                    if (mPresenter.getTopics().isEmpty()) {
                        footerView.showEmptyHint(null, "isTopics");
                        footerView.hideHint();
                    } else {
                        footerView.showEnd();
                    }
                    break;
            }
        }
    }

    /**
     * Creates every adapter and layout manager once; the header view is added before the footer,
     * and loadUserFromIntent adds the tab strip after the header.
     */
    private void initViews() {
        mSelf = Account.getUser();
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        DisplayUtils.dip2px(this, 2);
        ucenterOutAdapter = new UcenterOutAdapter(this);
        mHeaderAdapter = new HeaderRecyclerViewAdapter(ucenterOutAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        ucenterOutAdapter.setmCallback(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        initListeners();

        mHeaderView = new UserCenterHeaderView(this);
        mHeaderView.setCallBack(this);
        mHeaderAdapter.addHeader(mHeaderView);

        footerView = UcenterFooter.newInstance(mRecyclerView);
        mHeaderAdapter.addFooter(footerView);

        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        topicLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        fcSpaning = DisplayUtils.dip2px(this, 1);
        fcListAdapter = new FcCategoryListAdapter(this, getLayoutInflater());
        topciAdapter = new FcSchoolTopicAdapter(this, getLayoutInflater());
        dynmicAdapter = new UcenterItemAdapter(this);
        dynmicAdapter.setmListener(this);
    }

    /**
     * Wires paging and top-bar fading to scroll events and registers for long-video upload
     * callbacks under TAG, which onDestroy unregisters.
     */
    private void initListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starts from the presenter's general values, then each tab replaces them with its
                // own inner adapter's count and the matching hasMore flag.
                int lastCount = ucenterOutAdapter.getItemCount();
                boolean hasMore = mPresenter.hasMore();
                switch (currentTab) {
                    case 0:
                        lastCount = dynmicAdapter.getItemCount();
                        hasMore = mPresenter.hasMore();
                        break;
                    case 1:
                        lastCount = fcListAdapter.getItemCount();
                        hasMore = mPresenter.isCFcHasMore();
                        break;
                    case 2:
                        lastCount = topciAdapter.getItemCount();
                        hasMore = mPresenter.isTopicHasMore();
                        break;
                }
                // Loads more only once scrolling has stopped, the tab already has items and the
                // presenter reports more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastCount > 0 && hasMore) {
                    // Positions come from the grid manager handed to the inner adapter for the
                    // current tab, not from the outer linear manager.
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    if(currentTab == 2){
                        totalItemCount = topicLayoutManager.getItemCount();
                        lastVisibleItem = topicLayoutManager.findLastVisibleItemPosition();
                    }
                    // Fires when the last item is visible; with 30 items that means last visible
                    // position 29 equals 30 - 1.
                    if (totalItemCount - 1 == lastVisibleItem) {
                        if (currentTab == 0) {
                            mPresenter.loadMore();
                        } else if (currentTab == 1) {
                            mPresenter.collectFcLoadMore();
                        } else if (currentTab == 2) {
                            mPresenter.topicLoadMore();
                        }
                        footerView.showLoading();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The top bar is hidden while the first row, the profile header, is fully visible
                // and shown once it scrolls partly away.
                int top = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (top == 0) {
                    hideTopLayout();
                } else {
                    showTopLayout();
                }
            }
        });

        // Every stage of a long-video upload refreshes the friend-request bar;
        // updateFriendReqByVideo ignores uploads that do not belong to this profile.
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback(TAG, new LongVideoUploadMgr.OnLVideoProjectCallBack() {
            @Override
            public void onLVideoStart(String key, VideoBean videoBean) {
                updateFriendReqByVideo(videoBean);
            }

            @Override
            public void onLVideoProgress(VideoBean videoBean) {
                updateFriendReqByVideo(videoBean);
            }

            @Override
            public void onLVideoFinished(String key, boolean isSuccess, VideoBean videoBean) {
                updateFriendReqByVideo(videoBean);
            }
        });
    }

    /**
     * Fades the top bar in over 300ms; does nothing while a friend request is sending or when the
     * bar is already visible.
     */
    private void showTopLayout() {
        if (mPresenter.hasSendingFrinedReq() || mLayoutTop.getVisibility() == View.VISIBLE) return;
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);

        mLayoutTop.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLayoutTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Fades the top bar out over 300ms; it stays VISIBLE during the fade and becomes INVISIBLE
     * only when the animation ends.
     */
    private void hideTopLayout() {
        if (mPresenter.hasSendingFrinedReq() || mHidenIng || mLayoutTop.getVisibility() != View.VISIBLE)
            return;
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);

        mLayoutTop.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLayoutTop.setVisibility(View.VISIBLE);
                mHidenIng = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutTop.setVisibility(View.INVISIBLE);
                mHidenIng = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The more button opens settings for the own profile and the friend-info editor for others,
     * but only after the presenter has loaded the friend.
     */
    @Nullable
    @OnClick({R.id.uback, R.id.uback2, R.id.ibtn_umore, R.id.iv_retry, R.id.iv_close})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.uback:
            case R.id.uback2:
                onBackPressed();
                break;
            case R.id.ibtn_umore:
                if (mPresenter.getFriend() != null) {
                    if (mSelf.uid.equals(mPresenter.getUid())) {
                        startActivity(new Intent(this, SettingsActivity.class));
                    } else {
                        // The editor's result comes back as REQUEST_SET_FRIEND_INFO and, on
                        // RESULT_OK, triggers a reload of the user info.
                        startActivityForResult(new Intent(this, SetFriendInfoActivity.class)
                                .putExtra("friendInfo", mPresenter.getFriend()), Constants.REQUEST_SET_FRIEND_INFO);
                    }
                }
                break;
            case R.id.iv_retry:
            case R.id.iv_close:
                // Retry and close act only when the presenter holds a pending request video for
                // this profile.
                final VideoBean videoBean = mPresenter.getSendingFriendReq();
                if (videoBean != null) {
                    if (view.getId() == R.id.iv_retry) {
                        // Retry switches the bar back to the in-progress state with zero progress.
                        setFriendReqStatusView(STATUS_REQ_FRINED_DOING, 0);
                    } else {
                        // Close deletes the upload task by its key and brings back the normal
                        // operation bar.
                        LongVideoUploadMgr.INSTANCE.deleteTask(videoBean.getKey());
                        setFriendReqStatusView(STATUS_REQ_FRINED_NOTING, 0);
                    }
                }
                break;
        }
    }


    /**
     * Handles the background flow in two steps, gallery pick then crop, plus the friend-info and
     * avatar screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.REQUEST_PIC_FROM_GALLERY:
                if (data != null) {
                    cropBgImage(data.getData());
                } else {
                    L.d(TAG, "从相册返回的data==null");
                }
                break;
            case Constants.REQUEST_CROP_PHOTO:
                // Rebuilds the crop output path from the timestamp stored in cropBgImage; a
                // missing or zero-length file means no cropped image was written, and then nothing
                // is uploaded.
                File bgImgFile = getBgCropFile(PREFIX_BG_CROP, "bg_crop_timestamp", true);
                if (bgImgFile != null && bgImgFile.exists() && bgImgFile.length() > 0) {
                    L.d(TAG, "要上传的图片:" + bgImgFile.getPath() + ",大小in kB:" + (bgImgFile.length() / 1024));
                    mPresenter.uploadUserBg(bgImgFile.getAbsolutePath());
                    // Shows the local file in the header straight away, alongside the upload.
                    mHeaderView.updateUserBg(bgImgFile.getAbsolutePath());
                }
                break;
            case Constants.REQUEST_SET_FRIEND_INFO:
                if (resultCode == RESULT_OK) {
                    mPresenter.refreshUserInfo();
                }
                break;
            case Constants.REQUEST_VIEW_AVATAR:
                if (resultCode == RESULT_OK) {
                    // Copies the account's current avatar URL into the loaded friend and the
                    // header.
                    mPresenter.getFriend().setHeadurl(Account.getUser().headurl);
                    mHeaderView.updateAvatar(Account.getUser().headurl);
                }
                break;
        }
    }

    /**
     * Opens a bottom popup with cancel and pick-picture actions and fades in a dark mask behind
     * it; picking closes the popup and opens the gallery.
     */
    @Override
    public void editUserBg() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_change_head, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView takePic = (TextView) view.findViewById(R.id.pic);

        mTvMask.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissBgPopup();
            }
        });
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissBgPopup();
                Intent intent;
                // Uses ACTION_GET_CONTENT below KitKat and ACTION_OPEN_DOCUMENT with the openable
                // category from KitKat on; both results arrive as REQUEST_PIC_FROM_GALLERY.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                intent.setType("image/*");
                startActivityForResult(intent, Constants.REQUEST_PIC_FROM_GALLERY);
            }
        });
        pop = new PopupWindow(view, HuluConfig.getScreenWidth(), DisplayUtil.dip2px(this, 125));
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style2);
        pop.showAtLocation(mGroupRoot, Gravity.BOTTOM, 0, 0);
        // Fades the mask out whenever the popup closes, including by a touch outside it.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                mTvMask.startAnimation(alphaAnimation);
                mTvMask.setVisibility(View.GONE);
            }
        });

        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mTvMask.startAnimation(alphaAnimation);
        mTvMask.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the popup only when it is showing and fades the mask out.
     */
    private void dismissBgPopup() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            Animation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            mTvMask.startAnimation(alphaAnimation);
            mTvMask.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the three overlay bars to invisible, then shows the operation bar and plain username
     * for the own profile, or the request state and display name for others.
     */
    @Override
    public void updateFriendInfoView(final Friend data) {
        mHeaderView.updateView(data);
        mRlReqFriend.setVisibility(View.INVISIBLE);
        mLayoutTop.setVisibility(View.INVISIBLE);
        mRlOper.setVisibility(View.INVISIBLE);
        if (mPresenter.isSlef()) {
            mRlOper.setVisibility(View.VISIBLE);
            mTvUname.setText(data.getUsername());
        } else {
            updateFriendReqByVideo(mPresenter.getSendingFriendReq());
            mTvUname.setText(data.getDisplayName());
        }
        // The more button is shown only for status 4 or 10 and a usertype other than 1; every
        // other status hides it.
        switch (data.getStatus()) {
            case 4:
            case 10:
                if (data.usertype == 1) {
                    mIbtnUmore.setVisibility(View.INVISIBLE);
                } else {
                    mIbtnUmore.setVisibility(View.VISIBLE);
                }
                break;
            default:
                mIbtnUmore.setVisibility(View.INVISIBLE);
                break;
        }


        mRecyclerView.scrollToPosition(0);
    }

    /**
     * A null video means no pending request. A video for another profile is ignored, and the
     * upload's project status is mapped to a bar state together with its progress.
     */
    private void updateFriendReqByVideo(VideoBean videoBean) {
        if (videoBean == null) {
            setFriendReqStatusView(STATUS_REQ_FRINED_NOTING, 0);
        } else {
            if (!mPresenter.isCurrentUserFriendReq(videoBean))
                return;
            int status = STATUS_REQ_FRINED_DOING;
            switch (videoBean.getProjectStatus()) {
                case FAILURE:
                    status = STATUS_REQ_FRINED_FAILED;
                    break;
                // ERROR shows a toast and then falls through to SUCCEED, so both leave the
                // nothing-pending state.
                case ERROR:
                    showToast("视频已失效");
                case SUCCEED:
                    status = STATUS_REQ_FRINED_NOTING;
                    break;
            }
            setFriendReqStatusView(status, videoBean.getProgress());
        }
    }

    /**
     * Nothing-pending shows the operation bar and the header's add-friend view; any other state
     * hides both and shows the request bar. For example, FAILED with progress 40 shows the failed
     * text, the close and retry buttons, and a bar at 40.
     */
    private void setFriendReqStatusView(int status, int progress) {
        if (status == STATUS_REQ_FRINED_NOTING) {
            mRlOper.setVisibility(View.VISIBLE);
            mRlReqFriend.setVisibility(View.INVISIBLE);
            mHeaderView.setShowAddFrinedView(true);
        } else {
            mHeaderView.setShowAddFrinedView(false);
            mRlOper.setVisibility(View.INVISIBLE);
            mRlReqFriend.setVisibility(View.VISIBLE);
            boolean requestFailed = STATUS_REQ_FRINED_FAILED == status;
            mTvTip.setText(requestFailed ? R.string.req_frined_failed : R.string.req_friend_ing);
            mIvClose.setVisibility(requestFailed ? View.VISIBLE : View.INVISIBLE);
            mIvRetry.setVisibility(requestFailed ? View.VISIBLE : View.INVISIBLE);
            mProSend.setProgress(progress);
        }

    }

    /**
     * Creates the friend-status helper lazily and reuses it; onDestroy releases it through
     * onUIDestroy.
     */
    @Override
    public void dealFriendSatus() {
        if (mFriendStatusHelper == null) {
            mFriendStatusHelper = new FriendStatusHelper();
        }
        mFriendStatusHelper.getFriendStatus(mPresenter.getUid(), true, this);
    }

    /**
     * 调转聊天页面
     *
     * @param activity 调用聊天窗口的窗口
     */
    private void openChatActivity(Context activity) {
        // Needs a loaded friend whose uid parses as a decimal long, since the chat id is built
        // with Long.parseLong.
        Bundle bundle = new Bundle();
        bundle.putShort("key_chat_type", (short) 1);
        bundle.putLong("key_chat_id", Long.parseLong(mPresenter.getFriend().getUid()));
        bundle.putString("key_chat_name", mPresenter.getFriend().getUsername());
        bundle.putString("key_chat_avatar", mPresenter.getFriend().getHeadurl());
        bundle.putInt("key_unread_count", 0);
        bundle.putString("key_frag_type", "chatVideo");
        MsgManager.INSTANCE.startChatActivity(activity, bundle);
    }

    /**
     * Sets the posts adapter's data and shows the end marker once the presenter reports no further
     * pages.
     */
    @Override
    public void updateFcListView(List<FcInfo> datas) {
        dynmicAdapter.setData(datas);
        if (!mPresenter.hasMore()) {
            footerView.showEnd();
        }

    }

    /**
     * Shows the posts empty hint only while the posts tab is active, so a late result does not
     * replace another tab's footer.
     */
    @Override
    @Optional
    public void showEmptyView(Friend friend) {
        if (currentTab == 0) {
            footerView.showEmptyHint(friend, "isMyDynmic");
        }
    }

    /**
     * Same pattern as the posts list, using the collected-video paging flag.
     */
    @Override
    public void updateCollectFcListView(List<FcInfo> collectFcs) {
        fcListAdapter.setData(collectFcs);
        if (!mPresenter.isCFcHasMore()) {
            footerView.showEnd();
        }
    }

    @Override
    public void updateCollectTopicListView(List<TopicInfo> topics) {
        topciAdapter.setData(topics);
        if (!mPresenter.isTopicHasMore()) {
            footerView.showEnd();
        }
    }

    /**
     * The empty hints for collected videos and topics likewise apply only while their own tab is
     * active.
     */
    @Override
    public void showCollectFcsEmpty() {
        if (currentTab == 1) {
            footerView.showEmptyHint(null, "isCollectFcs");
        }
    }

    @Override
    public void showTopicsEmpty() {
        if (currentTab == 2) {
            footerView.showEmptyHint(null, "isTopics");
        }
    }

    /**
     * Runs on the main thread; a delete event carries a Long post id and an update event carries a
     * FcInfo, and both go to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_delete_fcinfo")) {
            mPresenter.delFc((Long) event.data);
        } else if (event.equals("event_update_fcinfo")) {
            mPresenter.updateFcInfo((FcInfo) event.data);
        }
    }

    /**
     * On return to another user's profile, rebuilds the request bar from the presenter's pending
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mPresenter.isSlef()) {
            updateFriendReqByVideo(mPresenter.getSendingFriendReq());
        }
    }

    /**
     * Requests a square crop at screen width, so a 1080px-wide screen yields 1080x1080, written as
     * JPEG to a new timestamped file instead of being returned as data.
     */
    private void cropBgImage(Uri uri) {
        L.i(TAG, "crop Uri:" + uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //设置宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        //设置裁剪图片宽高
        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenWidth);//固定成正方形
        //是否保留比例
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//true:不返回人脸识别区域
        // Passing false creates and stores a fresh timestamp, which onActivityResult later reads
        // back to find the same file.
        Uri bgUri = Uri.fromFile(getBgCropFile(PREFIX_BG_CROP, "bg_crop_timestamp", false));
        if (bgUri != null) {
            L.i(TAG, "outputUri=" + bgUri.getPath());
            intent.putExtra("return-data", false);
            intent.putExtra("output", bgUri);//裁剪图片的输出路径
            startActivityForResult(intent, Constants.REQUEST_CROP_PHOTO);
        }
    }

    /**
     * Returns a file in the public Pictures folder named prefix plus timestamp plus .jpg. When
     * reading, it takes the stored timestamp and returns null if none is saved; when creating, it
     * formats the current time to the millisecond and saves it under timestampKey first.
     */
    private File getBgCropFile(String prefix, String timestampKey, boolean isGetFileFromTimestamp) {
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        String timeStamp;
        if (isGetFileFromTimestamp) {
            timeStamp = (String) HuluConfig.getParam(timestampKey, "");
            if (!TextUtils.equals(timeStamp, "")) {
                return new File(storageDir, prefix + timeStamp + ".jpg");
            } else {
                return null;
            }
        } else {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).
                    format(new Date());
            HuluConfig.setParam(timestampKey, timeStamp);
            return new File(storageDir, prefix + timeStamp + ".jpg");
        }

    }


    /**
     * Undoes what onCreate and initListeners registered and dismisses an open popup so its window
     * does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mFriendStatusHelper != null) {
            mFriendStatusHelper.onUIDestroy(this);
        }
        LongVideoUploadMgr.INSTANCE.unRegisterLvPojCallback(TAG);
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }


    /**
     * Opens the video detail with the whole posts list, the clicked item, the presenter's last
     * message id, the uid and the hasMore flag.
     */
    @Override
    public void onItemClickListener(int index, FcInfo item) {
        FcVideoDetailActivityV3.jumpTo(this,mPresenter.getDataList(),item,mPresenter.getLastMsgId(),mPresenter.getUid(),mPresenter.hasMore());
    }

    /**
     * Opens the detail for the collected video at the given index, passing the collected list, its
     * order-by value and its paging flag.
     */
    @Override
    public void onItemClick(int index) {
        FcVideoDetailActivityV3.jumpTo(this, mPresenter.getCollectFcList(), index, mPresenter.getCFcMorderBy(), null, null, 5, mPresenter.isCFcHasMore());
    }


    /**
     * Opens the detail for the collected topic at the given index, with no video list.
     */
    @Override
    public void onClick(int index) {
        FcVideoDetailActivityV3.jumpTo(this, null, 0, 0L, null, topciAdapter.getData(index), false);
    }
}
