/*
 * Turns action events into LogIMEventModel records stamped with the user id, network type, several
 * server addresses and the current time, then stores them off the calling thread. recordEvent
 * builds the model on the caller's thread and hands it to a single-thread executor. There,
 * LogEventTask merges the common parameters into the event and adds it to LogStorage in submission
 * order. Sending is left to the given IMLogSender, which this class reaches only through
 * cancelScheduleExecAndSendALL.
 */
package com.raltalix.qsapp.log;

import android.content.Context;
import android.util.Log;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IMLogReporter {
    private static final String TAG = IMLogReporter.class.getSimpleName();

    //日志记录器所需的共同参数组
    private final Map<String, String> commonParams = new HashMap<>();
    private final LogStorage logStorage;
    private final LogConfiguration logConfiguration;
    private final Executor reporterExecutor;
    private final Context context;
    private final IMLogSender logSender;
    /**
     * Updated only while the account is online; when offline, the value from the last online
     * event, or null, is used.
     */
    private String uid;

    IMLogReporter(Context context,
                  LogStorage logStorage,
                  LogConfiguration logConfiguration, IMLogSender logSender) {
        this.context = context;
        reporterExecutor = Executors.newSingleThreadExecutor();
        this.logStorage = logStorage;
        this.logConfiguration = logConfiguration;
        this.logSender = logSender;
    }

    public void onActionEvent(String code, String actionCon, String serviceErrorCode, String keyStr) {
        // The arguments map in order to eventID, data, status and errorType, with no extra
        // parameters.
        recordEvent(code, actionCon, serviceErrorCode, keyStr, null);
    }

    private void recordEvent(String eventID,
                             String data,
                             String status,
                             String errorType,
                             Map<String, String> parameters) {
        if (Account.isOnLine()) {
            uid = String.valueOf(Account.getUid());
        }
        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }
        String netType = SystemUtils.getCurrentNetType(LibApp.getAppContext());

        LogIMEventModel logEventModel = new LogIMEventModel(eventID, data, "", "", SystemUtils.ws_ip,
                SystemUtils.qn_ip, SystemUtils.qnsrc_ip,
                SystemUtils.down_ip, SystemUtils.wsmaa_ip, status, netType, errorType, uid, System.currentTimeMillis());
        // The caller's map is copied into the model, while the debug log below prints the caller's
        // map, which does not yet hold the common parameters.
        logEventModel.params = new HashMap<>(parameters);

        reporterExecutor.execute(new LogEventTask(logEventModel));

        if (LibApp.getInstance().isDebugBuild()) {
            StringBuilder builder = new StringBuilder();
            builder.append("[event:").append(eventID).append("]");
            for (Map.Entry<String, String> next : parameters.entrySet()) {
                builder.append("[")
                        .append(next.getKey()).append(":")
                        .append(next.getValue())
                        .append("]");
            }
            Log.i(TAG, builder.toString());
        }
    }

    /**
     * Runs only on the single executor thread, so commonParams is used by one thread. Keys from
     * each new buildVolatileCommonParams call overwrite the cached ones, and keys missing from a
     * later call stay cached. All cached entries are then copied into the event, replacing any
     * event key with the same name.
     */
    private void fillCommonParams(Map<String, String> parameters) {
        commonParams.putAll(logConfiguration.buildVolatileCommonParams(context));

        //重用缓存
        parameters.putAll(commonParams);
    }

    private class LogEventTask implements Runnable {
        private final LogIMEventModel logEventModel;

        private LogEventTask(LogIMEventModel logEventModel) {
            this.logEventModel = logEventModel;
        }

        @Override
        public void run() {
            Map<String, String> parameters = logEventModel.params;
            fillCommonParams(parameters);
            logStorage.addEvent(logEventModel);
        }
    }

    public void cancelScheduleExecAndSendALL() {
        logSender.cancelScheduleExecAndSendALL();
    }
}
