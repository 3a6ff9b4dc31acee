/*
 * Adds a play list to OnlinePlayer, a list of Music and the index of the current song.
 * setPlayList, addPlayList and play change the list, and playNext and playPrevious move the index.
 * playCurrent resets the player and starts the song at the index. The constructor routes the base
 * player's error, play-info and play-state events to the play list listener, which is also told
 * when the list changes or its end is reached. The list and index are not synchronized, and most
 * methods further down only pass through to OnlinePlayer.
 */
package com.baidu.music.player;

import android.content.Context;
import android.os.Looper;

import com.baidu.music.model.Music;
import com.baidu.music.onlinedata.PlayinglistManager;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The online player with a play list: it keeps the songs and the index of the current one, plays
 * a song by fetching its link (OnlinePlayer), steps through the list and reports to the play list
 * listener. Callbacks run on the main looper.
 */
public class StreamPlayer extends OnlinePlayer {

    private static final String TAG = "StreamPlayer";

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);

        void onBufferingEnd();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnStartPlayListener {
        void onStartPlay(Music music);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(int errorCode);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnBlockListener {
        void onBlocked();
    }

    public interface OnPlayInfoChangedListener {
        void onPlayInfoChanged(Music music);
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged();
    }

    public interface OnShowLinkListener {
        void onIsShowLink(boolean isShowLink, String musicId);

        void onGetShowLink(String showLink, String musicId);
    }

    /**
     * Public and mutable, so code outside this class can change it. getCurrentMusic therefore
     * checks the index against the size before every lookup.
     */
    public List<Music> mCurrentList = new ArrayList<Music>();
    /**
     * setmCurrentIndex does no bounds check. An index outside the list makes getCurrentMusic
     * return null, so playCurrent does nothing.
     */
    private int mCurrentIndex = 0;
    private int mAutoResumeDownload = PlayinglistManager.AUTO_RESUME_DOWNLOAD_NONE;
    private PlayinglistManager.OnPlayListListener mPlaylistListener;

    public StreamPlayer(Context context) {
        super(context, Looper.getMainLooper());
        // Each of these forwards only when a play list listener is set. Events that arrive before
        // setPlaylistListener are dropped, and errors are still logged.
        setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(int errorCode) {
                LogUtil.d(TAG, "onError " + errorCode);
                if (mPlaylistListener != null) {
                    mPlaylistListener.onPlayError(errorCode);
                }
            }
        });
        setPlayInfoChangedListener(new OnPlayInfoChangedListener() {
            @Override
            public void onPlayInfoChanged(Music music) {
                if (mPlaylistListener != null) {
                    mPlaylistListener.onPlayInfoChanged();
                }
            }
        });
        setOnPlayStateChangedListener(new OnPlayStateChangedListener() {
            @Override
            public void onPlayStateChanged() {
                if (mPlaylistListener != null) {
                    mPlaylistListener.onPlayStatusChanged();
                }
            }
        });
    }

    public void setPlaylistListener(PlayinglistManager.OnPlayListListener listener) {
        mPlaylistListener = listener;
    }

    /**
     * Replaces the list; playing starts again from its first song.
     */
    public void setPlayList(List<Music> musics) {
        // The list is copied, so later changes to the caller's list don't affect it. This call
        // does not start playback.
        mCurrentList = new ArrayList<Music>(musics);
        mCurrentIndex = 0;
        notifyPlayListChanged();
    }

    public void addPlayList(List<Music> musics) {
        // Appends without moving the index or interrupting the current song.
        mCurrentList.addAll(musics);
        notifyPlayListChanged();
    }

    private void notifyPlayListChanged() {
        if (mPlaylistListener != null) {
            mPlaylistListener.onPlayListChanged();
        }
    }

    public void setmCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    private Music getCurrentMusic() {
        if (mCurrentIndex >= 0 && mCurrentIndex < mCurrentList.size()) {
            return mCurrentList.get(mCurrentIndex);
        }
        return null;
    }

    /**
     * Plays the song at the current index, at its own bitrate or the default listening one.
     */
    public void playCurrent() {
        Music music = getCurrentMusic();
        if (music == null) {
            return;
        }
        // The default is written into the Music object itself, so the list entry keeps that
        // bitrate afterwards.
        if (TextUtil.isEmpty(music.bitrate)) {
            music.bitrate = DEFAULT_LISTEN_BITRATE;
        }
        // reset comes before setDataSource so the previous song is dropped before the new one is
        // set.
        reset();
        setDataSource(music);
        start();
    }

    /**
     * Plays the song of that id: from the list when it is there, otherwise it is put after the
     * current song and played.
     */
    public void play(long musicId) {
        String id = String.valueOf(musicId);
        // Ids are compared as strings against mId. When the list holds duplicates, the first match
        // wins.
        for (int i = 0; i < mCurrentList.size(); i++) {
            if (id.equals(mCurrentList.get(i).mId)) {
                mCurrentIndex = i;
                playCurrent();
                return;
            }
        }
        // An id not in the list becomes a bare Music that carries only the id.
        Music music = new Music();
        music.mId = id;
        // With 5 songs and index 2, the new song goes in at 3 and becomes current. An empty list
        // puts it at 0.
        mCurrentIndex = mCurrentList.isEmpty() ? 0 : mCurrentIndex + 1;
        mCurrentList.add(mCurrentIndex, music);
        notifyPlayListChanged();
        playCurrent();
    }

    /**
     * True when the current song is the last of the list, so the next one must be loaded first.
     */
    public boolean shouldLoadMore() {
        // An empty list gives size - 1 = -1, so index 0 also counts as needing more.
        return mCurrentIndex >= mCurrentList.size() - 1;
    }

    public void playNext() {
        // At the last song nothing plays and the index stays where it is. Only the end of the list
        // is reported, and only if a listener is set.
        if (mCurrentIndex + 1 < mCurrentList.size()) {
            mCurrentIndex++;
            playCurrent();
        } else if (mPlaylistListener != null) {
            mPlaylistListener.onPlayListEnd();
        }
    }

    /**
     * False when there is no song before the current one.
     */
    public boolean playPrevious() {
        if (mCurrentIndex <= 0 || mCurrentList.isEmpty()) {
            return false;
        }
        // min pulls back an index that had gone past the end: index 7 in a 5-song list moves to 4,
        // not 6.
        mCurrentIndex = Math.min(mCurrentIndex - 1, mCurrentList.size() - 1);
        playCurrent();
        return true;
    }

    public void seek(int msec) {
        seekTo(msec);
    }

    public int position() {
        return getCurrentPosition();
    }

    public int duration() {
        return getDuration();
    }

    public int getPlayerState() {
        // A blocked player is reported as blocked whatever its status.
        if (isBlocked()) {
            return PlayinglistManager.PLAYER_STATE_BLOCK;
        }
        switch (mStatus) {
            case STATUS_PLAYING:
                return PlayinglistManager.PLAYER_STATE_PLAY;
            case STATUS_PAUSE:
                return PlayinglistManager.PLAYER_STATE_PAUSE;
            case STATUS_COMPLETED:
                return PlayinglistManager.PLAYER_STATE_COMPLETE;
            case STATUS_ERROR:
                return PlayinglistManager.PLAYER_STATE_EEOR;
            case STATUS_UNINITED:
                return PlayinglistManager.PLAYER_STATE_NONE;
            // Any status not listed above maps to stop.
            default:
                return PlayinglistManager.PLAYER_STATE_STOP;
        }
    }

    private Music getPlayingMusic() {
        // mSong from OnlinePlayer is preferred when set. Otherwise the list entry at the current
        // index is used.
        return mSong != null ? mSong : getCurrentMusic();
    }

    public String getMusicTitle() {
        Music music = getPlayingMusic();
        return music != null ? music.mTitle : null;
    }

    public String getMusicArtist() {
        Music music = getPlayingMusic();
        return music != null ? music.mArtist : null;
    }

    public String getMusicAlbum() {
        Music music = getPlayingMusic();
        return music != null ? music.mAlbumTitle : null;
    }

    /**
     * How buffering of the next songs is resumed: one of PlayinglistManager's AUTO_RESUME_DOWNLOAD_*.
     */
    public void setAutoResumeDownload(int type) {
        mAutoResumeDownload = type;
    }

    @Override
    protected void notifyBufferingUpdate(int percent) {
        super.notifyBufferingUpdate(percent);
        // Runs after the base class has handled the update, on every update at 100 or more, so the
        // end can be reported more than once.
        if (percent >= 100 && mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingEnd();
        }
    }

    /**
     * This override and those after it only call the OnlinePlayer version.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        super.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        super.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnStartPlayListener(OnStartPlayListener listener) {
        super.setOnStartPlayListener(listener);
    }

    @Override
    public void setOnBlockListener(OnBlockListener listener) {
        super.setOnBlockListener(listener);
    }

    @Override
    public void setVolume(float left, float right) {
        super.setVolume(left, right);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public int getLoadingProgress() {
        return super.getLoadingProgress();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void release() {
        super.release();
    }
}
