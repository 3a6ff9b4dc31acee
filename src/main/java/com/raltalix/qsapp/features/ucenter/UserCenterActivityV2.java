/*
 * Shows a user's profile page: a list with a profile header, a tab row on the viewer's own page
 * only, a feed and a loading footer, plus a fading top bar and a friend-request progress bar. The
 * uid arrives in the launching intent, and applyIntent passes it to the presenter and restarts it.
 * The presenter answers through the UserCenterView callbacks such as updateFriendInfoView, and
 * scrolling to the last row asks it for the next page. Friend-request upload events and onResume
 * both run through updateReqStatus, which maps the upload state onto setReqFriendState. Changing
 * the background chains a picker, a system crop and an upload, and the crop file's path is kept
 * between these steps through a stored timestamp.
 */
package com.raltalix.qsapp.features.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivityV2 extends BaseActivity<UserCenterPresenter> implements View.OnClickListener, UcenterItemAdapter.OnItemClickListener, UcenterRecy.OnScrollListener ,
        UserCenterHeaderView.HeaderViewCallBack, UserCenterPresenter.UserCenterView{
    /**
     * File-name prefix for cropped background images; the full name is this prefix, a stored
     * timestamp and ".jpg", so cropImage and the crop result can rebuild the same path.
     */
    public static final String PREFIX_BG_CROP = "HuluBgCrop";

    @BindView(R.id.recycler_view)
    UcenterRecy mRecyclerView;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.pro_send)
    ProgressBar mProSend;
    @BindView(R.id.rl_req_friend)
    RelativeLayout mRlReqFriend;
    @BindView(R.id.tv_uname)
    TextView mTvUname;
    @BindView(R.id.ibtn_umore)
    ImageButton mIbtnUmore;
    @BindView(R.id.group_root)
    RelativeLayout mGroupRoot;
    @BindView(R.id.rl_oper)
    RelativeLayout mRlOper;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_retry)
    ImageView mIvRetry;
    @BindView(R.id.layout_top)
    RelativeLayout mLayoutTop;
    @BindView(R.id.tv_mask)
    TextView mTvMask;

    private LinearLayoutManager mLinearLayoutManager;
    private View tabHeader;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private UcenterAdapter mUcenterAdapter;
    private UserCenterHeaderView mHeaderView;
    private UcenterFooter footerView;
    //上次请求添加好友的状态
    private final static int STATUS_REQ_FRINED_NOTING = 0;
    //上次请求添加好友的状态
    private final static int STATUS_REQ_FRINED_FAILED = 1;
    //请求添加好友中...
    private final static int STATUS_REQ_FRINED_DOING = 2;

    /**
     * Logged-in user, read once in initViews; compared with the intent or presenter uid to tell
     * the own page from someone else's.
     */
    private User mSelf;
    private Map<String, List<FcInfo>> mDynmicData;
    /**
     * Background-picker popup shown by editUserBg; kept so dismissPopup can close it.
     */
    private PopupWindow pop;
    /**
     * True while the top bar's fade-out runs, so hideTopBar does not start a second fade on top of
     * it.
     */
    private boolean mHidenIng;
    /**
     * Created on the first dealFriendSatus call and released in onDestroy.
     */
    private FriendStatusHelper mFriendStatusHelper;


    /**
     * Returns true only when uid is empty, and in that case starts nothing, so a caller can treat
     * true as a rejected jump.
     */
    public static boolean jumpTo(Context sourceActivity, String uid) {
        final boolean isInvalidate = TextUtils.isEmpty(uid);
        if (!isInvalidate) {
            Intent intent = new Intent(sourceActivity, UserCenterActivityV2.class);
            intent.putExtra("uid", uid);
            sourceActivity.startActivity(intent);
        }
        return isInvalidate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);
        // The instance is not kept here; applyIntent reads mPresenter, so it must be set by the
        // time that runs.
        new UserCenterPresenter(this);
        initViews();
        // Runs after initViews because it clears mUcenterAdapter, which initViews creates.
        applyIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new uid delivered to an existing instance reloads the page through the same path as
        // onCreate.
        applyIntent(intent);
    }

    private void applyIntent(Intent intent) {
        // A missing extra gives a null uid, which is passed to the presenter unchanged.
        mPresenter.setUid(intent.getStringExtra("uid"));
        mPresenter.start();
        // Old rows are cleared so the previous user's feed does not stay on screen while the new
        // one loads.
        if (mUcenterAdapter != null) mUcenterAdapter.clearData();
    }

    private void addTabHeader() {
        tabHeader = LayoutInflater.from(UserCenterActivityV2.this).inflate(R.layout.user_tab_item, null);
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // 3 px gap below the tab row.
        param.setMargins(0, 0, 0, 3);
        tabHeader.setLayoutParams(param);
        TextView mMyDynamic = (TextView) tabHeader.findViewById(R.id.tv_my_dynamic);
        TextView mCollectVideo = (TextView) tabHeader.findViewById(R.id.tv_collect_video);
        TextView mCollectTopic = (TextView) tabHeader.findViewById(R.id.tv_collect_topic);
        // All three labels route to this activity's onClick.
        mMyDynamic.setOnClickListener(this);
        mCollectVideo.setOnClickListener(this);
        mCollectTopic.setOnClickListener(this);
        mHeaderAdapter.addHeader(tabHeader);
    }

    private void initViews() {
        mSelf = Account.getUser();
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 2 dp converted to pixels for the adapter's row spacing, for example 4 px at a density of
        // 2.
        int rowScaleMargin = DisplayUtils.dip2px(this, 2);
        // Each call of getUcenterProAdapter builds a fresh item adapter whose item clicks reach
        // onItemClickListener.
        mUcenterAdapter = new UcenterAdapter(this, rowScaleMargin, new UcenterAdapter.UcenterAdapterCallback() {
            @Override
            public BaseAdapter2 getUcenterProAdapter() {
                UcenterItemAdapter adapter = new UcenterItemAdapter(UserCenterActivityV2.this);
                adapter.setmListener(UserCenterActivityV2.this);
                return adapter;
            }
        });
        // The header adapter wraps the feed adapter, so list positions count the headers first and
        // the footer last.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mUcenterAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        registerListeners();

        // The profile header is added first, so it sits at position 0; onScrolled relies on that
        // to detect the top.
        mHeaderView = new UserCenterHeaderView(this);
        mHeaderView.setCallBack(this);
        mHeaderAdapter.addHeader(mHeaderView);

        //add Footer
        footerView = UcenterFooter.newInstance(mRecyclerView);
        mHeaderAdapter.addFooter(footerView);

        // The tab row is added only when the intent uid equals the logged-in uid, that is, on the
        // own page.
        if (!mSelf.uid.equals(getIntent().getStringExtra("uid"))) {
            mHeaderAdapter.removeHeader(tabHeader);
        } else {
            //add tabHeader
            addTabHeader();
        }

        // Runs on every layout pass of the root and feeds the current scroll offset to onScroll.
        mGroupRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(mRecyclerView.getScrollY());
            }
        });
        mRecyclerView.setScrollListener(this);
    }

    @Override
    public void onScroll(int scrollY) {
        // tabHeader only exists on the user's own page; the result is currently unused
        if (tabHeader != null) {
            Math.max(scrollY, tabHeader.getTop());
        }
    }

    private void registerListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The paging check runs only when scrolling stops, the feed has rows and the
                // presenter reports more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mUcenterAdapter.getItemCount() > 0) {
                    if (!mPresenter.hasMore()) return;
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    // The item count includes the headers and the footer, so the last index is the
                    // footer. With 2 headers, 5 rows and the footer the count is 8, and loading
                    // starts once position 7 is visible.
                    if (mLinearLayoutManager.getItemCount() - 1 == lastVisibleItemPosition) {
                        mPresenter.loadMore();
                        footerView.showLoading();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Position 0 is the profile header; while it is fully visible the top bar fades
                // out, otherwise it fades in.
                boolean isCompleteScrollToTop = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                if (isCompleteScrollToTop) {
                    hideTopBar();
                } else {
                    showTopBar();
                }
            }
        });
        // Registered under TAG and removed with the same TAG in onDestroy; each upload event goes
        // to updateReqStatus, which ignores requests for other users.
        LongVideoUploadMgr.INSTANCE.registerLvPojCallback(TAG, new LongVideoUploadMgr.OnLVideoProjectCallBack() {
            @Override
            public void onLVideoStart(String key, VideoBean data) {
                updateReqStatus(data);
            }

            @Override
            public void onLVideoProgress(VideoBean data) {
                updateReqStatus(data);
            }

            @Override
            public void onLVideoFinished(String key, boolean success, VideoBean data) {
                updateReqStatus(data);
            }
        });
    }

    /**
     * Fades the top bar in over 300 ms and returns at once if it is already visible.
     */
    private void showTopBar() {
        // Both fades are skipped while the presenter reports a friend request being sent, so the
        // top bar keeps its current visibility during the request.
        if (mPresenter.hasSendingFrinedReq()) return;
        //只显示不隐藏
        if (mLayoutTop.getVisibility() == View.VISIBLE) return;
        AlphaAnimation alpAnim = new AlphaAnimation(0, 1);
        alpAnim.setDuration(300);
        mLayoutTop.startAnimation(alpAnim);
        alpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set when the animation starts so the bar is drawn while its alpha
                // goes from 0 to 1.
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

    private void hideTopBar() {
        if (mPresenter.hasSendingFrinedReq()) return;
        // Returns if a fade-out is already running or the bar is not visible.
        if (mHidenIng || mLayoutTop.getVisibility() != View.VISIBLE) return;
        AlphaAnimation alpAnim = new AlphaAnimation(1, 0);
        alpAnim.setDuration(300);
        mLayoutTop.startAnimation(alpAnim);
        alpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bar stays visible during the fade and becomes INVISIBLE at the end, keeping
                // its layout space; mHidenIng is cleared only then.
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

    @Nullable
    @OnClick({R.id.uback, R.id.uback2, R.id.iv_close, R.id.iv_retry, R.id.ibtn_umore})
    public void onClickView(View view) {
        switch (view.getId()) {
            // Close and retry act only when the presenter holds a sending request for this page.
            case R.id.iv_close://好友关系模式
            case R.id.iv_retry:
                VideoBean vd = mPresenter.getSendingFriendReq();
                if (vd != null) {
                    // Retry changes only the bar, which goes back to the in-progress state at 0
                    // progress.
                    if (view.getId() == R.id.iv_retry) {
                        setReqFriendState(STATUS_REQ_FRINED_DOING, 0);
                    } else {
                        // Close deletes the upload task by its key and returns the page to the
                        // no-request state.
                        LongVideoUploadMgr.INSTANCE.deleteTask(vd.getKey());
                        setReqFriendState(STATUS_REQ_FRINED_NOTING, 0);
                    }
                }
                break;
            case R.id.uback://Back
            case R.id.uback2://Back
                onBackPressed();
                break;
            case R.id.ibtn_umore: {
                // Nothing opens until the presenter has loaded the friend data.
                Friend seleFriend = mPresenter.getFriend();
                if (seleFriend != null) {
                    // On the own page the more button opens settings; otherwise it opens
                    // friend-info editing, and an OK result from that screen refreshes the user
                    // info in onActivityResult.
                    if (mSelf.uid.equals(mPresenter.getUid())) {
                        startActivity(new Intent(this, SettingsActivity.class));
                    } else {
                        startActivityForResult(new Intent(this, SetFriendInfoActivity.class)
                                .putExtra("friendInfo", mPresenter.getFriend()), Constants.REQUEST_SET_FRIEND_INFO);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.REQUEST_PIC_FROM_GALLERY://选择图片返回
                if (data != null) {
                    // A picked image goes straight to the system crop screen.
                    cropImage(data.getData());
                } else {
                    L.d(TAG, "从相册返回的data==null");
                }
                break;
            case Constants.REQUEST_CROP_PHOTO://截取大图返回
                // isUpdate true rebuilds the path from the timestamp that cropImage stored.
                // resultCode is not checked here, so only a missing or empty file stops the
                // upload.
                File cropFile = getBgCropFile(PREFIX_BG_CROP, "bg_crop_timestamp", true);
                if (cropFile == null || !cropFile.exists() || cropFile.length() <= 0)
                    return;
                L.d(TAG, "要上传的图片:" + cropFile.getPath() + ",大小in kB:" + cropFile.length() / 1024);
                if (cropFile != null) {
                    //上传
                    mPresenter.uploadUserBg(cropFile.getAbsolutePath());
                    //预览
                    mHeaderView.updateUserBg(cropFile.getAbsolutePath());
                }
                break;
            case Constants.REQUEST_SET_FRIEND_INFO://关注好友，或修改好友nick 等回来
                // Only RESULT_OK triggers a refresh.
                if (resultCode == Activity.RESULT_OK) mPresenter.refreshUserInfo();
                break;
            case Constants.REQUEST_VIEW_AVATAR://更新个人头像
                if (resultCode == Activity.RESULT_OK) {
                    // Copies the account's current avatar URL into both the presenter's friend and
                    // the header.
                    mPresenter.getFriend().setHeadurl(Account.getUser().headurl);
                    mHeaderView.updateAvatar(Account.getUser().headurl);
                }
                break;
        }
    }

    @Override
    public void editUserBg() {
        // Shows a bottom popup with cancel and pick options over a mask that fades in.
        final View popView = LayoutInflater.from(this).inflate(R.layout.pop_change_head, null);
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        TextView pic = (TextView) popView.findViewById(R.id.pic);
        mTvMask.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                Intent intent;
                // Before KitKat the generic ACTION_GET_CONTENT picker is used; from KitKat on, the
                // document picker limited to openable items.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                intent.setType("image/*");
                // The result arrives in onActivityResult as REQUEST_PIC_FROM_GALLERY.
                startActivityForResult(intent, Constants.REQUEST_PIC_FROM_GALLERY);
            }
        });
        // Full screen width and 125 dp high, shown at the bottom of the root.
        pop = new PopupWindow(popView, HuluConfig.getScreenWidth(), DisplayUtil.dip2px(this, 125));
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style2);
        pop.showAtLocation(mGroupRoot, Gravity.BOTTOM, 0, 0);
        // Fades the mask out on any dismissal, not only through dismissPopup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AlphaAnimation alpAnim = new AlphaAnimation(1, 0);
                alpAnim.setDuration(300);
                mTvMask.startAnimation(alpAnim);
                mTvMask.setVisibility(View.GONE);
            }
        });
        AlphaAnimation alpAnim = new AlphaAnimation(0, 1);
        alpAnim.setDuration(300);
        mTvMask.startAnimation(alpAnim);
        mTvMask.setVisibility(View.VISIBLE);
    }

    private void dismissPopup() {
        // Does nothing when no popup exists or it is already closed.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            AlphaAnimation alpAnim = new AlphaAnimation(1, 0);
            alpAnim.setDuration(300);
            mTvMask.startAnimation(alpAnim);
            mTvMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFriendInfoView(Friend data) {
        mHeaderView.updateView(data);
        // The request bar, top bar and operation bar are hidden first, and the right ones are
        // shown again below.
        mRlReqFriend.setVisibility(View.INVISIBLE);
        mLayoutTop.setVisibility(View.INVISIBLE);
        mRlOper.setVisibility(View.INVISIBLE);
        if (mPresenter.isSlef()) {
            mRlOper.setVisibility(View.VISIBLE);
            mTvUname.setText(data.getUsername());
        } else {
            // For another user the bar state comes from any sending request; with none, the
            // operation bar reappears.
            updateReqStatus(mPresenter.getSendingFriendReq());
            mTvUname.setText(data.getDisplayName());
        }
        // Statuses 4 and 10 show the more button unless usertype is 1; every other status hides
        // it.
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
    }

    @Override
    public void updateFcListView(List<FcInfo> datas) {
    }

    private void updateReqStatus(VideoBean vd) {
        // A null record means no request. Records that are not for the current user are ignored
        // and leave the bar unchanged.
        if (vd == null) {
            setReqFriendState(STATUS_REQ_FRINED_NOTING, 0);
        } else {
            if (!mPresenter.isCurrentUserFriendReq(vd)) return;
            // Any project status not listed below keeps the in-progress state.
            int status = STATUS_REQ_FRINED_DOING;
            switch (vd.getProjectStatus()) {
                case FAILURE://错误不再继续
                    status = STATUS_REQ_FRINED_FAILED;
                    break;
                // ERROR shows a toast and then falls through to the SUCCEED case, so the bar
                // returns to the no-request state.
                case ERROR:
                    showToast("视频已失效");
                case SUCCEED://上传完成
                    status = STATUS_REQ_FRINED_NOTING;
                    break;
            }
            // The record's progress is always passed on, but setReqFriendState uses it only when a
            // request is shown.
            setReqFriendState(status, vd.getProgress());
        }
    }

    /**
     * 显示状态
     *
     * @param status   0无请求，1请求失败，2请求中
     * @param progress 文件上传的pregress
     */
    private void setReqFriendState(int status, int progress) {
        // No request: the operation bar is visible, the request bar is hidden and the header shows
        // its add-friend entry.
        if (status == STATUS_REQ_FRINED_NOTING) {
            mRlOper.setVisibility(View.VISIBLE);
            mRlReqFriend.setVisibility(View.INVISIBLE);
            mHeaderView.setShowAddFrinedView(true);
        } else {
            mHeaderView.setShowAddFrinedView(false);
            mRlOper.setVisibility(View.INVISIBLE);
            mRlReqFriend.setVisibility(View.VISIBLE);
            // The close and retry buttons appear only on failure, and the tip text switches
            // between the failed and in-progress strings.
            boolean showFailed = status == STATUS_REQ_FRINED_FAILED;
            mTvTip.setText(showFailed ? R.string.req_frined_failed : R.string.req_friend_ing);
            mIvClose.setVisibility(showFailed ? View.VISIBLE : View.INVISIBLE);
            mIvRetry.setVisibility(showFailed ? View.VISIBLE : View.INVISIBLE);
            mProSend.setProgress(progress);
        }
    }

    @Override
    public void dealFriendSatus() {
        // Created once and reused; onDestroy releases it.
        if (mFriendStatusHelper == null) mFriendStatusHelper = new FriendStatusHelper();
        // Asks for the friend status of the page's uid, with this activity passed as the UI.
        mFriendStatusHelper.getFriendStatus(mPresenter.getUid(), true, this);
    }

    private void openChat(Context context) {
        // Builds the chat arguments from the presenter's friend and opens the chat screen.
        Bundle args = new Bundle();
        args.putShort("key_chat_type", (short) 1);
        // The friend uid must be numeric; otherwise Long.parseLong throws NumberFormatException.
        args.putLong("key_chat_id", Long.parseLong((mPresenter.getFriend().getUid())));
        args.putString("key_chat_name", mPresenter.getFriend().getUsername());
        args.putString("key_chat_avatar", mPresenter.getFriend().getHeadurl());
        args.putInt("key_unread_count", 0);
        args.putString("key_frag_type", "chatVideo");
        MsgManager.INSTANCE.startChatActivity(context, args);

    }

    @Override
    @Optional
    public void showEmptyView(Friend friend) {
        // The footer shows its empty hint for this friend, given a fixed tag string.
        footerView.showEmptyHint(friend,"isMyDynmic");
    }

    @Override
    public void updateCollectFcListView(List<FcInfo> collectFcs) {

    }

    @Override
    public void updateCollectTopicListView(List<TopicInfo> topics) {
        
    }

    @Override
    public void showCollectFcsEmpty() {

    }

    @Override
    public void showTopicsEmpty() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_delete_fcinfo")) {//del success
            mPresenter.delFc((Long) event.data);
        } else if (event.equals("event_update_fcinfo")) {

            mPresenter.updateFcInfo((FcInfo) event.data);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume of another user's page, the request bar is rebuilt from the presenter's
        // current sending request.
        if (!mPresenter.isSlef()) {
            updateReqStatus(mPresenter.getSendingFriendReq());
        }
    }

    private void cropImage(Uri uri) {
        L.i(TAG, "crop Uri:" + uri.getPath());
        // Requests a square crop through the system crop action; the output size equals the screen
        // width, for example 1080 x 1080 px on a screen 1080 px wide.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        int pictureWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        intent.putExtra("outputX", pictureWidth);// 输出图片大小
        intent.putExtra("outputY", pictureWidth);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // isUpdate false creates and stores a new timestamp, so the REQUEST_CROP_PHOTO branch
        // finds this same file.
        Uri outputUri = Uri.fromFile(getBgCropFile(PREFIX_BG_CROP, "bg_crop_timestamp", false));
        if (outputUri != null) {
            L.i(TAG, "outputUri=" + outputUri.getPath());
            // The crop is written to the output URI instead of being returned inside the result
            // intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

            startActivityForResult(intent, Constants.REQUEST_CROP_PHOTO);
        }
    }

    private File getBgCropFile(String prefix, String spkey, boolean isUpdate) {
        // Files go to the shared public Pictures directory.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File resultFile = null;
        if (isUpdate) {
            // Returns null when no timestamp has been stored yet.
            String timestamp = (String) HuluConfig.getParam(spkey, "");
            if (!TextUtils.equals(timestamp, "")) {
                resultFile = new File(dir, prefix + timestamp + ".jpg");
            }
        } else {
            // Millisecond timestamp, so each crop gets its own name: the prefix, a
            // yyyyMMdd_HHmmss_SSS value and ".jpg".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
            String timestamp = sdf.format(new Date());
            HuluConfig.setParam(spkey, timestamp);
            resultFile = new File(dir, prefix + timestamp + ".jpg");
        }
        return resultFile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and registerListeners and releases the status
        // helper.
        EventBus.getDefault().unregister(this);
        if (mFriendStatusHelper != null) mFriendStatusHelper.onUIDestroy(this);
        LongVideoUploadMgr.INSTANCE.unRegisterLvPojCallback(TAG);
    }

    @Override
    public void onItemClickListener(int position, FcInfo item) {
        // Passes the detail screen the presenter's loaded list, the clicked item and the paging
        // state: last message id, uid and hasMore.
        FcVideoDetailActivityV3.jumpTo(this, mPresenter.getDataList(), item, mPresenter.getLastMsgId(), mPresenter.getUid(), mPresenter.hasMore());
    }

    @Override
    public void onClick(View v) {
        // Handles the three tab-row labels; each one sets the feed to mDynmicData.
        switch (v.getId()) {
            case R.id.tv_my_dynamic://我的动态
                mUcenterAdapter.setData(mDynmicData);
                break;
            case R.id.tv_collect_video://收藏的视屏
                mUcenterAdapter.setData(mDynmicData);
                break;
            case R.id.tv_collect_topic://收藏的话题
                mUcenterAdapter.setData(mDynmicData);
                break;
        }
    }

}
