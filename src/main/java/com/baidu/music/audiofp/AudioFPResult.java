package com.baidu.music.audiofp;

import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.util.LogUtil;

import org.json.JSONObject;

/**
 * Holds the matched song and, when the response sends them, new PCM settings.
 */
class AudioFPResult extends BaseObject {
    private static final String TAG = "AudioFPResult";

    public Music music;

    public PCMInfo pcm;

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += (music == null ? 0 : music.calculateMemSize());
        size += (pcm == null ? 0 : pcm.calculateMemSize());
        return size;
    }

    @Override
    protected void parse(JSONObject json) {
        LogUtil.d(TAG, "parse : " + json.toString());
        if (json.has("song")) {
            music = new Music();
            music.parse(json.optJSONObject("song").toString());
        }

        // Parsed after "song", so when both keys are present "songinfo" wins.
        if (json.has("songinfo")) {
            music = new Music();
            music.parse(json.optJSONObject("songinfo").toString());
        }

        // pcm stays null without this key; searchMusic checks for that on code 22900.
        if (json.has("pcm")) {
            JSONObject pcmJson = json.optJSONObject("pcm");
            pcm = new PCMInfo();
            pcm.parse(pcmJson);
        }

    }

    @Override
    public String toString() {
        return "AudioFPResult [music=" + music + ", pcm=" + pcm + "]";
    }

}
