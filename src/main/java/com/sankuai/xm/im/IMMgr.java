/*
 * Coordinates instant messaging on the client. It builds the helper objects and maps each numeric
 * message type to a handler, and it sits between the network connection, the local message
 * database and the app listener. An outgoing message goes from sendMessage to its type handler and
 * then through sendPIMSendMsg or sendPIMSendGroupMsg. Those wrap the packet in a transport frame,
 * record it in the send helper and start a single timeout checker; the server's reply comes back
 * through onIMSendMsgRes or onIMSendGroupMsgRes. An incoming packet enters through onProto and
 * reaches onRecvMsg or onRecvGrpMsg, where checkMsgStatus corrects its status before the matching
 * handler runs. Most database writes and listener callbacks are posted to the shared ProtoWorker
 * queue, so they run later, in posting order, and many read methods return null, zero, an empty
 * list or code 9 until dbInit has set mDBReady.
 */
package com.sankuai.xm.im;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.FromNick;
import com.raltalix.qsapp.model.UnreadInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;
import com.sankuai.xm.im.chat.ChatService;
import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.im.core.ILoginListener;
import com.sankuai.xm.im.core.ProtoParserSDK;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.db.task.DBAddChatListTask;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddChatListTask;
import com.sankuai.xm.im.db.task.DBDeleteChatlistTask;
import com.sankuai.xm.im.db.task.DBHandleSyncReadTask;
import com.sankuai.xm.im.db.task.DBUpdateChatListStatusTask;
import com.sankuai.xm.im.db.task.DBUpdateChatListTopTask;
import com.sankuai.xm.im.db.task.DBUpdateChatlistByOffLineMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateGrpMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateMsg2ReadTask;
import com.sankuai.xm.im.db.task.DBUpdateMsgTask;
import com.sankuai.xm.im.db.task.DBUpdateVideoStatusTask;
import com.sankuai.xm.im.download2.DownloadManager;
import com.sankuai.xm.im.download2.DownloadRequest;
import com.sankuai.xm.im.download2.IDownloadDescription;
import com.sankuai.xm.im.handler.FCNewMsgHandler;
import com.sankuai.xm.im.handler.FCSendMsgHandler;
import com.sankuai.xm.im.handler.FriendAddMeMsgHandler;
import com.sankuai.xm.im.handler.FriendAddressMatchMeMsgHandler;
import com.sankuai.xm.im.handler.FriendByScanMsgHandler;
import com.sankuai.xm.im.handler.FriendDeleteMeMsgHandler;
import com.sankuai.xm.im.handler.FriendMyAddressMatcMsgHandler;
import com.sankuai.xm.im.handler.FriendOnewayVerifyMsgHandler;
import com.sankuai.xm.im.handler.FriendRecommendMsgHandler;
import com.sankuai.xm.im.handler.FriendVerifyPassMsgHandler;
import com.sankuai.xm.im.handler.GroupCreateMsgHandler;
import com.sankuai.xm.im.handler.GroupExitMsgHandler;
import com.sankuai.xm.im.handler.GroupJoinMsgHandler;
import com.sankuai.xm.im.handler.GroupRemoveMeMsgHandler;
import com.sankuai.xm.im.handler.GroupRemoveOtherMsgHandler;
import com.sankuai.xm.im.handler.GroupUpdateNameMsgHandler;
import com.sankuai.xm.im.handler.IMsgHandler;
import com.sankuai.xm.im.handler.ImageMsgHandler;
import com.sankuai.xm.im.handler.NotifyFriendsWithdrawMsgHandler;
import com.sankuai.xm.im.handler.NotifyMeWithdrawMsgHandler;
import com.sankuai.xm.im.handler.NyedChargeNotifyMsgHandler;
import com.sankuai.xm.im.handler.RedOpenRacketMsgHandler;
import com.sankuai.xm.im.handler.RedPacketForFriendMsgHandler;
import com.sankuai.xm.im.handler.RedPacketMsgHandler;
import com.sankuai.xm.im.handler.RevokeMsgHandler;
import com.sankuai.xm.im.handler.SystemBlackMsgHandler;
import com.sankuai.xm.im.handler.SystemUnBlackMsgHandler;
import com.sankuai.xm.im.handler.TaskMsgHandler;
import com.sankuai.xm.im.handler.TaskMsgResultHandler;
import com.sankuai.xm.im.handler.TaskRedMsgHandler;
import com.sankuai.xm.im.handler.TaskRedResultMsgHandler;
import com.sankuai.xm.im.handler.TextMsgHandler;
import com.sankuai.xm.im.handler.VideoLongMsgHandler;
import com.sankuai.xm.im.handler.VideoMiniMsgHandler;
import com.sankuai.xm.im.handler.VideoMsgHandler;
import com.sankuai.xm.im.handler.VideoNYMsgHandler;
import com.sankuai.xm.im.handler.VideoTextEndMsgHandler;
import com.sankuai.xm.im.handler.VideoTextMsgHandler;
import com.sankuai.xm.im.handler.WalletMsgHandler;
import com.sankuai.xm.im.helper.DeleteMsgHelper;
import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.helper.HistoryMsgHelper;
import com.sankuai.xm.im.helper.MsgSeqIdCheckHelper;
import com.sankuai.xm.im.helper.OfflineMsgHelper;
import com.sankuai.xm.im.helper.SyncMsgHelper;
import com.sankuai.xm.im.http.task.PullChatListTask;
import com.sankuai.xm.im.http.task.PullOffLineMsgTask;
import com.sankuai.xm.im.http.task.PullOfflineGrpMsgTask;
import com.sankuai.xm.im.http.task.ReVokeMsgTask;
import com.sankuai.xm.im.proto.PTransUp;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.im.task.CheckTimeOutTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.IMProtoUriSet;
import com.sankuai.xm.im.voice.VoiceMailEngine;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.S;
import com.sankuai.xm.login.SError;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.msg.MsgUtil;
import com.sankuai.xm.proto.constant.IMMsgType;
import com.sankuai.xm.proto.im.PIMAckGroupMsgs;
import com.sankuai.xm.proto.im.PIMAckMsgs;
import com.sankuai.xm.proto.im.PIMAckSyncGroupMsgs;
import com.sankuai.xm.proto.im.PIMAckSyncMsgs;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMSyncReadItem;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Registered in the constructor both as the receiver for the IM protocol URI set and as a login
 * listener, so onProto and onLoginSucceed are called from the connection layer once construction
 * has finished.
 */
public class IMMgr implements IProto, ILoginListener {

    private static final String TAG = "IMMgr";
    /**
     * Used as the cap on page size in the paged private-message read and as the batch size passed
     * to the offline message pull tasks.
     */
    public static final int PULL_MSG_NUM = 200;
    public static final int PULL_HISTORY_MSG_NUM = 50;
    /**
     * Batch size requested from the server whenever the chat list is pulled, both in the
     * first-time pull and in queryChatlist.
     */
    public static final int PULL_CHATLIST_NUM = 300;
    public static final int LON_LAT_TO_INT = 1000000;
    /**
     * Step that getSStamp adds to the previous stamp when a newly computed stamp would fall behind
     * it, so handed-out stamps never go backwards.
     */
    public static final long MAX_SEND_INTERVAL = 10;
    private IMSDK mSDK = null;
    private VoiceMailEngine mVmEngine = null;
    private IMProtoHandler mProtoHandler = null;
    private IMSendHelper mSendHelper = null;
    private CheckTimeOutTask mCheckTimeOutTask = null;
    /**
     * Dispatch table from message type number to handler, filled once by initHandlers. A type
     * missing here makes sendMessage and resendMessage return 10, and incoming messages of that
     * type are only logged.
     */
    private HashMap<Integer, IMsgHandler> mHandlers = null;
    private SyncMsgHelper mSyncMsgHelper = null;
    private OfflineMsgHelper mOfflineMsgHelper = null;
    private GInfoHelper mGInfoHelper = null;
    private HistoryMsgHelper mHistoryMsgHelper = null;
    private DeleteMsgHelper mDeleteMsgHelper = null;
    private int mNetType = 0;
    private long mLastSendTs = 0; // 上一条消息发送时间戳
    /**
     * Current user id. The value 0 is treated as not logged in by sendMessage, which then returns
     * 13, and dbInit treats 0 as a reason to run its setup.
     */
    private long mMyUid = 0;
    private MsgSeqIdCheckHelper mMsgSeqIdCheckHelper;
    /**
     * Set true only after createDatabase returns in dbInit, and set false at the start of each
     * setup and in release. Read methods check it and take their not-ready path while it is false.
     */
    private boolean mDBReady = false;
    /**
     * The storage paths here and below are built by initImFolder; each is recomputed only while it
     * is null or when the uid passed in differs from mMyUid.
     */
    private String mImgFolder = null;
    private String mVideoMiniFolder = null;
    private String mFileFolder = null;
    private String mVideoFolder = null;
    private String mIMFolder = null;
    private boolean mAutoDownload = false;
    /**
     * Last stamp returned by getSStamp. The value 0 means none has been handed out yet, which
     * switches off the backwards check.
     */
    private long mLastSStamp = 0;
    /**
     * Environment used by the last dbInit setup. It is cleared to null when setup throws, so the
     * next call runs setup again even with the same uid and environment.
     */
    private EnvType oldEnv;
    /**
     * 是否自动拉取群列表，默认需要自动拉取
     */
    private volatile boolean mAutoPullGroupList = true;

    /**
     * Serializes the current user's name and avatar into the fromName field of outgoing group
     * packets.
     */
    private Gson gson = new Gson();

    /**
     * Builds every helper, links this manager into the chat service and download manager, fills
     * the handler table and registers with the protocol parser and the connection layer. The
     * database is not opened here; dbInit does that once a uid is known.
     */
    public IMMgr(IMSDK sdk) {
        mSDK = sdk;
        // 初始化Engine,消息分发器
        mVmEngine = new VoiceMailEngine(this);
        // Each helper gets this manager so it can reach the database gate, the listener and the
        // send paths defined here.
        mProtoHandler = new IMProtoHandler(this);
        mSendHelper = new IMSendHelper(this);
        mSyncMsgHelper = new SyncMsgHelper(this);
        mOfflineMsgHelper = new OfflineMsgHelper(this);
        mGInfoHelper = new GInfoHelper(this);
        mHistoryMsgHelper = new HistoryMsgHelper(this);
        mDeleteMsgHelper = new DeleteMsgHelper(this);
        mMsgSeqIdCheckHelper=new MsgSeqIdCheckHelper(this);

        // 初始化chatsvc
        ChatService.getInstance().setIMMgr(this);

        // 初始化download2
        DownloadManager.getInstance().setMgr(this);

        // The handler table must be filled before registration below, because packets can arrive
        // through onProto as soon as the manager is registered.
        initHandlers();

        // Registers for the IM protocol URIs under this class's tag, so matching packets are
        // delivered to onProto.
        ProtoParserSDK.INSTANCE.register(new ProtoParserSDK.ProtoEvents(IMProtoUriSet.IM_URIS, this, TAG));
        // Registers under the same tag as a login listener; a successful login then triggers the
        // offline message pull in onLoginSucceed.
        ConnectSDK.INSTANCE.register(TAG, this);
    }

    /**
     * Fills the dispatch table with one put per supported message type. Some handler classes serve
     * several types: VideoLongMsgHandler is built separately for 57, 72 and 75 with the type
     * passed in, and FCNewMsgHandler gets its own instance for each of 34, 67, 68, 69, 70 and 76.
     * A put with an existing key replaces the earlier handler.
     */
    private void initHandlers() {
        mHandlers = new HashMap<>();
        // handle text msg
        IMsgHandler handler = new TextMsgHandler(this);
        mHandlers.put(1, handler);
        // handle image msg
        handler = new ImageMsgHandler(this);
        mHandlers.put(4, handler);
        // handle video msg
        handler = new VideoMsgHandler(this);
        mHandlers.put(14, handler);
        // handle video message(new)
        handler = new VideoNYMsgHandler(this);
        mHandlers.put(49, handler);

        // handle video long video message
        handler = new VideoLongMsgHandler(this, 57);
        // The type number is given to the constructor so one handler class can build and parse
        // messages for 57, 72 and 75.
        mHandlers.put(57, handler);

        // handle 转发视频长消息
        handler = new VideoLongMsgHandler(this, 72);
        mHandlers.put(72, handler);
        //转发嫩视频消息
        handler = new VideoLongMsgHandler(this, 75);
        mHandlers.put(75, handler);

        // handle video msg
        handler = new VideoMiniMsgHandler(this);
        mHandlers.put(41, handler);
        // red packet for friend
        handler = new RedPacketForFriendMsgHandler(this);
        mHandlers.put(73, handler);
        // 弹屏视频
        handler = new VideoTextMsgHandler(this);
        mHandlers.put(71, handler);
        // 弹屏视频
        handler = new VideoTextEndMsgHandler(this);
        mHandlers.put(74, handler);
		handler = new RedPacketMsgHandler(this);
		mHandlers.put(15, handler);
		handler = new RedOpenRacketMsgHandler(this);
		mHandlers.put(32, handler);
        handler = new RevokeMsgHandler(this);
        mHandlers.put(44, handler);
        handler = new FCSendMsgHandler(this);
        mHandlers.put(33, handler);
        // 闪电消息通知
        handler = new FCNewMsgHandler(this);
        mHandlers.put(34, handler);
        // 闪电消息接收点赞等通知
        mHandlers.put(68, new FCNewMsgHandler(this));
        mHandlers.put(67, new FCNewMsgHandler(this));
        mHandlers.put(69, new FCNewMsgHandler(this));
        mHandlers.put(70, new FCNewMsgHandler(this));
        mHandlers.put(76, new FCNewMsgHandler(this));
        // 闪电消息接收收益,提现通知
        handler = new WalletMsgHandler(this);
        mHandlers.put(77, handler);

        // 农友通知打赏
        handler = new NyedChargeNotifyMsgHandler(this);
        mHandlers.put(50, handler);
        // 成功提现通知其他农友
        handler = new NotifyFriendsWithdrawMsgHandler(this);
        mHandlers.put(51, handler);
        // 成功提现给自己发消息
        handler = new NotifyMeWithdrawMsgHandler(this);
        mHandlers.put(52, handler);

        // handle friend add msg
        handler = new FriendAddMeMsgHandler(this);
        mHandlers.put(16, handler);
        // handle address match msg
        handler = new FriendMyAddressMatcMsgHandler(this);
        mHandlers.put(17, handler);
        // handle friend address match msg
        handler = new FriendAddressMatchMeMsgHandler(this);
        mHandlers.put(18, handler);
        // handle friend recommend msg
        handler = new FriendRecommendMsgHandler(this);
        mHandlers.put(19, handler);
        // handle friend delete msg
        handler = new FriendDeleteMeMsgHandler(this);
        mHandlers.put(20, handler);
        // handle friend match by scan msg
        handler = new FriendByScanMsgHandler(this);
        mHandlers.put(22, handler);
        // handle friend add one way verifi request msg
        handler = new FriendOnewayVerifyMsgHandler(this);
        mHandlers.put(23, handler);
        // handle friend add pass msg
        handler = new FriendVerifyPassMsgHandler(this);
        mHandlers.put(24, handler);

        /**
         * 系统添加到黑名单
         */
        handler = new SystemBlackMsgHandler(this);
        mHandlers.put(42, handler);
        /**
         * 系统从黑名单移除
         */
        handler = new SystemUnBlackMsgHandler(this);
        mHandlers.put(43, handler);

        // handle group exit msg
        handler = new GroupExitMsgHandler(this);
        mHandlers.put(26, handler);
        // handle group create msg
        handler = new GroupCreateMsgHandler(this);
        mHandlers.put(27, handler);
        // handle group join msg
        handler = new GroupJoinMsgHandler(this);
        mHandlers.put(28, handler);
        // handle group update name msg
        handler = new GroupUpdateNameMsgHandler(this);
        mHandlers.put(29, handler);
        // handle group remove other msg
        handler = new GroupRemoveOtherMsgHandler(this);
        mHandlers.put(30, handler);
        // handle group remove me msg
        handler = new GroupRemoveMeMsgHandler(this);
        mHandlers.put(31, handler);
        //收到任务消息
        handler = new TaskMsgHandler(this);
        mHandlers.put(59, handler);
        //收到任务结果
        handler = new TaskMsgResultHandler(this);
        mHandlers.put(61, handler);
        //收到任务红包
        handler = new TaskRedMsgHandler(this);
        mHandlers.put(58, handler);
        handler = new TaskRedResultMsgHandler(this);
        mHandlers.put(60, handler);

    }

    /**
     * Opens the per-user database and preferences. On success mDBReady ends up true and the
     * listener's onDatabaseReady is posted to ProtoWorker, so it fires after this method has
     * returned. The voice engine, proto handler and send helper are rebuilt inside the setup
     * branch, replacing the instances made by the constructor. The appid argument only reaches the
     * shared preferences; the database is created with the appid read from LoginMyInfo.
     */
    public void dbInit(final long uid, final short appid, final EnvType envType) {
        try {
            // Setup runs on the first call and again whenever the uid or env changes. A repeat
            // call with the same pair does nothing after a successful setup.
            if (mMyUid == 0 || oldEnv == null || uid != mMyUid || envType != oldEnv) {
                // The uid and environment are stored before setup is attempted; if anything below
                // throws, the catch clears oldEnv so the condition above holds again on the next
                // call.
                mMyUid = uid;
                oldEnv = envType;
                // 初始化Engine,消息分发器
                mVmEngine = new VoiceMailEngine(this);
                mProtoHandler = new IMProtoHandler(this);
                mSendHelper = new IMSendHelper(this);
                // 初始化chatsvc
                ChatService.getInstance().setIMMgr(this);
                // 初始化download2
                DownloadManager.getInstance().setMgr(this);
                // The flag drops to false while the old database is released and the new one is
                // created, so readers that check it in the meantime take their not-ready path
                // instead of touching a half-open database.
                mDBReady = false;
                DBService.getInstance().release();
                DBService.getInstance().setContext(getDbContext());
                // The database is created for the given uid and environment together with the
                // login appid.
                DBService.getInstance().createDatabase(uid, LoginMyInfo.getInstance().getAppId(), envType);
                // Only reached when createDatabase returned without throwing; a failure in the
                // preferences setup on the next line still leaves this flag true.
                mDBReady = true;
                IMSharedPreference.getInstance().init(mSDK.getContext(), uid, appid);
                // The ready callback is posted rather than called directly, so it runs on the
                // worker after any tasks already queued there.
                ProtoWorker.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mSDK.getListener().onDatabaseReady();
                    }
                });
            }
        } catch (Exception e) {
            // After an exception mDBReady keeps whatever value it had at the point of failure, and
            // clearing oldEnv makes the next call with the same uid and environment retry the
            // whole setup.
            IMLog.error("IMMgr.createDatabase, ex=" + e.getMessage());
            oldEnv = null;
        }
    }

    /**
     * The database context comes from the connection layer, while the preferences in dbInit use
     * the context from the IM SDK.
     */
    private Context getDbContext() {
        return ConnectSDK.INSTANCE.getContext();
    }

    /**
     * Tears down the voice engine, the timeout checker, the send and history helpers and the chat,
     * database, preference and download singletons, then marks the database not ready.
     */
    @Deprecated
    public void release() {
       L.i("IMMgr","rreleaseelease");
        //release engine
        mVmEngine.release();
        if (mCheckTimeOutTask != null) {
            // Cancel on the worker, stop the task and clear the field in that order; with the
            // field null, the next send posts a fresh checker.
            ProtoLPWorker.getInstance().cannel(mCheckTimeOutTask);
            mCheckTimeOutTask.stop();
            mCheckTimeOutTask = null;
        }
        mSendHelper.release();
        mHistoryMsgHelper.release();
        ChatService.releaseInstance();
        DBService.releaseInstance();
        IMSharedPreference.releaseInstance();
        DownloadManager.releaseInstance();
        mDBReady = false;
    }

    public IMSDK getSDK() {
        return mSDK;
    }

    public EnvType getUseTestEnv() {
        return ConnectSDK.INSTANCE.getTestMode();
    }

    public IMProtoHandler getProtoHandler() {
        return mProtoHandler;
    }

    public IMSendHelper getSendHelper() {
        return mSendHelper;
    }

    public SyncMsgHelper getSyncMsgHelper() {
        return mSyncMsgHelper;
    }

    public OfflineMsgHelper getOfflineMsgHelper() {
        return mOfflineMsgHelper;
    }

    public GInfoHelper getGInfoHelper() {
        return mGInfoHelper;
    }

    public HistoryMsgHelper getHistoryMsgHelper() {
        return mHistoryMsgHelper;
    }

    public DeleteMsgHelper getDeleteMsgHelper() {
        return mDeleteMsgHelper;
    }

    public long getMyUid() {
        return mMyUid;
    }

    public void setMyUid(long uid) {
        mMyUid = uid;
    }

    /**
     * Only error codes 303 and 304 count as kicked or logged off; every other error value returns
     * false.
     */
    public boolean isKickedOrLogOff() {
        int error = SError.getError();
        return error == 303 || error == 304;
    }

    public void setLastSendTs(long stamp) {
        synchronized (this) {
            mLastSendTs = stamp;
        }
    }

    public long getLastSendTs() {
        return mLastSendTs;
    }

    public boolean isSendFrequency(long tts) {
        return false;
    }

    @Deprecated
    public String getImgFolder() {
        return mImgFolder;
    }

    @Deprecated
    public String getFileFolder() {
        return mFileFolder;
    }

    public void setLastSStamp(long stamp) {
        synchronized (this) {
            mLastSStamp = stamp;
        }
    }

    /**
     * 本地服务器同步时间戳逻辑 if currentTime >= mLastSStamp(上一条消息时间戳) 使用currentTime else 上一条消息时间戳+10
     *
     * @return 服务器同步时间戳
     */
    public long getSStamp(long stamp) {
        // The local stamp is first mapped through the connection layer's server adjustment. Worked
        // example: an adjusted stamp of 1000 with a last stamp of 1005 becomes 1015 (1005 + 10).
        // An adjusted stamp equal to the last one, 1005, passes unchanged because only strictly
        // smaller values are bumped.
        stamp = adjustByServerStamp(stamp);
        if (mLastSStamp != 0 && stamp < mLastSStamp) {
            IMLog.log("IMMgr.getSStamp, sstamp < mLastSStamp, sstamp=" + stamp + ", lastSStamp="
                    + mLastSStamp);
            stamp = mLastSStamp + MAX_SEND_INTERVAL;
        }
        // Every returned stamp, bumped or not, is stored as the floor for the next call.
        setLastSStamp(stamp);
        return stamp;
    }

    public long adjustByServerStamp(long stamp) {
        return ConnectSDK.INSTANCE.adjustByServerStamp(stamp);
    }

    /**
     * Creates the per-user folders under imFolder, making any missing parent directories. mMyUid
     * is not changed here, so while uid differs from it every call rebuilds all paths. With
     * imFolder "/a/" and uid 7 the paths are "/a/7/", "/a//img/7/", "/a//vm/7/", "/a/video/7/" and
     * "/a//file/7/": the img, vm and file paths always insert a slash, the root and video paths do
     * not.
     */
    public void initImFolder(String imFolder, long uid) {
        if (mIMFolder == null || mMyUid != uid) {
            mIMFolder = imFolder + uid + File.separator;
            File file = new File(mIMFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Only the root, image and video folders are passed to hideFolderForSystem; the
            // mini-video and file folders are created without that call.
            FileUtils.hideFolderForSystem(mIMFolder);
        }
        IMLog.log("initImFolder ,myUid = " + mMyUid + ",uid = " + uid + ", mIMFolder = " + mIMFolder);
        if (mImgFolder == null || mMyUid != uid) {
            mImgFolder = imFolder + "/img/" + uid + "/";
            File file = new File(mImgFolder);
            if (!file.exists()) {
                file.mkdirs();
            }

            FileUtils.hideFolderForSystem(mImgFolder);
        }

        if (mVideoMiniFolder == null || mMyUid != uid) {
            mVideoMiniFolder = imFolder + "/vm/" + uid + "/";
            File file = new File(mVideoMiniFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }


        if (mVideoFolder == null || mMyUid != uid) {
            mVideoFolder = imFolder + "video/" + uid + "/";
            File file = new File(mVideoFolder);
            if (!file.exists()) {
                file.mkdirs();
            }

            FileUtils.hideFolderForSystem(mVideoFolder);
        }

        if (mFileFolder == null || mMyUid != uid) {
            mFileFolder = imFolder + "/file/" + uid + "/";
            File file = new File(mFileFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * 设置是否自动下载
     *
     * @param auto true-自动下载， false-不自动下载
     */
    @Deprecated
    public void setAutoDownload(boolean auto) {
        mAutoDownload = auto;
    }

    public boolean getAutoDownload() {
        return mAutoDownload;
    }

    /**
     * Returns null, not an empty UnreadInfo, when the database is not ready or the service
     * instance is missing, so callers must check for null.
     */
    public UnreadInfo getUnreadMsgCount(String chatId, int category) {
        if (mDBReady && DBService.getInstance() != null) {
            return DBService.getInstance().searchUnReadMsgCount(chatId, category);
        }
        return null;
    }

    /**
     * The count is taken from getNonPlayVideoMsgCount for the given chat and category; 0 when the
     * database is not ready.
     */
    public int getUnPlayTextMsgCount(String chatId, int category) {
        if (mDBReady && (DBService.getInstance() != null)) {
            return DBService.getInstance().getNonPlayVideoMsgCount(chatId, category);
        } else {
            return 0;
        }
    }

    /**
     * This overload returns a string from searchCurrentEarlyUnPlayedMsg rather than a count, and
     * null when the database is not ready.
     */
    public String getUnreadMsgCount(String chatId, int count, int category) {
        if (mDBReady && DBService.getInstance() != null) {
            return DBService.getInstance().searchCurrentEarlyUnPlayedMsg(chatId, count, category);
        }
        return null;
    }

    /**
     * 获取消息列表中未读消息数
     *
     * @return
     */
    public int getUnreadMessageCount() {
        // The total is read from the chat list table rather than counted from messages; 0 when not
        // ready or when that table is missing.
        if (mDBReady && DBService.getInstance().getChatListTable() != null) {
            return DBService.getInstance().getChatListTable().getUnreadCnt();
        }

        return 0;
    }

    /**
     * Looks up one private message by its local uuid; null when the database is not ready, the
     * table is missing or the uuid is unknown.
     */
    public IMMessage getMessage(String msgUuid) {
        IMMessage message = null;
        MsgInfo msgInfo = null;
        if (mDBReady) {
            MsgTable msgTable = DBService.getInstance().getMsgTable();
            if (msgTable != null) {
                msgInfo = msgTable.getMsg(msgUuid);
                if (msgInfo != null) {
                    message = IMMsgHelper.msgInfo2IMMessage(msgInfo);
                }
            }
        }

        return message;
    }

    /**
     * Return codes: 9 when the database is not ready or the message table is missing, 100 when
     * msgList is null, 0 once the table has been queried, even if nothing matched. Results are
     * appended to the caller's list, which is not cleared first.
     */
    public int getMessage(long chatId, long fromTime, int pageSize, ArrayList<String> msgTypes,
                          ArrayList<IMMessage> msgList) {
        int ret = 9;
        if (mDBReady) {
            do {
                if (msgList == null) {
                    ret = 100;
                    break;
                }
                // Caps the page size; a request for 500 reads at most 200 rows.
                if (pageSize > PULL_MSG_NUM) {
                    pageSize = PULL_MSG_NUM;
                }
                MsgTable msgTable = DBService.getInstance().getMsgTable();
                if (msgTable != null) {
                    ArrayList<MsgInfo> msgLis = msgTable.getMsgs(chatId, fromTime, pageSize, msgTypes);
                    if ((msgLis != null) && !msgLis.isEmpty()) {
                        for (MsgInfo msgInfo : msgLis) {
                            msgList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
                        }
                    }
                    ret = 0;
                }
            } while (false);
        }
        return ret;
    }

    /**
     * 获取私聊消息
     */
    @Deprecated
    public synchronized List<IMMessage> getMessage(short chatAppid, long chatId, long fromTime,
                                                   long toTime, int count) {
        List<IMMessage> ret = new ArrayList<IMMessage>();
        if (!mDBReady) {
            return ret;
        }

        if (chatAppid <= 0 || chatId <= 0 || count <= 0) {
            return ret;
        }

        List<MsgInfo> list = DBService.getInstance().getMsgTable()
                .getMsgs(chatAppid, chatId, fromTime, toTime, count);

        if (list == null || list.size() <= 0) {
            return ret;
        }

        for (MsgInfo msgInfo : list) {
            IMMessage item = IMMsgHelper.msgInfo2IMMessage(msgInfo);
            ret.add(item);
        }

        return ret;
    }

    public void queryMessage(short chatAppid, long chatId, long fromTime, int count) {
        // Hands the request to the history helper; nothing is returned here, and results come back
        // through whatever that helper reports.
        getHistoryMsgHelper().pullHistoryMsgs(chatId, count, chatAppid, fromTime);
    }

    /**
     * 查询消息,根据消息id来查询消息
     *
     * @param toAppid 接受方appid
     * @param tuid    接受方uid
     * @param msgId   msgid
     * @param count   查询消息条数上限
     */
    public void queryMessageById(short toAppid, long tuid, long msgId, int count) {
        getHistoryMsgHelper().pullHistoryMsgsByID(msgId, tuid, toAppid, count);
    }

    /**
     * Group counterpart of the uuid lookup; null when not ready, the group table is missing or the
     * uuid is unknown.
     */
    public IMMessage getGroupMessage(String msgUuid) {
        IMMessage message = null;
        MsgInfo msgInfo = null;
        if (mDBReady) {
            GrpMsgTable grpMsgTable = DBService.getInstance().getGrpMsgTable();
            if (grpMsgTable != null) {
                msgInfo = grpMsgTable.getGrpMsg(msgUuid);
                if (msgInfo != null) {
                    message = IMMsgHelper.msgInfo2IMMessage(msgInfo);
                }
            }
        }

        return message;
    }

    /**
     * Same return codes as the private paged read, but the list comes before the type filter in
     * the parameters and pageSize is not capped. The code stays 9 when the private message table
     * is missing, before the group table is consulted.
     */
    public int getGroupMessage(long chatId, long fromTime, int pageSize, ArrayList<IMMessage> msgList,
                               ArrayList<String> msgType) {
        int ret = 9;
        if (mDBReady) {
            do {
                if (msgList == null) {
                    ret = 100;
                    break;
                }

                MsgTable msgTable = DBService.getInstance().getMsgTable();
                if (msgTable == null) {
                    break;
                }

                GrpMsgTable grpMsgTable = DBService.getInstance().getGrpMsgTable();
                ArrayList<MsgInfo> msgLis = grpMsgTable.getGrpMsgs(chatId, fromTime, pageSize, msgType);
                if ((msgLis != null) && !msgLis.isEmpty()) {
                    for (MsgInfo msgInfo : msgLis) {
                        msgList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
                    }
                }
                ret = 0;
            } while (false);
        }
        return ret;
    }

    /**
     * 获取群消息
     */
    @Deprecated
    public List<IMMessage> getGroupMessage(long chatId, long fromTime, long toTime, int count) {
        List<IMMessage> ret = new ArrayList<IMMessage>();
        if (!mDBReady) {
            return ret;
        }

        if (chatId <= 0 || count <= 0) {
            return ret;
        }

        List<MsgInfo> list = DBService.getInstance().getGrpMsgTable()
                .getGrpMsgs(chatId, fromTime, toTime, count);
        if (list == null || list.size() <= 0) {
            return ret;
        }

        for (MsgInfo msgInfo : list) {
            IMMessage item = IMMsgHelper.msgInfo2IMMessage(msgInfo);
            ret.add(item);
        }

        return ret;
    }

    public void queryGroupMessage(long gid, long fromtime, int count) {
        getHistoryMsgHelper().pullGrpHistoryMsgs(gid, count, fromtime);
    }

    /**
     * 查询群消息,根据消息id来查询消息
     *
     * @param gid   群id
     * @param msgId msgid
     * @param count 查询消息条数上限
     */
    public void queryGroupMessageById(long gid, long msgId, int count) {
        getHistoryMsgHelper().pullGrpHistoryMsgsByID(msgId, gid, count);
    }

    /**
     * 获取聊天会话
     */
    public ArrayList<IMChatList> getChatLists(Set<String> keys) {
        ArrayList<IMChatList> chatLists = null;
        do {
            if (!mDBReady) {
                break;
            }

            if (DBService.getInstance().getChatListTable() == null) {
                break;
            }
            chatLists = new ArrayList<IMChatList>();
            ArrayList<ChatListInfo> chatListInfos = DBService.getInstance().getChatListTable()
                    .getChatLists(keys);
            if ((chatListInfos != null) && !chatListInfos.isEmpty()) {
                for (ChatListInfo chatListInfo : chatListInfos) {
                    if (chatListInfo == null) {
                        continue;
                    }
                    IMChatList item = IMMsgHelper.translate2ChatList(chatListInfo);
                    chatLists.add(item);
                }
            }
        } while (false);
        return chatLists;
    }

    /**
     * Same null-versus-empty rule as getChatLists, reading every chat list row; here rows are not
     * filtered for null before translation.
     */
    public ArrayList<IMChatList> getAllChatLists() {
        ArrayList<IMChatList> chatLists = null;
        do {
            if (!mDBReady) {
                L.e(TAG,"getAllChatLists,mDBReady=false");
                break;
            }

            if (DBService.getInstance().getChatListTable() == null) {
                break;
            }
            chatLists = new ArrayList<IMChatList>();
            ArrayList<ChatListInfo> chatListInfos = DBService.getInstance().getChatListTable().getAllChatList();
            if ((chatListInfos != null) && !chatListInfos.isEmpty()) {
                for (ChatListInfo chatListInfo : chatListInfos) {
                    IMChatList item = IMMsgHelper.translate2ChatList(chatListInfo);
                    chatLists.add(item);
                }
            }
        } while (false);
        return chatLists;
    }

    /**
     * Deletion is queued on ProtoWorker; the returned 0 only means the task was posted, not that a
     * row was removed.
     */
    public int deleteChatList(long chatId, long chatAppid, boolean isGroup) {
        DBDeleteChatlistTask task = new DBDeleteChatlistTask(this, chatId, chatAppid, isGroup);
        ProtoWorker.getInstance().post(task);
        return 0;
    }

    /**
     * 删除某一个消息
     *
     * @param category 消息类别
     * @param msgUuid  消息本地uuid
     * @return 删除结果返回码
     */
    public synchronized int deleteMessage(int category, String msgUuid) {
        // Returns 11 only when the delete helper is missing; otherwise 0 after handing off,
        // whatever the helper then does.
        if (mDeleteMsgHelper == null) {
            return 11;
        }
        mDeleteMsgHelper.deleteMessage(msgUuid, category);
        return 0;
    }

    /**
     * The third argument tells the chat service whether the chat is a group. checkMsgStatus later
     * asks the chat service via isInChat whether a chat is open, to mark its incoming messages as
     * status 9 straight away.
     */
    public void joinChat(long chatId, boolean isVideo) {
        ChatService.getInstance().joinChat(chatId, isVideo, false);
    }

    public void leaveChat(long chatId, boolean isVideo) {
        ChatService.getInstance().leaveChat(chatId, isVideo, false);
    }

    public void joinGroupChat(long gid, boolean isVideo) {
        ChatService.getInstance().joinChat(gid, isVideo, true);
    }

    public void leaveGroupChat(long gid, boolean isVideo) {
        ChatService.getInstance().leaveChat(gid, isVideo, true);
    }

    public void notifyNetChange(int netType) {
        mNetType = netType;
    }

    /**
     * Two effects: a queued task marks the chat's stored messages read, and a sync-read item is
     * recorded with the chat service for later syncing.
     */
    public void notifyChatRead(long peerUid, short peerAppid) {
        DBUpdateMsg2ReadTask task = new DBUpdateMsg2ReadTask(this, peerUid, peerAppid, false, false, null);
        ProtoWorker.getInstance().post(task);
        // 通知sync模块记录提交
        ChatService.getInstance().addSyncReadItem(peerUid, peerAppid, false);
    }

    public void notifyGroupChatRead(long gid) {
        // Groups are recorded with appid 0, the same value onPIMSyncRead assigns to group items.
        DBUpdateMsg2ReadTask task = new DBUpdateMsg2ReadTask(this, gid, (short) 0, true, false, null);
        ProtoWorker.getInstance().post(task);

        // 通知sync模块记录提交
        ChatService.getInstance().addSyncReadItem(gid, (short) 0, true);
    }

    public int getNetType() {
        return ConnectSDK.INSTANCE.getNetType();
    }

    /**
     * A random UUID string, used as a local message id and as the voice recording file name.
     */
    public String getMsgUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Return codes: 13 when not logged in (uid 0) or when chatId is 0, 10 when no handler is
     * registered for the type, otherwise whatever the type handler's sendMessage returns.
     */
    public int sendMessage(IMMessage imMessage) {
        if (getMyUid() == 0) {// id==0 表示未登陆
            return 13;
        }

        if (imMessage.chatId == 0L) {
            return 13;
        }

        if (mHandlers.containsKey(imMessage.msgType)) {
            IMsgHandler handler = mHandlers.get(imMessage.msgType);
            return handler.sendMessage(imMessage);
        } else {
            return 10;
        }
    }

    /**
     * 消息重发
     */
    public int resendMessage(String msgUuid, int category) {
        // Category 1 reads the private table and 2 the group table; any other category, like an
        // unknown uuid, leaves msgInfo null and returns 100. A found row is passed to its type
        // handler, or 10 is returned when none exists.
        MsgInfo msgInfo = null;
        if (category == 1) {
            msgInfo = DBService.getInstance().getMsgTable().getMsg(msgUuid);
        } else if (category == 2) {
            msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(msgUuid);
        }

        if (msgInfo == null) {
            return 100;
        }

        if (mHandlers.containsKey(msgInfo.msgtype)) {
            IMsgHandler handler = mHandlers.get(msgInfo.msgtype);
            return handler.resendMessage(msgInfo);
        } else {
            return 10;
        }
    }

    /**
     * 视频消息重发
     */
    public int resendVideoMessage(int category, IMVideoInfo videoInfo) {
        // Looks the row up the same way as resendMessage, then overwrites its video id, thumbnail
        // and gif fields and reward with the caller's values before resending. The changes are
        // made on the loaded object only; they reach the database only if the handler writes the
        // row.
        MsgInfo msgInfo = null;
        if (category == 1) {
            msgInfo = DBService.getInstance().getMsgTable().getMsg(videoInfo.msgUuid);
        } else if (category == 2) {
            msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(videoInfo.msgUuid);
        }

        if (msgInfo == null) {
            return 100;
        } else {
            msgInfo.content = videoInfo.videoId;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.content_reserve3 = videoInfo.thumbCache;
            msgInfo.reserve_string2 = videoInfo.gifThumb;
            msgInfo.reserve_string3 = videoInfo.gifCache;
            msgInfo.extension1 = videoInfo.reward;
        }

        if (mHandlers.containsKey(msgInfo.msgtype)) {
            IMsgHandler handler = mHandlers.get(msgInfo.msgtype);
            return handler.resendMessage(msgInfo);
        } else {
            return 10;
        }
    }

    /**
     * 下载资源，不建议外部调用
     */
    @Deprecated
    public void download(ArrayList<MsgInfo> msgLis) {
        for (MsgInfo msgInfo : msgLis) {
            int msgType = msgInfo.msgtype;
        }
    }

    /**
     * 下载资源，不建议外部调用
     *
     * @param url
     */
    public void download(String url, boolean addInQueue, IDownloadDescription in) {
        L.i(TAG,"download url="+url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadRequest request = null;
        if (in == null) {
            request = new DownloadRequest(6, url);
        } else {
            MsgInfo msgInfo = null;
            if (in.category == 1) {
                msgInfo = DBService.getInstance().getMsgTable().getMsg(in.msgUuid);
            } else if (in.category == 2) {
                msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(in.msgUuid);
            }

            if (msgInfo == null) {
                request = new DownloadRequest(6, url);
            } else {
                request = new DownloadRequest(6, url, msgInfo);
            }

            // An empty filePath becomes null, so no explicit path is set on the request.
            request.downloadPath = TextUtils.isEmpty(in.filePath) ? null: in.filePath;
        }

        // The queue flag is set on every request, and the manager is started right after adding
        // it.
        request.isAddQueue = addInQueue;
        DownloadManager.getInstance().addRequest(request);
        DownloadManager.getInstance().start();
    }

    /**
     * Wraps a private message body in the send packet, frames it for service 401 and sends it. It
     * then records the marshalled packet with its send time in the send helper. msgId goes out as
     * 0; onIMSendMsgRes stores the id carried by the server's reply.
     */
    public void sendPIMSendMsg(IMSendPacketInfo si, byte[] body) {
        PIMSendMsg sm = new PIMSendMsg();
        sm.setMessage(body);
        sm.setMsgUuid(si.msgUuid);
        sm.setAppId(LoginMyInfo.getInstance().getAppId());
        sm.setDeviceType((byte) 1);
        sm.setType(si.type);
        sm.setFromName(Account.getUser().modifytime);
        sm.setFromUid(si.fromUid);
        sm.setToUid(si.receiverChatId);
        sm.setCts(si.cts);
        sm.setExtension(si.extension);
        sm.setMsgId(0L);
        sm.setToAppId(si.receiverAppId);
        sm.setRetries((byte) 0);

        byte[] buffer = sm.marshall();
        L.i("IMMgr", "sendPIMSendMsg=" + sm.toString());
        sendTransUp((short) 401, si.fromUid, buffer);
        // Category 1 marks this record as a private send; the group path records 2. The stored
        // bytes are the marshalled inner packet, the form resendIm accepts.
        mSendHelper.addImSendInfo(1, si.msgUuid, si.type, System.currentTimeMillis(), buffer);
        // Only one timeout checker is posted; later sends reuse it until release clears the field.
        if (mCheckTimeOutTask == null) {
            mCheckTimeOutTask = new CheckTimeOutTask(this);
            ProtoLPWorker.getInstance().post(mCheckTimeOutTask);
        }
    }

    /**
     * Group counterpart of sendPIMSendMsg. fromName is first set from the packet info and then
     * replaced with JSON of the current user's name and avatar, so the packet always carries the
     * JSON form. No receiver appid is set for groups.
     */
    public void sendPIMSendGroupMsg(IMSendPacketInfo si, byte[] body) {
        PIMSendGroupMsg sm = new PIMSendGroupMsg();
        sm.setAppId(LoginMyInfo.getInstance().getAppId());
        sm.setMessage(body);
        sm.setMsgUuid(si.msgUuid);
        sm.setDeviceType((byte) 1);
        sm.setType(si.type);

        sm.setFromName(si.fromName);
        User user = Account.getUser();
        FromNick fromNick = new FromNick(user.username, user.headurl);
        String gName = gson.toJson(fromNick);
        L.i("IMMgr","sendPIMSendGroupMsg,gName="+gName);
        sm.setFromName(gName);
        sm.setGroupName(si.groupName);
        sm.setFromUid(si.fromUid);
        sm.setToGuid(si.receiverChatId);

        sm.setCts(si.cts);
        sm.setExtension(si.extension);
        sm.setMsgId(0L);

        sm.setRetries((byte) 0);
        byte[] buffer = sm.marshall();
        sendTransUp((short) 401, si.fromUid, buffer);
        // Recorded with category 2 so the send helper can tell group sends from private ones.
        mSendHelper.addImSendInfo(2, si.msgUuid, si.type, System.currentTimeMillis(), buffer);
        if (mCheckTimeOutTask == null) {
            mCheckTimeOutTask = new CheckTimeOutTask(this);
            ProtoLPWorker.getInstance().post(mCheckTimeOutTask);
        }
    }

    /**
     * Sends an already marshalled packet again under the current account uid, without recording it
     * in the send helper a second time.
     */
    public void resendIm(byte[] buffer) {
        sendTransUp((short) 401, Account.getUid(), buffer);
    }

    /**
     * Category 1 sends a private ack; any other value, not only 2, sends a group ack.
     */
    public void ackOneMsg(int category, long msgId) {
        ArrayList<Long> msgIds = new ArrayList<Long>();
        msgIds.add(msgId);
        if (category == 1) {
            ackIMMsgs(msgIds);
        } else {
            ackGrpMsgs(msgIds);
        }
    }

    /**
     * 发送已收到未读消息通知
     *
     * @param msgids 收到的消息id
     */
    public void ackIMMsgs(ArrayList<Long> msgids) {
        // The boxed ids are copied into a long array for the packet; an empty list still sends an
        // ack with no ids, and a null element throws on unboxing. The lock on the manager frames
        // and sends one ack at a time.
        synchronized (this) {
            IMLog.log("ImMgr.ackIMMsgs, len=" + msgids.size());
            PIMAckMsgs pam = new PIMAckMsgs();
            pam.setAppId(LoginMyInfo.getInstance().getAppId());
            pam.setDeviceType((byte) 1);
            pam.setUid(LoginMyInfo.getInstance().getUid());
            long[] ids = new long[msgids.size()];
            for (int i = 0; i < msgids.size(); i++) {
                ids[i] = msgids.get(i);
            }
            pam.setMsgIds(ids);
            sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), pam.marshall());
        }
    }

    /**
     * 发送已收到未读群消息通知
     *
     * @param msgids 收到的消息id
     */
    public void ackGrpMsgs(ArrayList<Long> msgids) {
        // Same steps as ackIMMsgs, but builds the group ack packet.
        synchronized (this) {
            IMLog.log("ImMgr.ackGrpMsgs, len=" + msgids.size());
            PIMAckGroupMsgs pagm = new PIMAckGroupMsgs();
            pagm.setAppId(LoginMyInfo.getInstance().getAppId());
            pagm.setDeviceType((byte) 1);
            pagm.setUid(LoginMyInfo.getInstance().getUid());
            long[] ids = new long[msgids.size()];
            for (int i = 0; i < msgids.size(); i++) {
                ids[i] = msgids.get(i);
            }
            pagm.setMsgIds(ids);
            sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), pagm.marshall());
        }
    }

    /**
     * 客户端收到同步消息时，发应答给socket通知收到情况
     *
     * @param msgids
     */
    public void ackSyncIMMsgs(ArrayList<Long> msgids) {
        // Same shape as ackIMMsgs, but builds the sync ack packet that answers messages synced
        // from the socket.
        synchronized (this) {
            PIMAckSyncMsgs pam = new PIMAckSyncMsgs();
            pam.setAppId(LoginMyInfo.getInstance().getAppId());
            pam.setDeviceType((byte) 1);
            pam.setUid(LoginMyInfo.getInstance().getUid());
            long[] ids = new long[msgids.size()];
            for (int i = 0; i < msgids.size(); i++) {
                ids[i] = msgids.get(i);
            }
            pam.setMsgIds(ids);
            sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), pam.marshall());
        }
    }

    public void ackSyncGrpMsgs(ArrayList<Long> msgids) {
        // Group version of the sync ack, built and sent under the same manager lock.
        synchronized (this) {
            PIMAckSyncGroupMsgs pagm = new PIMAckSyncGroupMsgs();
            pagm.setAppId(LoginMyInfo.getInstance().getAppId());
            pagm.setDeviceType((byte) 1);
            pagm.setUid(LoginMyInfo.getInstance().getUid());
            long[] ids = new long[msgids.size()];
            for (int i = 0; i < msgids.size(); i++) {
                ids[i] = msgids.get(i);
            }
            pagm.setMsgIds(ids);
            sendTransUp((short) 401, LoginMyInfo.getInstance().getUid(), pagm.marshall());
        }
    }

    public void startRecordVoice(IRecordListener vmListener) {
        if (mVmEngine != null) {
            // Records to an .amr file named by a fresh UUID inside mIMFolder. If initImFolder has
            // not run, mIMFolder is null and string concatenation makes the name start with the
            // text "null".
            String fileName = mIMFolder + getMsgUUID() + ".amr";
            mVmEngine.startRecordVoice(fileName, vmListener);
        }
    }

    public void stopRecordVoice() {
        if (mVmEngine != null) {
            mVmEngine.stopRecordVoice();
        }
    }

    public void cancelRecordVoice() {
        if (mVmEngine != null) {
            mVmEngine.cancelRecordVoice();
        }
    }

    public int getAmplitude() {
        // Returns 0 when no voice engine exists.
        if (mVmEngine != null) {
            return mVmEngine.getAmplitude();
        }

        return 0;
    }

    public void playVoiceMail(String url, IAudioPlayListener play) {
        if (mVmEngine != null) {
            IMLog.log("IMMgr.playVoiceMail, file=" + url);
            mVmEngine.playVoiceMail(url, play, 0);
        }
    }

    public void changeSpeakPhoneMode(boolean useSpeakPhone, boolean isInPlay) {
        if (mVmEngine != null) {
            mVmEngine.speakPhoneModeChange(useSpeakPhone, isInPlay);
        }
    }

    public void stopPlayVoiceMail() {
        if (mVmEngine != null) {
            mVmEngine.stopPlayVoiceMail();
        }
    }

    /**
     * Playing a voice mail is stored the same way as a click, through markSpecificMsgClicked.
     */
    public void setVoiceMailPlayed(String uuid, boolean isGroup) {

        markSpecificMsgClicked(uuid, isGroup);
    }

    /**
     * Loads the row, replaces its extension and queues an update; missing tables or rows make this
     * a silent no-op. Each update method here sets its own flag before queuing (65536 here and for
     * red packets, 64 for thumbnails, 38 for status, 3 for send results), and the update task
     * receives the row with that flag.
     */
    public void updateMsgExtension(String msgUuid, String extension, boolean isGroup, boolean doCallback) {
        if (isGroup) {
            GrpMsgTable gmt = DBService.getInstance().getGrpMsgTable();
            if (gmt != null) {
                MsgInfo msgInfo = gmt.getGrpMsg(msgUuid);
                if (msgInfo != null) {
                    msgInfo.extension = extension;
                    msgInfo.flag = 65536;
                    ProtoWorker.getInstance().post(new DBUpdateGrpMsgTask(this, msgInfo, doCallback));
                }
            }
        } else {
            MsgTable mt = DBService.getInstance().getMsgTable();
            if (mt != null) {
                MsgInfo msgInfo = mt.getMsg(msgUuid);
                if (msgInfo != null) {
                    msgInfo.extension = extension;
                    msgInfo.flag = 65536;
                    ProtoWorker.getInstance().post(new DBUpdateMsgTask(this, msgInfo, doCallback));
                }
            }
        }
    }

    /**
     * Same load-modify-queue pattern, storing the thumbnail cache path in content_reserve3 with
     * flag 64.
     */
    public void addVideoThumbCache(String msgUuid, String thumbCache, boolean isGroup, boolean doCallback) {
        if (isGroup) {
            GrpMsgTable gmt = DBService.getInstance().getGrpMsgTable();
            if (gmt != null) {
                MsgInfo msgInfo = gmt.getGrpMsg(msgUuid);
                if (msgInfo != null) {
                    msgInfo.content_reserve3 = thumbCache;
                    msgInfo.flag = 64;
                    ProtoWorker.getInstance().post(new DBUpdateGrpMsgTask(this, msgInfo, doCallback));
                }
            }
        } else {
            MsgTable mt = DBService.getInstance().getMsgTable();
            if (mt != null) {
                MsgInfo msgInfo = mt.getMsg(msgUuid);
                if (msgInfo != null) {
                    msgInfo.content_reserve3 = thumbCache;
                    msgInfo.flag = 64;
                    ProtoWorker.getInstance().post(new DBUpdateMsgTask(this, msgInfo, doCallback));
                }
            }
        }
    }

    public void updateMessageStatus(String msgUuid, boolean isGroup, int msgStatus, int fileStatus,
                                           String info) {
        // A null or empty info is stored as an empty string, never null.
        if (TextUtils.isEmpty(info)) {
            info = "";
        }
        if (isGroup) {
            GrpMsgTable gmt = DBService.getInstance().getGrpMsgTable();
            if (gmt != null) {
                MsgInfo msgInfo = gmt.getGrpMsg(msgUuid);
                if (msgInfo != null) {
                    msgInfo.msgStatus = msgStatus;
                    msgInfo.fileStatus = fileStatus;
                    msgInfo.content_reserve2 = info;
                    msgInfo.flag = 38;
                    // The callback is always requested here, unlike the two methods above where
                    // the caller chooses.
                    ProtoWorker.getInstance().post(new DBUpdateGrpMsgTask(this, msgInfo, true));
                }
            }
        } else {
            MsgTable mt = DBService.getInstance().getMsgTable();
            if (mt != null) {
                MsgInfo msgInfo = mt.getMsg(msgUuid);
                if (msgInfo != null) {
                    msgInfo.msgStatus = msgStatus;
                    msgInfo.fileStatus = fileStatus;
                    msgInfo.content_reserve2 = info;
                    msgInfo.flag = 38;
                    ProtoWorker.getInstance().post(new DBUpdateMsgTask(this, msgInfo, true));
                }
            }
        }
    }

    /**
     * 将已经打开红包的数据状态同步到db
     * @param msgUuid
     */
    public void updateOpenRedStatus(String msgUuid){
        // Private table only; group messages are never looked up here. The extension is
        // overwritten with the fixed marker "isRedReceived", discarding whatever it held before.
        MsgTable mt = DBService.getInstance().getMsgTable();
        if (mt != null) {
            MsgInfo msgInfo = mt.getMsg(msgUuid);
            if (msgInfo != null) {
                msgInfo.extension = "isRedReceived";
                msgInfo.flag = 65536;
                ProtoWorker.getInstance().post(new DBUpdateMsgTask(this, msgInfo, true));
            }
        }

    }
    /**
     * 将消息设置成已点击状态
     *
     * @param msgUuid
     * @param isGroup 是否是群消息
     */
    public void markSpecificMsgClicked(final String msgUuid, final boolean isGroup) {
        // 将消息设置成已点击状态
        if (isGroup) {
            // All work runs on ProtoWorker. After marking the message, the chat list row moves to
            // status 11 and is reported only when that message is the row's latest one, compared
            // by uuid; clicking an older message changes no chat list row.
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (DBService.getInstance().getGrpMsgTable() == null) {
                        return;
                    }

                    DBService.getInstance().getGrpMsgTable().markSpecificMsgClicked(msgUuid);
                    MsgInfo msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(msgUuid);
                    if (msgInfo != null) {
                        // Key built from chat id and category, the same key every chat list update
                        // in this class uses.
                        String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                        ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
                        if (info != null && msgUuid.equals(info.msgUuid)) {
                            DBService.getInstance().getChatListTable()
                                    .updateStatus(key, 11);
                            info.msgStatus = 11;
                            ArrayList<IMChatList> list = new ArrayList<>();
                            list.add(IMMsgHelper.translate2ChatList(info));
                            mSDK.getListener().onChatListChange(list);
                        }
                    }
                }
            });
        } else {
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (DBService.getInstance().getMsgTable() == null) {
                        return;
                    }
                    DBService.getInstance().getMsgTable().markSpecificMsgClicked(msgUuid);
                    MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(msgUuid);
                    if (msgInfo != null) {
                        String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                        ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
                        if (info != null && msgUuid.equals(info.msgUuid)) {
                            DBService.getInstance().getChatListTable()
                                    .updateStatus(key, 11);
                            IMLog.log("CustomInfo.msgStatus change");
                            info.msgStatus = 11;
                            ArrayList<IMChatList> list = new ArrayList<>();
                            list.add(IMMsgHelper.translate2ChatList(info));
                            mSDK.getListener().onChatListChange(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * 同@{@link #markSpecificMsgClicked(String, boolean)},将消息设置成已读状态
     *
     * @param msgUuid
     * @param isGroup 是否是群消息
     */
    public void markSpecificMsgReaded(final String msgUuid, final boolean isGroup) {
        // Same flow as markSpecificMsgClicked, but the message is marked read and the chat list
        // row gets status 9.
        if (isGroup) {
            // 将消息设置成已读状态
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (DBService.getInstance().getGrpMsgTable() == null) {
                        return;
                    }

                    DBService.getInstance().getGrpMsgTable().markSpecificMsgRead(msgUuid);
                    MsgInfo msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(msgUuid);
                    if (msgInfo != null) {
                        String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                        ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
                        if (info != null && msgUuid.equals(info.msgUuid)) {
                            DBService.getInstance().getChatListTable()
                                    .updateStatus(key, 9);
                            info.msgStatus = 9;
                            ArrayList<IMChatList> list = new ArrayList<>();
                            list.add(IMMsgHelper.translate2ChatList(info));
                            mSDK.getListener().onChatListChange(list);
                        }
                    }
                }
            });
        } else {
            // 将消息设置成已读状态
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (DBService.getInstance().getMsgTable() == null) {
                        return;
                    }
                    DBService.getInstance().getMsgTable().markSpecificMsgRead(msgUuid);
                    MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(msgUuid);
                    if (msgInfo != null) {
                        String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
                        ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
                        if (info != null && msgUuid.equals(info.msgUuid)) {
                            DBService.getInstance().getChatListTable()
                                    .updateStatus(key, 9);
                            IMLog.log("CustomInfo.msgStatus change");
                            info.msgStatus = 9;
                            ArrayList<IMChatList> list = new ArrayList<>();
                            list.add(IMMsgHelper.translate2ChatList(info));
                            mSDK.getListener().onChatListChange(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * 清除消息列表中的未读视频消息数目
     *
     * @param chatId
     * @param isGroup
     */
    public void clearUnReadVideo(long chatId, boolean isGroup) {
        // Category 2 for groups and 1 for private chats. This runs on the caller's thread, unlike
        // the mark methods; when no row exists for the key nothing is cleared and no callback
        // fires.
        String key = IMMsgHelper.getChatlistKey(chatId, isGroup ? 2
                : 1);
        ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
        if (info != null) {
            DBService.getInstance().getChatListTable().clearUnreadVideo(key);
            info.unreadVideo = 0;
            ArrayList<IMChatList> chatlist = new ArrayList<>();
            chatlist.add(IMMsgHelper.translate2ChatList(info));
            mSDK.getListener().onChatListChange(chatlist);
        }
    }

    private void notifyPushIfBackground(MsgInfo msgInfo) {
        // Broadcasts the notice intent only when all hold: the app is in the background, the
        // message is not outgoing (checkMsgStatus treats dir 0 as sent), status is at most 7, the
        // sender is not the current account, and IMMsgType marks the type as needing a push. An
        // incoming message already moved to status 9 by checkMsgStatus sends nothing.
        if (!isAppOnForeground()
                && msgInfo.dir != 0
                && msgInfo.msgStatus <= 7
                && msgInfo.sender != Account.getUid()
                && IMMsgType.isNeedPushType(msgInfo.msgtype)) {
                Intent broadIntent = new Intent("com.raltalix.qsapp.action.SEND_NOTICE");
                LibApp.getAppContext().sendBroadcast(broadIntent);
            }
    }

    /**
     * 接收到点对点消息, 用于聊天界面部分状态更新
     *
     * @param msgInfo
     */
    public void onRecvMsg(final MsgInfo msgInfo) {
        // checkMsgStatus must run before the handler, so the handler, and the push check, see the
        // corrected status.
        checkMsgStatus(msgInfo);
        if (mHandlers.containsKey(msgInfo.msgtype)) {
            IMsgHandler handler = mHandlers.get(msgInfo.msgtype);
            // The handler runs first and the push check is queued on the app pool afterwards. The
            // sequence id check below runs for every message, including unknown types.
            handler.onRecvMessage(msgInfo);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    notifyPushIfBackground(msgInfo);
                }
            };
            LibApp.poolExecute(runnable);
        } else {
            IMLog.error("IMMgr.onRecvMsg, unknow msg msgType, msgType = " + msgInfo.msgtype);
        }
        mMsgSeqIdCheckHelper.checkMsgSeqId(msgInfo);

    }

    /**
     * 接收到群播消息
     *
     * @param msgInfo
     */
    public void onRecvGrpMsg(final MsgInfo msgInfo) {
        // Same steps as onRecvMsg, but the push check is queued before the handler is called, and
        // a null handler entry is logged instead of being called.
        IMLog.debug("IMMgr.onRecvGrpMsg-->" + msgInfo.toString());
        checkMsgStatus(msgInfo);
        if (mHandlers.containsKey(msgInfo.msgtype)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    notifyPushIfBackground(msgInfo);
                }
            };
            LibApp.poolExecute(runnable);

            IMsgHandler handler = mHandlers.get(msgInfo.msgtype);
            if (handler != null) {
                handler.onRecvGrpMessage(msgInfo);
            } else {
                IMLog.error("IMMgr.onRecvGrpMsg handler is null!!!");
            }
        } else {
            // 异常,接收到不支持的消息类型
            IMLog.error("IMMgr.onRecvGrpMsg, unknow msg msgType, msgType = " + msgInfo.msgtype);
        }

        // Group sequence checking also runs whether or not the type was known.
        mMsgSeqIdCheckHelper.checkGrpMsgSeqId(msgInfo);
    }

    /**
     * 收到消息时，检查消息作状态修正，不是所有的自定义消息都要对界面进行刷新，如：标记消息,所以把这种修改消息状态的操作都在这里控制为只读
     */
    public void checkMsgStatus(MsgInfo msgInfo) {
        // Only three cases change the status. Type 12 always becomes 9. An incoming message with
        // status 7 becomes 9 when its chat is open. Otherwise, with the database ready, it becomes
        // 9 if the stored read stamp for that chat is at or past the message stamp. Example: read
        // stamp 2000 and message stamp 1990 with status 7 gives 9; message stamp 2010 stays 7.
        // Outgoing messages (dir 0) are left as they are.
        if (msgInfo.msgtype == 12) {
            msgInfo.msgStatus = 9;
            IMLog.log("IMMgr.checkMsgStatus, chatid=" + msgInfo.slId + ", is Event msg.");
        } else if (msgInfo.dir == 0) {
            IMLog.log("IMMgr.checkMsgStatus, chatid=" + msgInfo.slId + ", is send msg.");
        } else {
            boolean isGroup = msgInfo.category == 2;
            // 判断是否处于聊天详情界面
            if (ChatService.getInstance().isInChat(msgInfo.slId, (short) 1, isGroup)
                    && msgInfo.msgStatus == 7) {
                msgInfo.msgStatus = 9;
                IMLog.log("IMMgr.checkMsgStatus, chatid=" + msgInfo.slId + ", in chat.");
            } else if (!mDBReady) {
                IMLog.log("IMMgr.checkMsgStatus, chatid=" + msgInfo.slId + ", db is not ready.");
            } else {
                try {
                    // The lookup uses appid 1 as well. Database errors are logged and the status
                    // left unchanged, so a failed lookup never blocks receipt.
                    IMSyncReadItem item = DBService.getInstance().getSyncReadTable()
                            .getSyncItem(msgInfo.slId, msgInfo.category, (short) 1);
                    if (item != null && item.rstamp >= msgInfo.sstamp
                            && msgInfo.msgStatus == 7) {
                        IMLog.log("IMMgr.checkMsgStatus, msg had read in the other device, chatid="
                                + msgInfo.slId + ", stamp=" + msgInfo.sstamp + ", readStamp="
                                + item.rstamp);
                        msgInfo.msgStatus = 9;
                    }

                } catch (Exception ex) {
                    IMLog.error("IMMgr.checkMsgStatus, ex=" + ex.getMessage());
                }
            }
        }
    }

    /**
     * 离线拉取消息回调接口
     *
     * @param msgList
     */
    public void onPullChatList(List<MsgInfo> msgList) {
        L.d("Kai","onPullChatList msg list size: " + (msgList == null ? 0: msgList.size()));
        // The batch insert is queued even for a null or empty list.
        DBBatchAddChatListTask task = new DBBatchAddChatListTask(this, msgList, true);
        ProtoWorker.getInstance().post(task);

        // The version is saved only when the list has entries; its presence is what makes
        // pullChatList skip the first-time server pull.
        if (msgList != null && !msgList.isEmpty()) {
            // The version is the current wall-clock time in milliseconds as text; pullChatList
            // only tests whether it exists.
            long stamp = System.currentTimeMillis();
            IMSharedPreference.apply(IMSharedPreference.getInstance().edit()
                    .putString("chatlist_version", Long.toString(stamp)));
        }
    }

    public void onDownloadFinish(int code, String url) {
        getSDK().getListener().onDownloadFinish(code, url);
    }

    public void onIMSendMsgRes(String msgUuid, long msgId, long msgTs, int resCode,
                               byte deviceType) {
        L.e("ImMgr.onIMSendMsgRes, rescode=" + resCode + ", msgUuid=" + msgUuid + ", msgId=" + msgId + ", cts=" + msgTs);
        // The pending send record is removed first, whatever the result, so the message is no
        // longer tracked as pending even if the row lookup below fails.
        mSendHelper.removeImSendInfo(msgUuid);
        MsgTable msgTable = DBService.getInstance().getMsgTable();
        if (msgTable != null) {
            MsgInfo msgInfo = msgTable.getMsg(msgUuid);
            if (msgInfo != null) {
                boolean isSuc = resCode == 0;
                msgInfo.msgId = msgId;
                // Success stores status 5; a failure stores the server result code itself as the
                // status, so resCode 17 leaves status 17.
                msgInfo.msgStatus = isSuc ? 5 : resCode;
                msgInfo.flag = 3;
                // The row update, the chat list status update and the listener callback are queued
                // in that order on ProtoWorker, so the callback runs after both writes.
                DBAddMsgTask task = new DBAddMsgTask(msgInfo);
                ProtoWorker.getInstance().post(task);

                updateChatListStatus(msgInfo);

                CBOnSendMessageStatusTask callbackTask = new CBOnSendMessageStatusTask(this,
                        msgUuid, msgId, msgInfo.msgStatus, msgInfo.fileStatus);
                ProtoWorker.getInstance().post(callbackTask);

                if (!isSuc) {
                    LogReport.getInstance().logEvent("sender", "cmid", msgUuid);
                }
            }
        }
    }

    /**
     * Group twin of onIMSendMsgRes, reading and writing the group message table with the same
     * status rules.
     */
    public void onIMSendGroupMsgRes(String msgUuid, long msgId, long msgTs, int resCode,
                                    byte deviceType) {
        IMLog.log("ImMgr.onIMSendGroupMsgRes, rescode=" + resCode + ", msgUuid=" + msgUuid + ", msgId=" + msgId + ", cts=" + msgTs + ", devType=" + deviceType);

        mSendHelper.removeImSendInfo(msgUuid);

        GrpMsgTable grpMsgTable = DBService.getInstance().getGrpMsgTable();
        if (grpMsgTable != null) {
            MsgInfo msgInfo = grpMsgTable.getGrpMsg(msgUuid);
            if (msgInfo != null) {
                boolean isSuc = (resCode == 0);
                msgInfo.msgId = msgId;
                msgInfo.msgStatus = isSuc ? 5 : resCode;
                msgInfo.flag = 3;
                DBAddGrpMsgTask task = new DBAddGrpMsgTask(msgInfo);
                ProtoWorker.getInstance().post(task);

                updateChatListStatus(msgInfo);

                CBOnSendMessageStatusTask callbackTask = new CBOnSendMessageStatusTask(this,
                        msgUuid, msgId, msgInfo.msgStatus, msgInfo.fileStatus);
                ProtoWorker.getInstance().post(callbackTask);

                if (!isSuc) {
                    LogReport.getInstance().logEvent("sender", "cmid", msgUuid);
                }
            }
        }
    }

    public void notifyUploadProgress(String msgUuid, double progress) {
        // Progress is forwarded only when a listener is set.
        IMSDK.IIMListener listener = mSDK.getListener();
        if (listener != null) {
            listener.onUploadProgress(msgUuid, progress);
        }
    }

    public void updateChatListStatus(MsgInfo msgInfo) {
        // Queues a chat list status update keyed by chat id and category, carrying the message
        // uuid, status and stamp.
        String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
        DBUpdateChatListStatusTask task = new DBUpdateChatListStatusTask(this, key,
                msgInfo.msgUuid, msgInfo.msgStatus, msgInfo.sstamp);
        ProtoWorker.getInstance().post(task);
    }

    public void updateChatListTopStatus(long slId, int category, int status, long stamp) {
        String key = IMMsgHelper.getChatlistKey(slId, category);
        DBUpdateChatListTopTask task = new DBUpdateChatListTopTask(this, key, status, stamp);
        ProtoWorker.getInstance().post(task);
    }

    /**
     * Every upstream packet goes through here. The IM packet becomes the body of a transport frame
     * carrying the login appid, service id and uid, and the marshalled frame is handed to the
     * connection layer; every caller in this class passes service 401.
     */
    private void sendTransUp(short svid, long uid, byte[] body) {
        PTransUp trUp = new PTransUp();
        IMLog.log("IMMgr.sendTransUp, appid=" + LoginMyInfo.getInstance().getAppId());
        trUp.setAppId(LoginMyInfo.getInstance().getAppId());
        trUp.svid = svid;
        trUp.uid = uid;
        trUp.buf = body;
        byte[] buffer = trUp.marshall();
        ConnectSDK.INSTANCE.sendMsg(buffer);
    }

    private void pullOfflineMsgs(long uid) {
        short appid = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        // The pull starts 3 seconds later on the async executor, asking for PULL_MSG_NUM messages
        // with the login cookie as token.
        PullOffLineMsgTask pullTask = new PullOffLineMsgTask(this, uid, appid, 1, 1, 0,
                PULL_MSG_NUM, token);
        AsyncExecutor.getInstance().postDelay(pullTask, 3000L);
    }

    private void pullOfflineGrpMsgs(long uid) {
        short appid = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        // Group pull with the same delay, batch size and token as the private pull.
        PullOfflineGrpMsgTask pullTask = new PullOfflineGrpMsgTask(this, uid, appid, 1, 1, 0,
                PULL_MSG_NUM, token);
        AsyncExecutor.getInstance().postDelay(pullTask, 3000L);
    }

    private boolean pullChatList(long uid) {
        IMLog.log("IMMgr.pullChatList");
        boolean bfirst = false;
        String chatListVersion = IMSharedPreference.getInstance().getString(
                "chatlist_version", null);
        // The server pull starts only when no chatlist_version is stored, that is before
        // onPullChatList has saved one; the return value says whether it was started.
        if (chatListVersion == null) {
            LogReport.getInstance().logEvent("chatst");
            short appid = LoginMyInfo.getInstance().getAppId();
            String token = LoginMyInfo.getInstance().getCookie();
            PullChatListTask pullTask = new PullChatListTask(this, uid, appid, 0L, 0, 0,
                    PULL_CHATLIST_NUM, token);
            AsyncExecutor.getInstance().post(pullTask);
            bfirst = true;
        }

        return bfirst;
    }

    /**
     * Unconditional server pull of the chat list, ignoring any stored version.
     */
    public void queryChatlist() {
        IMLog.log("IMMgr.queryChatlist");
        LogReport.getInstance().logEvent("chatst");
        short appid = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();
        PullChatListTask pullTask = new PullChatListTask(this, getMyUid(), appid, 0L, 0, 0,
                PULL_CHATLIST_NUM, token);
        AsyncExecutor.getInstance().post(pullTask);
    }



    /**
     * <peerId, ChatListEntry>
     */
    class ChatListEntry {
        /**
         * Per-chat accumulator for updateChatList: the chat key's peer, the latest message in the
         * batch and the number of status-7 messages seen.
         */
        public long sender = 0;
        public short chatType = 0;
        public int unreadCount = 0;
        public MsgInfo lastMsg = null;
    }

    /**
     * Group accumulator keyed by slId; it has no chat type field.
     */
    class GrpChatListEntry {
        public long slId = 0;
        public int unreadCount = 0;

        public MsgInfo lastMsg = null;
    }

    public void updateChatList(ArrayList<MsgInfo> msgList, final boolean doCallBack) {
        // Folds a batch of offline private messages into one entry per chat, then queues one chat
        // list update per chat and finally a callback with the refreshed rows. A null or empty
        // batch only signals completion, and only when doCallBack is set.
        if ((msgList == null) || msgList.isEmpty()) {
            if (doCallBack) {
                getOfflineMsgHelper().onPullOfflineMsgFinished();
            }

            return;
        }

        final HashMap<String, ChatListEntry> chatListMap = new HashMap<String, ChatListEntry>();
        for (MsgInfo msgInfo : msgList) {
            // Messages whose type and chat id MsgUtil rejects are skipped and affect neither the
            // latest message nor the unread count.
            boolean isValid = MsgUtil.isValidChatList(msgInfo.msgtype, msgInfo.slId);
            if (!isValid) // 过滤“自定义”类型消息
            {
                continue;
            }

            long sender = msgInfo.sender;
            // For own messages the chat is keyed by the receiver, so both directions of a
            // conversation share one entry: with my uid 5, my message to 9 and 9's message to me
            // both key on 9.
            if (getMyUid() == msgInfo.sender)// 自己发送的消息
            {
                sender = msgInfo.recver;
            }

            String key = IMMsgHelper.getChatlistKey(sender, msgInfo.category);
            if (chatListMap.containsKey(key)) {
                ChatListEntry entry = chatListMap.get(key);
                // Only a strictly larger stamp replaces the kept message, so for equal stamps the
                // first one seen stays.
                if (entry.lastMsg.sstamp < msgInfo.sstamp) {
                    entry.lastMsg = null;
                    entry.lastMsg = msgInfo;
                }
                // 获取 status等于MT_RECV_NOREAD 的消息数量
                if (msgInfo.msgStatus == 7) {
                    // Example: three messages in one chat with statuses 7, 9 and 7 give an unread
                    // count of 2 for that chat.
                    entry.unreadCount += 1;
                }
            } else {
                ChatListEntry entry = new ChatListEntry();
                entry.sender = sender;
                entry.chatType = 1;
                entry.lastMsg = msgInfo;
                if (msgInfo.msgStatus == 7) {
                    entry.unreadCount = 1;
                } else {
                    entry.unreadCount = 0;
                }

                chatListMap.put(key, entry);
            }
        }

        Iterator<Map.Entry<String, ChatListEntry>> it = chatListMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ChatListEntry> entry = it.next();
            ChatListEntry value = entry.getValue();
            DBUpdateChatlistByOffLineMsgTask task = new DBUpdateChatlistByOffLineMsgTask(
                    value.lastMsg, value.unreadCount);
            ProtoWorker.getInstance().post(task);
        }

        // Posted after the per-chat tasks on the same queue, so the refreshed rows are read after
        // those updates were queued ahead of it.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onChatListChange(getChatLists(chatListMap.keySet()));
                if (doCallBack) {
                    getOfflineMsgHelper().onPullOfflineMsgFinished();
                }
            }
        });

    }

    public void updateGrpChatList(ArrayList<MsgInfo> msgList, final boolean doCallBack) {
        // Same folding as updateChatList, but keyed directly by slId with no sender swap and no
        // validity filter, so every message type counts.
        if ((msgList == null) || msgList.isEmpty()) {
            if (doCallBack) {
                getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
            }

            return;
        }

        final HashMap<String, GrpChatListEntry> chatListMap = new HashMap<String, GrpChatListEntry>();
        for (MsgInfo msgInfo : msgList) {
            long slId = msgInfo.slId;
            String key = IMMsgHelper.getChatlistKey(slId, msgInfo.category);
            if (chatListMap.containsKey(key)) {
                GrpChatListEntry entry = chatListMap.get(key);
                if (entry.lastMsg.sstamp < msgInfo.sstamp) {
                    entry.lastMsg = null;
                    entry.lastMsg = msgInfo;
                }
                // 获取 status等于MT_RECV_NOREAD 的消息数量
                if (msgInfo.msgStatus == 7) {
                    entry.unreadCount += 1;
                }
            } else {
                GrpChatListEntry entry = new GrpChatListEntry();
                entry.slId = slId;
                entry.lastMsg = msgInfo;
                if (msgInfo.msgStatus == 7) {
                    entry.unreadCount = 1;
                } else {
                    entry.unreadCount = 0;
                }

                chatListMap.put(key, entry);
            }
        }

        Iterator<Map.Entry<String, GrpChatListEntry>> it = chatListMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, GrpChatListEntry> entry = it.next();
            GrpChatListEntry value = entry.getValue();
            DBUpdateChatlistByOffLineMsgTask task = new DBUpdateChatlistByOffLineMsgTask(
                    value.lastMsg, value.unreadCount);
            ProtoWorker.getInstance().post(task);
        }

        // Completion for groups uses the group-specific finish callback of the offline helper.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onChatListChange(getChatLists(chatListMap.keySet()));
                if (doCallBack) {
                    getOfflineMsgHelper().onPullOfflineGrpMsgFinished();
                }
            }
        });
    }

    public void updateChatList(MsgInfo msgInfo) {
        final String key = IMMsgHelper.getChatlistKey(msgInfo.slId, msgInfo.category);
        // Single-message path: the runnable handed to the add task rereads the row by key and
        // reports it if it exists.
        DBAddChatListTask task = new DBAddChatListTask(msgInfo, new Runnable() {
            @Override
            public void run() {
                ChatListInfo info = DBService.getInstance().getChatListTable().getChatList(key);
                if (info != null) {
                    ArrayList<IMChatList> chatlist = new ArrayList<IMChatList>();
                    chatlist.add(IMMsgHelper.translate2ChatList(info));
                    getSDK().getListener().onChatListChange(chatlist);
                }
            }
        });
        ProtoWorker.getInstance().post(task);
    }

    public void forceGuideUser() {
        getSDK().getListener().forceGuideUser();
    }

    @Override
    public void onLoginSucceed(long uid, String cookie, String deviceId) {
        // On every login the offline pull starts, the send helper checks relogin, and the sequence
        // id check state is cleared, in that order.
        getOfflineMsgHelper().pullOfflineAllMsgs(uid);

        getSendHelper().checkReLogin();

        mMsgSeqIdCheckHelper.clear();
    }

    @Override
    public void onProto(long uid, int uri, byte[] data) {
        IMLog.log("ImSDK.onProto, uri=" + uri + ",buf.length==>" + (data != null ? data.length : 0));
        // Every registered URI is passed to the proto handler; the uid argument is not forwarded.
        if (mProtoHandler != null) {
            mProtoHandler.onProto(uri, data);
        }
    }

    public void onGrpListGetRes(final int res, final ArrayList<GListItem> list) {
        // Listener callbacks are posted to ProtoWorker so they run on that thread in order with
        // the database work queued before them.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onGrpListGetRes(res, list);
            }
        });
    }

    public Long getSysTime(long localTs) {
        return adjustByServerStamp(localTs);
    }

    public void updateVideostatus(String uuid, int status) {
        DBUpdateVideoStatusTask task = new DBUpdateVideoStatusTask(this, uuid, status);
        ProtoWorker.getInstance().post(task);
    }

    public void revokeDelMsg(long cuid, long tuid, long cmid, int cts, boolean isGroup) {
        String token = LoginMyInfo.getInstance().getCookie();
        // The revoke request carries the login cookie and is queued on ProtoWorker, not on the
        // async executor used for the pull tasks.
        ReVokeMsgTask rt = new ReVokeMsgTask(this, cuid, tuid, 1, token, cmid, cts, isGroup);
        ProtoWorker.getInstance().post(rt);
    }

    /**
     * recall消息
     * @param gcmid
     * @param lcmid
     * @param isGroup
     */
    public void notifyRequestRevokeMsgRes(final long gcmid, final int lcmid, final boolean isGroup, final long fromUid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().sendRevokeMsg(gcmid, lcmid, isGroup, fromUid);
            }
        });
    }

    public void updateRedopen(String cmid) {
        updateOpenRedStatus(cmid);
    }

    public void updateMessageThumb(String cmid, String thumb, boolean isGroup, boolean b) {

    }

    public short getAppid() {
        return ConnectSDK.INSTANCE.getAppid();
    }

    public String getCookie() {
        return ConnectSDK.INSTANCE.getCookie();
    }

    private ArrayList<IMMessage> sortByStampDesc(ArrayList<IMMessage> list) {

        // A null list becomes an empty list; otherwise the given list is sorted in place, larger
        // stamps first.
        if (list == null) {
            list = new ArrayList<IMMessage>();
        }

        Collections.sort(list, new Comparator<IMMessage>() {

            @Override
            public int compare(IMMessage lhs, IMMessage rhs) {
                if (lhs.stamp > rhs.stamp) {
                    return -1;
                } else {
                    return 1;
                }

            }

        });

        return list;
    }

    public void notifyQueryMessageRes(final int res, final long chatid, final short appId,
                                      final ArrayList<IMMessage> list) {

        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onQueryMessageRes(res, chatid, appId, list);
            }
        });

    }

    public void notifyQueryGrpMessageRes(final int res, final long gid,
                                         final ArrayList<IMMessage> list) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getSDK().getListener().onQueryGroupMessageRes(res, gid, list);
            }
        });
    }

    private void pullGroupList(long uid, int curravatar) {
        getGInfoHelper().pullGrpList(uid, curravatar);
    }

    public void createGroup(String gname, MyGroup ginfo) {
        getGInfoHelper().createGroup(ginfo, gname);
    }

    public void destroyGroup(long gid) {
        getGInfoHelper().destroyGroup(gid);
    }

    public void exitGroup(long gid) {
        getGInfoHelper().exitGroup(gid);
    }

    public void setGroupPermits(long gid, HashMap<String, Boolean> gp) {
        getGInfoHelper().setGroupPermits(gid, gp);
    }

    public void queryGroupPermits(long gid) {
        getGInfoHelper().queryGroupPermits(gid);
    }

    public HashMap<String, Boolean> getGroupPermits(long gid) {

        if (mDBReady) {
            return getGInfoHelper().getGroupPermits(gid);
        }

        return null;
    }

    public void transferGroupManager(long gid, long desUid) {
        getGInfoHelper().transferGroupManager(gid, desUid);
    }

    public void addGroupMembers(long gid, String strMembers) {
        getGInfoHelper().addMember(gid, strMembers);
    }

    public void removeGroupMembers(long gid, ArrayList<Long> list) {
        getGInfoHelper().delMember(gid, list);
    }

    public void updateGInfo(long gid, String name, String desc, String url) {
        // Builds a bitmask of the fields to change: name 1, description 2, url 4, with null
        // leaving a field out. Example: name and url given and desc null gives mask 5.
        int mask = 0;
        if (name != null) {
            mask |= 1;
        }

        if (desc != null) {
            mask |= 2;
        }

        if (url != null) {
            mask |= 4;
        }

        getGInfoHelper().updateGInfo(gid, name, desc, url, mask);
    }

    public MyGroup getGInfo(String gid) {
        return getGInfoHelper().getGInfo(gid);
    }

    public void queryGInfo(long gid) {
        getGInfoHelper().queryGInfo(gid, false);
    }

    public ArrayList<GListItem> getGList() {
        return null;
    }

    public void addGrpList(long gid) {
        getGInfoHelper().addGrpList(gid);
    }

    public void removeGrpList(long gid) {
        getGInfoHelper().removeGrpList(gid);
    }

    public List<MyGroupOne> getGrpMembers(String gid) {
        // Gated on mDBReady although the members are read through DbManager2; returns null when
        // the database is not ready.
        if (mDBReady) {
            return DbManager2.getInstance().getGroupMemberByGID(gid);
        }

        return null;
    }

    public void queryGrpMembers(String gid) {
        getGInfoHelper().queryGroupMembers(gid, true);
    }

    public void notifyCreateGroupRes(final int res, final long gid) {
        // Group info results are posted to ProtoWorker; the listener is fetched when the task runs
        // and the result is dropped if none is registered then.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onGroupCreateRes(res, gid);
                }
            }
        });
    }


    public void notifyDestroyGroupRes(final int res, final long gid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onGroupDestroyRes(res, gid);
                }
            }
        });
    }

    public void notifyExitGroupRes(final int res, final long gid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onGroupExitRes(res, gid);
                }
            }
        });
    }

    public void notifyAddGrpMemberRes(final int res, final long gid, final ArrayList<Long> uids) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onGroupMembersAddRes(res, gid, uids);
                }
            }

        });
    }

    public void notifyDelGrpMemberRes(final int res, final long gid, final ArrayList<Long> uids) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onGroupMembersRemoveRes(res, gid, uids);
                }
            }
        });
    }

    public void notifyTransferGroupManagerRes(final int res, final long gid, final long desUid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onGroupManagerTransferRes(res, gid, desUid);
                }
            }
        });
    }

    /**
     * Makes one callback per gid. An id mapped to null is reported with result 1 and no info,
     * whatever res was. The map must not be null, since the task calls keySet on it.
     */
    public void notifyQueryGInfoRes(final int res, final HashMap<Long, GInfoItem> infos) {
        ProtoWorker.getInstance().post(new Runnable() {

            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    final Set<Long> keylist = infos.keySet();
                    final Iterator<Long> it = keylist.iterator();
                    while (it.hasNext()) {
                        final long key = it.next();
                        if (infos.get(key) == null) {
                            l.onQueryGInfoRes(1, key, null);
                        } else {
                            l.onQueryGInfoRes(res, key, infos.get(key));
                        }
                    }
                }
            }

        });
    }

    public void notifyQueryGrpMembersRes(final int res, final long gid,
                                         final ArrayList<GMemberInfo> list) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onQueryGrpMembersRes(res, gid, list);
                }
            }
        });
    }

    public void notifyAddGrpListRes(final int res, final long gid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onAddGrpListRes(res, gid);
                }
            }
        });
    }

    public void notifyRemoveGrpListRes(final int res, final long gid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onRemoveGrpListRes(res, gid);
                }
            }
        });
    }

    public void notifyUpdateGInfoRes(final int res, final long gid, final String gname, final String desc,
                                     final String url) {
        // Only a successful result (res 0) is posted; any other result never reaches the listener.
        if (res == 0) {
            ProtoWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    IGInfoListener l = getSDK().getGInfoListener();
                    if (l != null) {
                        l.onUpdateGInfoRes(res, gid, gname, desc, url);
                    }
                }
            });
        }
    }

    public void notifySetGrpPermitsRes(final int res, final long gid,
                                       final HashMap<String, Boolean> gp) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onSetGrpPermitsRes(res, gid, gp);
                }
            }
        });
    }

    /**
     * 查询群权限
     */
    public void notifyQueryGrpPermitsRes(final int res, final long gid,
                                         final HashMap<String, Boolean> gPermitInfos) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener l = getSDK().getGInfoListener();
                if (l != null) {
                    l.onQueryGrpPermitsRes(res, gid, gPermitInfos);
                }
            }
        });
    }

    public void notifyGrpNoticeRes(final long gid, final int noticeType, final String info) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IGInfoListener gl = getSDK().getGInfoListener();
                if (gl != null) {
                    gl.onGroupNoticeRes(gid, noticeType, info);
                }
            }
        });
    }

    public void syncRead() {
        // The chat service's sync runs only when the database is ready and its sync-read table
        // exists.
        boolean canSync = mDBReady && DBService.getInstance().getSyncReadTable() != null;
        if (canSync) {
            ChatService.getInstance().syncRead();
        }
    }

    /**
     * Collects stored sync-read items whose local read stamp is set, not behind the remote stamp,
     * and newer than the last synced stamp, and marshals each into bytes. Example: lstamp 500,
     * rstamp 400 and last synced 450 is included; with last synced 500 it is not, and with last
     * synced 0 any set lstamp qualifies.
     */
    class SyncReadWorker implements Runnable {

        @Override
        public void run() {
            ArrayList<IMSyncReadItem> cacheList = DBService.getInstance().getSyncReadTable()
                    .getSyncItems();
            if ((cacheList == null) || cacheList.isEmpty()) {
                // nothing to upload
                return;
            }

            ArrayList<PIMSyncReadItem> prItemList = new ArrayList<PIMSyncReadItem>();
            for (IMSyncReadItem tmp : cacheList) {
                if (tmp.rstamp <= tmp.lstamp && tmp.lstamp != 0) {
                    long lastRTS = ChatService.getInstance().getLastSyncTS(tmp.chatId,
                            tmp.chatType, tmp.peerAppid);
                    if (lastRTS == 0 || tmp.lstamp > lastRTS) {
                        PIMSyncReadItem prItem = new PIMSyncReadItem();
                        prItem.setAppId(ConnectSDK.INSTANCE.getAppid());
                        prItem.setChatId(tmp.chatId);
                        prItem.setType((byte) tmp.chatType);
                        prItem.setPeerAppId(LoginMyInfo.getInstance().getAppId());
                        prItem.setStamp(tmp.lstamp);
                        prItemList.add(prItem);
                    }
                }
            }

            if (!prItemList.isEmpty()) {
                int prItemNum = prItemList.size();
                byte[][] prSyncReadItems = new byte[prItemNum][];
                for (int i = 0; i < prItemNum; i++) {
                    prSyncReadItems[i] = prItemList.get(i).marshall();
                }

                if (S.logicEqualsCurSts(4)) {
                    IMLog.error("IMMgr.syncRead, had not logined");
                }
            }
        }

    }

    /**
     * @param sr
     * @param bPullOffMsg 处理完同步消息后是否进行一次拉取离线消息
     * @return 同步已读条目的数量
     */
    public int onPIMSyncRead(final PIMSyncRead sr, boolean bPullOffMsg) {
        // A missing or empty item array, or a database that is not ready, returns 0 at once and
        // starts the offline pull directly when bPullOffMsg is set; otherwise the pull is left to
        // the queued task.
        if (sr.getSyncReadItems() == null || sr.getSyncReadItems().length == 0) {
            if (bPullOffMsg) {
                getOfflineMsgHelper().pullOfflineAllMsgs(getMyUid());
            }

            return 0;
        }

        if (!mDBReady) {
            if (bPullOffMsg) {
                getOfflineMsgHelper().pullOfflineAllMsgs(getMyUid());
            }

            return 0;
        }

        ArrayList<IMSyncReadItem> syncItems = new ArrayList<IMSyncReadItem>();
        int size = sr.getSyncReadItems().length;
        for (int i = 0; i < size; i++) {
            PIMSyncReadItem tmpItem = new PIMSyncReadItem();
            byte[] rawBuffer = sr.getSyncReadItems()[i];
            tmpItem.unmarshall(rawBuffer);
            IMSyncReadItem item = new IMSyncReadItem();
            item.chatId = tmpItem.getChatId();
            item.chatType = tmpItem.getType();
            // Chat type 2 is a group, and group items always get appid 0, whatever the packet
            // carried.
            if (item.chatType == 2) {
                // 群组的appid是0
                item.peerAppid = 0;
            } else {
                item.peerAppid = tmpItem.getPeerAppId();
            }
            item.rstamp = tmpItem.getStamp();
            // Items rejected by isVaild, per the log a zero stamp, are skipped and never counted.
            if (!item.isVaild()) {
                IMLog.error("IMMgr.onPIMSyncRead, stamp == 0, item=" + item.toString());
                continue;
            }

            // Duplicates are found through IMSyncReadItem.equals and merged by keeping the larger
            // read stamp: stamps 100 then 150 for one chat leave 150, 150 then 100 also leave 150.
            // The return value is the number of distinct items queued.
            if (syncItems.contains(item)) {
                IMSyncReadItem existing = syncItems.get(syncItems.indexOf(item));
                if (existing != null) {
                    if (existing.rstamp < item.rstamp) {
                        IMLog.log("IMMgr.onPIMSyncRead,duplcate info, old/new rstamp="
                                + existing.rstamp + "/" + item.rstamp + ",tmp=" + item.toString());
                        existing.rstamp = item.rstamp;
                    }
                }
            } else {
                syncItems.add(item);
                IMLog.log("IMMgr.onPIMSyncRead, item=" + item.toString() + ", peerAppid="
                        + tmpItem.getPeerAppId());
            }
        }

        // The merged items and the pull flag go to one queued task, which handles both the
        // database update and any offline pull.
        DBHandleSyncReadTask task = new DBHandleSyncReadTask(this, syncItems, bPullOffMsg);
        ProtoWorker.getInstance().post(task);

        return syncItems.size();
    }

    public void onSendSyncReadRes(int rescode, byte[] extraData) {

    }

    public void localSearchGInfo(final String searchKey) {
        ProtoWorker.getInstance().post(new Runnable() {

            @Override
            public void run() {
            }

        });
    }

    public void notifyLocalSearchGInfo(String searchKey, List<GInfoItem> glist) {

        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null) {
            listener.onLocalSearchGInfo(searchKey, glist);
        }
    }

    public void localSearchGInfoByUid(final long uid) {
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void notifyLocalSearchGInfoByUid(long uid, List<GInfoItem> glist) {
        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null) {
            listener.onLocalSearchGInfoByUid(uid, glist);
        }
    }

    public void localSearchMsgInfo(final String searchKey, final long chatId) {

        ProtoWorker.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // The search runs on ProtoWorker with the key and chat id, and the converted
                // results are reported from that thread through notifyLocalSearchMsgInfo.
                List<MsgInfo> msgInfosList = DBService.getInstance().getMsgTable()
                        .search(searchKey, chatId);
                L.d("Kai","localSearchMsgInfo search list size: " + (msgInfosList == null ? 0 : msgInfosList.size()));
                List<IMMessage> imMessageList = new ArrayList<IMMessage>();
                for (MsgInfo info : msgInfosList) {
                    imMessageList.add(IMMsgHelper.msgInfo2IMMessage(info));
                }
                notifyLocalSearchMsgInfo(searchKey, imMessageList);
            }

        });

    }

    public void notifyLocalSearchMsgInfo(String searchKey, List<IMMessage> list) {
        IMLog.log("IMMgr notifyLocalSearchMsgInfo searchKey: "
                + searchKey + " list size： " + (list == null ? 0: list.size()));
        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null) {
            listener.onLocalSearchMsgInfo(searchKey, list);
        }
    }

    public void localSearchGrpMsgInfo(final String searchKey, final long gid) {

        ProtoWorker.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // Group twin of the private search, reading the group table by gid and reporting
                // through notifyLocalSearchGrpMsgInfo.
                List<MsgInfo> msgInfosList = DBService.getInstance().getGrpMsgTable()
                        .search(searchKey, gid);
                L.d("Kai","localSearchGrpMsgInfo search list size: " + (msgInfosList == null ? 0 : msgInfosList.size()));
                List<IMMessage> imMessageList = new ArrayList<IMMessage>();
                for (MsgInfo info : msgInfosList) {
                    imMessageList.add(IMMsgHelper.msgInfo2IMMessage(info));
                }
                notifyLocalSearchGrpMsgInfo(searchKey, imMessageList);
            }

        });

    }

    public void notifyLocalSearchGrpMsgInfo(String searchKey, List<IMMessage> list) {
        IMLog.log("IMMgr notifyLocalSearchGrpMsgInfo searchKey: "
                + searchKey + " list size： " + (list == null ? 0: list.size()));
        IMSDK.IIMListener listener = getSDK().getListener();
        if (listener != null) {
            listener.onLocalSearchGrpMsgInfo(searchKey, list);
        }
    }


    public void setAutoPullGroupList(boolean autoPullGroupList) {
        L.d("Kai","setAutoPullGroupList autoPull: " + autoPullGroupList);
        // The field is volatile, so a write here is visible to other threads without locking.
        this.mAutoPullGroupList = autoPullGroupList;
    }

    /**
     * Finds this app's process by package name in the running process list and returns true only
     * when its importance is IMPORTANCE_FOREGROUND; a null list counts as background.
     * notifyPushIfBackground calls it from the app pool thread, not the main thread.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) LibApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = LibApp.getAppContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        L.d("app isAppOnForeground 进入后台！");
        return false;

    }
}
