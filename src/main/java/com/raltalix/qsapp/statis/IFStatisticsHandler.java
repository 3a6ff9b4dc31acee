package com.raltalix.qsapp.statis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.log.ReportEventNew;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.statis.model.IMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * IF统计：the app's own event statistics. Events (counted actions, errors, and what Statistics
 * forwards) are queued and sent to the log service in batches every few minutes while a user is
 * logged in; a failed batch is queued again.
 */
public class IFStatisticsHandler implements IStatisticsHandler {
    /** Minutes between two batch sends. */
    private static final int SEND_INTERVAL_MINUTES = 3;
    /** A batch is sent at once when this many events are queued. */
    private static final int MAX_QUEUED = 50;

    private static final String TYPE_COUNT = "count";
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_ACTION = "action";
    private static final String TYPE_VALUE = "value";

    private static class InstanceHolder {
        private static final IFStatisticsHandler INSTANCE = new IFStatisticsHandler();
    }

    public static IFStatisticsHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** One queued event, as sent in a batch. */
    public static class IFEvent {
        public String eventId;
        public String type;
        public String content;
        public long value;
        public String uid;
        public long ts;
        public Map<String, String> params;
    }

    /** A batch of events as the log service takes it. */
    private static class IFReport extends ReportEventNew {
        List<IFEvent> datas;
    }

    private final List<IFEvent> mQueue = new ArrayList<>();
    private final Map<String, String> mCommonParams = new HashMap<>();
    private ScheduledExecutorService mExecutor;

    private IFStatisticsHandler() {
        startSchedule();
    }

    private synchronized void startSchedule() {
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendQueued(false);
            }
        }, SEND_INTERVAL_MINUTES, SEND_INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /** Counts one occurrence of the event. */
    public void onActionCountEvent(String eventId) {
        record(eventId, TYPE_COUNT, null, 1, null);
    }

    /** Records a failure (or a step of a tracked flow) with its description. */
    public void onErrorActionEvent(String eventId, String content) {
        record(eventId, TYPE_ERROR, content, 0, null);
    }

    /** Stops the periodic sends and sends everything queued now (at exit or logout). */
    public synchronized void cancelScheduleExecAndSendALL() {
        mExecutor.shutdownNow();
        startSchedule();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendQueued(true);
            }
        });
    }

    private void record(String eventId, String type, String content, long value, List<IMetrics> metricsList) {
        IFEvent event = new IFEvent();
        event.eventId = eventId;
        event.type = type;
        event.content = content;
        event.value = value;
        event.ts = System.currentTimeMillis();
        event.uid = Account.isOnLine() ? String.valueOf(Account.getUid()) : null;
        boolean full;
        synchronized (mQueue) {
            event.params = new HashMap<>(mCommonParams);
            if (metricsList != null && !metricsList.isEmpty()) {
                event.params.putAll(Statistics.toMap(metricsList));
            }
            mQueue.add(event);
            full = mQueue.size() >= MAX_QUEUED;
        }
        if (full) {
            synchronized (this) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendQueued(false);
                    }
                });
            }
        }
    }

    /** all: the flush at exit or logout, sent even when the user is already logged out (each event carries its uid). */
    private void sendQueued(boolean all) {
        if ((!all && !Account.isOnLine()) || ServiceManager.logReportService == null) {
            return;
        }
        final List<IFEvent> batch;
        synchronized (mQueue) {
            if (mQueue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(mQueue);
            mQueue.clear();
        }
        IFReport report = new IFReport();
        report.datas = batch;
        ServiceManager.logReportService.reportClientEventNew(report).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                requeue(batch);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                requeue(batch);
            }
        });
    }

    private void requeue(List<IFEvent> batch) {
        synchronized (mQueue) {
            mQueue.addAll(0, batch);
        }
    }

    // ---- IStatisticsHandler: what Statistics forwards ----

    @Override
    public void updateUserMetrics(List<IMetrics> metricsList) {
        synchronized (mQueue) {
            mCommonParams.putAll(Statistics.toMap(metricsList));
        }
    }

    @Override
    public void onPageStart(String pageName) {
        record(pageName, "page_start", null, 0, null);
    }

    @Override
    public void onPageEnd(String pageName) {
        record(pageName, "page_end", null, 0, null);
    }

    @Override
    public void onAppResume(Context context) {
    }

    @Override
    public void onAppPause(Context context) {
    }

    @Override
    public void onActionEvent(Context context, String category, String action, String label, List<IMetrics> metricsList) {
        record(category + "_" + action, TYPE_ACTION, label, 0, metricsList);
    }

    @Override
    public void onValueEvent(Context context, String category, String variable, String label, long value, List<IMetrics> metricsList) {
        record(category + "_" + variable, TYPE_VALUE, label, value, metricsList);
    }
}
