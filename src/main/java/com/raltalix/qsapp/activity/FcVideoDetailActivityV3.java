/*
 * Pages through a list of FcInfo posts in a ViewPager, one FcVideoPlayerFragV3 per post, with
 * every page sharing one ListPlayerManager. The static jumpTo methods pack the list, start
 * position, ordering key, uid, topic and a jump type into the Intent. onCreate then creates the
 * presenter, builds the pager, and hands those values to the presenter through handleIntent. On
 * each page change the presenter refreshes and may load more, the shared player stops, and the new
 * page starts playing. The activity serves as the presenter's view and as the callback for the
 * page fragments and the gift, effect-editing, red-packet and share dialogs, mostly forwarding
 * results to the current page fragment that the adapter tracks.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.MyIUiListener;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friendcircle.school.FcSchoolActivity;
import com.raltalix.qsapp.features.friendcircle.topic.FcTopicActivity;
import com.raltalix.qsapp.fragment.DialogForFcRedDetailFrag;
import com.raltalix.qsapp.fragment.DialogForFcRedFrag;
import com.raltalix.qsapp.fragment.DialogForGrabRedFrag;
import com.raltalix.qsapp.fragment.DialogGetRewardMoney;
import com.raltalix.qsapp.fragment.EditVideoEffectFrag;
import com.raltalix.qsapp.fragment.FcGuideFrag;
import com.raltalix.qsapp.fragment.FcSubGiftFrag;
import com.raltalix.qsapp.fragment.FcVideoPlayerFragV3;
import com.raltalix.qsapp.model.FcGrabRedInfo;
import com.raltalix.qsapp.model.FcRedInfo;
import com.raltalix.qsapp.model.FcRedPayResult;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcRep;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;
import com.raltalix.qsapp.player.ListPlayerManager;
import com.raltalix.qsapp.presenter.FcListPresenterV2;
import com.raltalix.qsapp.presenter.FcVideoDetailForGiftPresenter;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.SoftKeyboardStateHelper;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.FcDetailLayoutV2;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vertical VideoPlayer
 * 朋友圈视频播放界面
 * V3 版本
 */
public class FcVideoDetailActivityV3 extends BaseActivity<FcVideoDetailForGiftPresenter> implements ViewPager.OnPageChangeListener, DialogForFcRedFrag.onPayResultListener,
        DialogForGrabRedFrag.onGrabResultListener, EditVideoEffectFrag.OnPageClose, FcSubGiftFrag.OnCloseCallBack,
        FcVideoPlayerFragV3.FcVideoInteractCallback, FcVideoPlayerFragV3.FcVideoPlayerFragCallback, FcVideoDetailForGiftPresenter.FcVideoDetailForGiftView,
        SoftKeyboardStateHelper.SoftKeyboardStateListener, WbShareCallback {

    @BindView(R.id.vp_videos)
    ViewPager mViewPager;

    @BindView(R.id.fl_notnet)
    FrameLayout mFlNotnet;

    /**
     * Creates one player fragment per FcInfo and remembers the current one. It is built in
     * initViewPager, which must run before handleIntent gives it data.
     */
    FcVideoPagerAdapter videoPagerAdapter;

    @BindView(R.id.root_view)
    RelativeLayout swipeLayout;

    /**
     * Swipe container for the detail page. A downward swipe closes the screen, as set up in
     * initViewPager.
     */
    @BindView(R.id.layout_fcdetail)
    protected FcDetailLayoutV2 layoutFcDetail;
    private DialogGetRewardMoney randomFrag;
    private EditVideoEffectFrag mEditVideoEffectFrag;

    @BindView(R.id.frag_container_for_edit_effect)
    FrameLayout editEffectFragContainer;
    /**
     * A single manager handed to every page fragment in getItem, so stopPlayer halts playback on
     * whichever page is playing.
     */
    private ListPlayerManager mPlayerManager = new ListPlayerManager();

    /**
     * True from onResume until onPause; isAllowPlay refuses playback while it is false.
     */
    boolean resumed;

    /**
     * Set only while the sub-gift panel is open and cleared in onSubFragClose. showSubGift creates
     * a new panel only when this is null or no longer added.
     */
    private FcSubGiftFrag fcSubGiftFrag;

    @BindView(R.id.iv_not_net_thumb)
    ImageView mIvNotNetThumb;//占位图
    @BindView(R.id.iv_net_net_back)
    ImageView mIvNetNetBack;//返回

    /**
     * Set by onEnterEditMode and cleared by onExitEditEffectMode. It blocks playback in
     * isAllowPlay and decides whether keyboard events reach the effect editor.
     */
    private boolean mInEditIng = false;//是否编辑特效中

    private WbShareHandler shareHandler;

    /**
     * Last gift info delivered by updateSubGiftList.
     */
    private GiftInfo info;
    private SoftKeyboardStateHelper mKeyboardStateHelper;

    /**
     * Post passed to the latest goRecordPlay; the key_send_gift_info event reuses it to open the
     * effect editor.
     */
    private FcInfo fcInfo;
    /**
     * Kept in a field so onActivityResult can give QQ and Qzone share results to the listener that
     * shareSina created.
     */
    private MyIUiListener listener;

    private FcGuideFrag guideFrag;

    /**
     * 外部调用-话题
     */
    public static void jumpTo(Context from, TopicInfo topicInfo, int pageCode) {
        // Posts the close event before starting the new screen, so any detail screen already open
        // answers it in onEvent with finish(). The new instance registers with EventBus only in
        // its own onCreate, after this post, so the event does not close it.
        EventBus.getDefault().post(new CommonEvent<>("event_close_fc_detail"));
        Intent intent = new Intent(from, FcVideoDetailActivityV3.class);
        intent.putExtra("topic", topicInfo);
        intent.putExtra("pageCode", pageCode);
        // Jump type 1 with a topic and no list: handleIntent gives the topic to the presenter and
        // sets no initial pages.
        intent.putExtra("jumptotype", 1);
        from.startActivity(intent);
        if (from instanceof Activity) {
            ((Activity) from).overridePendingTransition(R.anim.base_zoom_center_in, R.anim.slide_bottom_out);
        }
    }

    /**
     * 外部调用-视频列表
     */
    public static void jumpTo(Context from, List<FcInfo> fcList, FcInfo selectFcInfo, long morderby, String uid, boolean hasmore) {
        // Opens nothing when either the list or the selected post is null.
        if (fcList == null || selectFcInfo == null) {
            return;
        }
        // Matches the selected post by reference (==), not equals. If nothing matches, target
        // stays 0 and the first page opens.
        int target = 0;
        int size = fcList.size();
        for (int i = 0; i < size; i++) {
            if (fcList.get(i) == selectFcInfo) {
                target = i;
                break;
            }
        }
        // The topic is null here, so the chained overload picks jump type 3 for a non-empty uid
        // and 2 otherwise; type 2 makes handleIntent ignore fcList and use the global list
        // instead.
        jumpTo(from, fcList, target >= size ? 0 : target, morderby, uid, null, hasmore);
    }

    public static void jumpTo(Context from, FcInfo fcInfo) {
        // Opens one post on its own: a one-element list at position 0, ordering key 0, empty uid,
        // no topic, jump type 5 and no further pages.
        List<FcInfo> list = new ArrayList<>(1);
        list.add(fcInfo);
        jumpTo(from, list, 0, 0, "", null, 5, false);
    }

    public static void jumpTo(Context from, List<FcInfo> fcList, int selectPosition, long morderby, String uid, TopicInfo topicInfo, boolean hasMore) {
        // Derives the jump type: 1 when a topic is given, otherwise 3 for a non-empty uid and 2
        // otherwise. For example, topic null with uid "abc" gives 3, and topic null with uid ""
        // gives 2.
        jumpTo(from, fcList, selectPosition, morderby, uid, topicInfo, topicInfo != null ? 1 : !TextUtils.isEmpty(uid) ? 3 : 2, hasMore);
    }

    public static void jumpTo(Context from, List<FcInfo> fcList, int selectPosition, long morderby, String uid, TopicInfo topicInfo, int jumpToType, boolean hasMore) {
        EventBus.getDefault().post(new CommonEvent<>("event_close_fc_detail"));
        Intent intent = new Intent(from, FcVideoDetailActivityV3.class);
        // The list is cast to Serializable for the extra. When the list is null the extra is left
        // out, so handleIntent sets no initial pages unless the jump type is 2.
        if (fcList != null)
            intent.putExtra("key_fc_data", (Serializable) fcList);
        intent.putExtra("key_fc_msg_position", selectPosition);
        intent.putExtra("uid", uid);
        intent.putExtra("morderby", morderby);
        if (topicInfo != null)
            intent.putExtra("topic", topicInfo);
        // handleIntent reads this as jumptotype, defaulting to 2, and hasmore, defaulting to
        // false.
        intent.putExtra("jumptotype", jumpToType);
        intent.putExtra("hasmore", hasMore);
        from.startActivity(intent);
        if (from instanceof Activity) {
            ((Activity) from).overridePendingTransition(R.anim.base_zoom_center_in, R.anim.slide_bottom_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcvideo_detail_v3);
        ButterKnife.bind(this);
        // The returned object is not stored here. initViewPager and handleIntent both go through
        // mPresenter, so this has to come before them.
        new FcVideoDetailForGiftPresenter(this);
        initViewPager();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Needs both the presenter and the adapter built above, since it sets presenter state and
        // feeds the adapter its list.
        this.handleIntent(intent);
        // Registers only after this screen's data is set up; from now on the close event posted by
        // a later jumpTo finishes this screen.
        EventBus.getDefault().register(this);
        initKeyboardHelper();
        //分享成功后的回调，注册应用id
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // The guide is shown only while HuluConfig.getFcGuide() is false and the presenter does
        // not report a school source.
        if (!HuluConfig.getFcGuide()
                && !mPresenter.isFromSchool()) {
            guideFrag = FcGuideFrag.newInstance();
            // The tag lookup keeps a second guide from being added when one is already attached,
            // for example after the activity is recreated.
            if (getFragmentManager().findFragmentByTag("fcguide") == null)
                showFragment(guideFrag, "fcguide");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the returned Intent to the Weibo SDK, which calls onWbShareSuccess,
        // onWbShareCancel or onWbShareFail on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Expects extras to exist, which every jumpTo overload ensures by putting at least the
        // jump type.
        long morderby = bundle.getLong("morderby");
        TopicInfo topicInfo = bundle.getParcelable("topic");
        String uid = bundle.getString("uid");
        List<FcInfo> fcInfos = (List<FcInfo>) bundle.getSerializable("key_fc_data");
        int jumpType = bundle.getInt("jumptotype", 2);
        // 数据从全局数据集合取(FcListPresenterV2.FCLISTDATA)
        if (jumpType == 2)
            fcInfos = new ArrayList<>(FcListPresenterV2.FCLISTDATA);
        mPresenter.setmJumpToType(jumpType);
        mPresenter.setmMorderby(morderby);
        // The ordering key also seeds the last message id, which the presenter presumably pages
        // from.
        mPresenter.setmLastMsgId(morderby);
        mPresenter.setHasMore(bundle.getBoolean("hasmore", false));
        int selectPosition = bundle.getInt("key_fc_msg_position", 0);
        int pageCode = bundle.getInt("pageCode", -1);
        mPresenter.setPageCode(pageCode);
        // A null or empty list leaves the adapter at zero pages and skips the initial refresh
        // below.
        if (fcInfos != null && !fcInfos.isEmpty()) {
            mPresenter.setData(fcInfos);
            videoPagerAdapter.setDatas(fcInfos);
        }
        // A topic takes precedence: the uid is given to the presenter only when no topic was
        // passed.
        if (topicInfo != null) {
            mPresenter.setTopicInfo(topicInfo);
        } else if (!TextUtils.isEmpty(uid)) {
            mPresenter.setmUid(uid);
        }
        // Called after every setter above, so the presenter starts with the full jump context.
        mPresenter.start();
        if (fcInfos != null && !fcInfos.isEmpty()) {
            // setCurrentItem(0) on a pager already at 0 fires no onPageSelected, so page 0 is
            // refreshed directly. Any other position goes through onPageSelected, which calls
            // refresh itself.
            if (selectPosition == 0) {
                mPresenter.refresh(0);
            } else {
                mViewPager.setCurrentItem(selectPosition);
            }
        }
    }

    private void initViewPager() {

        videoPagerAdapter = new FcVideoPagerAdapter(getSupportFragmentManager());
        // The activity listens to page changes; onPageSelected drives refresh, load-more and
        // playback switching.
        mViewPager.setAdapter(videoPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The root layout is disabled; dismissing the screen by swipe is handled by
        // layoutFcDetail's listener below.
        swipeLayout.setEnabled(false);
        layoutFcDetail.setOnSwipeListener(new FcDetailLayoutV2.OnSwipeListener() {
            @Override
            public void onSwiping(float f) {

            }

            @Override
            public void overSwipe() {

            }

            @Override
            public void downSwipe() {
                // Closes with the same slide-out animation as onBackPressed.
                FcVideoDetailActivityV3.this.finish();
                overridePendingTransition(0, R.anim.base_slide_vertical_out);
            }
        });
    }

    @Override
    public void onResume() {
        // Set before super.onResume so isAllowPlay already passes if a page fragment asks to play
        // during the resume.
        resumed = true;
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the last page asks for more posts. For example, with 10 pages, selecting
        // position 9 calls getMoreList.
        if (position == videoPagerAdapter.getCount() - 1) {
            //获取更多数据
            mPresenter.getMoreList();
        }
        // Refreshes the selected post, then stops the shared player so the previous page goes
        // quiet. The new page starts only if the adapter already knows a current fragment.
        mPresenter.refresh(position);
        stopPlayer();
        if(getCurrentFrag() != null){
            getCurrentFrag().startPlayVideo();
        }
    }

    private FcVideoPlayerFragV3 getCurrentFrag() {
        // Returns null until the adapter's setPrimaryItem has run at least once.
        return videoPagerAdapter.getCurrentFrag();
    }

    private void stopPlayer() {
        if (mPlayerManager != null) {
            mPlayerManager.stopPlayEvent();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Stops playback whenever the screen leaves the foreground; isAllowPlay also fails while
        // resumed is false.
        stopPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is attached in onStart and detached in onStop, so keyboard callbacks arrive
        // only while the screen is visible.
        mKeyboardStateHelper.setSoftKeyboardStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mKeyboardStateHelper.removeSoftKeyboardStateListener();
    }

    @Override
    public void updateInteractList(FcInfo fcInfo) {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateFcinfo(fcInfo);
        }
    }

    @Override
    public void sendComment(FcComment comment) {
        mPresenter.sendComment(comment);
    }

    @Override
    public void loadMore(FcInfo fcInfo, boolean isComment) {
        // Only the post id and the comment flag go to the presenter.
        mPresenter.loadMore(fcInfo._id, isComment);
    }

    @Override
    public void goRecharge() {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    @Override
    public long getIfCoine() {
        return mPresenter.getIfcoin();
    }

    @Override
    public long getDiamond() {
        return mPresenter.getDiamond();
    }

    @Override
    public void downloadGiftInfo(List<GiftInfo> gifts) {

    }

    @Override
    public List<GiftInfo> getGiftList() {
        return mPresenter.getGiftList();
    }

    @Override
    public void expand(FcInfo info, String giftId, int position) {

    }

    @Override
    public void showRedDialog(FcInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("fcinfo", info);
        DialogForFcRedFrag fcRedFrag = DialogForFcRedFrag.newInstance(bundle);
        fcRedFrag.show(FcVideoDetailActivityV3.this, getSupportFragmentManager(), "dialogforfcred");
        fcRedFrag.setListener(FcVideoDetailActivityV3.this);
    }

    @Override
    public void getRedPacket(FcRep rep) {
        mPresenter.grabFcRedPacket(rep);
    }

    @Override
    public FcRedInfo getRepMes() {
        return mPresenter.getFcRedInfo();
    }

    @Override
    public TopicInfo getTopic() {
        return mPresenter.getTopic();
    }

    @Override
    public void setClickTipe(FcInfo info) {
        mPresenter.clickTipe(info);
    }

    @Override
    public void shareHqaFc(FcInfo mData) {
        mPresenter.shareHqaFc(mData);
    }

    @Override
    public void getShareMod(FcInfo mData, int position) {
        mPresenter.getShareMod(mData, position);
    }

    @Override
    public void cancleCollect(long msgId) {
        // collectFcVideo takes 1 to cancel a collect and 0 to collect, as these two methods show.
        mPresenter.collectFcVideo(1, msgId);
    }

    @Override
    public void collectVideo(long msgId) {
        mPresenter.collectFcVideo(0, msgId);
    }

    /**
     * This and the two results below go straight to the current page fragment without a null
     * check, so a page must be current when they arrive.
     */
    @Override
    public void isClickShareTipe() {
        getCurrentFrag().icClickShareTipe();
    }

    @Override
    public void isShareHqaFc() {
        getCurrentFrag().isShareHqaFc();
    }

    @Override
    public void collectFcVideoResult(boolean isSuccess, long msgId) {
        getCurrentFrag().collectFcVideoResult(isSuccess, msgId);
    }

    @Override
    public void goRecordPlay(FcInfo fcInfo, GiftInfo info) {
        // Stored so a later key_send_gift_info event can open the effect editor for the same post.
        this.fcInfo = fcInfo;
        // Gifts whose num is "tiezhi", "liwutiezhi" or "biaoqian" open the sub-gift panel with an
        // empty pay list. Every other gift opens the effect editor.
        if (TextUtils.equals(info.num, "tiezhi") || TextUtils.equals(info.num, "liwutiezhi")
                || TextUtils.equals(info.num, "biaoqian"))
            showSubGift(fcInfo, info, false, new ArrayList<PayInfo>());
        else
            showEditEffectFrag(fcInfo, info, false);
    }

    @Override
    public void showRewardDialog(FcInfo mFcInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("mFuid", mFcInfo.getUid());
        // The long post id is narrowed to int, so only ids within int range reach the dialog
        // unchanged.
        bundle.putInt("mMsgId", (int) mFcInfo._id);
        randomFrag = DialogGetRewardMoney.newInstance(bundle);
        randomFrag.setListener(new DialogGetRewardMoney.RewardMoneyCallback() {
            @Override
            public void getFcWeward(FcReward fcReward) {
                // On a reward, requests pay info of type "dashang" for the post and stores the
                // reward's ifcoin, narrowed to int, as the new balance. It then updates the
                // current page's gift list with that balance and appends the reward to its
                // comments.
                mPresenter.getPayInfo(fcReward.getMsg_id(), "dashang");
                mPresenter.setIfcoin((int) fcReward.getIfcoin());
                //fcReward.getIfcoin():获取下发资产
                //fcReward.getMsg_id():获取msgid
                if (getCurrentFrag() != null)
                    getCurrentFrag().updateRepGiftList(mPresenter.getIfcoin(), mPresenter.getDiamond());
                getCurrentFrag().updateFcComment(fcReward);
            }
        });
        randomFrag.show(this, getSupportFragmentManager(), "chatDialog");
    }

    //显示礼物
    public void showSubGift(FcInfo fcInfo, GiftInfo info, boolean isEditAdd, List<PayInfo> tempPayInfos) {
        // Allows one sub-gift panel at a time; a second call while it is attached does nothing.
        if (fcSubGiftFrag == null || !fcSubGiftFrag.isAdded()) {
            if (getCurrentFrag() != null)
                getCurrentFrag().switchOverlay(true);
            // 更新礼物列表
            mPresenter.getSubGiftList(info);
            fcSubGiftFrag = FcSubGiftFrag.newInstance(fcInfo, info, isEditAdd, tempPayInfos);
            fcSubGiftFrag.setCallBack(this);
            showFragment(fcSubGiftFrag, "fcSubGiftFrag");
        }
    }

    public void onConfirmWinning() {

    }

    @Override
    public void updateFcListView(List<FcInfo> fcInfos) {
        // Because the adapter returns POSITION_NONE, this rebuilds every page. The current
        // fragment is then refreshed with the post at the pager's current index, which must lie
        // inside the new list.
        videoPagerAdapter.setDatas(fcInfos);
        if (fcInfos != null && getCurrentFrag() != null)
            getCurrentFrag().updateFcinfo(fcInfos.get(mViewPager.getCurrentItem()));
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void updateCurrentFcInfoView(FcInfo fcInfo) {
        if (getCurrentFrag() != null)
            getCurrentFrag().updateFcinfo(fcInfo);
    }

    @Override
    public void showTopicEmptyView() {
        // Sends the user to the school or topic screen, depending on the topic's type, then closes
        // this screen with the back animation.
        if (mPresenter.getTopic().isSchoolType()) {
            FcSchoolActivity.jumpFromTopic(this, mPresenter.getTopic(), true);
        } else {
            FcTopicActivity.jumpFromTopic(this, mPresenter.getTopic(), true);
        }
        onBackPressed();
    }

    @Override
    public void showNotNetView() {
        //点击系统的back方法
        mIvNetNetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载占位图
        String thumb = "";
        // The placeholder image comes from the topic thumbnail, if there is one; without a topic
        // or thumbnail nothing is loaded and the view is shown as is.
        if (getTopic() != null) {
            thumb = getTopic().thumb;
        }
        if (!TextUtils.isEmpty(thumb)) {
            ImageLoader.loadthumb(this, thumb, mIvNotNetThumb);
        }
        mFlNotnet.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateGiftList() {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateGiftList();
        }
    }

    @Override
    public void updateBlanceView(long ifcoin, long diamond) {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateBlanceView(ifcoin, diamond);
        }
    }

    /**
     * 显示编辑特效frag
     */
    private void showEditEffectFrag(FcInfo fcInfo, GiftInfo giftInfo, boolean isEditAdd) {
        // Creates the editor only when none is attached. It shows the container, dims the current
        // page, and places the fragment in frag_container_for_edit_effect.
        if (mEditVideoEffectFrag == null || !mEditVideoEffectFrag.isAdded()) {
            editEffectFragContainer.setVisibility(View.VISIBLE);
            switchOverlay2(true);
            mEditVideoEffectFrag = EditVideoEffectFrag.newInstance(fcInfo, giftInfo, isEditAdd);
            mEditVideoEffectFrag.setPageClose(this);
            showFragment(mEditVideoEffectFrag, R.id.frag_container_for_edit_effect, "editFrag");
        }
    }

    @Override
    public void onPageClosed(String giftid, boolean isFinished, FcInfo info) {
        // The overlay is removed in every case. Only a finished edit reloads the tab list, updates
        // balances on the current page and requests pay info for the gift id.
        switchOverlay2(false);
        if (isFinished) {
            mPresenter.getTabListInfo(info._id);
            if (getCurrentFrag() != null)
                getCurrentFrag().updateRepGiftList(mPresenter.getIfcoin(), mPresenter.getDiamond());
            mPresenter.getPayInfo(info._id, giftid);
        }
        // Cleared so the next showEditEffectFrag builds a new editor.
        mEditVideoEffectFrag = null;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen with a vertical slide-out instead of the default transition.
        finish();
        overridePendingTransition(0, R.anim.base_slide_vertical_out);
    }

    public void closeGuideFrag() {
        guideFrag = null;
    }

    //切换遮罩
    private void switchOverlay2(boolean isShow) {
        // Does nothing when no page fragment is current yet.
        if (getCurrentFrag() != null) {
            getCurrentFrag().switchOverlay(isShow);
        }
    }


    @Override
    public void afterGrabFcRedPacket(FcGrabRedInfo info, FcRep rep) {
        Bundle bundle = new Bundle();
        // The bundle carries the packet id, grab status and payer details for both dialogs.
        bundle.putString("redId", rep.packetId);
        bundle.putInt("status", info.status);
        bundle.putString("headurl", rep.getHeadurl());
        bundle.putString("username", rep.getUserName());
        bundle.putString("payuid", rep.payuid);
        // Status 3 opens the read-only packet detail dialog. Any other status opens the grab
        // dialog, which reports back through this activity's grab listener.
        if (info.status == 3) {
            DialogForFcRedDetailFrag detailFrag = DialogForFcRedDetailFrag.newInstance(bundle);
            detailFrag.show(this, getSupportFragmentManager(), "fcreddetailfrag");
        } else {
            DialogForGrabRedFrag grabRedFrag = DialogForGrabRedFrag.newInstance(bundle);
            grabRedFrag.show(this, getSupportFragmentManager(), "grabreddialog");
            grabRedFrag.setListener(this);
        }
    }

    /**
     * Page fragments call this before playing, so only the selected page plays, and only while the
     * screen is resumed, alive and not in effect editing.
     */
    @Override
    public boolean isAllowPlay(int currPosition) {
        /**
         * 满足播放条件：
         * 1. 当前不在编辑状态，页面处于前台且未销毁
         * 2. 当前页等于请求播放的位置
         */
        return !mInEditIng && resumed && !isDestroyed() && !isFinishing() && mViewPager.getCurrentItem() == currPosition;
    }

    @Override
    public FcInfo getFcInfoByPosition(int position) {
        return mPresenter.getFcInfoByPosition(position);
    }

    @Override
    public void deleteVideo(FcInfo fc) {
        // Stops the shared player before anything is removed.
        stopPlayer();
        // A post with a non-zero id is deleted through the presenter. An id of 0 is treated as an
        // upload task: its task keyed by videokey is deleted and the screen closes.
        if (fc._id != 0)
            mPresenter.delFcInfo(fc);
        else if (fc != null) {
            LongVideoUploadMgr.INSTANCE.deleteTask(fc.videokey);
            finish();
        }
    }

    @Override
    public void shareSina(FcInfo data, String type) {
        // The listener is replaced on every share and kept in a field. onActivityResult needs the
        // same instance to deliver QQ and Qzone results; an unknown type shares nothing.
        listener = new MyIUiListener(1, type, data);
        if ("share_to_sina".equals(type)) {
            ShareUtils.shareActionV("share_to_sina", this, data.shareMod.url, data.shareMod.title, data.shareMod.desc,
                    data.thumburl, shareHandler, 1, data);
        } else if ("share_to_qq".equals(type)) {
            ShareUtils.shareToQQ(this, data.shareMod.title, data.shareMod.url, data.shareMod.desc,
                    data.thumburl, listener);
        } else if ("share_to_qqzone".equals(type)) {
            ShareUtils.shareToQzone(this, data.shareMod.title, data.shareMod.url, data.shareMod.desc,
                    data.thumburl, listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the Tencent SDK route its share result to the stored listener before normal
        // handling.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //微博回调
    @Override
    public void onWbShareSuccess() {
        ToastUtils.showToast(getString(R.string.share_success), this);
        // Records the fixed statistics event id on every successful Weibo share.
        IFStatisticsHandler.getInstance().onActionCountEvent("20043");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToast(getResources().getString(R.string.share_cancel), FcVideoDetailActivityV3.this);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(getResources().getString(R.string.share_error), FcVideoDetailActivityV3.this);
    }

    @Override
    public void onPayResult(FcRedPayResult result, String msgUid, FcRedInfo info, FcInfo fcInfo) {
        L.d("朋友圈红包支付完成");
        FcRep rep = new FcRep();
        // Attaches a new FcRep to the post whose payuid is the current user's uid.
        rep.payuid = Account.getUser().uid;
        fcInfo.fcrep = rep;
        int ifcoin = result.ifcoin;
        int ifgift = result.ifgift;
        // Stores the new coin balance and passes ifcoin and ifgift to the current page. The red
        // info saved here is what getRepMes later returns.
        mPresenter.setIfcoin(result.ifcoin);
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateRepGiftList(ifcoin, ifgift);
        }
        mPresenter.setFcRedInfo(info);
    }

    @Override
    public void updateRep() {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateRep();
        }
    }

    @Override
    public void updateSubGiftList(GiftInfo info) {
        // Keeps the latest info and passes it on only while the sub-gift panel is open.
        this.info = info;
        if (fcSubGiftFrag != null) {
            fcSubGiftFrag.updateGiftInfo(info);
        }
    }

    @Override
    public void updateGiftPayInfo(long fcId) {
        // Pay info for a post goes to both the current page and, if open, the sub-gift panel.
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateGiftPayInfo(fcId);
        }
        if (fcSubGiftFrag != null) {
            fcSubGiftFrag.updatePayInfoList(fcId);
        }
    }

    @Override
    public void updateTabList(VideoPlayInfoList data) {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateTabList(data);
        }
    }

    @Override
    public void updateFriendStatus(long fcId, int status) {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateFriendStatus(fcId, status);
        }
    }

    @Override
    public void undateView() {
        if (getCurrentFrag() != null) {
            getCurrentFrag().updateRedView();
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Keyboard changes reach the effect editor only while editing and while the editor is
        // attached. The same check guards onSoftKeyboardClosed.
        if (mInEditIng && mEditVideoEffectFrag != null && mEditVideoEffectFrag.isAdded())
            mEditVideoEffectFrag.onSoftKeyboardOpened(keyboardHeightInPx);
    }

    @Override
    public void onSoftKeyboardClosed() {
        if (mInEditIng && mEditVideoEffectFrag != null && mEditVideoEffectFrag.isAdded())
            mEditVideoEffectFrag.onSoftKeyboardClosed();
    }

    //选择特效- 关闭
    @Override
    public void onSubFragClose() {
        // Removes the current page's overlay and drops the panel reference, so showSubGift may
        // open a new one.
        if (getCurrentFrag() != null)
            getCurrentFrag().switchOverlay(false);
        fcSubGiftFrag = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // Dispatches on the event key. Each branch casts event.data to the type its poster uses: a
        // Pair for rewards and downloads, an Integer for balance, and a GiftInfo for gifts.
        if (event.equals("event_update_fcreward")) {
            mPresenter.updateFcReward((Pair) event.data);
        } else if (event.equals("event_close_fc_detail")) {
            // Answers the close event posted by jumpTo, so opening another detail screen finishes
            // this one.
            finish();
        } else if (event.equals("event_update_balance")) {
            mPresenter.setIfcoin((Integer) event.data);
            // Stores the new coin balance, then pushes coins and diamonds to the current page.
            updateBlanceView(mPresenter.getIfcoin(), mPresenter.getDiamond());
        } else if (event.equals("event_video_resdown")) {
            Pair data = (Pair) event.data;
            mPresenter.giftDownloadFinish((String) data.first, (Map) data.second);
        } else if (event.equals("key_send_gift_info")) {
            GiftInfo gift = (GiftInfo) event.data;
            // Reopens the effect editor in add mode for the post saved by goRecordPlay.
            showEditEffectFrag(fcInfo, gift, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus first so no event handler runs on a destroyed screen, then
        // releases the presenter and the pager.
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (shareHandler != null) {
            shareHandler = null;
        }
        // The shared player is stopped once more, and the keyboard helper's layout listener added
        // in onCreate is removed.
        stopPlayer();
        mKeyboardStateHelper.removeGlobalLayoutListener();
    }

    public void onEnterEditMode() {
        // Entering effect editing stops playback, and isAllowPlay keeps any page from restarting
        // it.
        mInEditIng = true;
        stopPlayer();
    }

    public void onExitEditEffectMode() {
        mInEditIng = false;
        // Leaving effect editing restarts the current page, if one is set.
        if(getCurrentFrag() != null){
            getCurrentFrag().startPlayVideo();
        }
    }

    private void initKeyboardHelper() {
        // Created in onCreate with the navigation bar height, before onStart attaches the
        // listener.
        int softbuttonsbarHeight = getSoftbuttonsbarHeight();
        mKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        mKeyboardStateHelper.setNavigationBarHeight(softbuttonsbarHeight);
    }

    /**
     * Pager adapter backed by the list from setDatas. It records the fragment ViewPager marks as
     * primary, which the activity treats as the current page.
     */
    class FcVideoPagerAdapter extends FragmentStatePagerAdapter {

        private FcVideoPlayerFragV3 mCurrentFrag;
        private List<FcInfo> mDatas;

        public FcVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setDatas(List<FcInfo> fcInfos) {
            mDatas = fcInfos;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its position, the page count at creation, and a flag that is true
            // only when pageCode is not -1 and the presenter does not report a school source. All
            // fragments share the activity callback and one player manager.
            FcVideoPlayerFragV3 videoPlayerFragV3 = FcVideoPlayerFragV3.newInstance(position, getCount(), mPresenter.getPageCode() != -1 && !mPresenter.isFromSchool());
            videoPlayerFragV3.setInteractCallback(FcVideoDetailActivityV3.this);
            videoPlayerFragV3.setPlayerManager(mPlayerManager);
            return videoPlayerFragV3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged recreate all pages, so
            // setDatas always rebuilds the fragments with fresh positions and counts.
            return POSITION_NONE;
        }

        public FcInfo getFcInfoAt(int index) {
            return mDatas.get(index);
        }

        @Override
        public int getCount() {
            // Zero pages until setDatas gives a list.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page it treats as current, so mCurrentFrag follows the
            // selected page.
            mCurrentFrag = (FcVideoPlayerFragV3) object;
            super.setPrimaryItem(container, position, object);
        }

        public FcVideoPlayerFragV3 getCurrentFrag(){
            return mCurrentFrag;
        }
    }

}
