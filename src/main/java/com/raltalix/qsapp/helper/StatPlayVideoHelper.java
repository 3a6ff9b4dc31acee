/*
 * Tracks video play sessions and reports how long each lasted to a video service. onStartPlay tags
 * a VideoInfo with a random token and start time and stores it in a map held by the single enum
 * instance. onStopPlay measures wall-clock time since the start, while onStopPlayTopic takes the
 * length from the caller. Both report the session and then drop the token.
 */
package com.raltalix.qsapp.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public enum StatPlayVideoHelper {

    INSTANCE;

    private Map<String, VideoInfo> mInfoMap = new HashMap<>();


    public static final class VideoInfo {

        private String token;

        public String videoKey;
        public String fuid;
        public long topicid;
        public long msgid;

        private long startTime = 0L;
        private long endTime = 0L;

        public VideoInfo(String videoKey, String fuid, long topicid, long msgid) {
            this.videoKey = videoKey;
            this.fuid = fuid;
            this.topicid = topicid;
            this.msgid = msgid;
        }

    }

    /**
     * 开始播放, 生成一个token
     *
     * @param videoInfo
     */
    public final String onStartPlay(VideoInfo videoInfo) {
        String newToken = null;

        // A VideoInfo that already holds a token is not restarted and the method returns null, so
        // only the first call per object yields a token.
        if (TextUtils.isEmpty(videoInfo.token)) {
            videoInfo.token = UUID.randomUUID().toString();
            videoInfo.startTime = System.currentTimeMillis();
            mInfoMap.put(videoInfo.token, videoInfo);
            newToken = videoInfo.token;
        }
        return newToken;
    }


    public void onStopPlay(String token) {
        VideoInfo vInfo = mInfoMap.get(token);
        if (vInfo != null) {
            vInfo.endTime = System.currentTimeMillis();
            long time = vInfo.endTime - vInfo.startTime;
            reportEvents(vInfo, time);
        }
        // After the first stop the token is gone from the map, so a repeated stop for the same
        // token reports nothing.
        mInfoMap.remove(token);
    }

    public void onStopPlayTopic(String token, long playTime) {
        VideoInfo vInfo = mInfoMap.get(token);
        if (vInfo != null) {
            reportEvents(vInfo, playTime);
        }
        mInfoMap.remove(token);
    }

    public void reportEvents(VideoInfo vInfo, long playTime) {
        // Sessions under one second are not reported; longer ones are sent in seconds as a double,
        // so 2500 ms becomes 2.5.
        if (playTime >= 1000) {
            ServiceManager.lVideoService
                    .event(vInfo.videoKey, vInfo.fuid, vInfo.msgid, vInfo.topicid, playTime / (double) 1000)
                    .enqueue(new HuluCallback<HuluResponse<Object>>() {
                        @Override
                        protected void onOk(Call<HuluResponse<Object>> call, @NonNull Response<HuluResponse<Object>> response) {
                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<Object>> call, Response<HuluResponse<Object>> response) {

                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<Object>> call, Throwable t) {
                        }
                    });
        }
    }

}
