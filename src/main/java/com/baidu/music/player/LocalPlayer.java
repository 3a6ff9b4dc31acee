package com.baidu.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.baidu.music.util.LogUtil;
import com.baidu.util.audiocore.AudioPlayer;

import java.io.IOException;

/**
 * 本地播放器
 */
public class LocalPlayer {
	private static final String TAG = "LocalPlayer";

	/**
	 * The error callback replaces this with a new instance, so other code must not hold on to the
	 * reference.
	 */
	private AudioPlayer mMediaPlayer = new AudioPlayer();

	private OnPreparedListener mOnPreparedListener;

	private OnErrorListener mOnErrorListener;

	private OnCompletionListener mOnCompletionListener;

	private Context mContext;

	/**
	 * True after a successful synchronous prepare or the asynchronous prepared callback; cleared
	 * by reset, the error callback, release and failed setDataSource calls.
	 */
	private boolean mIsInitialized = false;

	// no error
	private boolean mHasError = false;

	// not started
	private static final int NOT_STARTED = 0;

	// stopped
	private static final int STOPPED = 1;

	// playing
	private static final int PLAYING = 2;

	// paused
	private static final int PAUSED = 3;

	/**
	 * Changed only by start, pause, resume and stop; reset and setDataSource leave it alone, so
	 * after stop, position keeps reporting 0 until start or resume is called.
	 */
	private int mStatus = NOT_STARTED;

	/**
	 * 播放结束监听器
	 */
	AudioPlayer.OnCompletionListener mCompletionListener = new AudioPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(AudioPlayer mp) {
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion();
			}
		}
	};

	/**
	 * 音频准备就绪监听器
	 */
	AudioPlayer.OnPreparedListener mPreparedlistener = new AudioPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(AudioPlayer mp) {
			// Reached only after setDataSourceAsync, because setDataSource clears the prepared
			// listener.
			mIsInitialized = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared();
			}
		}

		
	};

	/**
	 * 播放错误监听器
	 */
	AudioPlayer.OnErrorListener mErrorListener = new AudioPlayer.OnErrorListener() {
		@Override
		public boolean onError(AudioPlayer mp, int what, int extra) {
			// The flag stays set after the player is replaced; only reset clears it.
			mHasError = true;
			try {
				mIsInitialized = false;
				mMediaPlayer.reset();
				mMediaPlayer.release();
				// The new player has no listeners or data source until the next setDataSource
				// call; wake mode is set here just as the constructor sets it for the first
				// player.
				mMediaPlayer = new AudioPlayer();
				mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Returns the outer listener's answer, or true when no listener is registered.
			return (mOnErrorListener != null) ? mOnErrorListener.onError(what,
					extra) : true;
		}
	};

	public LocalPlayer(Context context) {
		mContext = context;
		mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setDataSource(String path) {
		try {
			reset();
			// Cleared because prepare below blocks, and mIsInitialized is set directly once it
			// returns.
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			if (path.startsWith("content://")) {
				mMediaPlayer.setDataSource(mContext, Uri.parse(path));
			} else {
				mMediaPlayer.setDataSource(path);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepare();
		} catch (IOException ex) {
			// Each failure leaves mIsInitialized false and returns without throwing, so callers
			// check isInitialized to learn whether loading worked.
			mIsInitialized = false;
			return;
		} catch (IllegalArgumentException ex) {
			mIsInitialized = false;
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mIsInitialized = false;
			return;
		}
		mIsInitialized = true;
	}

	/**
	 * Same setup as setDataSource, but prepares asynchronously; mIsInitialized stays false, as
	 * reset left it, until mPreparedlistener runs.
	 */
	private void setDataSourceAsync(String path) {
		LogUtil.d(TAG, "+++setDataSourceAsync,path:" + path);
		try {
			reset();
			mMediaPlayer.setOnPreparedListener(mPreparedlistener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			if (path.startsWith("content://")) {
				mMediaPlayer.setDataSource(mContext, Uri.parse(path));
			} else {
				mMediaPlayer.setDataSource(path);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
		} catch (IOException ex) {
			mIsInitialized = false;
			return;
		} catch (IllegalArgumentException ex) {
			mIsInitialized = false;
			return;
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public void reset() {
		mIsInitialized = false;
		mHasError = false;
		try {
			mMediaPlayer.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		try {
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// mStatus becomes PLAYING even when start threw.
		mStatus = PLAYING;
	}

	public void pause() {
		try {
			mMediaPlayer.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mStatus = PAUSED;
	}

	/**
	 * resume
	 */
	public void resume() {
		try {
			// Resuming calls start on the underlying player, the same call that start() makes.
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mStatus = PLAYING;
	}

	/**
	 * stop
	 */
	public void stop() {
		try {
			// Stops only while playing and ignores every exception, so stop can be called in any
			// state; mStatus becomes STOPPED either way.
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
		} catch (Exception e) {

		}
		mStatus = STOPPED;
	}

	public void release() {
		// Stops before releasing and clears mIsInitialized, so duration reports -1 afterwards.
		stop();
		mMediaPlayer.release();
		mIsInitialized = false;
	}

	public void prepare() throws IllegalStateException, IOException {
		if (mMediaPlayer != null) {
			mMediaPlayer.prepare();
		}
	}

	public void prepareAsync() throws IllegalStateException, IOException {
		if (mMediaPlayer != null)
			mMediaPlayer.prepareAsync();
	}

	/**
	 * @Description:判断MediaPlayer是否正在播放
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return isPlaying;
	}

	public int duration() {
		// -1 means no duration is available: either an error has occurred since the last reset or
		// no prepare has succeeded.
		return (mHasError || !isInitialized()) ? -1 : mMediaPlayer
				.getDuration();
	}

	public int position() {
		if (mHasError) {
			return -1;
		} else {
			// A stopped player reports 0 without querying; a query that throws also ends at the
			// final return 0.
			if (mStatus == STOPPED) {
				return 0;
			} else {
				try {
					return mMediaPlayer.getCurrentPosition();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	public int seek(int whereto) {
		if (mHasError) {
			return -1;
		} else {
			try {
				mMediaPlayer.seekTo(whereto);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Returns the requested position even when seekTo threw; -1 comes back only while the
			// error flag is set.
			return whereto;
		}
	}

	public void setVolume(float leftVol, float rightVol) {
		mMediaPlayer.setVolume(leftVol, rightVol);
	}

	public void setSessionId(int sessionId) {
		if (mMediaPlayer == null) {
			LogUtil.d("LocalPlayer", "the mMediaPlayer is null ,can't set sessionid");
			return;
		}
		mMediaPlayer.setAudioSessionId(sessionId);
	}
	
	public int getSessionId()
	{
		int sessionId=0;
		try {
			// Session ids are read only on API level 9 (GINGERBREAD) and above; otherwise, or if
			// the call throws, 0 is returned.
			if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.GINGERBREAD)
				sessionId = mMediaPlayer.getAudioSessionId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	/**
	 * These interfaces drop the AudioPlayer argument; the boolean from onError is passed back
	 * through the internal error callback.
	 */
	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion();
	}
}
