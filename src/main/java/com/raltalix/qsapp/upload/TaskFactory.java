package com.raltalix.qsapp.upload;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.m3u8.M3u8Generate;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.task.TaskCallBack;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Builds the task of a project's current step.
 */
class TaskFactory {

    static BaseTask createTask(VideoBean bean, TaskCallBack callBack) {
        switch (bean.mFlow) {
            case SEND_LONG_VIDEO_IM:
                return new SendLongVideoTask(bean, callBack, false);
            case SEND_LONG_VIDEO_FC:
                return new SendLongVideoTask(bean, callBack, true);
            default:
                return null;
        }
    }

    /**
     * Tells the server the video is complete (last segment index and receiver), then for a chat
     * sends the cached IM message, or for the friend circle publishes the video.
     */
    private static class SendLongVideoTask extends BaseTask {
        private final boolean mToFriends;

        SendLongVideoTask(VideoBean bean, TaskCallBack callBack, boolean toFriends) {
            super(bean, callBack);
            mToFriends = toFriends;
        }

        @Override
        public void run() {
            long chatId = mBean.mLvProjectConfig == null ? 0 : mBean.mLvProjectConfig.lVChatID;
            long toUid = mBean.isGroupMsg ? 0 : chatId;
            long toGid = mBean.isGroupMsg ? chatId : 0;
            ServiceManager.lVideoService.notifyend(mBean.getKey(), mBean.lVUploadPartCount, toUid, toGid)
                    .enqueue(new HuluCallback<HuluResponse<Object>>() {
                        @Override
                        protected void onOk(Call<HuluResponse<Object>> call, @NonNull Response<HuluResponse<Object>> response) {
                            progress();
                            if (mToFriends) {
                                publish();
                            } else {
                                sendMessages();
                            }
                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<Object>> call, Response<HuluResponse<Object>> response) {
                            fail(11, "notifyend 失败");
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<Object>> call, Throwable t) {
                            fail(21, "notifyend 网络异常:" + t.getMessage());
                        }
                    });
        }

        private void sendMessages() {
            if (mBean.videoInfoList != null) {
                for (VideoInfo info : mBean.videoInfoList) {
                    MsgManager.INSTANCE.updateVideoStatus(info.uuid, info.isGroup, 3, 0, null);
                }
            }
            succeed();
        }

        private void publish() {
            long topicId = mBean.getExtInt("TOPIC_ID", 0);
            double duration = M3u8Generate.totalDuration(new File(new File(HlsUploadManager.getInstance().getCacheDir(),
                    mBean.getKey()), mBean.getKey() + ".m3u8"));
            ServiceManager.lVideoService.event(mBean.getKey(), mBean.uids, 0L, topicId, duration)
                    .enqueue(new HuluCallback<HuluResponse<Object>>() {
                        @Override
                        protected void onOk(Call<HuluResponse<Object>> call, @NonNull Response<HuluResponse<Object>> response) {
                            succeed();
                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<Object>> call, Response<HuluResponse<Object>> response) {
                            fail(12, "发布朋友圈失败");
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<Object>> call, Throwable t) {
                            fail(22, "发布朋友圈网络异常:" + t.getMessage());
                        }
                    });
        }
    }
}
