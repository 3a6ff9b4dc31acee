/*
 * Drives one chat screen that switches between a live camera for recording long videos and a
 * horizontal pager that plays the chat's video messages, with a thumbnail strip below it bound to
 * the same message list. Messages are loaded up to 200 at a time on a pool thread and split, with
 * task messages going to taskMsgList and the rest, sorted by stamp, handed to both adapters.
 * IChatFragmentListener callbacks registered under the key mChatId + TAG keep the list current by
 * merging on uuid. setCameraVisibility flips between camera mode, where the preview runs and
 * recording is possible, and playback mode, where the camera is released. Recording goes through
 * RecordManager with a 2.5 second minimum and a 5 minute maximum, and onRecordAfter restores the
 * layout and closes the video's text stream in VideoTextMgr. Most methods share mMsgList,
 * currentPostion, isRecording and guideTaskDone.
 */
package com.raltalix.qsapp.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.MyIUiListener;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailBottomVH;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailVH;
import com.raltalix.qsapp.adapter.holder.CVFullScreenBaseVH;
import com.raltalix.qsapp.adapter.holder.CVLongVideoVH;
import com.raltalix.qsapp.camera.RecordHelper;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.RecordMode;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.IChatFragmentListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.uitil.ProtoLog;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.chat.chatdetail.AutoCloseMsg;
import com.raltalix.qsapp.features.chat.chatdetail.ChatVideoDetailHelper;
import com.raltalix.qsapp.features.friend.GroupInfoActivity;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.fragment.DialogAddFriendCamerFrag;
import com.raltalix.qsapp.fragment.DialogForChatVideoFrag;
import com.raltalix.qsapp.fragment.DialogForMeiyanFrag;
import com.raltalix.qsapp.fragment.DialogForPermissionFrag;
import com.raltalix.qsapp.fragment.DialogTaskHelpFrag;
import com.raltalix.qsapp.fragment.DialogTaskShareFrag;
import com.raltalix.qsapp.helper.DebugInfoHelper;
import com.raltalix.qsapp.helper.SendTextHelper;
import com.raltalix.qsapp.helper.StatPlayVideoHelper;
import com.raltalix.qsapp.helper.VideoInfoHelper;
import com.raltalix.qsapp.main.util.EffectUI;
import com.raltalix.qsapp.main.util.VideoFileObserver;
import com.raltalix.qsapp.view.CircleView;
import com.raltalix.qsapp.main.view.RingView;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.player.ExVideoPlayerView;
import com.raltalix.qsapp.player.ListPlayerManager;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.tasksystem.business.VideoTextMgr;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.extend.TaskDebugInfoReport;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.SoftKeyboardStateHelper;
import com.raltalix.qsapp.utils.SpeedControl;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.CameraGestureView;
import com.raltalix.qsapp.view.FcDetailLayout;
import com.raltalix.qsapp.view.HLLoopRecyclerView2;
import com.raltalix.qsapp.view.MaxHeightLinearLayout;
import com.raltalix.qsapp.xfacedetect.FaceDetect;
import com.raltalix.qsapp.xfacedetect.FaceDetectImp;
import com.raltalix.qsapp.xfacedetect.FaceDetectListener;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.msg.MsgUtil;
import com.sankuai.xm.proto.constant.IMMsgType;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements many callback interfaces so one object receives adapter clicks, recording events,
 * message service updates, video text results, keyboard changes, pull to refresh and Weibo share
 * results. The registrations happen in onCreate, initView, initCameraView and onStart, and onStop
 * and onDestroy undo them.
 */
public class ChatVideoActivity extends BaseActivity implements ChatDetailAdapter.ChatDetailListener,
        ChatDetailBottomAdapter.SelectCoverListener,
        RecordHelper.RecordTaskListener, RecordHelper.RecordTaskTickListener,
        RecordManager.RecordListener, IChatFragmentListener,
        DialogForChatVideoFrag.chatVideoCallBack,
        VideoFileObserver.VideoFileListener, VideoTextMgr.OnTextsUpdateCallback,
        VideoTextMgr.OnUploadTextCallback, TaskDebugInfoReport.DebugInfoCallBack,
        SoftKeyboardStateHelper.SoftKeyboardStateListener,
        FcDetailLayout.OnRefreshListener,
        WbShareCallback {
    /**
     * Also used as the suffix of the MsgManager listener key and as the key of the
     * TaskDebugInfoReport registration, so changing it changes both.
     */
    public static final String TAG = "ChatVideoActivity";

    @BindView(R.id.mask_layer_for_long_video)
    protected View maskViewForLongVideo;
    @BindView(R.id.layout_tx)
    protected LinearLayout layoutTx;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.chat_camera_gesture_view)
    protected CameraGestureView mCameraGestureView;
    /**
     * Thumbnail strip container; updateBottomCover switches it between VISIBLE and GONE, and the
     * collapse button reads that visibility to pick the next state.
     */
    @BindView(R.id.bottom_cover_container)
    protected View mBottomCoverContainer;
    @BindView(R.id.layout_fcdetail)
    protected FcDetailLayout layoutFcDetail;
    @BindView(R.id.recyclerViewPager)
    protected RecyclerViewPager mTopRecyclerView;
    @BindView(R.id.bottom_recycler_view)
    protected RecyclerView mBottomRecyclerView;
    @BindView(R.id.name_view)
    protected TextView nameView;
    @BindView(R.id.ll_timer)
    protected View llTimer;
    @BindView(R.id.video_record_timer_view)
    protected Chronometer timerView;
    @BindView(R.id.iv_point)
    protected ImageView ivPoint;
    /**
     * Its selected state doubles as the camera mode flag: setCameraVisibility selects it in camera
     * mode and clears it in playback, and onClick reads it to block input during the guide.
     */
    @BindView(R.id.iv_change_view)
    protected View ivChangeView;
    /**
     * Visible only in camera mode; canFinishFrag, updateSeeMoreVisibility and onTextsUpdate read
     * its visibility to tell which mode is showing.
     */
    @BindView(R.id.layout_record)
    protected View layoutRecord;
    @BindView(R.id.btn_see_more)
    protected View btnSeeMore;
    @BindView(R.id.filter_rv)
    protected RecyclerView filterRv;
    @BindView(R.id.name_view_bottom)
    protected TextView nameViewBottom;
    @BindView(R.id.btn_switch_meiyan)
    protected View isMeiYanView;
    @BindView(R.id.layout_about_record)
    protected View layoutAboutRecord;
    @BindView(R.id.layout_bottom_action)
    protected View layoutBottomAction;
    @BindView(R.id.layout_status)
    protected View layoutStatus;
    @BindView(R.id.btn_switch_front)
    protected ImageView btnSwitchFront;
    @BindView(R.id.btn_effect)
    protected View btnEffect;
    @BindView(R.id.btn_collapse_thumb)
    protected View btnCollapse;
    @BindView(R.id.ic_circle_view)
    protected CircleView vstart3;
    @BindView(R.id.ic_ring_view)
    protected RingView ringView;
    @BindView(R.id.specific_tip)
    protected TextView specificTip;
    @BindView(R.id.btn_record_video_main)
    protected View btnRecord;
    @BindView(R.id.container_more_action)
    protected View containerForMore;

    /**
     * Badge with the unread text count; whenever the text chat is opened it is set back to an
     * empty, invisible state.
     */
    @BindView(R.id.tv_unread_text)
    TextView btnUnreadText;

    /**
     * Entry to the text chat; hidden while recording and in playback mode, shown again in camera
     * mode and when recording stops.
     */
    @BindView(R.id.btn_enter_chat)
    View unreadTextContainer;

    /**
     * Created in initCameraView and handed to EffectUI and the camera surface; it delivers effect
     * ready messages back to this activity.
     */
    private ChatVideoHandler handler;
    protected CameraSurfaceView mCameraSurfaceView;
    private RecordHelper mRecordHelper;
    private RecordManager mRecordManager;
    @BindView(R.id.tv_facetracking)
    TextView faceTrackLoading;
    private FaceDetect mFaceDetect;
    private EffectUI effectUI;
    /**
     * Length of the last short recording as reported by stopRecordVideo; zeroed on start and
     * cancel and passed to the preview screen cast to int.
     */
    private long mShortVideoDuration;
    /**
     * Plays videos inside pager items; stopped in onStop and whenever the camera preview resumes,
     * released in onDestroy.
     */
    private ListPlayerManager listVideoUtil;
    private boolean isGroup;
    /**
     * Set from the fetched group info, or from the local group record when that request fails; it
     * blocks recording, red packets and the options dialog.
     */
    private boolean hasQuiteGroup = false;
    /**
     * Stays 0 until loadChatArgs runs; handleIntent compares the incoming chat id with it to
     * decide whether to reload, so the first intent loads unless its id is 0.
     */
    private long mChatId;
    /**
     * Lowest msgId seen so far, kept by updateMinMsgId; 0 means none yet.
     */
    private long mMinMsgId;
    private String mChatAvatarUrl;
    private String mChatUsername;
    /**
     * Chat type from the intent; the value 2 makes isGroup true, and it is passed to each
     * MsgManager call that needs the chat kind.
     */
    private short mChatFormat;
    private ChatVideoDetailHelper mDetailHelper;
    private Bundle args;
    private ChatDetailAdapter mTopAdapter;
    private ChatDetailBottomAdapter mBottomAdapter;
    private LinearLayoutManager mTopLayoutManager;
    private LinearLayoutManager mBottomLayoutManager;
    /**
     * Index into mMsgList of the item in the pager, -1 when there is none; scrolling, bottom
     * clicks and applyMessageListToViews set it.
     */
    private int currentPostion = -1;
    /**
     * Wanted state of the thumbnail strip; onNewVideoAdded forces the strip open only while this
     * is false.
     */
    private boolean showBottomVideoCover = true;
    /**
     * Last scroll state of the pager; onScrolled hides play texts only while it is not idle.
     */
    private int currentScrollState;
    private long myUid;
    /**
     * Full display size including system bars, from Display.getRealSize; it sizes the camera
     * surface and the face detector.
     */
    private int realWidth;
    private int realHeight;
    /**
     * Holder last tapped in the pager; download and status callbacks update it only when its
     * message matches theirs.
     */
    private BaseChatDetailVH currentVH;
    /**
     * Messages shown by both adapters, sorted by ascending stamp. handleIntent replaces the whole
     * list from a pool thread, and the adapters receive the new instance through setData.
     */
    private ArrayList<UIMessage> mMsgList = new ArrayList<>();
    /**
     * Task messages kept apart from the pager list; each taskId in it is flagged for refresh
     * whenever a task message arrives or a page loads.
     */
    private List<UIMessage> taskMsgList = new ArrayList<>();
    /**
     * True once an effect was picked; sent to the preview screen as isTx and cleared by
     * resetEffect and onStop.
     */
    boolean txEffectApplied = false;
    /**
     * Uuid of the last tapped message; still null when initView creates the bottom adapter with
     * it.
     */
    private String toMsgUuid;
    private MyIUiListener listener;
    private WbShareHandler shareHandler;
    private SoftKeyboardStateHelper mKeyboardStateHelper;
    /**
     * True after scrollCameraPause released the camera; setCameraVisibility reads it so pause and
     * resume each run once per switch.
     */
    boolean cameraPaused = false;
    /**
     * Recording in a one-to-one chat is allowed only while this is true; friend info and the
     * add-friend result event set it, the blocked event clears it.
     */
    private boolean isDoubleFriend = false;
    private boolean hasAutoPlay;
    /**
     * Set once any sent message is a long video; onRecordAfter clears it again.
     */
    private boolean needRefreshNewSendLongVideo = false;
    /**
     * Remembers which message may close itself on completion, so onVideoCompletion can move on to
     * the next unread video.
     */
    private AutoCloseMsg mAutocloseMsg = new AutoCloseMsg();
    /**
     * Sequence number for texts sent during one long recording; starts at 1, rises by one per sent
     * text and returns to 1 in onRecordAfter.
     */
    private int videoTextIndex = 1;
    /**
     * Created on the first send and reused; lists the texts sent during the current recording.
     */
    private SendTextHelper sendTextHelper;
    /**
     * Created on the first text update and reused; lists the texts of the video that is playing.
     */
    private SendTextHelper playTextHelper;
    @BindView(R.id.et_edit_video_text)
    EditText etEditVideoText;
    @BindView(R.id.container_for_send_text)
    View containerForSendText;
    @BindView(R.id.bottom_record_btn_layout)
    View bottomContainer;
    @BindView(R.id.btn_open_edit_vtext_panel)
    View btnSwitchTextLayout;
    @BindView(R.id.btn_close_edit_vtext_panel)
    View btnSwitchTextLayout1;
    @BindView(R.id.recyclerView_for_send_text)
    RecyclerView recyclerViewForSendText;
    @BindView(R.id.recyclerView_for_play_text)
    HLLoopRecyclerView2 recyclerViewForPlayText;
    @BindView(R.id.container_for_play_text)
    MaxHeightLinearLayout containerForPlayText;
    @BindView(R.id.layout_send_video_text)
    View layoutSendVideoText;
    @BindView(R.id.video_text_loading_view)
    View videoTextLoadingBar;
    private DebugInfoHelper mDebugInfoHelper;
    @BindView(R.id.hl_scoll_hint)
    RelativeLayout hlScollHint;
    @BindView(R.id.hl_hint)
    RelativeLayout hlHint;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_collapse_hint)
    TextView tvCollapseHint;
    @BindView(R.id.iv_video_hint)
    ImageView ivVideoHint;
    @BindView(R.id.iv_scoll_hint)
    ImageView ivScollHint;
    @BindView(R.id.effect_hint1)
    ImageView effectHint1;
    @BindView(R.id.effect_hint2)
    ImageView effectHint2;
    @BindView(R.id.video_info_rv)
    RecyclerView mRvVideoInfo;
    private VideoInfoHelper mVideoInfoHelper;
    private String currentPlayVideoToken;
    /**
     * True when the intent says text messages are unseen; handleIntent then opens the text chat at
     * once.
     */
    private boolean hasUnSeeText;
    /**
     * Unread text count taken before a batch is merged; a different count afterwards triggers the
     * badge update.
     */
    private long lastUnreadTextCount;
    // 私聊状态
    private int friendStatus = 4;
    /**
     * Set from MsgManager in checkUnreadText, raised once per new text message in
     * addIncomingMessage and zeroed whenever the text chat opens.
     */
    private AtomicInteger unreadTextCount = new AtomicInteger();
    /**
     * Group name without the member count; only the group path of loadChatArgs sets it, and the
     * updateNum event rebuilds the title from it.
     */
    private String name;

    /**
     * Order matters here: initView builds the adapters and reads the display size before
     * handleIntent loads messages into them and before the face detector is sized with realWidth
     * and realHeight. The MsgManager listener is registered after handleIntent so its key holds
     * the loaded chat id. EventBus registration comes last and onDestroy undoes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_chat_detail2);

        myUid = Account.getUid();

        args = getIntent().getExtras();
        mDetailHelper = new ChatVideoDetailHelper();

        initView(rootView);
        handleIntent();

        MsgManager.INSTANCE.registerIChatFragmentListener(mChatId + TAG, this);
        updateGuideHint(false);
        initKeyboardHelper();

        VideoTextMgr.INSTANCE.setTextsUpdateCallback(this);
        VideoTextMgr.INSTANCE.setUploadTextCallback(this);
        mFaceDetect = new FaceDetectImp(LibApp.getAppContext());
        mFaceDetect.init(null, realWidth, realHeight, new FaceDetectListener() {
            @Override
            public void onShowLoading(boolean show) {
                if (show) {
                    faceTrackLoading.setVisibility(View.VISIBLE);
                } else {
                    faceTrackLoading.setVisibility(View.INVISIBLE);
                }
            }
        });

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        EventBus.getDefault().register(this);
    }

    /**
     * Gives the keyboard helper the navigation bar height before any listener is attached; onStart
     * attaches the listener and onStop removes it.
     */
    private void initKeyboardHelper() {
        int virtualButtonHeight = getSoftbuttonsbarHeight();
        mKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        mKeyboardStateHelper.setNavigationBarHeight(virtualButtonHeight);
    }

    /**
     * Runs on the main thread. A blocked event whose data, a Long chat id, equals this chat turns
     * recording off for it; an updateNum event rewrites the title as To:name(count) using the
     * group name stored by loadChatArgs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_be_blocked")) {
            L.i(TAG, "be blocked,event.data=" + event.data);
            if (mChatId == (long) event.data) {
                isDoubleFriend = false;
            }
        } else if (event.equals("updateNum")) {
            String num = (String) event.data;
            nameView.setText("To:" + name + "(" + num + ")");
        }
    }

    /**
     * The add-friend result carries a Pair of success and friend; recording is allowed again only
     * when it succeeded and the friend's uid string equals this chat id, for example chat id 42
     * and uid "42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCommon(CommonEvent event) {
        if (event.equals("event_add_friend_result")) {
            Pair<Boolean, Friend> data = (Pair<Boolean, Friend>) event.data;
            if (data.first && data.second != null) {
                if (TextUtils.equals(data.second.uid, mChatId + "")) {
                    isDoubleFriend = true;
                }
            }
        }
    }

    /**
     * @param removeHint true:remove guide hint
     */
    private void updateGuideHint(boolean removeHint) {
        // With removeHint false the guideTaskDone field is refreshed from HuluConfig here, so such
        // calls also resync the guide gate that onClick and onBottomCoverClicked read.
        if (removeHint) {
            hlHint.setVisibility(View.GONE);
        } else if (HuluConfig.hasGuideTaskDone()) {
            guideTaskDone = true;
            hlHint.setVisibility(View.GONE);
        } else {
            guideTaskDone = false;
            hlHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While a new user has not finished the guide, the back key is consumed and cannot leave the
     * screen; other keys pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (HuluConfig.isNewUser() && !HuluConfig.hasGuideTaskDone()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The listener is removed under the old chat id before handleIntent can change mChatId, then
     * registered under the new one; the other order would leave the old key registered. A Weibo
     * share result is recognized by the presence of its error code extra and handed to the share
     * handler with this activity as callback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        args = intent.getExtras();
        MsgManager.INSTANCE.removeIChatFragmentListener(mChatId + TAG);
        handleIntent();
        MsgManager.INSTANCE.registerIChatFragmentListener(mChatId + TAG, this);
        int errcode = args.getInt("_weibo_resp_errcode", -1);
        if (errcode != -1) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later merges and removals.
     */
    @Override
    public ArrayList<UIMessage> getMsgLists() {
        return mMsgList;
    }

    @Override
    public void onChatTitleChange(CharSequence title) {

    }

    /**
     * Delete and revoke results both drop the message by uuid, whatever the result code.
     */
    @Override
    public void onDeleteMessageRes(int res, String uuid) {
        removeMessage(uuid);
    }

    @Override
    public void onRevokeMsgRes(int res, String uuid) {
        removeMessage(uuid);
    }

    @Override
    public void onGetBuddyList(ArrayList<UIInfo> roomList) {

    }

    @Override
    public void onNotifyPubMenuChanges(boolean hidden) {

    }

    @Override
    public void onQueryMessageUIRes(int res, ArrayList<UIMessage> uiMessages) {

    }

    @Override
    public void onQueryUInfoRes(long id, UIInfo uinfo) {

    }

    @Override
    public void onReceiveSysMsg(long sysid, int subType) {
        switch (subType) {
            case 0:
                break;
        }
    }

    /**
     * Only videos newly appended are counted, and onNewVideoAdded uses that count to decide
     * whether a collapsed thumbnail strip reopens.
     */
    @Override
    public void onRecvMessageUIRes(final ArrayList<UIMessage> uiMessages) {
        // Empty batches are ignored; merging runs on the UI thread, which also reads the list.
        if (!uiMessages.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int newAddedCount = addMessage2ListOnReceive(uiMessages);
                    onNewVideoAdded(newAddedCount);
                }
            });
        }
    }

    /**
     * The work runs on the pool: the stored entry first takes status, file status, body and msgId,
     * then the row is refreshed with progress -1. In updateMessageStatus that means a plain
     * thumbnail refresh, unless status 5 with file status 4 forces the complete path.
     */
    @Override
    public void onRecvMessageStatusUIRes(final String uuid, final long msgId, final int status, final int status2) {
        L.d("onRecvMessageStatusUIRes");
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                updateLocalMessageStatus(uuid, msgId, status, status2);
                L.i(TAG, "onRecvMessageStatusUIRes,msgStatus＝" + status + "fileStatus=" + status2);
                updateMessageStatus(uuid, status, status2, -1);
            }
        });
    }

    /**
     * Runs on the UI thread. A new video for this chat is appended and a known uuid is updated in
     * place; either way the list is re-sorted. While recording the view refresh is skipped, since
     * onRecordAfter calls onNewVideoAdded once recording ends. A message with status 4 rechecks
     * the guide hint, and MsgManager hears the new count only when something was appended.
     */
    @Override
    public void onSendMessageUIRes(final UIMessage ui) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int newAddedCount = 0;

                boolean hasUpsert = upsertVideoMessage(ui);
                if (hasUpsert) {
                    mMsgList.add(ui);
                    newAddedCount = 1;

                    needRefreshNewSendLongVideo = needRefreshNewSendLongVideo || MsgUtil.isValidLongVideoMsg(ui.msgType);
                }

                sortMsgList(false);

                if (hasUpsert && !isRecording) {
                    onNewVideoAdded(newAddedCount);
                }

                if (ui.msgStatus == 4) {
                    updateGuideHint(false);
                }

                if (newAddedCount > 0) {
                    MsgManager.INSTANCE.notifyMsgCountChange(mMsgList.size());
                }
            }
        });
    }

    /**
     * Updates the entry as onRecvMessageStatusUIRes does, then sets two HuluConfig flags the first
     * time a message in chatId 11 with direction 0 reaches status 5 as a short or long video. The
     * send flag stays set; onBottomCoverClicked and setCameraVisibility clear the refresh flag
     * later.
     */
    @Override
    public void onSendMessageUIStatusRes(final String uuid, final long msgId, final int status, final int extraStatus) {
        L.e("onSendMessageUIStatusRes,msgStatus＝" + status + "fileStatus=" + extraStatus);
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                updateLocalMessageStatus(uuid, msgId, status, extraStatus);
                updateMessageStatus(uuid, status, extraStatus, -1);

                UIMessage uiMessage = MsgManager.INSTANCE.getMessageByUuid(mChatFormat, uuid);
                if (!HuluConfig.getSendVideoStutas() && (uiMessage.chatId == 11) && (uiMessage.direction == 0) && (uiMessage.msgStatus == 5) && ((uiMessage.msgType == IMMsgType.IM_MSG_TYPE_LONGVIDEO_INFO) || (uiMessage.msgType == IMMsgType.IM_MSG_TYPE_VIDEO_INFO))) {
                    HuluConfig.setSendVideoStutas(true);
                    HuluConfig.setRefreshStutas(true);
                }
            }
        });
    }

    /**
     * Progress is applied only to the current full-screen holder. The video id is the part of the
     * URL after its last separator, so a URL ending in /files/v7 gives v7, and it must equal the
     * holder's videoId. On a match the file status is set to 12 and the progress is passed on.
     */
    @Override
    public void onDownloadProgress(final String url, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentVH != null && currentVH instanceof CVFullScreenBaseVH) {
                    String videoId = url.substring(url.lastIndexOf(File.separator) + 1);
                    IMVideoInfo info = ((CVFullScreenBaseVH) currentVH).videoInfo;
                    if (TextUtils.equals(info.videoId, videoId)) {
                        info.fileStatus = 12;
                        currentVH.updateFileStatus(progress);
                    }
                }
            }
        });
    }

    /**
     * Result 14 for the current full-screen holder's video retries playback with forceDownload
     * false, so a missing file is not downloaded again.
     */
    @Override
    public void onDownloadFinish(final int res, final String url) {
        if (res == 14 && (currentVH instanceof CVFullScreenBaseVH)) {
            String videoId = url.substring(url.lastIndexOf(File.separator) + 1);
            IMVideoInfo info = ((CVFullScreenBaseVH) currentVH).videoInfo;
            if (TextUtils.equals(videoId, info.videoId)) {
                tryPlayOrDownload(currentVH.getAdapterPosition(), (CVFullScreenBaseVH) currentVH, false);
            }
        }
    }

    /**
     * Marks the row with status 3, file status 2 and the raw fraction; updateMessageStatus turns
     * 0.42 into 42 for the holder and refreshes the thumbnail only at 1.0.
     */
    @Override
    public void onUploadProgress(String uuid, double progress) {
        updateMessageStatus(uuid, 3, 2, progress);
    }

    /**
     * Reloads only when the intent's chat id differs from mChatId, which is 0 at first: chat
     * arguments are read, taskMsgList cleared and the newest 200 messages from stamp 0 loaded and
     * sorted on the pool, then bound on the UI thread. For the same chat it only picks the mode,
     * showing the camera when no videos are unread.
     */
    private void handleIntent() {
        L.e(TAG, "handleIntent");
        long chatId = args.getLong("key_chat_id");
        if (mChatId != chatId) {
            loadChatArgs(args);
            taskMsgList.clear();
            HuLuApplication.poolExecute(new Runnable() {
                @Override
                public void run() {
                    mMsgList = getMessageList(0, 200);
                    sortMsgList(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyMessageListToViews();
                        }
                    });
                }
            });
        } else {
            setCameraVisibility(args.getInt("key_unread_count") == 0);
        }

        // Independently of any reload, the unseen-text flag opens the text chat with frag type
        // chatMsg and resets the badge and both counters.
        hasUnSeeText = args.getBoolean("key_chat_has_unsee_text", false);
        if (hasUnSeeText) {
            args.putString("key_frag_type", "chatMsg");
            MsgManager.INSTANCE.startChatActivity(this, args);
            btnUnreadText.setVisibility(View.INVISIBLE);
            unreadTextCount.set(0);
            lastUnreadTextCount = 0;
            btnUnreadText.setText("");
        }
    }

    /**
     * Reads the unplayed text count from MsgManager on the UI thread and shows it on the badge,
     * hiding the badge at 0; onResume calls it.
     */
    public void checkUnreadText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = MsgManager.INSTANCE.getUnPlayTextMsgCount(String.valueOf(mChatId), mChatFormat);
                unreadTextCount.set(count);
                L.i(TAG, "count=" + count);
                if (count > 0) {
                    btnUnreadText.setVisibility(View.VISIBLE);
                    btnUnreadText.setText(String.valueOf(count));
                } else {
                    btnUnreadText.setVisibility(View.INVISIBLE);
                    btnUnreadText.setText("");
                }
            }
        });
    }

    public int getUnReadTextCount() {
        return unreadTextCount.get();
    }


    /**
     * Shows the add-friend camera dialog only when the intent carried a reply video key, and
     * blanks that key in args so the dialog is not offered again for the same intent.
     */
    private void showAddFriendDialog(Friend friend) {
        String videokey = args.getString("key_from_reply_friend_video_key");
        if (!TextUtils.isEmpty(videokey)) {
            args.putString("key_from_reply_friend_video_key", "");
            Bundle bundle = new Bundle();
            bundle.putSerializable("friend", friend);
            bundle.putString("videokey", videokey);
            bundle.putBoolean("key_agree_friend_red", true);
            bundle.putLong("key_request_friend_redpacket",
                    getIntent().getExtras().getLong("key_request_friend_redpacket"));
            DialogAddFriendCamerFrag.newInstance(bundle).show(this, getSupportFragmentManager(), "addFriendCameraFrag");
        }
    }


    /**
     * Group and friend info arrive asynchronously, so the title and the flags that gate recording
     * are filled in after this returns. For groups the title becomes name(size), for example
     * Team(5); on failure only the quit flag is taken from the local database. For a friend both
     * the cached and the fresh result go through applyFriendInfo, so the title may be set twice; a
     * failure leaves isDoubleFriend false and recording refused.
     */
    private void loadChatArgs(Bundle args) {
        mChatId = args.getLong("key_chat_id");
        mChatFormat = args.getShort("key_chat_type");
        mChatAvatarUrl = args.getString("key_chat_avatar");
        isGroup = mChatFormat == 2;

        mChatUsername = args.getString("key_chat_name", "");
        if (isGroup) {
            FriendDataSource.getInstance().getGroupBaseInfo(String.valueOf(mChatId), new HuluDataSourceCallback() {
                @Override
                protected void onSafeSuccess(Object o) {
                    applyGroup((MyGroup) o);
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    MyGroup group = DbManager2.getInstance().getGroupByID(String.valueOf(mChatId));
                    if (group != null) {
                        hasQuiteGroup = group.hasQuited();
                    }
                }

                protected void applyGroup(MyGroup group) {
                    name = group.getName();
                    hasQuiteGroup = group.hasQuited();
                    mChatUsername = group.getName() + "(" + group.groupsize + ")";
                    refreshNameView();
                }
            });
        } else {
            FriendDataSource.getInstance().getFriendInfo(String.valueOf(mChatId), new HuluDataSourceCallback() {
                @Override
                public void onCache(Object o) {
                    cacheFriend((Friend) o);
                }

                @Override
                protected void onSafeSuccess(Object o) {
                    applyFriend((Friend) o);
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {

                }

                public void cacheFriend(Friend friend) {
                    applyFriendInfo(friend);
                }

                protected void applyFriend(Friend friend) {
                    applyFriendInfo(friend);
                }
            });
        }


    }

    /**
     * A null friend is ignored, keeping the earlier name and flag.
     */
    private void applyFriendInfo(Friend friend) {
        if (friend != null) {
            mChatUsername = friend.getDisplayName();
            isDoubleFriend = friend.isDoubleFriend();
            refreshNameView();
        }
    }

    /**
     * An empty name hides the title instead of showing a bare To:.
     */
    private void refreshNameView() {
        if (TextUtils.isEmpty(mChatUsername)) {
            nameView.setVisibility(View.INVISIBLE);
        } else {
            nameView.setText("To:" + mChatUsername);
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches the uuid ignoring case, updates only the first match and takes the body from
     * MsgManager's stored copy rather than from the callback.
     */
    private void updateLocalMessageStatus(String uuid, long msgId, int msgStatus, int fileStatus) {
        for (int i = 0; i < mMsgList.size(); i++) {
            UIMessage oldMsg = mMsgList.get(i);
            if (oldMsg.msgUuid.equalsIgnoreCase(uuid)) {
                UIMessage updateMsg = MsgManager.INSTANCE.getMessageByUuid(mChatFormat, uuid);
                oldMsg.msgStatus = msgStatus;
                oldMsg.fileStatus = fileStatus;
                oldMsg.body = updateMsg.body;
                oldMsg.msgId = msgId;
                break;
            }
        }
    }

    /**
     * Merges a batch and returns how many videos were appended; null gives 0. The unread text
     * count is taken first so the badge is redrawn only when the batch changed it, for example 2
     * before and 3 after. Any task message flags every task in taskMsgList for refresh, not only
     * the new one, and the list is re-sorted once after the whole batch.
     */
    public int addMessage2ListOnReceive(ArrayList<UIMessage> uiMessages) {
        int newAddCount = 0;
        if (uiMessages != null) {
            lastUnreadTextCount = unreadTextCount.get();
            for (UIMessage uiMessage : uiMessages) {
                boolean add = addIncomingMessage(uiMessage);
                if (add) {
                    newAddCount++;
                }

                if (MsgUtil.isTaskMsg(uiMessage.msgType)) {
                    refreshTaskInfo();
                }
            }

            // 按照时间来排序
            sortMsgList(false);
            if (lastUnreadTextCount != unreadTextCount.get()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int count = getUnReadTextCount();
                        L.i(TAG, "count=" + count);
                        if (count > 0) {
                            btnUnreadText.setVisibility(View.VISIBLE);
                            btnUnreadText.setText(String.valueOf(count));
                        } else {
                            btnUnreadText.setVisibility(View.INVISIBLE);
                            btnUnreadText.setText("");
                        }
                    }
                });

            }
        }
        return newAddCount;
    }

    /**
     * Calls setNeedRefreshTaskInfo for each task message kept so far.
     */
    private void refreshTaskInfo() {
        for (UIMessage taskMsg : taskMsgList) {
            HuluConfig.setNeedRefreshTaskInfo(taskMsg.taskId);
        }
    }

    // 若已存在，则更新UIMessage中对应的属性；返回true表示需要添加到列表
    private boolean upsertVideoMessage(UIMessage newMsg) {
        // Matches by exact uuid and copies stamp, statuses, body, msgId and the cleared selection
        // onto the stored entry. Returns true only for an unknown uuid that belongs to this chat
        // and has a valid video type, and the caller then appends it.
        boolean shouldAdd = false;

        if (newMsg != null) {
            newMsg.isSelect = false;

            boolean hasExists = false;// 是否已经存在了
            for (UIMessage oldMsg : mMsgList) {
                oldMsg.isSelect = false;
                if (!oldMsg.msgUuid.equals(newMsg.msgUuid)) {
                    continue;
                }
                oldMsg.stamp = newMsg.stamp;
                oldMsg.msgStatus = newMsg.msgStatus;
                oldMsg.fileStatus = newMsg.fileStatus;
                oldMsg.body = newMsg.body;
                oldMsg.msgId = newMsg.msgId;
                oldMsg.isSelect = newMsg.isSelect;
                hasExists = true;
                break;
            }

            // 除文字外的普通聊天消息需要添加
            shouldAdd = !hasExists && newMsg.chatId == mChatId && MsgUtil.isValidVideoMsg(newMsg.msgType);
        }

        return shouldAdd;
    }

    // 获取消息列表
    public ArrayList<UIMessage> getMessageList(long endStamp, int size) {
        // Asks for up to size messages of the video types ending at endStamp; handleIntent passes
        // 0 and 200. A null result becomes an empty list before filtering, and filtering also adds
        // task messages to taskMsgList.
        ArrayList<UIMessage> messages = MsgManager.INSTANCE
                .getMessageList(mChatId, endStamp, size, MsgUtil.getVideoTypes(), isGroup);
        if (messages == null) {
            messages = new ArrayList<>();
        }

        return filterChatMessages(messages);
    }

    // 过滤聊天消息
    private ArrayList<UIMessage> filterChatMessages(ArrayList<UIMessage> messages) {
        // Non-task chat messages are returned; task messages are deduplicated and added to
        // taskMsgList, and any other type is dropped. Every entry in taskMsgList, old ones
        // included, is flagged for refresh, and each body must be a PIMCustomOffiTaskResult or the
        // cast throws. A null or empty input comes back as is without touching taskMsgList.
        if (messages == null || messages.isEmpty()) {
            return messages;
        }

        ArrayList<UIMessage> chatMessages = new ArrayList<>();
        ArrayList<UIMessage> taskMessages = new ArrayList<>();
        for (UIMessage message : messages) {
            if (MsgUtil.isValidChatMsgExceptTask(message.msgType)) {
                chatMessages.add(message);
            } else if (MsgUtil.isTaskMsg(message.msgType)) {
                taskMessages.add(message);
            }
        }

        ArrayList<UIMessage> noRepTaskMessages = dedupeTaskMessages(taskMessages);
        taskMsgList.addAll(noRepTaskMessages);

        for (Object obj : taskMsgList) {
            PIMCustomOffiTaskResult taskResult = (PIMCustomOffiTaskResult) (((UIMessage) obj).body);
            HuluConfig.setNeedRefreshTaskInfo(taskResult.taskId);
        }
        return chatMessages;
    }

    // 处理重复的task消息，只保留最新的
    private ArrayList dedupeTaskMessages(final ArrayList<UIMessage> taskMessages) {
        // Keeps for each taskId only the message with the greatest stamp, removing any entry for
        // which a later one with the same taskId exists. Example: A at stamp 1, A at 3 and B at 2
        // leave A at 3 and B at 2; two entries with equal stamps both stay because the test is
        // strict. Each entry is compared with the whole input, so the cost grows with the square
        // of its size.
        ArrayList<UIMessage> noRepeatTaskList = new ArrayList<>();
        noRepeatTaskList.addAll(taskMessages);
        ListIterator noRepeatTaskIterator = noRepeatTaskList.listIterator();
        while (noRepeatTaskIterator.hasNext()) {
            UIMessage taskMsg = (UIMessage) noRepeatTaskIterator.next();
            for (UIMessage repMsg : taskMessages) {
                PIMCustomOffiTaskResult task = (PIMCustomOffiTaskResult) taskMsg.body;
                PIMCustomOffiTaskResult repTask = (PIMCustomOffiTaskResult) repMsg.body;
                if (TextUtils.equals(task.taskId, repTask.taskId) && taskMsg.stamp < repMsg.stamp) {
                    noRepeatTaskIterator.remove();
                    break;
                }
            }
        }
        return noRepeatTaskList;
    }

    /**
     * Copies identity fields too, msgUuid included, so afterwards the stored entry carries the
     * newer message's uuid and later lookups by that uuid find it.
     */
    private static void copyMessageFields(UIMessage oldMsg, UIMessage newMsg) {
        oldMsg.isForward = newMsg.isForward;
        oldMsg.stamp = newMsg.stamp;
        oldMsg.msgStatus = newMsg.msgStatus;
        oldMsg.fileStatus = newMsg.fileStatus;
        oldMsg.msgId = newMsg.msgId;
        oldMsg.msgUuid = newMsg.msgUuid;
        oldMsg.extension = newMsg.extension;
        oldMsg.body = newMsg.body;
    }

    // 添加收到的消息（经过筛选和去重）
    private boolean addIncomingMessage(UIMessage receiverMsg) {
        // Accepts only messages of this chat. The incoming message is marked selected while
        // entries the scan passes lose their selection. A uuid match updates the stored entry;
        // otherwise a task message with the same taskId as a stored entry overwrites it through
        // copyMessageFields and is recorded in taskMsgList. A new video is appended and returns
        // true; a new valid text message only raises the unread count and is passed to
        // notifyCustomMsgRead.
        L.i(TAG, "addMessage,uuid=" + receiverMsg.msgUuid);
        if (receiverMsg == null || receiverMsg.chatId != mChatId) {
            return false;
        }
        receiverMsg.isSelect = true;
        boolean hasExists = false;// 是否已经存在了

        for (UIMessage cr : mMsgList) {
            cr.isSelect = false;
            if (cr.msgUuid.equals(receiverMsg.msgUuid)) {
                L.i(TAG, "cr.msgUuid.equals(receiverMsg.msgUuid)");
                cr.stamp = receiverMsg.stamp;
                cr.msgStatus = receiverMsg.msgStatus;
                cr.fileStatus = receiverMsg.fileStatus;
                cr.body = receiverMsg.body;
                cr.msgId = receiverMsg.msgId;
                cr.isSelect = receiverMsg.isSelect;
                hasExists = true;
                break;
            } else if (MsgUtil.isTaskMsg(receiverMsg.msgType)) {
                L.e(TAG, "receiverMsg.taskId=" + receiverMsg.taskId);
                if (TextUtils.equals(cr.taskId, receiverMsg.taskId)) {
                    L.i(TAG, "task重复＝" + ((PIMCustomOffiTaskResult) cr.body).taskId);
                    copyMessageFields(cr, receiverMsg);
                    taskMsgList.add(receiverMsg);
                    hasExists = true;
                    break;
                }
            }
        }

        if (!hasExists) {
            boolean isVideoMsg = MsgUtil.isValidVideoMsg(receiverMsg.msgType);
            if (isVideoMsg) {
                mMsgList.add(receiverMsg);
                return true;
            } else {
                boolean isChatMsg = MsgUtil.isValidChatMsg(receiverMsg.msgType, receiverMsg.body);
                if (isChatMsg) {
                    unreadTextCount.incrementAndGet();
                    MsgManager.INSTANCE.notifyCustomMsgRead(mChatFormat, receiverMsg.msgUuid);
                }
            }
        }
        return false;
    }

    // 按时间戳排序
    private void sortMsgList(boolean imd) {
        // Sorts ascending by stamp, so the newest message is last and size - 1 is the latest
        // index; Collections.sort is stable, so equal stamps keep their order.
        if (mMsgList != null && !mMsgList.isEmpty()) {
            Collections.sort(mMsgList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    UIMessage uiMessage1 = (UIMessage) o1;
                    UIMessage uiMessage2 = (UIMessage) o2;
                    return compareByStamp(uiMessage1, uiMessage2);
                }

                public int compareByStamp(UIMessage o1, UIMessage o2) {
                    return o1.stamp > o2.stamp ? 1 : (o1.stamp == o2.stamp ? 0 : -1);
                }
            });
        }
    }

    /**
     * Back does nothing while SpeedControl rejects the chat_video_record key, the same key
     * onRecordClick checks. In camera mode it stops a running recording or else leaves; in
     * playback it returns to the camera instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (!SpeedControl.getInstance().check("chat_video_record")) {
            L.d(TAG, "拦截");
        } else if (canFinishFrag()) {
            // 返回处理
            if (isRecording) {
                stopRecording();
            } else {
                super.onBackPressed();
            }
        } else {
            setCameraVisibility(true);
        }
    }

    /**
     * On a pool thread, removes the first entry with the exact uuid and, only if one was removed,
     * refreshes both adapters and returns to the camera on the UI thread.
     */
    private void removeMessage(final String uuid) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                boolean had = false;
                for (Iterator<UIMessage> it = mMsgList.iterator(); it.hasNext(); ) {
                    UIMessage msg = it.next();
                    if (msg.msgUuid.equals(uuid)) {
                        it.remove();
                        had = true;
                        break;
                    }
                }
                if (had) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshData(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The camera is set up first, so the surface and effect helpers exist before the pager and
     * thumbnail adapters are built with horizontal layouts. A pull of 200 on FcDetailLayout
     * triggers onRefresh.
     */
    protected void initView(View view) {
        final LayoutInflater li = LayoutInflater.from(this);
        listVideoUtil = new ListPlayerManager();
        initCameraView(view);
        mTopLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTopRecyclerView.setLayoutManager(mTopLayoutManager);
        mTopAdapter = new ChatDetailAdapter(this, this, li);
        mTopRecyclerView.setAdapter(mTopAdapter);
        //
        mBottomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mBottomRecyclerView.setLayoutManager(mBottomLayoutManager);
        mBottomAdapter = new ChatDetailBottomAdapter(this, this, li, toMsgUuid);
        mBottomRecyclerView.setAdapter(mBottomAdapter);
        //
        setupScrollListener();

        layoutFcDetail.setDistanceToTriggerSync(200);
        layoutFcDetail.setOnRefreshListener(this);
        // 长视频计时器
        timerView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Each tick shows the time since the chronometer base through the
                // video_timer_sending pattern and compares wall-clock time since
                // startRecordLongVideoTime with LONG_VIDEO_MAX_DURATION.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                CharSequence result = DateFormat.format(getString(R.string.video_timer_sending), time);
                chronometer.setText(result);
                // 控制最大时长
                if (startRecordLongVideoTime != 0 && (System.currentTimeMillis() - startRecordLongVideoTime) > LONG_VIDEO_MAX_DURATION) {
                    // Zeroing the start time before stopping keeps later ticks from repeating the
                    // toast and the stop; the minutes in the toast come from 300000 / 60000 = 5.
                    startRecordLongVideoTime = 0;
                    showToast("达到最大录制时长" + LONG_VIDEO_MAX_DURATION / (60 * 1000) + "分钟");
                    stopRecording();
                    hideSendTextPanel();
                }
                // Flipping visibility on every tick makes the recording dot blink.
                ivPoint.setVisibility((ivPoint.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
            }

        });
        ivPoint.setVisibility(View.INVISIBLE);
        // Play texts may take at most a third of the screen height.
        containerForPlayText.setMaxHeight(HuluConfig.getScreenHeight() / 3);

    }

    /**
     * Binds the loaded list to both adapters and picks the starting item: the last one by default
     * or, when the intent reports unread videos, the index of key_unview_msg_uuid, autoplaying
     * only if that uuid is found. A uuid that is missing leaves currentPostion at -1, so nothing
     * is scrolled or played. The camera stays visible unless autoplay starts.
     */
    private void applyMessageListToViews() {
        mTopAdapter.setData(mMsgList);
        mBottomAdapter.setData(mMsgList);

        currentPostion = mMsgList.size() - 1;
        boolean autoToPlay = false;
        if (!mMsgList.isEmpty()) {
            // 未查阅的视频条数>0
            if (args.getInt("key_unread_count") > 0) {
                currentPostion = indexOfMsgUuid(args.getString("key_unview_msg_uuid"));
                autoToPlay = currentPostion >= 0;
                showBottomVideoCover = true;
            }
        } else {
            showBottomVideoCover = false;
        }

        setCameraVisibility(!autoToPlay);
        // This overrides the branch choices above: the thumbnail strip shows exactly when the list
        // is non-empty.
        showBottomVideoCover = mMsgList.isEmpty() ? false : true;
        updateBottomCover(showBottomVideoCover);
        if (currentPostion >= 0) {
            mTopRecyclerView.scrollToPosition(currentPostion);
            if (autoToPlay) {
                playVideoAtPosition(currentPostion);
                selectBottomItem(currentPostion);
                RecyclerView.ViewHolder holder = mBottomRecyclerView.findViewHolderForAdapterPosition(currentPostion);
                if (holder instanceof BaseChatDetailBottomVH) {
                    ((BaseChatDetailBottomVH) holder).onTopClickedOrScrolled();
                }
            }
        }
    }

    //美颜开关控制
    private void toggleMeiYan() {
        // Flips the surface's MeiYan flag, stores the new value in HuluConfig and mirrors it on
        // the button's selected state.
        boolean isMeiYan = mCameraSurfaceView.getMeiYan();
        mCameraSurfaceView.setMeiYan(!isMeiYan);
        HuluConfig.setMeiYanSwitch(!isMeiYan);
        if (isMeiYan) {
            isMeiYanView.setSelected(false);
        } else {
            isMeiYanView.setSelected(true);
        }
    }

    /**
     * While guideTaskDone is false and the screen is in camera mode, shown by ivChangeView being
     * selected, every listed button is ignored, record included.
     */
    @OnClick({R.id.name_view_bottom,
            R.id.btn_effect, R.id.btn_switch_meiyan,
            R.id.iv_change_view, R.id.btn_collapse_thumb,
            R.id.btn_record_video_main, R.id.btn_switch_front, R.id.name_view,
            R.id.btn_beauty, R.id.btn_enter_chat,
            R.id.btn_open_edit_vtext_panel, R.id.btn_send_video_text,
            R.id.btn_close_edit_vtext_panel, R.id.btn_see_more,
            R.id.hl_scoll_hint})
    public void onClick(View view) {
        if (!guideTaskDone) {
            if (ivChangeView.isSelected()) {
                return;
            }
        }
        switch (view.getId()) {
            // In camera mode leaving is allowed only once HuluConfig reports the guide done; in
            // playback onBackPressed returns to the camera.
            case R.id.iv_change_view:
                if (ivChangeView.isSelected()) {
                    if (HuluConfig.hasGuideTaskDone()) {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
                break;
            // The next strip state is the opposite of its current visibility, and both effect
            // panels close either way.
            case R.id.btn_collapse_thumb:
                if (guideTaskDone) {
                    showBottomVideoCover = !(mBottomCoverContainer.getVisibility() == View.VISIBLE);
                    updateBottomCover(showBottomVideoCover);
                    filterRv.setVisibility(View.INVISIBLE);
                    layoutTx.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.name_view:
            case R.id.name_view_bottom:
                // Profile and group screens are not opened while recording.
                if (!isRecording) {
                    if (isGroup) {
                        GroupInfoActivity.startGroupInfoActivity(this, String.valueOf(mChatId));
                    } else {
                        UserSessionActivity.startUserSessionActivity(this, String.valueOf(mChatId), mChatAvatarUrl, mChatUsername);
                    }
                }
                break;
            //切换摄像头
            case R.id.btn_switch_front:
                // Switching needs at least two cameras.
                if (Camera.getNumberOfCameras() > 1) {
                    switchCamera();
                }
                break;
            //美颜
            case R.id.btn_switch_meiyan:
                // The first time the feature is turned on, the explanation dialog is shown,
                // reusing a hidden instance under the same tag; the flag stored afterwards
                // prevents repeats, and the toggle happens in every case.
                boolean hasMeiYanDialog = HuluConfig.getMeiYanDialog();
                boolean meiYan = mCameraSurfaceView.getMeiYan();
                if (!hasMeiYanDialog && !meiYan) {
                    FragmentManager fm = getSupportFragmentManager();
                    if (fm == null) return;
                    Fragment dialog = fm.findFragmentByTag("meiyanDialog");
                    if (dialog instanceof DialogForMeiyanFrag) {
                        if (!dialog.isVisible())
                            ((DialogForMeiyanFrag) dialog).show(this, fm, "meiyanDialog");
                    } else {
                        DialogForMeiyanFrag.newInstance(new Bundle()).show(this, fm, "meiyanDialog");
                    }
                    HuluConfig.setMeiYanDialog(true);
                }
                toggleMeiYan();
                break;
            case R.id.btn_effect:
                // When loadEffect returns false only a loading toast appears and no panel opens.
                if (effectUI.loadEffect()) {
                    toggleEffectPanel(2);
                    txEffectApplied = true;
                } else {
                    showToast("正在加载特效");
                }
                break;
            case R.id.btn_beauty:
                toggleEffectPanel(3);
                effectUI.loadFilter();
                break;

            case R.id.btn_record_video_main:
                onRecordClick();
                break;
            // Leaves the video chat, opens the text chat with a fresh args bundle that replaces
            // the intent's extras, and clears the unread badge.
            case R.id.btn_enter_chat:
                MsgManager.INSTANCE.notifyLeaveChat(mChatFormat, mChatId, true);

                args = new Bundle();
                args.putShort("key_chat_type", mChatFormat);
                args.putLong("key_chat_id", mChatId);
                args.putString("key_frag_type", "chatMsg");
                args.putString("key_chat_name", mChatUsername);
                args.putString("key_chat_avatar", mChatAvatarUrl);
                MsgManager.INSTANCE.startChatActivity(this, args);

                unreadTextCount.set(0);
                lastUnreadTextCount = 0;
                btnUnreadText.setVisibility(View.INVISIBLE);
                btnUnreadText.setText("");
                break;
            // Does nothing if the input and its close button already show; otherwise opens the
            // panel, hides the status layout and forces focus and the keyboard onto the text box.
            case R.id.btn_open_edit_vtext_panel:
                if (containerForSendText.getVisibility() == View.VISIBLE
                        && btnSwitchTextLayout1.getVisibility() == View.VISIBLE) {
                    return;
                }
                containerForSendText.setVisibility(View.VISIBLE);
                btnSwitchTextLayout1.setVisibility(View.VISIBLE);
                layoutSendVideoText.setVisibility(View.VISIBLE);
                layoutStatus.setVisibility(View.GONE);
                etEditVideoText.setFocusable(true);
                etEditVideoText.setFocusableInTouchMode(true);
                etEditVideoText.requestFocus();
                showSoftInputFromWindow(etEditVideoText);
                break;
            case R.id.btn_send_video_text: {
                // Texts are tied to the long video being uploaded: without a key from
                // LongVideoUploadMgr nothing is sent and the text stays in the box. The first text
                // of a recording clears the sent list, and each text takes the next index, so the
                // third text carries 3.
                String content = etEditVideoText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.warninvalid_video_text);
                    break;
                }
                containerForSendText.setVisibility(View.VISIBLE);
                if (sendTextHelper == null) {
                    sendTextHelper = new SendTextHelper(recyclerViewForSendText);
                }
                String videoKey = LongVideoUploadMgr.INSTANCE.getVideoKey();
                if (!TextUtils.isEmpty(videoKey)) {
                    // 每段视频的第一条文字前清空已发送列表
                    if (videoTextIndex == 1) {
                        sendTextHelper.clearDatas().updateUI(false);
                    }
                    VideoTextMgr.Text videoText = new VideoTextMgr.Text(videoKey, content, String.valueOf(mChatId),
                            isGroup, videoTextIndex++);
                    sendTextHelper.addData(videoText).updateUI(true);
                    etEditVideoText.getText().clear();
                    VideoTextMgr.INSTANCE.uploadText(videoText);
                }
                break;
            }
            case R.id.btn_close_edit_vtext_panel:
                // Closes only if the panel or its close button is visible.
                if (containerForSendText.getVisibility() != View.VISIBLE
                        && btnSwitchTextLayout1.getVisibility() != View.VISIBLE) {
                    return;
                }
                hideSendTextPanel();
                break;
            case R.id.btn_see_more:
                // Opens the options dialog for the message at currentPostion with its decrypted
                // path, type, body and a snap flag that is true when the video type is "1"; this
                // activity receives the dialog's callbacks.
                if (isGroup && hasQuiteGroup) {
                    showToast(R.string.warn_has_quited_group);
                } else {
                    Bundle args = new Bundle();
                    args.putInt("currentPosition", currentPostion);
                    UIMessage uiMessage = mMsgList.get(currentPostion);
                    if (uiMessage != null) {
                        args.putSerializable("uiMessage", uiMessage);
                        Object uiObj = uiMessage.body;
                        if (uiObj instanceof IMVideoInfo) {
                            args.putString("videoPath", FileUtils.getDecVideoPath(((IMVideoInfo) uiObj).videoId));
                            args.putInt("key_msg_type", uiMessage.msgType);
                            args.putBoolean("isSnap", TextUtils.equals(((IMVideoInfo) uiObj).type, "1"));
                            args.putSerializable("body", ((IMVideoInfo) uiObj));
                        }
                        DialogForChatVideoFrag dialogFragment = DialogForChatVideoFrag.newInstance(args);
                        dialogFragment.show(this, getSupportFragmentManager(), "chatDialog");
                        dialogFragment.setCallBack(this);
                    }

                }
                break;
            case R.id.hl_scoll_hint:
                if (hlScollHint != null) hlScollHint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * While recording only the input row and close button hide, keeping sent texts on screen;
     * otherwise the whole text container hides. Focus and the keyboard are dropped in both cases.
     */
    private void hideSendTextPanel() {
        if (isRecording) {
            layoutSendVideoText.setVisibility(View.GONE);
            btnSwitchTextLayout1.setVisibility(View.GONE);
        } else {
            containerForSendText.setVisibility(View.INVISIBLE);
        }
        layoutStatus.setVisibility(View.VISIBLE);
        etEditVideoText.setFocusable(false);
        etEditVideoText.setFocusableInTouchMode(false);
        etEditVideoText.clearFocus();
        hideSoftInputFromWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code KEY_FORWARD_REQUEST is a forward result. Every result is also passed to the
        // QQ SDK so its share listener is called.
        if (requestCode == Constants.KEY_FORWARD_REQUEST && resultCode == RESULT_OK) {
            showForwardSuccess();
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    private void showForwardSuccess() {
        showToast(R.string.forward_success);
    }

    /**
     * Remembers the holder and uuid so later download callbacks can find it. Full-screen short
     * videos may download when no local file exists; long videos play from currentPostion, not
     * from the tapped position, and the bottom strip then follows currentPostion.
     */
    @Override
    public void onContentClicked(BaseChatDetailVH vh, int position) {
        currentVH = vh;
        toMsgUuid = vh.msg.msgUuid;
        if (vh instanceof CVFullScreenBaseVH) {
            tryPlayOrDownload(vh.getAdapterPosition(), (CVFullScreenBaseVH) currentVH, true);
        } else if (vh instanceof CVLongVideoVH) {
            playLongVideo(currentPostion);
        }
        selectBottomItem(currentPostion);
        RecyclerView.ViewHolder holder = mBottomRecyclerView.findViewHolderForAdapterPosition(currentPostion);
        if (holder instanceof BaseChatDetailBottomVH) {
            ((BaseChatDetailBottomVH) holder).onTopClickedOrScrolled();
        }
    }

    /**
     * Playback goes on only when the finished video was received and flagged auto-close: the next
     * index must exist and have an unread status, otherwise the camera returns. Example: finishing
     * index 4 of 5 items gives 5 > 4, so the camera shows. Sent videos and those not flagged stay
     * put and show the scroll hint. Play statistics stop whenever the message is found.
     */
    @Override
    public void onVideoCompletion(BaseChatDetailVH vh) {
        L.i(TAG, "onVideoCompletion");
        UIMessage msg = vh.msg;
        int position = indexOfMsgUuid(msg.msgUuid);
        if (position < 0) {
            L.e(TAG, "onVideoCompletion,position<0");
        } else {
            if (msg.direction == 0) {// 当前视频是发送出去的
                // 隐藏文字，显示滚屏提示
                hideTextAndShowHint(vh);
            } else {// 正在播放收到的视频结束
                boolean isAutoClose = mAutocloseMsg.isAutoClose(msg.msgUuid);
                if (isAutoClose) {// 是可以自动关闭的消息,那么播放下一个
                    mAutocloseMsg.clear();
                    if (position + 1 > mMsgList.size() - 1) {
                        L.i(TAG, "onVideoCompletion, auto close, pos already to end=" + (position + 1));
                        setCameraVisibility(true);
                    } else {
                        UIMessage next = mMsgList.get(position + 1);
                        if (next == null || !MsgUtil.isUnredMsgStatus(next.msgStatus)) {
                            L.i(TAG, "onVideoCompletion, auto close,next=null||next msg has played");
                            setCameraVisibility(true);
                        } else {
                            // 播放下一个
                            L.i(TAG, "onVideoCompletion,play next");
                            mTopRecyclerView.scrollToPosition(position + 1);
                            playVideoAtPosition(position + 1);
                            selectBottomItem(position + 1);
                            RecyclerView.ViewHolder holder = mBottomRecyclerView.findViewHolderForAdapterPosition(position + 1);
                            if (holder instanceof BaseChatDetailBottomVH) {
                                ((BaseChatDetailBottomVH) holder).onTopClickedOrScrolled();
                            }
                        }
                    }
                } else {
                    L.i(TAG, "onVideoCompletion, stay current pos");
                    // 隐藏文字，显示滚屏提示
                    hideTextAndShowHint(vh);
                }
            }
            StatPlayVideoHelper.INSTANCE.onStopPlay(currentPlayVideoToken);
        }
    }

    /**
     * Hides play texts and leaves the scroll hint decision to onScollHint.
     */
    private void hideTextAndShowHint(BaseChatDetailVH vh) {
        recyclerViewForPlayText.setVisibility(View.INVISIBLE);

        UIMessage msg = vh.msg;
        onScollHint(msg);
    }

    /**
     * For long videos requests the texts for the video key, which arrive later through
     * onTextsUpdate, and starts play statistics for that key and chat.
     */
    @Override
    public void onVideoPreparing(BaseChatDetailVH vh) {
        if (vh instanceof CVLongVideoVH) {
            CVLongVideoVH longVH = (CVLongVideoVH) vh;
            String videoKey = longVH.getVideoKey();
            VideoTextMgr.INSTANCE.fetchData(videoKey);
            recyclerViewForPlayText.setVisibility(View.VISIBLE);

            StatPlayVideoHelper.INSTANCE.onStartPlay(new StatPlayVideoHelper.VideoInfo(videoKey, String.valueOf(vh.msg.chatId), 0, 0));
        }
    }

    // 滚屏提示
    public void onScollHint(UIMessage msg) {
        // The scroll hint shows once: only for sender 10, while the HuluConfig flag is still set
        // and the guide is done, and showing it clears the flag.
        if ((msg.sender == 10) && HuluConfig.getHscollHint() && HuluConfig.hasGuideTaskDone()) {
            HuluConfig.setHscollHint(false);
            hlScollHint.setVisibility(View.VISIBLE);
        } else {
            hlScollHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void viewUserCenter(String uid) {
        UserCenterActivity.jumpTo(this, uid);
    }

    @Override
    public void toGameForNey(String uid, String from, int type) {
        ARGameActivity.jumpTo(this, uid, from, type);
    }

    /**
     * Offers only the user's own non-snap videos in chatId 11 for sharing the task; with none, a
     * toast appears instead of the dialog.
     */
    @Override
    public void toTaskFrag(String taskId, long sucessTime, long deadline) {
        ArrayList<UIMessage> uiMessages = new ArrayList<>();
        for (UIMessage uiMessage : mMsgList) {
            if (uiMessage.sender == Account.getUid() && uiMessage.chatId == 11
                    && (uiMessage.body instanceof IMVideoInfo)
                    && !uiMessage.isSnapVideo()) {
                uiMessages.add(uiMessage);
            }
        }

        if (!uiMessages.isEmpty()) {
            DialogTaskShareFrag.newInstance(taskId, uiMessages, sucessTime, deadline)
                    .show(this, getSupportFragmentManager(), "taskShareFrag");
        } else {
            showToast("没有可分享等视频哦！");
        }
    }

    @Override
    public void onBindData(int msgType) {
        L.i(TAG, "onBindData,msgType=" + msgType);
    }

    @Override
    public void toTaskhelp(String taskId) {
        DialogTaskHelpFrag.newInstance(taskId).show(this, getSupportFragmentManager(), "getTaskHelp");
    }

    /**
     * Uses ivChangeView's window token to close the keyboard for the whole window.
     */
    @Override
    public void hideSoftInputFromWindow() {
        L.i("隐藏软键盘");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ivChangeView.getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSendTextPanel and
     * scrollCameraResume do.
     */
    @Override
    public void showSoftInputFromWindow(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    /**
     * null hides the list; any list, even an empty one, replaces the helper's contents, the helper
     * being created on first use.
     */
    private void showVideoInfoList(List<VideoInfoHelper.IInfo> infos) {
        if (infos == null) {
            mRvVideoInfo.setVisibility(View.INVISIBLE);
        } else {
            mRvVideoInfo.setVisibility(View.VISIBLE);
            if (mVideoInfoHelper == null) {
                mVideoInfoHelper = new VideoInfoHelper(mRvVideoInfo);
            }
            mVideoInfoHelper.clearDatas()
                    .addData(infos)
                    .updateUI();
        }
    }

    /**
     * Starts at 4 and is reread from the local database each time the camera is shown in a
     * one-to-one chat.
     */
    @Override
    public int getFriendStatus() {
        return friendStatus;
    }

    /**
     * Ignored until the guide is done. Otherwise the pager jumps to the tapped item, plays it,
     * switches to playback and expands FcDetailLayout. A pending HuluConfig refresh flag is
     * consumed by a full top refresh only when the tapped item is a task type.
     */
    @Override
    public void onBottomCoverClicked(final int position, boolean code) {
        if (!guideTaskDone) {
            return;
        }
        mTopRecyclerView.scrollToPosition(position);
        playVideoAtPosition(position);
        currentPostion = position;
        selectBottomItem(position);
        L.i("onBottomCoverClicked position>>" + position);
        setCameraVisibility(false);
        layoutFcDetail.scrollToFull();
        if (HuluConfig.getRefreshStutas()) {
            int type = mMsgList.get(position).msgType;
            if ((type == IMMsgType.IM_MSG_TYPE_OFFI_TASK) || (type == IMMsgType.IM_MSG_TYPE_OFFI_REDPACKET_TASK)) {
                HuluConfig.setRefreshStutas(false);
                mTopAdapter.notifyDataSetChanged();
            }
        }
        //统计点击次数
        if(mMsgList!=null && !mMsgList.isEmpty() && position>=0){
            // Counts the tap under an event key chosen by chat format and message type, skipping
            // items whose sender or chat id is 10.
            UIMessage uiMe = mMsgList.get(position);
            if(uiMe!=null) {
                if (mChatFormat == 2 && uiMe.sender != 10 && uiMe.chatId != 10) {
                    IFStatisticsHandler.getInstance().onActionCountEvent("20028");
                } else if (mChatFormat == 1 && uiMe.sender != 10 && uiMe.chatId != 10) {
                    IFStatisticsHandler.getInstance().onActionCountEvent("20027");
                }
                if (mChatFormat == 2) {
                    if (uiMe.msgType == IMMsgType.IM_MSG_TYPE_LONGVIDEO_INFO && uiMe.sender != 10 && uiMe.chatId != 10) {
                        IFStatisticsHandler.getInstance().onActionCountEvent("20048");
                    } else if (uiMe.msgType == IMMsgType.IM_MSG_TYPE_VIDEO_INFO && uiMe.sender != 10 && uiMe.chatId != 10) {
                        IFStatisticsHandler.getInstance().onActionCountEvent("20046");
                    }
                } else if (mChatFormat == 1) {
                    if (uiMe.msgType == IMMsgType.IM_MSG_TYPE_LONGVIDEO_INFO && uiMe.sender != 10 && uiMe.chatId != 10) {
                        IFStatisticsHandler.getInstance().onActionCountEvent("20047");
                    } else if (uiMe.msgType == IMMsgType.IM_MSG_TYPE_VIDEO_INFO && uiMe.sender != 10 && uiMe.chatId != 10) {
                        IFStatisticsHandler.getInstance().onActionCountEvent("20045");
                    }
                }
            }
        }
    }

    /**
     * Single selection: every flag is cleared and only position is set, so position must be a
     * valid index. An unread status on that message is replaced locally by 11. The adapter refresh
     * and scroll are posted to the UI thread.
     */
    private void selectBottomItem(final int position) {
        if (mMsgList != null && !mMsgList.isEmpty()) {
            for (UIMessage msg : mMsgList) {
                msg.isSelect = false;
            }
            UIMessage msg = mMsgList.get(position);
            msg.isSelect = true;
            if (MsgUtil.isUnredMsgStatus(msg.msgStatus)) {
                msg.msgStatus = 11;
            }

            ChatVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBottomAdapter.notifyDataSetChanged();
                    mBottomRecyclerView.scrollToPosition(position);
                }
            });
        }
    }

    /**
     * Used when the camera returns so no thumbnail stays highlighted.
     */
    private void clearSelection() {
        if (mMsgList != null && !mMsgList.isEmpty()) {
            for (UIMessage msg : mMsgList) {
                msg.isSelect = false;
            }
            mBottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pulling FcDetailLayout returns to the camera.
     */
    @Override
    public void onRefresh() {
        L.i(TAG, "显示相机");
        setCameraVisibility(true);
    }

    /**
     * Re-reads data in both adapters; true also returns to the camera.
     */
    public void refreshData(boolean closeFCDetail) {
        mTopAdapter.refreshData();
        mBottomAdapter.refreshData();
        if (closeFCDetail) {
            setCameraVisibility(true);
        }

    }

    /**
     * The index is looked up on the calling thread, a pool thread for status callbacks, and an
     * unknown uuid ends the call. Status 5 with file status 4 counts as complete whatever the
     * progress. A positive progress reaches the current holder as a percentage, 0.42 as 42, after
     * its message is replaced by the adapter's entry. Thumbnails refresh only at completion or for
     * non-positive progress, and never while recording.
     */
    public void updateMessageStatus(final String uuid, final int msgStatus, final int fileStatus, final double progress) {
        final int pos = indexOfMsgUuid(uuid);
        if (pos < 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double p = progress;
                if (msgStatus == 5 && fileStatus == 4) {
                    p = 1.0;
                }
                if (p > 0) {
                    if (p == 1.0 && !isRecording) {
                        mBottomAdapter.notifyItemChanged(pos);
                    }

                    BaseChatDetailVH vh = currentVH;
                    if (vh != null && vh.msg.msgUuid.equalsIgnoreCase(uuid)) {
                        vh.msg = mTopAdapter.getData(pos);
                        vh.updateFileStatus((int) (p * 100));
                    }
                } else {
                    if (!isRecording) {
                        mBottomAdapter.notifyItemChanged(pos);
                    }
                }
            }
        });
    }

    /**
     * First index with an exact uuid match, or -1 for an empty uuid or no match.
     */
    private int indexOfMsgUuid(String uuid) {
        int index = -1;
        if (!TextUtils.isEmpty(uuid)) {
            int size = mMsgList.size();
            for (int i = 0; i < size; i++) {
                UIMessage msg = mMsgList.get(i);
                if (msg.msgUuid.equals(uuid)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Posted to the UI thread and skipped once the activity is destroyed. The strip scrolls
     * smoothly to the newest item unless it is already current, a collapsed strip opens only when
     * at least one video was added, and both effect panels close.
     */
    private void onNewVideoAdded(final int changedVideoCount) {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                refreshData(false);
                int lastPosition = mMsgList.size() - 1;
                if (lastPosition >= 0 && lastPosition != currentPostion) {
                    L.d("ChatDF onNewVideoAdded,currentPostion=" + lastPosition);
                    mBottomRecyclerView.smoothScrollToPosition(lastPosition);
                }
                if (!showBottomVideoCover && changedVideoCount > 0) {
                    showBottomVideoCover = true;//显示bar
                    updateBottomCover(true);
                }
                layoutTx.setVisibility(View.INVISIBLE);
                filterRv.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Recomputes from the whole list before returning.
     */
    private long findMinMsgId() {
        updateMinMsgId(mMsgList);
        return mMinMsgId;
    }

    /**
     * Status 4 entries compare as Long.MAX_VALUE, so one is picked only when every entry has
     * status 4, and then its real msgId is used. The stored value only moves down, except from 0.
     * Example: ids 50 with status 4, 70 and 90 give 70; a stored 60 stays, a stored 0 becomes 70.
     */
    private void updateMinMsgId(ArrayList<UIMessage> uiMessages) {
        if (uiMessages != null && !uiMessages.isEmpty()) {
            UIMessage minMsg = Collections.min(uiMessages, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    UIMessage uiMessage1 = (UIMessage) o1;
                    UIMessage uiMessage2 = (UIMessage) o2;
                    return compareByMsgId(uiMessage1, uiMessage2);
                }

                public int compareByMsgId(UIMessage o1, UIMessage o2) {
                    long msgId1 = o1.msgId;
                    if (o1.msgStatus == 4) {
                        msgId1 = Long.MAX_VALUE;
                    }

                    long msgId2 = o2.msgId;
                    if (o2.msgStatus == 4) {
                        msgId2 = Long.MAX_VALUE;
                    }
                    return msgId1 > msgId2 ? 1 : (msgId1 == msgId2 ? 0 : -1);
                }
            });

            if ((mMinMsgId == 0) || (mMinMsgId > minMsg.msgId)) {
                ProtoLog.i("chatFragment.findMinMsgId.minMsgId change");
                mMinMsgId = minMsg.msgId;
            }

            ProtoLog.i("chatFragment.findMinMsgId.minMsgId="
                    + mMinMsgId + ",sort msgId=" + minMsg.msgId + ",uiMessage.size=" + uiMessages.size());
        }
    }

    /**
     * Refused for a group this user has left. Otherwise SendRedActivity gets the receiver id,
     * receiver type "1" for groups and "0" otherwise, and the video key.
     */
    public void sendRedPacket(String videokey) {
        if (isGroup && hasQuiteGroup) {
            showToast(R.string.warn_has_quited_group);
        } else {
            Bundle options = new Bundle();

            options.putInt("key_red_type", 0);
            options.putInt("key_msg_type", 73);
            options.putString("key_red_receive_id", String.valueOf(mChatId));
            options.putString("key_red_receive_type", isGroup ? "1" : "0");
            options.putBoolean("key_is_new_friend_red", true);
            options.putString("key_biz_type", "rp");
            options.putString("key_video_key", videokey);

            SendRedActivity.jumpFrom(this, options);
        }
    }

    /**
     * Packs red packet details into a bundle under the key_redpacket keys; the isGroup parameter
     * shadows the field of the same name.
     */
    private Bundle buildRedPacketBundle(int redPacketDetailType, String redPacket,
                                        boolean isGroup, String senderUid, String senderName) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_redpacket_status", redPacketDetailType);
        bundle.putString("key_redpacket_id", redPacket);
        bundle.putBoolean("key_im_is_group", isGroup);
        bundle.putString("key_redpacket_sender_uid", senderUid);
        bundle.putString("key_redpacket_sender_name", senderName);
        return bundle;
    }

    /**
     * When the pager settles, its current page becomes currentPostion, is played and selected in
     * the strip, and the strip holder, if bound, is told it was reached.
     */
    private void setupScrollListener() {// RecyclerViewPager
        mTopRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                currentScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentPostion = mTopRecyclerView.getCurrentPosition();
                    L.i(TAG, "onScrollStateChanged,toPlay pos=" + currentPostion);
                    playVideoAtPosition(currentPostion);
                    selectBottomItem(currentPostion);
                    RecyclerView.ViewHolder holder = mBottomRecyclerView.findViewHolderForAdapterPosition(currentPostion);
                    if (holder instanceof BaseChatDetailBottomVH) {
                        ((BaseChatDetailBottomVH) holder).onTopClickedOrScrolled();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //横向滚屏时隐藏播放文字
                if (currentScrollState != RecyclerView.SCROLL_STATE_IDLE && Math.abs(dx) > 1.4 * Math.abs(dy)) {
                    // dx and dy are compared by magnitude; texts hide only while dragging with |dx|
                    // above 1.4 times |dy|. Example: dx 14, dy 5 hides them because 14 > 7. A scroll
                    // with negative dx and dy 0 hides them too.
                    recyclerViewForPlayText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Out-of-range positions return quietly. The message becomes the auto-close candidate, and
     * statistics for the previous video stop before the new one starts. Long videos play by key;
     * short ones pass the pager holder, or null when it is not bound, with forceDownload true.
     */
    private void playVideoAtPosition(int position) {
        L.i("toPlayVideo position>>>" + position);
        if (position < 0 || position >= mMsgList.size()) {
            return;
        }

        UIMessage msg = mMsgList.get(position);
        mAutocloseMsg.setAutoClose(msg);
        StatPlayVideoHelper.INSTANCE.onStopPlay(currentPlayVideoToken);
        if (MsgUtil.isValidLongVideoMsg(msg.msgType)) {
            playLongVideo(position);
        } else if (MsgUtil.isValidShortVideoMsg(msg.msgType)) {
            RecyclerView.ViewHolder holder = mTopRecyclerView.findViewHolderForAdapterPosition(position);
            tryPlayOrDownload(position, holder instanceof CVFullScreenBaseVH ? (CVFullScreenBaseVH) holder : null, true);
        }

        updateSeeMoreVisibility(msg.msgType);
    }

    /**
     * Task messages never show the button; others show it only in playback mode, where
     * layoutRecord is invisible, and otherwise keep the visibility they had.
     */
    private void updateSeeMoreVisibility(int msgType) {
        if (MsgUtil.isTaskMsg(msgType)) {
            btnSeeMore.setVisibility(View.INVISIBLE);
        } else if (layoutRecord.getVisibility() == View.INVISIBLE) {
            btnSeeMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-video bodies and statuses that MsgUtil.canPlay rejects do nothing. A decrypted local
     * file is played first, and a download is fetched only when forceDownload is true.
     */
    private void tryPlayOrDownload(int position, CVFullScreenBaseVH vh, boolean forceDownload) {
        L.i("tryToPlayOrDownloadVideo forceDownload=" + forceDownload);
        UIMessage msg = mMsgList.get(position);
        if (msg != null && msg.body instanceof IMVideoInfo) {
            IMVideoInfo videoInfo = (IMVideoInfo) msg.body;
            if (MsgUtil.canPlay(msg.msgStatus)) {
                L.i("状态检查通过");
                if (vh != null) {
                    vh.updateMsgStatus();
                }
                // 本地没有解密后的视频文件时再去下载
                if (!playIfFileExists(position, videoInfo.videoId) && forceDownload) {
                    downloadAndPlay(position, videoInfo.videoId);
                }
            }
        }
    }

    /**
     * Plays when FileUtils reports an existing decrypted file, passing the video id itself to
     * playVideoAt.
     */
    private boolean playIfFileExists(int position, String videoId) {
        File videoFile = FileUtils.getDecVideoFile(videoId);
        boolean played;
        if (videoFile != null && videoFile.exists()) {
            playVideoAt(position, videoId);
            played = true;
        } else {
            played = false;
        }
        return played;
    }

    /**
     * Asks the file service for a download URL and plays it on success; an empty id sends no
     * request, and failures and non-ok bodies end silently.
     */
    private void downloadAndPlay(final int position, String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            ServiceManager.fileService.getDownloadUrl(videoId).enqueue(new AbstractSafeCallback<Data<Data, Object>>(this) {
                @Override
                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    if (response.body().isOk()) {
                        String downloadUrl = response.body().data.download_url;
                        playVideoAt(position, downloadUrl);
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Notifies MsgManager of the click, then 200 ms later looks up the holder by layout position,
     * after a preceding scrollToPosition has had time to lay it out; if it is still missing, only
     * an error is logged. Add-friend reply videos also get an info list.
     */
    private void playVideoAt(final int position, final String url) {
        final UIMessage msg = mTopAdapter.getData(position);
        if (msg != null) {
            MsgManager.INSTANCE.notifyCustomMsgClick(mChatFormat, msg.msgUuid);
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = mTopRecyclerView.findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        View playerView = holder.itemView.findViewById(R.id.container_of_video_player);
                        if (playerView instanceof ExVideoPlayerView) {
                            listVideoUtil.startPlay((ExVideoPlayerView) playerView, url,
                                    MsgUtil.isValidLongVideoMsg(msg.msgType));
                        }
                        if (holder instanceof BaseChatDetailVH) {
                            ((BaseChatDetailVH) holder).updateMsgStatus();
                        }
                    } else {
                        L.e(TAG, "holder==null");
                    }
                }
            }, 200);
        }
        if (msg != null && msg.msgType == IMMsgType.IM_MSG_TYPE_ADD_FRIEND_REVERT_VIDEO) {
            IMVideoInfo videoInfo = (IMVideoInfo) msg.body;
            ArrayList<VideoInfoHelper.IInfo> infos = new ArrayList<>();
            // A reward above 0 adds a red packet line before the tip, so "5" gives both lines and
            // "0" only the tip; text that is not a number is caught and skipped.
            if (!TextUtils.isEmpty(videoInfo.reward)) {
                try {
                    int reward = Integer.parseInt(videoInfo.reward);
                    if (reward > 0) {
                        infos.add(new VideoInfoHelper.RedInfo(msg.msgUuid, msg.sender, reward));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            infos.add(new VideoInfoHelper.TextInfo(HuLuApplication.getStr(R.string.tip_add_new_friend)));
            showVideoInfoList(infos);
        } else {
            showVideoInfoList(null);
        }
    }

    /**
     * Sizes the surface to the full display and wires the preview callback, effect UI and gesture
     * view around it.
     */
    private void initCameraView(View view) {
        handler = new ChatVideoHandler(this);
        mCameraSurfaceView = (CameraSurfaceView) view.findViewById(R.id.camera);
        Display display = getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        realWidth = realSize.x;
        realHeight = realSize.y;
        ViewGroup.LayoutParams layoutParams = mCameraSurfaceView.getLayoutParams();
        layoutParams.height = realHeight;
        layoutParams.width = realWidth;
        mCameraSurfaceView.setLayoutParams(layoutParams);
        mCameraSurfaceView.init(this, null, realHeight, realWidth, 1, false);
        mCameraSurfaceView.setPreviewCallback(new CameraPreviewCallback(this));
        effectUI = new EffectUI(LibApp.getAppContext(), handler, mCameraSurfaceView, filterRv, layoutTx, 0);
        effectUI.initFilter(false);
        mCameraGestureView.setCameraOperateCallback(new CameraGestureView.CameraOperateCallback() {
            @Override
            public void onCameraFilterChanged(String filterTag) {
                mCameraSurfaceView.changeFilter(QSFilterManager.getFilterType(filterTag));
            }

            @Override
            public void onSwitchCameraFacing() {
                switchCamera();
            }

            @Override
            public void onCameraZoomChanged(float scaleFactor) {
                mCameraSurfaceView.changeCameraZoom(scaleFactor);
            }

            @Override
            public void onCameraFocusChanged(float x, float y) {
                mCameraSurfaceView.changeCameraFocus(x, y);
                if (effectUI.isClickable()) {
                    if (filterRv.getVisibility() == View.VISIBLE) {
                        filterRv.setVisibility(View.INVISIBLE);
                    } else if (layoutTx.getVisibility() == View.VISIBLE) {
                        layoutTx.setVisibility(View.INVISIBLE);
                    }
                    resetEffect();
                    specificTip.setText("");
                }
            }

            @Override
            public void onDown() {

            }
        });
        mRecordHelper = new RecordHelper(this);
        mRecordManager = new RecordManager();
        mRecordManager.setListener(this);
        mRecordHelper.setTickListener(this);
        ringView.setScaleX(0.8f);
        ringView.setScaleY(0.8f);
        // The switch button is selected when the controller faces camera 0 and hidden when there
        // is only one camera.
        if (Camera.getNumberOfCameras() > 1) {
            if (CameraController.getInstance().getCameraFacing() == 0) {
                btnSwitchFront.setSelected(true);
            } else {
                btnSwitchFront.setSelected(false);
            }
        } else {
            btnSwitchFront.setVisibility(View.INVISIBLE);
        }
        // In both branches the stored switch alone decides whether MeiYan starts on.
        if (!HuluConfig.getAutoMeiYan()) {
            if (!HuluConfig.getMeiYanSwitch()) {
                mCameraSurfaceView.setMeiYan(false);
                isMeiYanView.setSelected(false);
            } else {
                mCameraSurfaceView.setMeiYan(true);
                isMeiYanView.setSelected(true);
            }
        } else if (HuluConfig.getMeiYanSwitch()) {
            mCameraSurfaceView.setMeiYan(true);
            isMeiYanView.setSelected(true);
        } else {
            mCameraSurfaceView.setMeiYan(false);
            isMeiYanView.setSelected(false);
        }
        mCameraSurfaceView.setHandler(handler);
    }

    /**
     * Keeps gotoPreview from opening a second preview until onResume clears it.
     */
    private boolean isAlreadyGotoVideo = false;

    private boolean isReceverMsg = false;

    /**
     * Each resume rechecks permissions, restarts the camera and face detection and rereads the
     * unread text count.
     */
    @Override
    public void onResume() {
        L.i(TAG, "onResume");
        super.onResume();
        checkPermissionsOnResume();
        switchImmersiveMode(true, null);
        isReceverMsg = false;
        isAlreadyGotoVideo = false;
        mCameraSurfaceView.onResume();
        effectUI.setClickable(true);
        specificTip.setText("");
        mFaceDetect.start();
        btnRecord.setVisibility(View.VISIBLE);

        checkUnreadText();
    }

    /**
     * Pausing ends any running recording.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCameraSurfaceView.onPause();
        mFaceDetect.stop();
        stopRecording();
    }

    /**
     * Undoes onStart: leaves the chat, drops the keyboard listener and the debug callback and lets
     * the screen sleep; playback, effects and the text panel are reset as well.
     */
    @Override
    public void onStop() {
        super.onStop();
        MsgManager.INSTANCE.notifyLeaveChat(mChatFormat, mChatId, true);
        L.i(TAG, "onStop,notifyLeaveChat");
        listVideoUtil.stopPlay();
        effectUI.resetFilter();
        effectUI.resetTx();
        effectUI.release();
        txEffectApplied = false;
        mCameraSurfaceView.isTXLoading = false;
        containerForSendText.setPadding(0, 0, 0, 0);
        containerForSendText.setVisibility(View.INVISIBLE);
        btnSwitchTextLayout.setVisibility(View.INVISIBLE);
        mKeyboardStateHelper.removeSoftKeyboardStateListener();
        StatPlayVideoHelper.INSTANCE.onStopPlay(currentPlayVideoToken);
        rootView.setKeepScreenOn(false);
        TaskDebugInfoReport.INSTANCE.unRegisterDebugInfoCallBack(TAG);
    }

    /**
     * Removes the listener under mChatId + TAG and releases camera, player, face detector and
     * recorder; the VideoTextMgr callbacks are set to null so it stops calling back.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgManager.INSTANCE.removeIChatFragmentListener(mChatId + TAG);
        EventBus.getDefault().unregister(this);
        currentVH = null;
        mCameraSurfaceView.onDestroy();
        listVideoUtil.release();
        HuluConfig.setEffectHint(false);
        mFaceDetect.destroy();
        if (mRecordManager != null) {
            mRecordManager.release();
        }
        mKeyboardStateHelper.removeGlobalLayoutListener();
        VideoTextMgr.INSTANCE.setTextsUpdateCallback(null);
        VideoTextMgr.INSTANCE.setUploadTextCallback(null);
    }

    /**
     * Scales the ring from 0.8, the size set in initCameraView, to full size over 1200 ms.
     */
    private void growView(View view) {
        PropertyValuesHolder aX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder aY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, aX, aY).setDuration(1200);
        objectAnimator.start();
    }

    /**
     * Shrinks to 0.7 of its size over 1600 ms.
     */
    private void shrinkView(View view) {
        PropertyValuesHolder aX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f);
        PropertyValuesHolder aY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, aX, aY).setDuration(1600);
        objectAnimator.start();
    }

    /**
     * Long recordings keep the record button, reset the chronometer base to now so it counts from
     * 0, and show the mask and timer; short ones show the ring and circle instead. When recording
     * ends the buttons return and, for long videos, the timer stops and hides.
     */
    private void setRecordModeLayout(boolean isRecording, boolean isLongVideo) {
        if (isRecording) {
            btnSeeMore.setVisibility(View.INVISIBLE);
            btnEffect.setVisibility(View.INVISIBLE);
            filterRv.setVisibility(View.INVISIBLE);
            layoutTx.setVisibility(View.INVISIBLE);
            if (isLongVideo) {
                btnRecord.setVisibility(View.VISIBLE);
                ringView.setVisibility(View.INVISIBLE);
                vstart3.setVisibility(View.INVISIBLE);
                isMeiYanView.setVisibility(View.VISIBLE);
                btnRecord.setBackgroundResource(R.drawable.ic_video_long_icon_v);
                llTimer.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.INVISIBLE);
                ivChangeView.setVisibility(View.GONE);
                timerView.setBase(SystemClock.elapsedRealtime());//计时器清零
                timerView.start();
                timerView.setVisibility(View.VISIBLE);
                maskViewForLongVideo.setVisibility(View.VISIBLE);
                hlHint.setVisibility(View.GONE);
            } else {
                btnRecord.setVisibility(View.INVISIBLE);
                ringView.setVisibility(View.VISIBLE);
                vstart3.setVisibility(View.VISIBLE);
                isMeiYanView.setVisibility(View.INVISIBLE);
                hlHint.setVisibility(View.GONE);
            }
            specificTip.setText("");
        } else {
            btnEffect.setVisibility(View.VISIBLE);

            if (mMsgList.size() == 0) {
                btnRecord.setVisibility(View.VISIBLE);

            } else {
                btnRecord.setVisibility(View.VISIBLE);

            }
            filterRv.setVisibility(View.INVISIBLE);
            layoutTx.setVisibility(View.INVISIBLE);
            ringView.setVisibility(View.INVISIBLE);
            vstart3.setVisibility(View.INVISIBLE);
            isMeiYanView.setVisibility(View.VISIBLE);
            if (isLongVideo) {
                btnRecord.setBackgroundResource(R.drawable.ic_record_new_v);
                llTimer.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                ivChangeView.setVisibility(View.VISIBLE);
                timerView.stop();
                timerView.setVisibility(View.INVISIBLE);
                ivPoint.setVisibility(View.INVISIBLE);
                maskViewForLongVideo.setVisibility(View.INVISIBLE);
            }
            hlHint.setVisibility(View.GONE);
        }
    }

    /**
     * Wall-clock start of the current recording in ms; the chronometer tick zeroes it once the
     * maximum is reached.
     */
    private long startRecordLongVideoTime = 0;//长视频录制的开始时间
    /**
     * 300000 ms.
     */
    private long LONG_VIDEO_MAX_DURATION = 5 * 60 * 1000;//5分钟

    /**
     * 录制点击
     */
    public void onRecordClick() {
        // Starting needs checkRecordPermissions and SpeedControl and always uses the long-video
        // config. Stopping before recordMinDuration defers the stop: makeUpRecordDuration runs
        // every 200 ms until the minimum is met, and isMakeUpRecord keeps extra taps from queuing
        // more runs. Example: a tap at 1800 ms is checked at 2000, 2200 and 2400 and stops at
        // about 2600.
        L.i(TAG, "onRecordClick,isRecording?" + isRecording);
        if (isRecording) {
            long recordDuration = System.currentTimeMillis() - startRecordLongVideoTime;
            if (recordDuration < recordMinDuration) {
                if (!isMakeUpRecord) {
                    L.i(TAG, "recordDuration=" + recordDuration);
                    L.i(TAG, "mCameraSurfaceView.postDelayed,count=" + postDelayCount++);
                    isMakeUpRecord = true;
                    rootView.postDelayed(makeUpRecordDuration, 200);
                }
            } else {
                L.i(TAG, "onRecordClick,stopRecord,i=" + postDelayCount);
                stopRecording();
                rootView.removeCallbacks(makeUpRecordDuration);
            }
        } else if (checkRecordPermissions()) {
            if (SpeedControl.getInstance().check("chat_video_record")) {
                L.i(TAG, "onRecordClick,开始录制");
                isRecording = true;
                startRecordLongVideoTime = System.currentTimeMillis();
                mRecordManager.startRecord(mCameraSurfaceView, RecordManager.buildLongVideoConfig(mCameraSurfaceView),
                        mChatFormat, mChatId);
                btnSwitchTextLayout.setVisibility(View.VISIBLE);
                unreadTextContainer.setVisibility(View.GONE);
            } else {
                L.e(TAG, "onRecordClick,不满足录制条件");
            }
        }
    }

    /**
     * Set when recording starts and cleared by stopRecording; it gates thumbnail refreshes and
     * several buttons.
     */
    private boolean isRecording = false;
    /**
     * True while a deferred stop is pending.
     */
    private boolean isMakeUpRecord = false;
    private int postDelayCount = 0;
    /**
     * Minimum recording length in ms.
     */
    private long recordMinDuration = 2500;
    // 录制时长不足最短时长时，延后停止录制
    private Runnable makeUpRecordDuration = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 200 ms until the recording is at least recordMinDuration long,
            // then stops it.
            long recordDuration = System.currentTimeMillis() - startRecordLongVideoTime;
            L.i(TAG, "runnable recordDuration=" + recordDuration);
            if (recordDuration < recordMinDuration) {
                L.i(TAG, "mCameraSurfaceView.postDelayed,count=" + postDelayCount++);
                rootView.postDelayed(this, 200);
            } else {
                L.e(TAG, "stopRecord,i=" + postDelayCount);
                stopRecording();
                rootView.removeCallbacks(this);
            }
        }
    };

    /**
     * Clears both recording flags, stops the manager, cancels a pending deferred stop and restores
     * the text and chat buttons; onPause and onBackPressed call it too.
     */
    private void stopRecording() {
        isRecording = false;
        isMakeUpRecord = false;
        if (mRecordManager != null) {
            mRecordManager.stopRecord();
        }
        if (rootView != null) {
            rootView.removeCallbacks(makeUpRecordDuration);
        }

        btnSwitchTextLayout.setVisibility(View.INVISIBLE);
        unreadTextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 检查录制条件和权限
     */
    private boolean checkRecordPermissions() {
        // Checks in order: effect still loading, group left or friendship not mutual, camera
        // permission, then audio permission. Only the first failure is reported, and true means
        // all passed.
        boolean result = false;
        if (mCameraSurfaceView != null && mCameraSurfaceView.isTXLoading) {
            showToast(R.string.tx_loading);
        } else {

            if (isGroup) {
                if (hasQuiteGroup) {
                    showToast(R.string.warn_has_quited_group);
                    return result;
                }
            } else {
                if (!isDoubleFriend) {
                    showToast(R.string.warn_not_double_friend);
                    return result;
                }
            }

            if (!PermissionUtils.hasSelfPermissions(ChatVideoActivity.this, "android.permission.CAMERA")) {
                showPermissionDialog();
            } else if (!PermissionUtils.hasSelfPermissions(ChatVideoActivity.this, "android.permission.RECORD_AUDIO")) {
                showToast(getString(R.string.permission_record_denied));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * For a sent long video with a key, VideoTextMgr.checkOrRetry runs first; playback then uses
     * the key when the status allows.
     */
    private void playLongVideo(int position) {
        UIMessage msg = mMsgList.get(position);
        if (msg != null && (msg.body instanceof IMVideoInfo)) {
            IMVideoInfo videoInfo = (IMVideoInfo) msg.body;
            String videoKey = videoInfo.videoId;
            if (msg.direction == 0 && !TextUtils.isEmpty(videoKey)) {
                VideoTextMgr.INSTANCE.checkOrRetry(videoKey);
            }
            if (MsgUtil.canPlay(msg.msgStatus)) {
                L.i("状态检查通过");
                playVideoAt(position, videoKey);

                L.i(TAG, "playLongVideo,hasUploaded?" + HlsUploadManager.getInstance().checkUpload(videoKey));
            }
        }
    }

    @Override
    public void onResult(String videoKey, boolean code) {

    }

    /**
     * Applied only in playback mode and only when the current message's videoId equals the key, so
     * texts for a video already scrolled past are dropped.
     */
    @Override
    public void onTextsUpdate(String videoKey, List<VideoTextMgr.IText> texts, final int events) {
        if (layoutRecord.getVisibility() == View.INVISIBLE && currentPostion >= 0 && currentPostion < mMsgList.size()) {
            UIMessage msg = mMsgList.get(currentPostion);
            if ((msg.body instanceof IMVideoInfo) && TextUtils.equals(((IMVideoInfo) msg.body).videoId, videoKey)) {
                showPlayTexts(texts, events);
            }
        }
    }

    /**
     * Replaces the shown texts on the UI thread.
     */
    private void showPlayTexts(final List<VideoTextMgr.IText> texts, final int events) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                containerForPlayText.setVisibility(View.VISIBLE);
                recyclerViewForPlayText.setVisibility(View.VISIBLE);

                if (playTextHelper == null) {
                    playTextHelper = new SendTextHelper(recyclerViewForPlayText);
                }

                playTextHelper.clearDatas()
                        .addData(texts)
                        .updateUI(false);
            }
        });
    }

    /**
     * Lifts the text panel by the part of the keyboard above the bottom bar; a 900 px keyboard and
     * a 300 px bar give 600 px.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        int paddingBottom = keyboardHeightInPx - bottomContainer.getHeight();
        containerForSendText.setPadding(0, 0, 0, paddingBottom);
    }

    /**
     * Repeats hideSendTextPanel's visibility changes without touching focus.
     */
    @Override
    public void onSoftKeyboardClosed() {
        containerForSendText.setPadding(0, 0, 0, 0);
        if (isRecording) {
            layoutSendVideoText.setVisibility(View.GONE);
            btnSwitchTextLayout1.setVisibility(View.GONE);
        } else {
            containerForSendText.setVisibility(View.INVISIBLE);
        }
        layoutStatus.setVisibility(View.VISIBLE);
    }


    //分享到新浪微博、QQ或QQ空间
    @Override
    public void shareSina(ShareMod mod, String sharelogo, String cmd) {
        // The listener is kept so onActivityResult can pass QQ results to it; Weibo sharing
        // reports through the share handler instead.
        listener = new MyIUiListener(0, cmd);
        if (cmd == "share_to_sina") {
            ShareUtils.shareActionV(cmd, this, mod.url, mod.title, mod.desc, sharelogo, shareHandler, 0, null);
        } else if (cmd == "share_to_qq") {
            ShareUtils.shareToQQ(this, mod.title, mod.url, mod.desc, sharelogo, listener);
        } else if (cmd == "share_to_qqzone") {
            ShareUtils.shareToQzone(this, mod.title, mod.url, mod.desc, sharelogo, listener);
        }
    }

    /**
     * Debug lines show only while HuluConfig enables them; once disabled, the helper is dismissed
     * and dropped.
     */
    @Override
    public void onNewDebugInfo(String msg) {
        if (HuluConfig.showDebugInfo()) {
            if (mDebugInfoHelper == null) {
                mDebugInfoHelper = new DebugInfoHelper(rootView);
            }
            mDebugInfoHelper.addInfo(new DebugInfoHelper.DebugInfo(msg));
        } else {
            if (mDebugInfoHelper != null) {
                mDebugInfoHelper.dismiss();
                mDebugInfoHelper.destroy();
                mDebugInfoHelper = null;
            }
        }
    }

    /**
     * Joins the chat in MsgManager, attaches the keyboard listener and keeps the screen on until
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        MsgManager.INSTANCE.notifyJoinChat(mChatFormat, mChatId, true);
        mKeyboardStateHelper.setSoftKeyboardStateListener(this);
        rootView.setKeepScreenOn(true);
        TaskDebugInfoReport.INSTANCE.registerDebugInfoCallBack(TAG, this);
    }

    //切换摄像头
    private void switchCamera() {
        // Throttled to once per 1500 ms; the button's selected state and the face detector follow
        // each switch.
        if (SpeedControl.getInstance().check("changeCamera", 1500)) {
            mCameraSurfaceView.change();
            btnSwitchFront.setSelected(!btnSwitchFront.isSelected());
            mFaceDetect.changeCamera();
        }
    }

    /**
     * Only informs: a missing camera permission opens the dialog, a missing audio permission shows
     * a toast.
     */
    private void checkPermissionsOnResume() {
        if (PermissionUtils.hasSelfPermissions(this, "android.permission.CAMERA")) {
            // 有权限开启相机
            if (PermissionUtils.hasSelfPermissions(this, "android.permission.RECORD_AUDIO")) {
                // 有权限录音
                L.d(TAG, "获取到录音权限");
            } else {
                L.d(TAG, "没有录音权限");
                showToast(getString(R.string.permission_record_denied));
            }
        } else {
            // 没有权限，提示用户授权
            L.d(TAG, "没有相机权限，提示用户授权");
            showPermissionDialog();
        }
    }

    //设置相机显示以及UI模块
    public void setCameraVisibility(boolean code) {
        // true shows camera mode: the preview resumes if paused, the guide hint follows
        // guideTaskDone, and in a one-to-one chat not with oneself friendStatus is reread from the
        // database. false shows playback: the camera is released once and the recipient name
        // appears. Both hide the text containers, and a pending HuluConfig refresh flag is
        // consumed by one full top refresh.
        containerForSendText.setVisibility(View.INVISIBLE);
        containerForPlayText.setVisibility(View.INVISIBLE);

        if (code) {
            showVideoInfoList(null);
            if (cameraPaused) {
                scrollCameraResume(true);
            }
            if (!guideTaskDone) {
                updateGuideHint(false);
            } else {
                updateGuideHint(true);
            }
            if (Camera.getNumberOfCameras() > 1) {
                btnSwitchFront.setVisibility(View.VISIBLE);
            } else {
                btnSwitchFront.setVisibility(View.INVISIBLE);
            }
            layoutRecord.setVisibility(View.VISIBLE);
            layoutAboutRecord.setVisibility(View.VISIBLE);
            isMeiYanView.setVisibility(View.VISIBLE);
            btnSeeMore.setVisibility(View.INVISIBLE);

            nameViewBottom.setVisibility(View.INVISIBLE);

            ivChangeView.setSelected(true);
            if (!isGroup && !TextUtils.equals(String.valueOf(mChatId), String.valueOf(myUid))) {
                // 私聊取最新的friendStatus
                Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(mChatId));
                if (friend != null) {
                    friendStatus = friend.status;
                }
            }
            clearSelection();
            mCameraGestureView.setVisibility(View.VISIBLE);
            unreadTextContainer.setVisibility(View.VISIBLE);
        } else {
            if (!cameraPaused) {
                scrollCameraPause();
            }
            updateGuideHint(true);

            layoutRecord.setVisibility(View.INVISIBLE);

            nameViewBottom.setText(mChatUsername);
            nameViewBottom.setVisibility(View.VISIBLE);
            layoutAboutRecord.setVisibility(View.INVISIBLE);
            if (currentVH != null && MsgUtil.isTaskMsg(currentVH.msgType)) {
                btnSeeMore.setVisibility(View.INVISIBLE);
            } else {
                btnSeeMore.setVisibility(View.VISIBLE);
            }
            isMeiYanView.setVisibility(View.INVISIBLE);
            btnSwitchFront.setVisibility(View.INVISIBLE);
            ivChangeView.setSelected(false);
            mCameraGestureView.setVisibility(View.INVISIBLE);
            unreadTextContainer.setVisibility(View.INVISIBLE);
        }
        if (HuluConfig.getRefreshStutas()) {
            HuluConfig.setRefreshStutas(false);
            mTopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The collapse button stays visible, and its selected state mirrors the strip.
     */
    private void updateBottomCover(boolean show) {
        mBottomCoverContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        btnCollapse.setVisibility(View.VISIBLE);
        btnCollapse.setSelected(show);
        tvCollapseHint.setVisibility(View.VISIBLE);
        if (show) {
            tvCollapseHint.setText("收起");
        } else {
            tvCollapseHint.setText("展开");
        }
    }

    /**
     * Type 2 toggles effects and type 3 filters; the two panels exclude each other, and any toggle
     * collapses the thumbnail strip.
     */
    private void toggleEffectPanel(int type) {
        if (type == 2) {//特效面板
            if (layoutTx.getVisibility() == View.VISIBLE) {
                layoutTx.setVisibility(View.INVISIBLE);
                filterRv.setVisibility(View.INVISIBLE);
            } else {
                layoutTx.setVisibility(View.VISIBLE);
                filterRv.setVisibility(View.INVISIBLE);
            }
            showBottomVideoCover = false;
        } else if (type == 3) {//滤镜面板
            if (filterRv.getVisibility() == View.VISIBLE) {
                filterRv.setVisibility(View.INVISIBLE);
                layoutTx.setVisibility(View.INVISIBLE);
            } else {
                filterRv.setVisibility(View.VISIBLE);
                layoutTx.setVisibility(View.INVISIBLE);
            }
            showBottomVideoCover = false;
        }
        updateBottomCover(showBottomVideoCover);
    }

    /**
     * Stops the preview and releases the camera; cameraPaused records this for
     * setCameraVisibility.
     */
    public void scrollCameraPause() {
        L.i(TAG, "scrollCameraPause");
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.stopPreview();
            mCameraSurfaceView.releaseCamera();
            cameraPaused = true;
        }
    }

    /**
     * Stops any playing video before restarting the preview, then closes the keyboard.
     */
    public void scrollCameraResume(boolean needFilter) {
        listVideoUtil.stopPlay();
        L.i(TAG, "scrollCameraResume,needResume?" + needFilter);
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.startPreview(needFilter);
            cameraPaused = false;
            hideSoftInputFromWindow();
        }
    }

    /**
     * Needs a renderer; clears effects back to the filter stored in HuluConfig and resets both
     * effect selections.
     */
    public void resetEffect() {
        if (mCameraSurfaceView != null && mCameraSurfaceView.getRenderer() != null) {
            if (effectUI != null) {
                mCameraSurfaceView.clearEffect(QSFilterManager.getFilterType(HuluConfig.getFilterTag()));

                effectUI.resetTx();
                effectUI.resetFilter();
                txEffectApplied = false;
            }
        }
    }

    /**
     * RecordHelper callbacks: start zeroes the short-video duration, stop stores it and stops the
     * manager.
     */
    @Override
    public void startRecordVideo() {
        L.d(TAG, "startRecord");
        mShortVideoDuration = 0;
    }

    @Override
    public void stopRecordVideo(long duration) {
        L.d(TAG, "stopRecord--duration>>" + duration);
        mShortVideoDuration = duration;
        mRecordManager.stopRecord();
    }

    /**
     * A cancel under 1000 ms counts as too short and refreshes the guide hint; longer cancels
     * report a failure.
     */
    @Override
    public void cancelRecordVideo(long duration, boolean isUserCancel) {
        L.d(TAG, "cancelRecord");
        mShortVideoDuration = 0;
        mRecordManager.cancelRecord();
        if (duration < 1000) {
            showToast("录制时间太短");
            updateGuideHint(false);
        } else {
            showToast("录制失败，请重试");
        }
    }

    /**
     * Feeds the elapsed recording time to the ring.
     */
    @Override
    public void onRecordTick(long duration) {
        ringView.setProgressNotInUiThread(duration);
    }

    /**
     * Switches the layout for long or short mode before recording starts.
     */
    @Override
    public void onRecordBefore(RecordMode mode) {
        L.d(TAG, "onRecordBefore,mode=" + mode);
        if (mode == RecordMode.VIDEO_LONG) {
            setRecordModeLayout(true, true);
        } else {
            setRecordModeLayout(true, false);
        }
    }

    /**
     * Short modes animate the ring and circle; long recordings have no animation.
     */
    @Override
    public void onRecording(RecordMode mode) {
        if (mode != RecordMode.VIDEO_LONG) {
            growView(ringView);
            shrinkView(vstart3);
        }
    }

    /**
     * For long videos: refreshes the list, counting one new video unless cancelled, marks the
     * guide done and clears the new-user flag, telling the server only the first time, restores
     * the layout, and sends a TextEnd for the video key with the index reset to 1. Effects reset
     * after every mode.
     */
    @Override
    public void onRecordAfter(RecordMode mode, boolean isCancel, String shortVideoPath) {
        L.i(TAG, "onRecordAfter,mode=" + mode);
        if (mode == RecordMode.VIDEO_LONG) {
            onNewVideoAdded(isCancel ? 0 : 1);
            if (needRefreshNewSendLongVideo) {
                needRefreshNewSendLongVideo = !needRefreshNewSendLongVideo;
                L.i(TAG, "onRecordAfter,needRefreshNewSendLongVideo,refreshOnNewMsgAdded");
            }
            guideTaskDone = true;
            HuluConfig.setIsNewUser(false);
            if (!HuluConfig.hasGuideTaskDone()) {
                HuluConfig.setGuideTaskDone(true);
                notifyGuideEnd();
            }
            setRecordModeLayout(false, true);
            hideSendTextPanel();
            String videoKey = LongVideoUploadMgr.INSTANCE.getVideoKey();
            videoTextIndex = 1;
            // 通知本段视频的文字已结束
            VideoTextMgr.TextEnd textEnd = new VideoTextMgr.TextEnd(videoKey, String.valueOf(mChatId), isGroup);
            VideoTextMgr.INSTANCE.uploadText(textEnd);
            if (sendTextHelper != null) {
                sendTextHelper.clearDatas().updateUI(false);
            }
        }
        resetEffect();
    }

    @Override
    public void onRecordError(Exception e) {
        showToast("录制失败，请重试");
    }

    /**
     * Reports guide completion; every outcome is ignored.
     */
    private void notifyGuideEnd() {
        ServiceManager.taskService.guideEnd().enqueue(new HuluCallback<HuluResponse<Object>>() {
            @Override
            protected void onOk(Call<HuluResponse<Object>> call, @NonNull Response<HuluResponse<Object>> response) {

            }

            @Override
            protected void onNotOk(Call<HuluResponse<Object>> call, Response<HuluResponse<Object>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Opening the preview is posted to the UI thread.
     */
    @Override
    public void canPlay(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gotoPreview(path);
            }
        });
    }

    /**
     * Opens the preview once per resume for an existing file, adding the recipient ids to args and
     * forwarding all of them with the path, duration and effect flag; a missing file shows a
     * failure toast.
     */
    private void gotoPreview(String path) {
        L.d(TAG, "playVideo--path>" + path);
        btnRecord.setVisibility(View.VISIBLE);
        if (!isAlreadyGotoVideo && !TextUtils.isEmpty(path)) {
            if (!new File(path).exists()) {
                showToast("录制失败，请重试");
                L.e(TAG, "video is null");
            } else {
                Intent intent = new Intent(this, PreviewActivity.class);
                if (isGroup) {
                    args.putString("key_send_gids", String.valueOf(mChatId));
                    args.putString("key_send_gids_name", mChatUsername);
                } else {
                    args.putString("key_send_uids", String.valueOf(mChatId));
                    args.putString("key_send_uids_name", mChatUsername);
                }
                intent.putExtras(args);
                intent.putExtra("key_send_video_type_initial", 1);
                intent.putExtra("key_video_un_enc", path);
                intent.putExtra("key_video_duration", (int) mShortVideoDuration);
                intent.putExtra("isTx", txEffectApplied);
                startActivity(intent);
                overridePendingTransition(0, 0);
                isAlreadyGotoVideo = true;
            }
        }
    }

    /**
     * Reuses the dialog under the getPermission tag when present, so no duplicate is stacked.
     */
    private void showPermissionDialog() {
        L.d(TAG, "showPermDialog");
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag("getPermission");
        if (dialog instanceof DialogForPermissionFrag) {
            if (!dialog.isVisible()) {
                ((DialogForPermissionFrag) dialog).show(this, fm, "getPermission");
            }
        } else {
            DialogForPermissionFrag.newInstance(new Bundle())
                    .show(this, fm, "getPermission");
        }
    }

    /**
     * True in camera mode.
     */
    public boolean canFinishFrag() {
        return layoutRecord.getVisibility() == View.VISIBLE;
    }


    /**
     * Holds the activity weakly so queued messages do not keep it alive. Only MSG_EFFECT_READY is
     * handled: it shows its actionInfo text, or an empty one, and makes the effect UI clickable
     * again.
     */
    static class ChatVideoHandler extends Handler {
        WeakReference<ChatVideoActivity> activityRef;

        ChatVideoHandler(ChatVideoActivity fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ChatVideoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case CameraSurfaceView.MSG_EFFECT_READY:
                    Bundle bundle = msg.getData();
                    String text = "";
                    if (bundle != null) {
                        text = bundle.getString("actionInfo") == null ? "" : bundle.getString("actionInfo");
                    }
                    activity.specificTip.setText(text);
                    activity.effectUI.setClickable(true);
                    break;

            }
        }
    }

    /**
     * Holds the activity by SoftReference and passes each frame with the frame and surface sizes
     * to the face detector; exceptions from detection are swallowed.
     */
    private static class CameraPreviewCallback implements Camera.PreviewCallback {

        SoftReference<ChatVideoActivity> activityRef;

        public CameraPreviewCallback(ChatVideoActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        ChatVideoActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (getActivity() != null) {
                if (data != null) {
                    try {
                        getActivity().mFaceDetect.detect(data, getActivity().mCameraSurfaceView.getFrameWidth(), getActivity().mCameraSurfaceView.getFrameHeight(), getActivity().mCameraSurfaceView.getSurfaceWidth(), getActivity().mCameraSurfaceView.getSurfaceHeight());
                    } catch (Exception e) {

                    }
                }
            }
            // The buffer goes back to the camera after detection has read it, so preview frames
            // keep flowing even when the activity is gone or detection throws.
            CameraController.getInstance().addCallbackBuffer(data);
        }
    }

    /**
     * Weibo share results: success also counts a statistics event, while cancel and failure only
     * show a toast.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtils.showToast(getString(R.string.share_success), this);
        IFStatisticsHandler.getInstance().onActionCountEvent("20038");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToast(getResources().getString(R.string.share_cancel), this);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(getResources().getString(R.string.share_error), this);
    }

    /**
     * Guide gate read by onClick and onBottomCoverClicked; updateGuideHint refreshes it from
     * HuluConfig, and onRecordAfter sets it true after a long recording.
     */
    boolean guideTaskDone = false;
}
