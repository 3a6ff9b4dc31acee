/*
 * Records voice messages from the microphone as AMR-NB files and plays voice files or URLs,
 * keeping at most one MediaRecorder and one MediaPlayer at a time. Every public method is
 * synchronized on the engine. Starting a recording cancels the current one silently, while
 * starting playback first stops the old one with onPlayStop. A recording ends through
 * stopRecordVoice, which reports the file and its duration, or through cancelRecordVoice, which
 * deletes the file without a callback. Playback ends by stop, by completion or by release, and
 * each of these reports onPlayStop.
 */
package com.sankuai.xm.im.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.sankuai.xm.im.IAudioPlayListener;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IRecordListener;
import com.sankuai.xm.im.util.IMLog;

import java.io.File;

/**
 * 语音消息的录制(AMR)与播放
 */
public class VoiceMailEngine {

    private final IMMgr mIMMgr;
    private MediaRecorder mRecorder;
    private String mRecordFile;
    private IRecordListener mRecordListener;
    private long mRecordStart;
    private MediaPlayer mPlayer;
    private String mPlayUrl;
    private IAudioPlayListener mPlayListener;

    public VoiceMailEngine(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public synchronized void startRecordVoice(String fileName, IRecordListener listener) {
        // Cancelling first deletes the previous recording's file and drops its listener, so that
        // listener never gets a callback.
        cancelRecordVoice();
        mRecordFile = fileName;
        mRecordListener = listener;
        try {
            File f = new File(fileName);
            // Missing parent directories are created so that setOutputFile can write into a new
            // folder.
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(fileName);
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken after start(), so the reported duration leaves out setup
            // time.
            mRecordStart = System.currentTimeMillis();
        } catch (Exception e) {
            IMLog.error("VoiceMailEngine.startRecordVoice, ex=" + e);
            // On failure the recorder is released and the listener field cleared before error 1 is
            // sent to the caller's listener.
            releaseRecorder();
            if (listener != null) listener.onRecordError(1);
        }
    }

    public synchronized void stopRecordVoice() {
        if (mRecorder == null) return;
        // Duration is wall-clock milliseconds. Started at 10000 and stopped at 13500, it is 3500.
        long duration = System.currentTimeMillis() - mRecordStart;
        // Listener and file are copied here because releaseRecorder clears the listener field
        // before the callback is made.
        IRecordListener listener = mRecordListener;
        String file = mRecordFile;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for
            // example when stopped right after starting; this is reported as error 2.
            ok = false;
        }
        releaseRecorder();
        if (listener == null) return;
        if (ok) listener.onRecordFinished(file, duration);
        else listener.onRecordError(2);
    }

    public synchronized void cancelRecordVoice() {
        if (mRecorder == null) return;
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
        }
        releaseRecorder();
        // The partly written file is deleted, so a cancelled recording leaves no file behind.
        if (mRecordFile != null) new File(mRecordFile).delete();
    }

    /**
     * The file name is kept, because cancelRecordVoice still needs it after this call to delete
     * the file.
     */
    private void releaseRecorder() {
        if (mRecorder != null) mRecorder.release();
        mRecorder = null;
        mRecordListener = null;
    }

    /** 当前录音音量, 0 到 32767 */
    public synchronized int getAmplitude() {
        try {
            // getMaxAmplitude returns the peak sampled since its previous call, so polling gives
            // the loudest level in each interval, and 0 when not recording.
            return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public synchronized void playVoiceMail(final String url, final IAudioPlayListener listener, int position) {
        stopPlayVoiceMail();
        mPlayUrl = url;
        mPlayListener = listener;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoiceMail();
                }
            });
            mPlayer.prepare();
            // A positive position in milliseconds resumes mid-file; 0 or a negative value plays
            // from the start.
            if (position > 0) mPlayer.seekTo(position);
            mPlayer.start();
            if (listener != null) listener.onPlayStart(url);
        } catch (Exception e) {
            IMLog.error("VoiceMailEngine.playVoiceMail, ex=" + e);
            // After a failed start only onPlayError with code 1 is sent; there is no onPlayStop,
            // because the player and listener are cleared here.
            if (mPlayer != null) mPlayer.release();
            mPlayer = null;
            mPlayListener = null;
            if (listener != null) listener.onPlayError(url, 1);
        }
    }

    public synchronized void stopPlayVoiceMail() {
        if (mPlayer == null) return;
        try {
            mPlayer.stop();
        } catch (RuntimeException ignored) {
        }
        mPlayer.release();
        mPlayer = null;
        // The listener is cleared before it is called, so a nested or repeated stop finds no
        // player and reports nothing more.
        IAudioPlayListener l = mPlayListener;
        mPlayListener = null;
        if (l != null) l.onPlayStop(mPlayUrl);
    }

    /** 切换扬声器/听筒 */
    public synchronized void speakPhoneModeChange(boolean useSpeakPhone, boolean isInPlay) {
        Context ctx = mIMMgr.getSDK().getContext();
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return;
        // Speaker output uses MODE_NORMAL with the speakerphone on; the earpiece uses
        // MODE_IN_COMMUNICATION with the speakerphone off.
        am.setMode(useSpeakPhone ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(useSpeakPhone);
    }

    /**
     * Cancels any recording, which deletes its file without a callback, then stops playback, which
     * fires onPlayStop.
     */
    public synchronized void release() {
        cancelRecordVoice();
        stopPlayVoiceMail();
    }
}
