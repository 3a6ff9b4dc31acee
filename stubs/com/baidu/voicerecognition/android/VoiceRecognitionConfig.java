// Stand-in for the session settings of the Baidu speech recognition SDK (closed ASR engine);
// holds the values the music SDK sets.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {

    private final int mProductId;
    private String mSearchUrl;
    private String mInputUrl;
    private int mProp;
    private int mResourceType;
    private boolean mNlu;
    private String mFixApp;
    private boolean mVoicePower;
    private int mSampleRate;

    public VoiceRecognitionConfig(int productId) {
        mProductId = productId;
    }

    public void setSearchUrl(String url) {
        mSearchUrl = url;
    }

    public void setInputUrl(String url) {
        mInputUrl = url;
    }

    public void setProp(int prop) {
        mProp = prop;
    }

    public void setResourceType(int type) {
        mResourceType = type;
    }

    public void enableNLU() {
        mNlu = true;
    }

    public void setFixApp(String fixApp) {
        mFixApp = fixApp;
    }

    public void enableVoicePower(boolean enable) {
        mVoicePower = enable;
    }

    public void setSampleRate(int rate) {
        mSampleRate = rate;
    }
}
