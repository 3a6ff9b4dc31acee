/*
 * Contract for one statistics back end. User metrics set the dimensions kept for later events,
 * page and app calls mark lifecycle points, and action and value events carry optional per-event
 * metrics.
 */
package com.raltalix.qsapp.statis;

import android.content.Context;

import com.raltalix.qsapp.statis.model.IMetrics;

import java.util.List;

/**
 * One statistics back end that Statistics feeds, always from its single worker thread.
 */
public interface IStatisticsHandler {
    void updateUserMetrics(List<IMetrics> metricsList);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void onAppResume(Context context);

    void onAppPause(Context context);

    void onActionEvent(Context context, String category, String action, String label, List<IMetrics> metricsList);

    void onValueEvent(Context context, String category, String variable, String label, long value, List<IMetrics> metricsList);
}
