package com.raltalix.qsapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.music.SDKEngine;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.music.MusicV2;
import com.raltalix.qsapp.player.MusicPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays background tracks picked in the music screens. A track is played by its Baidu song id:
 * its listening link is fetched from the music SDK and played through MusicPlayer. All player work
 * runs in order on one worker thread, so a stop always follows the start before it.
 */
public class BDMusicPlayerUtil {

    private static final String TAG = "BDMusicPlayerUtil";

    /**
     * Credentials of the music OpenAPI; the real ones belong to the app's Baidu developer account.
     */
    private static final String APP_KEY = "BAIDU_MUSIC_APP_KEY_PLACEHOLDER";
    private static final String SECRET_KEY = "BAIDU_MUSIC_SECRET_KEY_PLACEHOLDER";
    private static final String SCOPE = "music_basic";

    /** Bitrate asked for when listening. */
    private static final String LISTEN_BITRATE = "128";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_ERROR = -1;

    private static BDMusicPlayerUtil sInstance;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private MusicPlayer mPlayer;
    private volatile MusicV2 mMusicV2;
    private volatile String mUrl;
    private volatile int mStatus = STATUS_IDLE;

    private BDMusicPlayerUtil() {
    }

    public static synchronized BDMusicPlayerUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BDMusicPlayerUtil();
        }
        return sInstance;
    }

    /**
     * Gives the music SDK the app's credentials; needed before any track is fetched.
     */
    public void initBDSDK() {
        SDKEngine.getInstance().init(LibApp.getAppContext(), APP_KEY, SECRET_KEY, SCOPE);
    }

    public void initPlayer() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    mPlayer = new MusicPlayer();
                }
            }
        });
    }

    /**
     * Plays the track from its start, stopping whatever played before.
     */
    public void start(final MusicV2 music) {
        if (music == null) {
            return;
        }
        mMusicV2 = music;
        mUrl = null;
        mStatus = STATUS_PREPARING;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mMusicV2 != music) {
                    return;
                }
                String url = fetchLink(music);
                if (mMusicV2 != music) {
                    return;
                }
                if (url == null) {
                    mStatus = STATUS_ERROR;
                    return;
                }
                mUrl = url;
                play(url);
            }
        });
    }

    /**
     * The listening link of the track's Baidu song, or null when there is none.
     */
    private String fetchLink(MusicV2 music) {
        if (TextUtils.isEmpty(music.song_id) || !TextUtils.isDigitsOnly(music.song_id)) {
            Log.e(TAG, "no Baidu song id: " + music.song_id);
            return null;
        }
        Context context = LibApp.getAppContext();
        MusicManager manager = OnlineManagerEngine.getInstance(context).getMusicManager(context);
        Music song = manager.getMusicSync(Long.parseLong(music.song_id), MusicManager.TYPE_LISTEN, LISTEN_BITRATE);
        if (song == null || !song.isAvailable() || song.getItems() == null || song.getItems().isEmpty()) {
            Log.e(TAG, "no link for song " + music.song_id + ", code " + (song == null ? 0 : song.getErrorCode()));
            return null;
        }
        MusicFile file = song.getItems().get(0);
        return TextUtils.isEmpty(file.mFileLink) ? null : file.mFileLink;
    }

    private void play(String url) {
        if (mPlayer == null) {
            mPlayer = new MusicPlayer();
        }
        mPlayer.start(url);
        mStatus = STATUS_PLAYING;
    }

    /**
     * Plays the current track again from its start.
     */
    public void restart() {
        final MusicV2 music = mMusicV2;
        if (music == null) {
            return;
        }
        if (mUrl == null) {
            start(music);
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mMusicV2 == music && mUrl != null) {
                    play(mUrl);
                }
            }
        });
    }

    public void stop() {
        if (mStatus != STATUS_IDLE) {
            mStatus = STATUS_STOPPED;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                if (mStatus != STATUS_IDLE) {
                    mStatus = STATUS_STOPPED;
                }
            }
        });
    }

    /**
     * Frees the player; initPlayer or start makes a new one.
     */
    public void release() {
        mStatus = STATUS_IDLE;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mStatus = STATUS_IDLE;
            }
        });
    }

    /**
     * One of STATUS_IDLE, STATUS_PREPARING, STATUS_PLAYING (2), STATUS_STOPPED, STATUS_ERROR.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * The track last started.
     */
    public MusicV2 getMusicV2() {
        return mMusicV2;
    }
}
