/*
 * Logs statistics events instead of sending them anywhere. updateUserMetrics keeps the latest
 * metrics object of each class. Action and value events are logged with a map built from those
 * common metrics followed by the event's own metrics, through Statistics.toMap. Page and app
 * lifecycle calls log only their name.
 */
package com.raltalix.qsapp.statis;

import android.content.Context;

import com.raltalix.qsapp.statis.model.IMetrics;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义统计：writes every event, with the current user and state dimensions, to the app log.
 */
public class CustomStatisticsHandler implements IStatisticsHandler {
    private static final String TAG = "CustomStatistics";

    /**
     * At most one object per class. The order matters, because per-event metrics are appended
     * after these in dimensions.
     */
    private final List<IMetrics> mCommonMetrics = new ArrayList<>();

    @Override
    public void updateUserMetrics(List<IMetrics> metricsList) {
        // metricsList must not be null.
        for (IMetrics metrics : metricsList) {
            // One object per metrics type: a newer one replaces the older.
            for (int i = mCommonMetrics.size() - 1; i >= 0; i--) {
                // Compares exact classes, so a subclass counts as a different metrics type.
                if (mCommonMetrics.get(i).getClass() == metrics.getClass()) {
                    mCommonMetrics.remove(i);
                }
            }
            mCommonMetrics.add(metrics);
        }
    }

    @Override
    public void onPageStart(String pageName) {
        L.d(TAG, "page start: " + pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        L.d(TAG, "page end: " + pageName);
    }

    @Override
    public void onAppResume(Context context) {
        L.d(TAG, "app resume");
    }

    @Override
    public void onAppPause(Context context) {
        L.d(TAG, "app pause");
    }

    @Override
    public void onActionEvent(Context context, String category, String action, String label, List<IMetrics> metricsList) {
        L.d(TAG, "action " + category + "/" + action + "/" + label + " " + dimensions(metricsList));
    }

    @Override
    public void onValueEvent(Context context, String category, String variable, String label, long value, List<IMetrics> metricsList) {
        L.d(TAG, "value " + category + "/" + variable + "/" + label + "=" + value + " " + dimensions(metricsList));
    }

    private Map<String, String> dimensions(List<IMetrics> metricsList) {
        // Copies the common list so per-event metrics never leak into mCommonMetrics. A null list
        // logs only the common dimensions.
        List<IMetrics> all = new ArrayList<>(mCommonMetrics);
        if (metricsList != null) {
            all.addAll(metricsList);
        }
        return Statistics.toMap(all);
    }
}
