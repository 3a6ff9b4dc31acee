/*
 * Holds the IM connection's logical status as one process-wide static value and notifies listeners
 * on change. Reads are lock-free through the volatile field; logicUpdateStatus swaps the value and
 * snapshots the listeners under a single lock, then calls ConnectHelper and the listeners outside
 * it. Listeners are keyed by string, so registering under an existing key replaces the earlier
 * listener, and they are called in insertion order.
 */
package com.sankuai.xm.login;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IM连接的逻辑状态:
 * 0 未连接, 1 连接中, 2 已连接, 3 登录中, 4 已登录, 5 重新登录, 6 失败/登出/被踢(原因见 SError)
 */
public class LoginStatus {

    public interface LogicStatusChangeListener {
        void onStatusChanged(int oldStatus, int newStatus);
    }

    private static final Object sLock = new Object();
    private static volatile int sStatus = 0;
    private static final Map<String, LogicStatusChangeListener> sListeners = new LinkedHashMap<>();

    public static int logicCurrentStatus() {
        return sStatus;
    }

    public static boolean logicEqualsCurSts(int status) {
        return sStatus == status;
    }

    public static boolean isConnected() {
        int s = sStatus;
        // Connected means 2, 3 or 4: the link is up whether or not login has finished.
        return s == 2 || s == 3 || s == 4;
    }

    public static boolean isConnectedOrConnecting() {
        int s = sStatus;
        // Same as isConnected plus 1 (connecting).
        return s >= 1 && s <= 4;
    }

    public static void logicUpdateStatus(int status) {
        int old;
        LogicStatusChangeListener[] ls;
        synchronized (sLock) {
            old = sStatus;
            sStatus = status;
            // The listener snapshot is taken under the lock so callbacks run without holding it
            // and may add or remove listeners themselves.
            ls = sListeners.values().toArray(new LogicStatusChangeListener[0]);
        }
        // ConnectHelper hears every update, including unchanged ones; listeners only hear real
        // changes, e.g. 4→4 reaches ConnectHelper but no listener.
        ConnectHelper.getInstance().onStatusUpdate(old, status);
        if (old == status) return;
        for (LogicStatusChangeListener l : ls) {
            l.onStatusChanged(old, status);
        }
    }

    public static void addLogicStatusChangeListener(String key, LogicStatusChangeListener listener) {
        synchronized (sLock) {
            sListeners.put(key, listener);
        }
    }

    public static void removeLogicStatusChangeListener(String key) {
        synchronized (sLock) {
            sListeners.remove(key);
        }
    }
}
