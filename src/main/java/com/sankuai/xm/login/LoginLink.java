/*
 * Drives one encrypted socket link to the IM server through connect, key exchange and login, and
 * reacts to the link's callbacks. A reconnect request picks an environment and queues a
 * ReconnectTask that opens a new ProtoEncryptLink. onConnected then queues an ExchangeKeyTask,
 * which sends the RSA-encrypted RC4 key and arms a 10-second timer, and onKeyExchanged queues a
 * ConnectedTask that hands control to LoginMgr; startLogin later sends the login packet with an
 * 8-second retry timer. Callback work and every incoming packet are posted onto LoginTaskMgr's
 * queue rather than run inline. The link object is read, replaced and cleared under the static
 * mLock, and overall state is published through LoginStatus.logicUpdateStatus.
 */
package com.sankuai.xm.login;

import android.util.Base64;

import com.raltalix.qsapp.business.HuluKeyManager;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.login.env.CurEnv;
import com.sankuai.xm.login.logrep.IMReport;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.login.proto.PLoginByUid;
import com.sankuai.xm.login.proto.PLogout;
import com.sankuai.xm.login.proto.PPing;
import com.sankuai.xm.login.task.BaseTask;
import com.sankuai.xm.login.task.LoginTaskMgr;
import com.sankuai.xm.login.task.ProtoTask;
import com.sankuai.xm.proto.login.PExchangeReq;
import com.sankuai.xm.protobase.IProtoLinkHandler;
import com.sankuai.xm.protobase.ProtoEncryptLink;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.utils.RSAUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class LoginLink implements IProtoLinkHandler, ConnectHelper.ConnectListener
{
    private LoginMgr mLoginMgr = null;
    /**
     * The current link: null before the first connect and after close(). It is replaced and nulled
     * only under mLock, which is why most uses check it again inside the lock.
     */
    private ProtoEncryptLink mLink = null;
    /**
     * Address of the last connect attempt; connect() compares the requested address against it to
     * decide whether an existing connected link can be reused.
     */
    private String mIP = null;
    private int mPort = 0;
    private boolean mLogining = false; // 登录进行中，控制登录超时重试
    /**
     * Incremented on each TIMER_LOGIN firing while a login is in progress. The login is resent
     * while the count stays at 3 or below, and stopLogin() is the only place that resets it.
     */
    private int mLoginRetry = 0;       // Login的retry计数；
    /**
     * Created on the first reconnect and reused for every later one.
     */
    private ReconnectTask mReconTask = null;
    /**
     * False only while a ReconnectTask is executing; during that time onReconnect logs instead of
     * queueing another reconnect.
     */
    private boolean isStartReconnectAble = true;

    /**
     * Milliseconds after a successful logout send before onTimer calls notifyLogoff(false), unless
     * removeLogoutTimer() cancels it first.
     */
    private final static int LOG_OUT_INTERVAL = 3000;

    private final static String TAG = "im_" + LoginLink.class.getSimpleName();

    /**
     * Static, so every LoginLink instance shares it; it guards creation, use and clearing of
     * mLink.
     */
    private final static Object mLock = new Object();

    /**
     * Registers this object as the listener of the ConnectHelper singleton; that is how the
     * ConnectListener callbacks below reach it.
     */
    LoginLink(LoginMgr loginMgr)
    {
        mLoginMgr = loginMgr;
        ConnectHelper.getInstance().setConnectListener(this);
    }

    @Override
    public void onReconnect() {
        // Reconnects only when a network is present. Without one the status goes to 0, the same
        // value this class sets after close, disconnect or a failed send.
        if (NetMonitor.hasNetwork(mLoginMgr.getSDK().getContext())) {
            if (isStartReconnectAble) {
                reconnect();
            } else {
                ProtoLog.error("LoginLink.onReconnect im retry connecting...");
            }
        } else {
            ProtoLog.error("LoginLink.onReconnect net available go to init IM Connection");
            LoginStatus.logicUpdateStatus(0);
        }
    }

    @Override
    public void refetchLoginIp() {
        if (NetMonitor.hasNetwork(mLoginMgr.getSDK().getContext())) {
            mLoginMgr.refetchLoginIp();
        }
    }
    @Override
    public void reTryLogin()
    {
        int se = SError.getStatus();
        switch (se)
        {
            case 202:
                ExchangeKeyTask eTask = new ExchangeKeyTask(mLoginMgr);
                LoginTaskMgr.INSTANCE.addQueueTask(eTask);
                break;
            case 201:
                refetchLoginIp();
                // 继续执行重试登录
            case 200:
                LoginStatus.logicUpdateStatus(5);    // retry login
                break;
            default:
                ProtoLog.error("LoginLink.reTryLogin sError status error status=" + se);
                break;
        }
    }

    @Override
    public void onCloseConnect()
    {
        // The link is closed first; the test hook is told afterwards.
        close();
        IMTest.onIMStop(new IMTest.IMTestData("断开连接..."));
    }

    @Override
    public void onIMError() {
        ProtoLog.error("LoginLink,onIMError");
       // Hands the current SError status to LoginMgr.
       mLoginMgr.notifyIMError(SError.getStatus());
    }

    private void reconnect()
    {
        // Stores the chosen address now. The connect itself happens later, when the queued
        // ReconnectTask runs and reads CurEnv again.
        CurEnv.EnvInfo aenv = CurEnv.INSTANCE.getAvailableEnv(mLoginMgr.getTestMode());
        mIP = aenv.ip;
        mPort = aenv.port;

        if (mReconTask == null) mReconTask = new ReconnectTask(mLoginMgr);
        LoginTaskMgr.INSTANCE.addQueueTask(mReconTask);
    }

    /**
     * 连接socket
     */
    private void connect(String ip, int port)
    {
        // Test overrides from IMTest replace the requested address. A null test IP or a test port
        // of 0 means no override.
        if(IMTest.getTestIp() != null) ip = IMTest.getTestIp();
        if(IMTest.getTestPort() != 0) port = IMTest.getTestPort();

        IMTest.IMTestData data = new IMTest.IMTestData("连接");
        data.ip = ip;
        data.port = "" + port;
        IMTest.onIMRestart(data);

        ProtoLog.log("LoginLink.connect, ip/port=" + ip+":"+port);
        // A connected link to the same address is reused: control goes straight to onConnected,
        // which queues a new key exchange on that link.
        if (mLink != null && LoginStatus.isConnected() && mIP.equals(ip) && mPort == port) {
            ProtoLog.log("MSessLink.connect, already connected.");
            onConnected();
        }
        else {
            // Each fresh connect starts a new log file and session id before the socket is opened.
            logConnectEvent(ip, (short)port);
            mIP = ip;
            mPort = port;
            synchronized(mLock) {
                mLink = new ProtoEncryptLink(true);
                // The handler is set before connect() so that the link's callbacks (onConnecting,
                // onConnected, onData, onTimer) reach this object.
                mLink.setHandler(this);
                mLink.connect(ip, port);
            }
        }
    }
    /**
     * Logs an "sst" event with APN, host, port and a new random session id. That id is then made
     * current, so the later "sss", "ser" and "lgst" events carry it.
     */
    private void logConnectEvent(String ip, short port) {
        LogReport.getInstance().setNewCurrLogFilePath(); // 设置新的Current log文件
        String sessionId = UUID.randomUUID().toString();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apn", NetMonitor.getAPNName(mLoginMgr.getSDK().getContext()));
        map.put("host", ip);
        map.put("port", port);
        map.put("sessionId", sessionId);
        LogReport.getInstance().logEvent("sst", map);
        LogReport.getInstance().setCurrentSessionId(sessionId);
    }
    /**
     * Returns true once an exchange request has been built and passed to send(); it does not wait
     * for the server's answer. Returns false when the link is missing or disconnected, when
     * encryption yields null, or on any exception.
     */
    private boolean exchangeKey()
    {
        boolean result = false;

        if (mLink != null && LoginStatus.isConnected()) {
            try {
                // Stays empty if mLink was cleared between the check above and taking the lock.
                byte[] key = new byte[]{};
                PExchangeReq exchangeReq = new PExchangeReq();
                exchangeReq.keyType = 3;

                synchronized(mLock) {
                    if (mLink != null) key = mLink.getRc4Key();
                }
                // 使用RSA的Public key对key进行加密，获取到加密之后的rc4Key，传输给服务器
                exchangeReq.key = RSAUtils.encryptData(key, RSAUtils.loadPublicKey(HuluKeyManager.get(200)));
                if (exchangeReq.key != null) {
                    exchangeReq.extern = null;
                    send(exchangeReq.marshall());
                    ProtoLog.log("LoginLink.exchangeKey");
                    result = true;
                }
            } catch (Exception e) {
                ProtoLog.error("LoginLink.exchangeKey, ex=" + e.getMessage());
            }
        } else {
            ProtoLog.error("LoginLink.exchangeKey, mLink==null.");
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 进行login
    ///////////////////////////////////////////////////////////////////////////
    void useCipher(boolean use)
    {
        // The unlocked null check skips the lock when there is no link. The check is repeated
        // inside because close() nulls mLink under the same lock.
        if (mLink != null) {
            synchronized(mLock) {
                if (mLink != null) mLink.useCipher(use);
            }
        }
    }

    /**
     * Sends the first login immediately and arms TIMER_LOGIN so onTimer can resend it. Returns
     * false, without sending, when there is no connected link.
     */
    public boolean startLogin()
    {
        boolean result = true;
        ProtoLog.log("LoginLink.startLogin");

        if (mLink != null && LoginStatus.isConnected()) {
            login();

            synchronized(mLock) {
                if (mLink != null) mLink.addTimer(TIMER_LOGIN, 8000);
            }
            // onTimer ignores TIMER_LOGIN while this flag is false.
            mLogining = true;
        } else {
            ProtoLog.error("LoginLink.startLogin, mLink==null.");
            result = false;
        }

        return result;
    }
    /**
     * Clears mLogining and mLoginRetry, so a later TIMER_LOGIN firing does nothing and the next
     * startLogin counts retries from zero.
     */
    public void stopLogin()
    {
        if (mLink != null) {
            synchronized(mLock) {
                if (mLink != null) mLink.removeTimer(TIMER_LOGIN);
            }
        }
        mLogining = false;
        mLoginRetry = 0;
    }
    /**
     * Builds a PLoginByUid from LoginMyInfo and sends it. A uid of 0 aborts with SError 301 and
     * status 6; a missing or disconnected link sets status 0 instead.
     */
    private void login()
    {
        ProtoLog.log("LoginLink.login. sdk version=1004003");

        if (mLink != null && LoginStatus.isConnected())
        {
            long uid = LoginMyInfo.getInstance().getUid();
            if(0 == uid)
            {
                ProtoLog.error("LoginLink.login myUid is 0");
                SError.setStatus(301);
                LoginStatus.logicUpdateStatus(6);
                return;
            }
            PLoginByUid login = new PLoginByUid();
            login.setAppId(LoginMyInfo.getInstance().getAppId());
            login.uid = uid;
            login.os = 1;
            login.sdkversion = 1004003;
            login.deviceId = LoginMyInfo.getInstance().getDevice();
            login.cookie = LoginMyInfo.getInstance().getCookie();
            login.version = LoginMyInfo.getInstance().getAppVersion();
            login.deviceType = 1;
            login.push_token = LoginMyInfo.getInstance().getToken();
            login.deviceData = LoginMyInfo.getInstance().getCurrentDeviceData();
            ProtoLog.log("LoginLink.login.PLoginByUid, device = " + login.deviceId
                    + ",deviceData = " + login.deviceData);
            L.dObj(login);

            // Logs "lgst" under the session id set by the latest connect, with an empty user name.
            logLoginEvent("", uid);
            send(login.marshall());
            IMReport.INSTANCE.onLoginIM(-200);
        } else {
            LoginStatus.logicUpdateStatus(0);
            ProtoLog.error("LoginLink.login, not connected.");
        }
    }
    private void logLoginEvent(String userName, long uid) {
        String sessionId = LogReport.getInstance().getmCurrentSessionId();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("passpt", userName);
        map.put("uid", uid);
        map.put("sessionId", sessionId);
        LogReport.getInstance().logEvent("lgst", map);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  close and send
    ///////////////////////////////////////////////////////////////////////////
    public void close()
    {
        ProtoLog.log("LoginLink.close.");
        // Drops the tasks still waiting in LoginTaskMgr's queue before the link is torn down.
        LoginTaskMgr.INSTANCE.clearQueueTasks();

        if (mLink != null)
        {
            synchronized(mLock)
            {
                if (mLink != null)
                {
                    // Status is set to 0 here only when the link's close() returns false. The
                    // handler is then detached, so later callbacks from the old link no longer
                    // reach this object.
                    if (!mLink.close()) LoginStatus.logicUpdateStatus(0);
                    mLink.setHandler(null);
                }

                mLink = null;
            }
        }
        else
        {
            // With no link to close, the status is set to 0 directly.
            LoginStatus.logicUpdateStatus(0);
        }
    }
    /**
     * Throws NullPointerException for null data, because data.length is read.
     */
    public boolean send(byte[] data)
    {
        return send(data, 0, data.length);
    }
    /**
     * Returns true only when a link exists and LoginStatus reports connected; the bytes are then
     * handed to the link to encrypt and send. Otherwise the status is set to 0 and the method
     * returns false.
     */
    public boolean send(byte[] data, int offset, int len)
    {
        boolean result = false;

        if (mLink == null)
        {
            LoginStatus.logicUpdateStatus(0);
            ProtoLog.error("LoginLink.send, mLink==null, len=" + len);
        }
        else
        {
            if (LoginStatus.isConnected())
            {
                result = true;
                synchronized(mLock)
                {
                    if (mLink != null) mLink.sendWithEncrypt(data, offset, len);
                }
            }
            else
            {
                LoginStatus.logicUpdateStatus(0);
                ProtoLog.error("LoginLink.send, mLink disconnected");
            }
        }

        return result;
    }

    /**
     * 取消认证超时计时，并投递连接成功任务
     */
    void onKeyExchanged()
    {
        synchronized(mLock) {
            if (mLink != null) mLink.removeTimer(TIMER_CELL_INFO);
        }
        // ConnectedTask removes TIMER_CELL_INFO again after LoginMgr.onConnected() has run.
        ConnectedTask task = new ConnectedTask(mLoginMgr);
        LoginTaskMgr.INSTANCE.addQueueTask(task);
    }

    ///////////////////////////////////////////////////////////////////////////
    // link callback,
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 重连任务：未连接时连接当前可用环境
     */
    private class ReconnectTask extends BaseTask {
        /**
         * Holds its own copy of the manager; reconnect() builds the task from the outer mLoginMgr,
         * so both refer to the same object.
         */
        private LoginMgr mLoginMgr = null;

        ReconnectTask(LoginMgr lm) {
            super("LoginLink.ReconnectTask");
            mLoginMgr = lm;
        }
        @Override
        protected void executeTask(){
            ProtoLog.log("LoginLink.ReconnectTask.run");
            try {
                // Every path below that ends normally or through the Exception handler sets the
                // flag back to true. onReconnect is therefore blocked only while this run is
                // executing.
                isStartReconnectAble = false;
                // Skips connecting when LoginStatus already reports connected or connecting, so
                // repeated reconnect requests do not open a second link.
                if(!LoginStatus.isConnectedOrConnecting()) {
                    CurEnv.EnvInfo aenv = CurEnv.INSTANCE.getAvailableEnv(mLoginMgr.getTestMode());
                    String ip = aenv.ip;
                    short port = aenv.port;
                    ProtoLog.log("LoginLink.ReconnectTask.run login " + aenv.envType.name() + " ip:port==>" + ip + ":" + port);
                    mLoginMgr.getLoginLink().connect(ip, port);
                    // Records this environment as the one used for login, then tells LoginMgr that
                    // a connection is under way.
                    CurEnv.INSTANCE.usingEnvLogin(aenv);
                    mLoginMgr.onConnecting();
                    isStartReconnectAble = true;
                } else {
                    ProtoLog.log("LoginLink.ReconnectTask.run, do nothing for status= " + LoginStatus.logicCurrentStatus());
                    isStartReconnectAble = true;
                }
            } catch (Exception e) {
                ProtoLog.error("LoginLink.ReconnectTask.run, e=" + e.getMessage());
                isStartReconnectAble = true;
            }
        }
    }

    private class ExchangeKeyTask extends BaseTask{
        ExchangeKeyTask(LoginMgr  mgr){
            super("ExchangeKeyTask");
        }
        @Override
        protected void executeTask(){
            try {
                // On success, TIMER_CELL_INFO is armed for 10 s; if onKeyExchanged does not remove
                // it first, onTimer treats the link as disconnected. On failure, a lost connection
                // is handled as a disconnect, while a still-connected link gets SError 302 and
                // status 6.
                if (exchangeKey()) {
                    synchronized(mLock) {
                        if (mLink != null) mLink.addTimer(TIMER_CELL_INFO, 10000);
                    }
                } else {
                    if (!LoginStatus.isConnected()) {
                        DisconnectedTask task = new DisconnectedTask(mLoginMgr);
                        LoginTaskMgr.INSTANCE.addQueueTask(task);
                    }
                    else {
                        SError.setStatus(302);
                        LoginStatus.logicUpdateStatus(6);
                    }
                }
            } catch (Exception e) {
                ProtoLog.error("LoginLink.ExchangeKeyTask.run, e=" + e.getMessage());
            }
        }
    }

    @Override
    public void onConnecting() {
        LoginStatus.logicUpdateStatus(1);
    }

    @Override
    public void onConnected()
    {
        // Sets status 2, logs "sss" for the current session and queues the key exchange. connect()
        // also calls this directly when the endpoint is already connected.
        LoginStatus.logicUpdateStatus(2);
        ProtoLog.log("LoginLink.onConnected. ");
        String sessionId = LogReport.getInstance().getmCurrentSessionId();
        LogReport.getInstance().logEvent("sss", "sessionId", sessionId);

        ExchangeKeyTask task = new ExchangeKeyTask(mLoginMgr);
        LoginTaskMgr.INSTANCE.addQueueTask(task);
    }

    @Override
    public void onDisconnected()
    {
        // Also reached from onTimer when a login runs out of retries or the key exchange times
        // out. The queued DisconnectedTask closes the link and notifies LoginMgr.
        LoginStatus.logicUpdateStatus(0);
        ProtoLog.log("LoginLink.onDisconnected.");
        String sessionId = LogReport.getInstance().getmCurrentSessionId();
        LogReport.getInstance().logEvent("ser", "sessionId", sessionId);

        DisconnectedTask task = new DisconnectedTask(mLoginMgr);
        LoginTaskMgr.INSTANCE.addQueueTask(task);
    }
    private class DisconnectedTask extends BaseTask
    {
        private LoginMgr mMgr = null;
        DisconnectedTask(LoginMgr mgr) {
            super("LoginLink.DisconnectedTask");
            mMgr = mgr;
        }
        @Override
        protected void executeTask(){
            ProtoLog.log("LoginLink.DisconnectedTask.run.");
            try {
                // close() runs before mMgr.onDisconnected(), so mLink is already null when
                // LoginMgr is notified. An exception in either step falls back to status 0.
                close();
                mMgr.onDisconnected();
            } catch (Exception e) {
                ProtoLog.error("LoginLink.DisconnectedTask.run, e=" + e.getMessage());
                LoginStatus.logicUpdateStatus(0);
            }
        }
    }

    private class ConnectedTask extends BaseTask
    {
        private LoginMgr mMgr = null;
        ConnectedTask(LoginMgr mgr) {
            super("LoginLink.ConnectedTask");
            mMgr = mgr;
        }
        @Override
        protected void executeTask(){
            ProtoLog.log("LoginLink.ConnectedTask.run.");

            try {
                mMgr.onConnected();

                synchronized(mLock) {
                    // Removes the key-exchange timer again after LoginMgr has handled the
                    // connection.
                    if (mLink != null) mLink.removeTimer(TIMER_CELL_INFO);
                }
            } catch (Exception e) {
                ProtoLog.error("LoginLink.ConnectedTask.run, e=" + e.getMessage());
            }
        }
    }
    public final static int TIMER_LOGIN     = 1; // Login超时 8s
    public final static int TIMER_CELL_INFO = 2; // 认证超时 10s
    public final static int TIMER_LOGOUT    = 5; // LogOut超时 3s
    @Override public void onTimer(int id)
    {
        switch (id)
        {
            case TIMER_LOGIN:
                // Login超时重试
                if (mLogining)
                {
                    ProtoLog.log("LoginLink.onTimer. login retry, mRetry=" + mLoginRetry);
                    // Pre-increment: timeouts 1, 2 and 3 resend the login. On the 4th, mLoginRetry
                    // becomes 4 and the link is treated as disconnected.
                    if (++mLoginRetry <= 3)
                    {
                        ProtoLog.log("LoginLink.onTimer, login retry, mRetry=" + mLoginRetry);
                        login();
                    }
                    else
                    {
                        onDisconnected();
                    }
                }
                break;
            case TIMER_CELL_INFO:
                onDisconnected();
                break;
            case TIMER_LOGOUT:
                // The logout timeout is reported only while a uid is still set.
                if (LoginMyInfo.getInstance().getUid() > 0) {
                    L.d("LoginLink.onTimer, onlogout timeout!");
                    mLoginMgr.notifyLogoff(false);
                }
                break;
        }
    }

    // 服务器返回错误数据监听
    @Override public void onParseError(final byte[] buf)
    {
        // Reporting is posted to ProtoLPWorker rather than run on the caller's thread. The packet
        // is Base64-encoded without line breaks so it fits in one log field, and a null buffer is
        // logged as null.
        ProtoLPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String errorData = null;
                if(buf == null)
                {
                    errorData = null;
                }
                else
                {
                    errorData = new String(Base64.encode(buf, Base64.NO_WRAP));
                }

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("uid", LoginMyInfo.getInstance().getUid());
                param.put("packet", errorData);
                ProtoLog.error("ServerError-->"+errorData);
                LogReport.getInstance().logEvent("msgerr", param);
            }
        });
    }

    @Override public void onPing() {
        // Link-requested pings and sendFastPing() both go through sendPing().
        sendPing();
    }

    public void sendFastPing() {
        sendPing();
    }

    @Override public void onData(int uri, byte[] data)
    {
        // Each received packet is queued as a ProtoTask stamped with the receive time in
        // milliseconds, so decoding and handling happen on the task queue.
        ProtoTask task = new ProtoTask(mLoginMgr, Calendar.getInstance().getTimeInMillis(), uri, data);
        LoginTaskMgr.INSTANCE.addQueueTask(task);
    }

    /**
     * Cancels a pending logout timeout; without this, onTimer would call notifyLogoff(false) after
     * LOG_OUT_INTERVAL.
     */
    void removeLogoutTimer() {
        if (mLink != null) {
            synchronized(mLock) {
                if (mLink != null) {
                    mLink.removeTimer(TIMER_LOGOUT);
                }
            }
        }
    }
    /**
     * Returns send()'s result. On success the logout timer is removed and re-added, so repeated
     * calls measure 3 s from the latest send; a failed send arms nothing.
     */
    boolean sendLogOff() {
        ProtoLog.log("LoginLink.sendLogOff()");
        PLogout logout = new PLogout();
        logout.uid = LoginMyInfo.getInstance().getUid();
        if (send(logout.marshall())) {
            synchronized (mLock) {
                if (mLink != null) {
                    mLink.removeTimer(TIMER_LOGOUT);
                    mLink.addTimer(TIMER_LOGOUT, LOG_OUT_INTERVAL);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean sendPing()
    {
        ProtoLog.log("LoginLink.sendPing()");
        // Each ping carries the app id, the uid and the local send time in milliseconds, and the
        // return value is send()'s result.
        PPing ping = new PPing();
        ping.setAppId(LoginMyInfo.getInstance().getAppId());
        ping.uid = LoginMyInfo.getInstance().getUid();
        ping.lstamp = System.currentTimeMillis();
        // 尚未记录ping时间时，记录当前时间
        if (mLoginMgr.getLastPingStamp() == 0) mLoginMgr.setLastPingStamp(System.currentTimeMillis());
        byte[] data = ping.marshall();
        return send(data);
    }
}
