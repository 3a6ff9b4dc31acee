/*
 * Turns upload events for a VideoBean into short text reports and fans each one out. onEvent
 * builds the text with parseInfo, optionally appends '#' and extra text, and hands it to the
 * default callback. That callback logs it, uploads it through the log-report service when the
 * config allows, and reposts it on the UI thread to every listener in the shared key-to-listener
 * map. As an enum constant, INSTANCE is the single holder of that map.
 */
package com.raltalix.qsapp.upload.extend;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.ProjectType;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.TaskFlow;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ToastUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

public enum TaskDebugInfoReport {

    INSTANCE;

    private static final String TAG = "TaskD";

    /**
     * Each listener gets its own UI-thread post, so listeners run on the UI thread rather than on
     * the caller's thread.
     */
    private DebugInfoCallBack mDefCallBack = new DebugInfoCallBack() {
        @Override
        public void onNewDebugInfo(final String info) {
            L.d(TAG, info);
            sendDebugInfo(info);
            if (!mCallBackMap.isEmpty()) {
                for (final DebugInfoCallBack callBack : mCallBackMap.values()) {
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onNewDebugInfo(info);
                        }
                    });
                }
            }
        }
    };

    /**
     * ConcurrentHashMap lets listeners be added or removed while the default callback iterates the
     * values, without ConcurrentModificationException.
     */
    private final Map<String, DebugInfoCallBack> mCallBackMap = new ConcurrentHashMap<>();

    public enum InfoType {
        BUILD_PROJECT("创建项目"),
        PART_UPLOAD("分片上传"),
        RECEIVE_IMG("接受图片"),
        USER_CONFIRM("用户确认"),
        CACHE_IM_MSG("缓存IM消息"),
        TASK_LOGIC("TaskLogic");

        /**
         * Readable label used as the first part of a report; distinct from the enum's own name().
         */
        String name;

        InfoType(String name) {
            this.name = name;
        }
    }

    public interface DebugInfoCallBack {

        /**
         * debug的回调
         */
        void onNewDebugInfo(String info);
    }

    public void onEvent(final InfoType type, final VideoBean bean) {
        onEvent(type, bean, null);
    }

    public void onEvent(final InfoType type, final VideoBean bean, String extStr) {
        String info = parseInfo(type, bean);
        if (!TextUtils.isEmpty(extStr)) {
            info = info + "#" + extStr;
        }
        mDefCallBack.onNewDebugInfo(info);
    }

    private String parseInfo(final InfoType type, final VideoBean bean) {
        // With no bean only the constant's name() is returned, not its label, and a null type
        // gives an empty string.
        if (bean == null) {
            return type == null ? "" : type.name();
        }

        // Example: a PART_UPLOAD event gives '分片上传#<project type>#<key>' and a newline, followed
        // by '共<n>片发送成功#当前状态：<status>' and a newline.
        StringBuilder sb = new StringBuilder();
        sb.append(type.name);
        parseBaseVideoBean(sb, bean);

        switch (type) {
            case RECEIVE_IMG:
                String imgInfo = !TextUtils.isEmpty(bean.thumbCache) ? "接收到缩略图" : "接收到缩略图为空";
                sb.append(imgInfo).append("\n");
                break;
            case TASK_LOGIC:
                parseVideoBeanLogic(sb, bean);
                break;
            case PART_UPLOAD:
                sb.append("共").append(bean.lVUploadPartCount).append("片发送成功").append("#").append("当前状态：").append(bean.lVUploadStatus).append("\n");
                break;
            case USER_CONFIRM:
                // Only LONG_VIDEO_FRIENDS reads isMediaResFinished as the user's confirmation;
                // other project types report that sending started.
                if (bean.getProjectType() == ProjectType.LONG_VIDEO_FRIENDS) {
                    boolean isComfirm = bean.isMediaResFinished;
                    String str = isComfirm ? "用户确认发送朋友圈" : "用户未确认发送";
                    sb.append(str).append("\n");
                } else {
                    sb.append("用户确认开始发送").append("\n");
                }
                break;
            default:
                break;
        }

        return sb.toString();
    }

    private void parseVideoBeanLogic(StringBuilder sb, VideoBean bean) {
        sb.append(bean.mFlow.name()).append("#").append(bean.mTaskStatus.name()).append("\n");

        // For the long-video IM step the status, error code and message are also shown as a toast,
        // subject to showTestInfo's log switch.
        if (bean.mFlow == TaskFlow.SEND_LONG_VIDEO_IM) {
            showTestInfo(bean.mTaskStatus.name() + "#" + bean.getErrorCode() + "#" + bean.errorMsg);
        }
    }

    private void parseBaseVideoBean(StringBuilder sb, VideoBean bean) {
        sb.append("#").append(bean.getProjectType().name()).append("#")
                .append(bean.getKey()).append("\n");
    }

    public void showTestInfo(String debugInfo) {
        // Toasts appear only when logging is switched on.
        if (LibApp.getInstance().isOpenLog()) {
            ToastUtils.showToast(debugInfo);
        }
    }

    public void registerDebugInfoCallBack(String key, DebugInfoCallBack callBack) {
        // Empty keys and null listeners are ignored; a later registration under the same key
        // replaces the earlier listener.
        if (!TextUtils.isEmpty(key) && callBack != null) {
            mCallBackMap.remove(key);
            mCallBackMap.put(key, callBack);
        }
    }

    public void unRegisterDebugInfoCallBack(String key) {
        if (!TextUtils.isEmpty(key)) {
            mCallBackMap.remove(key);
        }
    }

    private void sendDebugInfo(String debugInfo) {
        // Upload is fire-and-forget: every response callback is empty, so neither success nor
        // failure is acted on.
        if (HuluConfig.showDebugInfo()) {
            ServiceManager.logReportService.androidLog(debugInfo).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                @Override
                protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {

                }

                @Override
                protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

                }

                @Override
                public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

                }
            });
        }
    }
}
