/*
 * Uploads the local log file to the report service and trims the part that was sent. A call to
 * triggerSend checks a time policy for the current network and the login state, then starts one
 * SendLogTask that repeats on a single-thread scheduler. cancelScheduleExecAndSendALL stops that
 * scheduler and runs one last task on a new thread. Each task parses the file line by line as JSON
 * events and posts them. On success it cuts the sent byte prefix from the file and stores the
 * success time in shared preferences, which the SCHEDULE policy reads back.
 */
package com.raltalix.qsapp.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.log.model.SenderPolicyModel;
import com.raltalix.qsapp.model.log.FileReportEvent;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class FileLogSender {
    /**
     * Minutes between the end of one send run and the start of the next, used as the fixed delay
     * in triggerSend.
     */
    private static final int SEND_TIME_LIM = 3;
    private static final String PREF_NAME = "log_module";
    private static final String PREF_KEY_LAST_SEND_SUCCESS_TIME = "log_sender_last_success_time";

    private final LogStorage logStorage;
    private final LogConfiguration logConfiguration;
    private final Context context;
    private Gson gson = new Gson();
    /**
     * Cleared by the first ON_LAUNCH check that passes, so that policy allows a send only once per
     * instance of this class.
     */
    private boolean isJustLaunch = true;

    //触发发送的网络类型策略
    private final SenderPolicyModel wifiSenderPolicy;
    /**
     * Both policies are read from the configuration once, in the constructor, and shouldSendNow
     * picks one by the current network type.
     */
    private final SenderPolicyModel mobileSenderPolicy;

    private final ScheduledExecutorService senderExecutor;
    /**
     * Non-null once a run has been scheduled, and triggerSend uses this to schedule only once;
     * cancelScheduleExecAndSendALL replaces it with the final task.
     */
    private SendLogTask sendLogTask;

    /**
     * 发送时机策略
     */
    public enum TimePolicy {
        NONE(),    //不发送
        ON_LAUNCH(),  //启动时发送
        REAL_TIME(),  //实时发送
        SCHEDULE()  //按计划发送
    }

    FileLogSender(Context context, LogStorage logStorage, LogConfiguration logConfiguration) {
        // With a single thread, scheduled runs never overlap one another.
        this.senderExecutor = Executors.newSingleThreadScheduledExecutor();
        this.logStorage = logStorage;
        this.logConfiguration = logConfiguration;
        this.wifiSenderPolicy = logConfiguration.getWifiSendPolicy();
        this.mobileSenderPolicy = logConfiguration.getMobileSendPolicy();
        this.context = context;
    }

    /**
     * The policy and login are checked once here, and the repeating runs then recheck only login.
     * Only the first allowed call schedules them, and nothing is scheduled once the executor has
     * been shut down.
     */
    public void triggerSend() {
        if (!shouldSendNow()) {
            return;
        }
        if (!Account.isOnLine()) {
            return;
        }
        if (sendLogTask != null) {
            return;
        }
        sendLogTask = new SendLogTask();
        if (!senderExecutor.isShutdown()) {
            // The initial delay of 0 starts the first run at once, and each later run starts 3
            // minutes after the previous run returns. A run returns right after it enqueues the
            // request, so this delay does not wait for the server's reply.
            senderExecutor.scheduleWithFixedDelay(sendLogTask, 0,
                    SEND_TIME_LIM, TimeUnit.MINUTES);
        }
    }

    /**
     * Debug builds always pass, and any network other than mobile or wifi never does; otherwise
     * the time rule of that network's policy decides.
     */
    private boolean shouldSendNow() {
        if (LibApp.getInstance().isDebugBuild()) {
            return true;
        }

        SenderPolicyModel netTypeSendPolices;
        Context appContext = LibApp.getAppContext();
        int networkType = NetworkUtils.getNetworkType(appContext);
        // 0: mobile network, 1: wifi
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                netTypeSendPolices = mobileSenderPolicy;
                break;
            case ConnectivityManager.TYPE_WIFI:
                netTypeSendPolices = wifiSenderPolicy;
                break;
            default:
                // No connection, or any other network type, means no send.
                return false;
        }
        switch (netTypeSendPolices.timePolicy) {
            case REAL_TIME:
                return true;
            case ON_LAUNCH:
                if (isJustLaunch) {
                    isJustLaunch = false;
                    return true;
                }
                return false;
            case SCHEDULE:
                long duration = netTypeSendPolices.duration;
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                // A missing key reads as 0, so with no recorded success the check passes. For
                // example, a duration of 600000 ms and a last success 601000 ms ago give 601000 >=
                // 600000, so a send is allowed.
                long lastSuccessSendTime = prefs.getLong(PREF_KEY_LAST_SEND_SUCCESS_TIME, 0);
                return System.currentTimeMillis() - lastSuccessSendTime >= duration ;
            case NONE:
            default:
                return false;
        }
    }

    public void cancelScheduleExecAndSendALL() {
        // shutdownNow interrupts a running task and drops later runs; after this, triggerSend
        // schedules nothing.
        senderExecutor.shutdownNow();
        sendLogTask = new SendLogTask();
        // A new executor is needed because the scheduler is shut down. Calling shutdown after
        // submit lets this one task finish and then frees the thread.
        ExecutorService sendAllExecutor = Executors.newSingleThreadExecutor();
        sendAllExecutor.submit(sendLogTask);
        sendAllExecutor.shutdown();
    }

    /**
     * One send run: it needs a logged-in account and a non-empty log file, and it reads and
     * enqueues under the class lock.
     */
    private class SendLogTask implements Runnable {

        @Override
        public void run() {
            if (!Account.isOnLine()) {
                return;
            }
            File logFile = new File(logStorage.getStorageFilePath());
            if (!logFile.exists()) {
                return;
            }
            if (logFile.length() == 0) {
                return;
            }
            //读取文件对象到List缓存列表
            List<FileLogEventModel> logEventList = new ArrayList<>();
            // The read and the enqueue happen under this lock, and so does the removal in onOk,
            // which runs later on the callback.
            synchronized (LogSender.class) {
                // The bytes read for this report; onOk removes only these.
                final long readLength = logFile.length();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(logFile));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line must hold one JSON event. An exception stops the reading, and
                        // the events parsed before it are still reported.
                        FileLogEventModel model = gson.fromJson(line, FileLogEventModel.class);
                        logEventList.add(model);
                    }
                } catch (Exception e) {
                    L.d(e.toString());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            L.d(e.toString());
                        }
                    }
                }

                //调用日志发送接口
                FileReportEvent reportEvent = new FileReportEvent();
                reportEvent.setDatas(logEventList);
                Call<HuluResponse<CommonData>> call = ServiceManager.logReportService.reportFileLog(reportEvent);
                call.enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call,
                                        @NonNull Response<HuluResponse<CommonData>> response) {
                        // The lines read are removed only after a successful report, and events
                        // appended since stay for the next run. On failure or a not-ok response the
                        // file is left as is, so the same lines go out on the next run.
                        File logFile = new File(logStorage.getStorageFilePath());
                        synchronized (LogSender.class) {
                            try {
                                RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
                                // Keeps only the bytes appended after the read. For example, if
                                // readLength is 1000 and the file is now 1300 bytes, the 300 bytes
                                // from offset 1000 are saved. If the file is now shorter than
                                // readLength, max gives an empty array.
                                byte[] rest = new byte[(int) Math.max(0, raf.length() - readLength)];
                                raf.seek(readLength);
                                raf.readFully(rest);
                                // Truncating moves the file pointer back to 0, so the following
                                // write puts the kept bytes at the start of the file.
                                raf.setLength(0);
                                raf.write(rest);
                                raf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // This timestamp is what the SCHEDULE policy measures its duration from.
                        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                                .putLong(PREF_KEY_LAST_SEND_SUCCESS_TIME, System.currentTimeMillis()).apply();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

                    }
                });
            }
        }
    }
}
