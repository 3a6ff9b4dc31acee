// Stand-in for the Baidu speech recognition SDK client (closed, cloud-backed ASR engine). No
// recogniser is available here: a start is refused with START_WORK_RESULT_NO_ENGINE and no
// status is ever reported.
package com.baidu.voicerecognition.android;

import android.content.Context;

public class VoiceRecognitionClient {

    public static final int START_WORK_RESULT_WORKING = 0;
    public static final int START_WORK_RESULT_NO_ENGINE = 1;

    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object data);

        void onError(int errorType, int errorCode);

        void onNetworkStatusChange(int status, Object data);
    }

    private static VoiceRecognitionClient sInstance;

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceRecognitionClient();
        }
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    public int startVoiceRecognition(VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        return START_WORK_RESULT_NO_ENGINE;
    }

    public void stopVoiceRecognition() {
    }
}
