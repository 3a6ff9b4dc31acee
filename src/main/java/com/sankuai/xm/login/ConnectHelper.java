/*
 * Singleton that turns login status changes into reconnect, retry and shutdown actions, all run on
 * one daemon scheduler thread. onStatusUpdate handles each status code. Entering 0 schedules a
 * reconnect and 4 resets the backoff. 5 closes the connection. On 6, SError 200, 201 and 202 retry
 * the login after a backoff, and any other error turns auto-connect off and reports an IM error.
 * schedule runs zero-delay work at once but keeps only one delayed task pending, so the delayed
 * tasks recheck the status when they fire. mRetry drives nextInterval and is reset on status 4 or
 * when auto-connect is turned on.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.protobase.ProtoLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 根据连接状态驱动重连/重试登录: 未连接时按退避间隔重连, 登录失败时按 SError 重试或停止.
 */
public class ConnectHelper {

    public interface ConnectListener {
        /** 需要重新建立连接 */
        void onReconnect();

        /** 需要重新获取登录IP */
        void refetchLoginIp();

        /** 登录失败后重试 */
        void reTryLogin();

        /** 需要关闭当前连接 */
        void onCloseConnect();

        /** 不可恢复的错误 */
        void onIMError();
    }

    private static final ConnectHelper sInstance = new ConnectHelper();

    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ConnectHelper");
        t.setDaemon(true);
        return t;
    });
    private volatile ConnectListener mListener;
    private volatile boolean mAutoConnect = false;
    /**
     * Number of backoff delays handed out since the last reset; nextInterval reads it and
     * increments it.
     */
    private int mRetry = 0;
    /**
     * True while a delayed task is queued; it is read and written only under this object's lock.
     */
    private boolean mHasPending = false;

    public static ConnectHelper getInstance() {
        return sInstance;
    }

    public void setConnectListener(ConnectListener listener) {
        mListener = listener;
    }

    /** 登录后开启自动重连, 登出/被踢后关闭 */
    public void setAutoConnect(boolean auto) {
        mAutoConnect = auto;
        if (auto) mRetry = 0;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    /**
     * 触发一次重连
     * @param now true 立即, false 按退避间隔
     */
    public void fireReconnect(boolean now) {
        // Nothing is scheduled once auto-connect is off, and the queued task checks the flag again
        // when it runs.
        if (!mAutoConnect) return;
        schedule(new Runnable() {
            @Override
            public void run() {
                ConnectListener l = mListener;
                // Skipped when already connected or connecting, so extra triggers do not open a
                // second connection.
                if (l != null && mAutoConnect && !LoginStatus.isConnectedOrConnecting()) l.onReconnect();
                // 仍未连上时继续重试
                if (mAutoConnect && LoginStatus.logicEqualsCurSts(0)) fireReconnect(false);
            }
        }, now ? 0 : nextInterval());
    }

    void onStatusUpdate(int oldStatus, int status) {
        final ConnectListener l = mListener;
        switch (status) {
            case 0:
                // Only the move into status 0 triggers a reconnect; while the status stays at 0,
                // retries come from the loop in fireReconnect.
                if (oldStatus != 0) fireReconnect(false);
                break;
            case 4:
                mRetry = 0;
                break;
            case 5:
                if (l != null) schedule(new Runnable() {
                    @Override
                    public void run() {
                        l.onCloseConnect();
                    }
                }, 0);
                break;
            case 6:
                // Repeated 6 updates are ignored, so one failure schedules one retry.
                if (oldStatus == 6 || l == null) break;
                final int err = SError.getError();
                if (err == 200 || err == 201 || err == 202) {
                    schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (mAutoConnect && LoginStatus.logicEqualsCurSts(6)) l.reTryLogin();
                            // 等待期间连接已断开: 那时的重连被这个任务挤掉了, 在此补上
                            else if (mAutoConnect && LoginStatus.logicEqualsCurSts(0)) fireReconnect(false);
                        }
                    }, nextInterval());
                } else {
                    ProtoLog.error("ConnectHelper, stop connecting, error=" + err);
                    // Cleared before the close task runs, so any retry or reconnect still pending
                    // finds auto-connect off and does nothing.
                    mAutoConnect = false;
                    schedule(new Runnable() {
                        @Override
                        public void run() {
                            l.onCloseConnect();
                            l.onIMError();
                        }
                    }, 0);
                }
                break;
            default:
                break;
        }
    }

    // 同一时间只保留一个延迟任务
    private synchronized void schedule(final Runnable r, long delay) {
        if (delay <= 0) {
            mTimer.execute(r);
            return;
        }
        // A delayed request made while another is pending is dropped, not queued. For example,
        // while a 2 s login retry waits, a reconnect asked for in the meantime is lost, and the
        // retry task covers it by checking for status 0.
        if (mHasPending) return;
        mHasPending = true;
        mTimer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (ConnectHelper.this) {
                    // The flag is cleared before r runs, so r can schedule its own next delayed
                    // attempt.
                    mHasPending = false;
                }
                r.run();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    // 500ms, 2s, 5s, 10s, 之后 30s
    private long nextInterval() {
        // The first call returns 500, calls 2 and 3 return 2000, calls 4 and 5 return 5000, calls
        // 6 to 10 return 10000, and later calls return 30000.
        int r = mRetry++;
        if (r < 1) return 500;
        if (r < 3) return 2000;
        if (r < 5) return 5000;
        if (r < 10) return 10000;
        return 30000;
    }
}
