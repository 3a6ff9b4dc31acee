/*
 * Plays one audio file through a single MediaPlayer that is rebuilt on every start. Any previous
 * player is stopped and released, then the new one is prepared synchronously and started.
 * mCurrentState records how far that player got and gates resume and seekTo. mTargetState
 * remembers that a pause was requested, so the error listener can apply it. release returns the
 * state to idle but keeps the pause request and the loop and mute flags.
 */
package com.raltalix.qsapp.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.utils.L;

import java.io.IOException;

/**
 * 音乐播放基础类
 */
public class MusicPlayer {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;   //准备中
    private static final int STATE_PREPARED = 2;    //准备完成
    private static final int STATE_PLAYING = 3;     //播放中
    private static final int STATE_PAUSED = 4;      //暂停
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private String mFilePath;
    private MediaPlayer mPlayer;
    private boolean mLooping = false;
    private boolean mMute;

    public MusicPlayer() {
    }

    public void setLooping(boolean looping){
        mLooping = looping;
    }

    public void start(String path){
        mFilePath = path;
        release();
        if(!TextUtils.isEmpty(mFilePath)){
            prepareAndStart();
        }
    }

    private void prepareAndStart() {
        release();
        mCurrentState = STATE_PREPARING;

        mPlayer = new MediaPlayer();//另实例化一个MediaPlayer
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.d("MusicPlayer", "播放音乐失败:what="+what+",extra="+extra);
                mCurrentState = STATE_ERROR;
                // A pause requested earlier is applied again when an error arrives. Returning true
                // tells MediaPlayer the error was handled, so no completion callback follows.
                if(mTargetState == STATE_PAUSED){
                    pause();
                }
                return true;
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
            }
        });
        //设置拖动完成监听
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mFilePath);//设置音乐文件地址
            // The loop flag is read only here, so setLooping affects only players started
            // afterwards.
            mPlayer.setLooping(mLooping);
            mPlayer.prepare();//准备要播放的音乐
            mPlayer.start();//开始播放
        } catch (IOException e) {
            mCurrentState = STATE_ERROR;
            e.printStackTrace();
            release();
        }
    }

    public void resume() {
        if(mPlayer!=null && !mPlayer.isPlaying()){
            // Starting never sets STATE_PLAYING, so resume works only after pause() has marked the
            // player paused.
            if(mCurrentState==STATE_PAUSED){
                mPlayer.start();
                mCurrentState=STATE_PLAYING;
            }
        }
    }

    public void pause() {
        if(mPlayer!=null && mPlayer.isPlaying()){
            mPlayer.pause();
            mCurrentState=STATE_PAUSED;
        }
        // The request is recorded even when nothing is playing, for example before a player
        // exists.
        mTargetState = STATE_PAUSED;
    }

    public void stop() {
        if(mPlayer != null){
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset(){
        if(mPlayer != null){
            mPlayer.reset();
        }
    }

    public void release() {
        if(mPlayer!=null){
            try {
                // MediaPlayer.stop throws IllegalStateException in states such as idle or error.
                // Catching it lets reset and release still run.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.reset();//重置为初始状态
            mPlayer.release();//把mediaplayer释放掉
        }
        mPlayer = null;
        mCurrentState = STATE_IDLE;
    }

    public void seekTo(int msec) {
        // The allowed states are prepared (2), playing (3) and paused (4). Idle, preparing and
        // error are below the threshold.
        if(mPlayer!=null && mCurrentState>=STATE_PREPARED){
            mPlayer.seekTo(msec);
        }
    }

    /*
    * 静音开关
    * */
    public void setMute(boolean isMute) {
        this.mMute = isMute;
        if(mPlayer!=null){
            if(mMute){
                mPlayer.setVolume(0, 0);
            }else{
                openVolume();
            }
        }
    }

    public void openVolume(){
        if(mPlayer!=null){
            AudioManager audioManagr = (AudioManager) LibApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // The cast keeps the division in floating point, so a stream volume of 6 out of 15
            // gives 0.4 for both channels. The player is also started after the volume is set.
            float volume = (float) audioManagr.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManagr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mPlayer.setVolume(volume, volume);
            mPlayer.start();
        }
    }

}
