/*
 * Entry object of the IM SDK. The constructor sets up the shared ConnectSDK for an app id and
 * environment, then creates the IMMgr that does the IM work and receives this object. IMMgr can
 * reach the app listener and an optional group listener through it. login opens the user's local
 * database and file folder before it asks ConnectSDK to log in. logoff only calls ConnectSDK.
 */
package com.sankuai.xm.im;

import android.content.Context;

import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.env.EnvType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IM入口: 持有 IMMgr 与上层回调
 */
public class IMSDK {

    /**
     * IM事件回调; 都在 ProtoWorker 线程上调用
     */
    public interface IIMListener {

        void onDatabaseReady();

        void onRecvMessage(List<IMMessage> messages);

        void onSendMessageStatus(String msgUuid, long msgId, int msgStatus, int fileStatus);

        /** 本地消息内容/状态变化 */
        void onMessageUpdate(IMMessage message);

        void onChatListChange(List<IMChatList> chatLists);

        void onPullOfflineMsgFinished();

        void onPullOfflineGrpMsgFinished();

        void onQueryMessageRes(int res, long chatId, short appId, List<IMMessage> messages);

        void onQueryGroupMessageRes(int res, long gid, List<IMMessage> messages);

        void onGrpListGetRes(int res, List<GListItem> list);

        void sendRevokeMsg(long gcmid, int lcmid, boolean isGroup, long fromUid);

        void onDownloadFinish(int code, String url);

        void onUploadProgress(String msgUuid, double progress);

        void forceGuideUser();

        void onLocalSearchMsgInfo(String searchKey, List<IMMessage> list);

        void onLocalSearchGrpMsgInfo(String searchKey, List<IMMessage> list);

        void onLocalSearchGInfo(String searchKey, List<GInfoItem> list);

        void onLocalSearchGInfoByUid(long uid, List<GInfoItem> list);
    }

    private final Context mContext;
    private final IIMListener mListener;
    private IGInfoListener mGInfoListener;
    private final IMMgr mIMMgr;

    public IMSDK(Context context, short appid, EnvType envType, IIMListener listener) {
        // The application context is kept when one exists, so the SDK does not hold on to a
        // short-lived context; otherwise the given context is used.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
        // The environment given here goes only to ConnectSDK; login later reads the environment
        // from IMConf instead.
        ConnectSDK.INSTANCE.init(mContext, appid, envType);
        mIMMgr = new IMMgr(this);
    }

    public Context getContext() {
        return mContext;
    }

    public IIMListener getListener() {
        return mListener;
    }

    public IGInfoListener getGInfoListener() {
        return mGInfoListener;
    }

    /**
     * Can be set or replaced at any time; until it is set, getGInfoListener returns null.
     */
    public void setGInfoListener(IGInfoListener listener) {
        mGInfoListener = listener;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    /**
     * 打开该用户的本地数据库与文件目录, 然后登录IM服务器
     */
    public void login(long uid, String cookie) {
        EnvType env = IMConf.getEnvType();
        // The app id comes from LoginMyInfo, not from the appid given to the constructor.
        mIMMgr.dbInit(uid, LoginMyInfo.getInstance().getAppId(), env);
        // The base path is the app's files dir plus "im" with a trailing separator; the uid is
        // passed separately.
        mIMMgr.initImFolder(new File(mContext.getFilesDir(), "im").getAbsolutePath() + File.separator, uid);
        ConnectSDK.INSTANCE.login(uid, cookie);
    }

    /**
     * Returns what ConnectSDK.logoff reports; the local database and folder are not touched here.
     */
    public boolean logoff() {
        return ConnectSDK.INSTANCE.logoff();
    }
}
