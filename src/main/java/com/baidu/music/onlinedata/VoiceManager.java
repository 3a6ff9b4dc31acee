/*
 * Wraps a speech-recognition client so that one spoken request ends either in a music search or in
 * a playback command. start configures and launches a recognition session, and the client reports
 * progress to the anonymous status listener. Recording and speech progress go to the registered
 * scene listener. On the finish status, the first recognition result is parsed as nested JSON, and
 * its intent sends control either to voiceSearch, which reports tags, song and singer, or to
 * checkOutCommand, which maps the result strings onto a VoiceCommandListener. initVoice must run
 * before start or stopVoice, and stopVoice releases the engine.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.music.util.LogUtil;
import com.baidu.utils.CollectionUtil;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceManager {

    /**
     * Volatile so that the double-checked locking in getVoiceManagerInstance never hands another
     * thread a partly built object.
     */
    private static volatile VoiceManager instance = null;

    /**
     * Guards start against overlapping sessions; it is set when a session starts and cleared on
     * finish, on error, or when the engine refuses to start.
     */
    private boolean asrWorking = false;

    /**
     * Holds the candidate strings from the last finished recognition; both JSON parsing and
     * command matching read it, and initVoice creates it.
     */
    private ArrayList<String> mResultList;
    private ArrayList<String> mExtendCommandList;
    private VoiceRecognitionClient mASREngine;
    private String tag = VoiceManager.class.getSimpleName();

    private Context mContext;
    private VoiceCommandListener mVoiceCommandListener;

    /**
     * Receives every callback from the recognition client and translates its status codes into
     * calls on the scene listener and the command logic.
     */
    private VoiceRecognitionClient.VoiceClientStatusChangeListener mVoiceClientStatusChangeListener =
            new VoiceRecognitionClient.VoiceClientStatusChangeListener() {
                // Stamped only when a scene listener is registered at recording start, so the
                // logged duration is only meaningful in that case.
                private long beginTime;
                private long endTime;

                @Override
                public void onClientStatusChange(int changeStatus, Object data) {
                    switch (changeStatus) {
                        case 0: // recording started
                            if (mSceneSearchVoiceStatusChangeListener != null) {
                                beginTime = System.currentTimeMillis();
                                LogUtil.i(tag, "state_recording...beginTime:" + beginTime);
                                mSceneSearchVoiceStatusChangeListener.recording();
                            }
                            break;
                        case 2: // speech started
                            if (mSceneSearchVoiceStatusChangeListener != null) {
                                LogUtil.i(tag, "state_speech_start...");
                                mSceneSearchVoiceStatusChangeListener.speechStart();
                            }
                            break;
                        case 4: // speech ended
                            if (mSceneSearchVoiceStatusChangeListener != null) {
                                LogUtil.i(tag, "state_speech_end...");
                                mSceneSearchVoiceStatusChangeListener.speechEnd();
                            }
                            break;
                        // Result handling needs data to be a List of strings; any other payload
                        // skips parsing and leaves the session flag untouched.
                        case 5: // recognition finished

                            endTime = System.currentTimeMillis();
                            LogUtil.i(tag, "state_finish...endTime:" + endTime);
                            LogUtil.i(tag, "endTime - beginTime = : " + (endTime - beginTime));
                            if (data != null && data instanceof List) {
                                LogUtil.d(tag, "mResultList : " + mResultList);
                                // The list is refilled before parsing because checkOutCommand
                                // scans mResultList rather than the callback data.
                                mResultList.clear();
                                mResultList.addAll((List<String>) data);
                                List<String> temp_res = (List<String>) data;
                                if (temp_res.size() > 0) {
                                    String temp_str = temp_res.get(0).toString();
                                    LogUtil.i(tag, "temp_str : " + temp_str);
                                    try {
                                        // The first result carries a JSON string under
                                        // result.json_res that holds a second JSON document, hence
                                        // the two parses; the path then leads to
                                        // merged_res.semantic_form.results[0].
                                        JSONObject jsonObject = new JSONObject(temp_str);
                                        JSONObject resultObject = jsonObject.getJSONObject("result");
                                        String json_res = resultObject.optString("json_res");
                                        JSONObject resultObjectJson = new JSONObject(json_res);
                                        JSONObject mergedResObject = resultObjectJson.getJSONObject("merged_res");
                                        JSONObject semantic_formObject = mergedResObject.getJSONObject("semantic_form");

                                        JSONArray semantic_formObjJSONArray = semantic_formObject.getJSONArray("results");
                                        JSONObject semantic_formFirstObject = semantic_formObjJSONArray.getJSONObject(0);
                                        String domain = semantic_formFirstObject.optString("domain");
                                        // Only the music domain is acted on; any other domain
                                        // finishes the session without notifying anyone.
                                        if (domain != null && domain.equals("music")) {
                                            // raw_text is read from semantic_form itself, not from
                                            // the first entry in results.
                                            String raw_text = semantic_formObject.optString("raw_text");// 识别内容
                                            String intent = semantic_formFirstObject.optString("intent");
                                            JSONObject object = semantic_formFirstObject.getJSONObject("object");

                                            // A music_setting intent is handled as a playback
                                            // command; music_search and music_play both become a
                                            // search, and any other intent is ignored.
                                            if ("music_setting".equals(intent)) {
                                                // 音乐模块命令控制
                                                checkOutCommand();
                                            } else if ("music_search".equals(intent)) {
                                                voiceSearch(object, raw_text);
                                            } else if ("music_play".equals(intent)) {
                                                voiceSearch(object, raw_text);
                                            }

                                        }

                                    } catch (JSONException e) {
                                        // A missing key in the nested path throws here and ends
                                        // handling silently; the flag below is still cleared
                                        // because it sits outside the try.
                                        e.printStackTrace();
                                    }

                                }
                                asrWorking = false;
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(int errorType, int errorCode) {
                    // Errors end the session, so start may be called again afterwards.
                    LogUtil.i(tag, "state_error...errorType:" + errorType + "errorCode:" + errorCode);
                    if (mSceneSearchVoiceStatusChangeListener != null) {
                        mSceneSearchVoiceStatusChangeListener.onError(errorType, errorCode);
                    }
                    asrWorking = false;
                }

                @Override
                public void onNetworkStatusChange(int status, Object data) {
                    LogUtil.i(tag, "state_new_work_change...status:" + status);
                    if (mSceneSearchVoiceStatusChangeListener != null) {
                        mSceneSearchVoiceStatusChangeListener.onNetworkStatusChange(status, data);
                    }
                }
            };
    private boolean mLocked = false;

    /**
     * Private so that instances come only from getVoiceManagerInstance.
     */
    private VoiceManager(Context context) {
        mContext = context;
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static VoiceManager getVoiceManagerInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Must be called before start, stopVoice or any callback, because they use the engine and the
     * result list created here.
     */
    public void initVoice() {
        Log.d(tag, "initVoice....");
        mASREngine = VoiceRecognitionClient.getInstance(mContext);

        mResultList = new ArrayList<String>();
        mExtendCommandList = new ArrayList<String>();
    }

    /**
     * Listeners are cleared first so that later callbacks find them null and are not forwarded;
     * after the instance is released, initVoice must run again before the next start.
     */
    public void stopVoice() {
        mSceneSearchVoiceStatusChangeListener = null;
        mVoiceCommandListener = null;

        mASREngine.stopVoiceRecognition();
        VoiceRecognitionClient.releaseInstance();
    }

    /**
     * Does nothing while a session is running; a nonzero return from startVoiceRecognition counts
     * as failure and clears the flag so start can be tried again.
     */
    public void start() {
        if (!asrWorking) {
            asrWorking = true;
            VoiceRecognitionConfig config = new VoiceRecognitionConfig(1542);
            config.setSearchUrl("http://audiotest.example:8187/echo.fcgi");// 测试
            config.setInputUrl("http://audiotest.example:8187/echo.fcgi");// 测试
            config.setProp(10005);
            config.setResourceType(9);
            config.enableNLU();
            config.setFixApp("YOUR_FIX_APP"); // 测试用配置，勿在demo外用
            // Asks the client for voice volume data callbacks.
            config.enableVoicePower(true); // 是否需要语音音量数据回调
            config.setSampleRate(8000); // 设置8K采样率
            int result = mASREngine.startVoiceRecognition(mVoiceClientStatusChangeListener, config);
            if (result != 0) {
                Log.w(tag, "asr engine start fail:" + result);
                asrWorking = false;
            }
        }
    }

    /**
     * 音乐控制
     */
    public void voicePlay(JSONObject objectJson) {
        // Sends play straight to the command listener; the JSON argument is not read.
        mVoiceCommandListener.onPlay();
    }

    /**
     * 音乐/歌曲/专辑/分类等
     * @param jsonObject
     * @param raw_text
     */
    public void voiceSearch(JSONObject jsonObject, String raw_text) {
        // Fields that are absent stay as empty strings, so the scene listener never receives null
        // for song, singer or tags.
        try {
            String singer = "";
            String song = "";
            String tags_genre = "";
            String tags_emotion = "";
            String tags_status = "";

            if (jsonObject.has("song")) {
                song = jsonObject.optString("song");
            }

            if (jsonObject.has("singer")) {
                singer = jsonObject.optString("singer");
            }

            // optJSONObject returns null when tags is missing or is not an object, and then the
            // whole tag block is skipped.
            if (jsonObject.optJSONObject("tags") != null) {
                JSONObject tagsObject = jsonObject.optJSONObject("tags");
                if (tagsObject.has("genre")) {
                    tags_genre = tagsObject.optString("genre");
                }
                if (tagsObject.has("emotion")) {
                    tags_emotion = tagsObject.optString("emotion");
                }
                if (tagsObject.has("status")) {
                    tags_status = tagsObject.optString("status");
                }
            }

            // One tag is chosen in the order genre, then emotion, then status; for tags
            // {"emotion":"sad","status":"running"} the genre is empty, so tags becomes "sad".
            String tags = tags_genre; // 分类
            if (tags == null || tags.length() == 0) {
                if (tags_emotion != null && tags_emotion.length() != 0) {
                    tags = tags_emotion;
                } else if (tags_status != null && tags_status.length() != 0) {
                    tags = tags_status;
                } else {
                    tags = "";
                }
            }

            // With no scene listener registered, the parsed search is dropped.
            if (mSceneSearchVoiceStatusChangeListener != null) {
                mSceneSearchVoiceStatusChangeListener.finish(tags, song, singer, raw_text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SceneSearchVoiceStatusChangeListener mSceneSearchVoiceStatusChangeListener;

    public interface SceneSearchVoiceStatusChangeListener {
        void onError(int errorType, int errorCode);

        void onNetworkStatusChange(int changeStatus, Object data);

        void finish(String tags, String song, String singer, String raw_text);

        void recording();

        void speechStart();

        void speechEnd();
    }

    /**
     * Passing null turns off all scene callbacks, because every call site checks for null.
     */
    public void setSceneSearchVoiceStatusChangeListener(SceneSearchVoiceStatusChangeListener sceneSearchVoiceStatusChangeListener) {
        this.mSceneSearchVoiceStatusChangeListener = sceneSearchVoiceStatusChangeListener;
    }

    /**
     * 音乐命令控制Listener
     */
    public interface VoiceCommandListener {
        void onPlay();

        void onStop();

        void onNext();

        void onPrev();

        void onPause();
    }

    /**
     * Must be set for music_setting intents to do anything, since checkOutCommand returns early
     * when it is null.
     */
    public void setmCommandListener(VoiceCommandListener mCommandListener) {
        this.mVoiceCommandListener = mCommandListener;
    }

    /****************************
     * 录音命令解析(播放切换等)
     *****************************/
    private void checkOutCommand() {
        // A missing listener or an empty result list ends command handling without any callback.
        if (mVoiceCommandListener == null)
            return;

        if (CollectionUtil.isEmpty(mResultList))
            return;

        // Candidates are tried in list order, and the first string that matches a keyword is the
        // only one acted on.
        for (String command : mResultList) {
            if (checkCommand(command)) {
                break;
            }
        }
    }

    /**
     * Matching is by substring in a fixed priority: pause, then play, then pre_song, then
     * next_song. A string containing both "play" and "next_song" therefore triggers onPlay.
     * Returns true only when a listener method was called.
     */
    private boolean checkCommand(String command) {
        if (TextUtils.isEmpty(command))
            return false;

        if (command.contains("pause")) {
            mVoiceCommandListener.onPause();
            return true;
        } else if (command.contains("play")) {
            mVoiceCommandListener.onPlay();
            return true;
        } else if (command.contains("pre_song")) {
            mVoiceCommandListener.onPrev();
            return true;
        } else if (command.contains("next_song")) {
            mVoiceCommandListener.onNext();
            return true;
        }

        return false;
    }
}
