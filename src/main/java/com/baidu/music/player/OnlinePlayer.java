/*
 * Streams songs online through an AudioPlayer. A song id and bitrate from setDataSource are turned
 * by start() into a background link fetch (GetUrlThread), and its result builds a p2p source
 * string, optionally wrapped with the current ad clips, and starts async preparation. AudioPlayer
 * callbacks for prepared, info, completion, seek, error and ad status drive mStatus and forward
 * events to the StreamPlayer listeners. Handler messages on the given looper carry fetch errors,
 * progress polling and ad status. mStatus, mIsPrepared, mWillAdPlay and mIsBlocked are shared by
 * every path and decide which calls act; a new link is fetched only from STATUS_INITED, which
 * reset() restores.
 */
package com.baidu.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.java.HashMap;
import com.baidu.music.log.BaiduMTJ;
import com.baidu.music.log.LogHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.model.AdTactics;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.util.AppPkgUtils;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.music.util.Util;
import com.baidu.util.advertisement.AdvertiseMent;
import com.baidu.util.advertisement.AdvertiseMentMulti;
import com.baidu.util.advertisement.AdvertiseMentMultiListInfo;
import com.baidu.util.advertisement.AdvertiseMentPolicy;
import com.baidu.util.advertisement.Anchor;
import com.baidu.util.audiocore.AudioPlayer;
import com.baidu.util.audiocore.OnTaskDownloadDelegate;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;

import org.apache.http.HttpHost;

public class OnlinePlayer {

	private static final String TAG = "AACOnlinePayer";

	/**
	 * Player states held in mStatus; start(), seekTo() and the callbacks branch on them, and
	 * isPlaying() is true only for STATUS_PLAYING.
	 */
	public static final int STATUS_UNINITED = 0;
	public static final int STATUS_BUFFING = 1;
	public static final int STATUS_INITED = 2;
	public static final int STATUS_PLAYING = 3;
	public static final int STATUS_PAUSE = 4;
	public static final int STATUS_RELEASE = 5;
	public static final int STATUS_ERROR = 6;
	public static final int STATUS_COMPLETED = 7;
	public static final int STATUS_WAITING = 8;

    public static final int ERROR_INTERNAL = -101;

    /**
     * Outside listeners set through the set* methods; each notify helper skips one that is null.
     */
    protected StreamPlayer.OnBufferingUpdateListener  mOnBufferingUpdateListener;
    protected StreamPlayer.OnPreparedListener         mOnPreparedListener;
    protected StreamPlayer.OnStartPlayListener        mOnStartPlayListener;
    protected StreamPlayer.OnCompletionListener       mOnCompletionListener;
    protected StreamPlayer.OnErrorListener            mOnErrorListener;
    protected StreamPlayer.OnSeekCompleteListener     mOnSeekCompleteListener;
    protected StreamPlayer.OnBlockListener            mOnBlockListener;
    protected StreamPlayer.OnPlayInfoChangedListener  mPlayInfoChangedListener;
    protected StreamPlayer.OnPlayStateChangedListener mOnPlayStateChangedListener;
    protected StreamPlayer.OnShowLinkListener         mShowLinkListener;
	
	/**
	 * Message codes handled by PlayHandler on the looper passed to the constructor.
	 */
	private static final int ACTION_LOG_END_GETURL = 0;
	private static final int ACTION_REFRESH_PROGRESS = 1;
	private static final int ACTION_ERROR = 2;
	private static final int ACTION_ADVERTISEMENT_PLAY_STATUS = 3;
	
	private PlayHandler mHandler;
	private Context mContext;
	private MusicFile mMusicFile = null;
	// we set this flag when seekTo happened, since mAudioPlayer.getPosition is
	// not reliable at this time
	private boolean mIsSeeking = false;

	protected Music mSong;
	// The fetch of the current song's link; reset() clears it, so an earlier one is dropped.
	private volatile GetUrlThread mGetUrlThread;
	protected String mSongId = "";
	protected String mBitrate = "";
	protected boolean mIsPrepared = false;
	private String mShowLink = "";
	private boolean isShowLink = false;

	protected int mStatus = STATUS_UNINITED;

	/**
	 * Set back to -1 by sendMTJ after each report.
	 */
	private long timeStamp = -1;

  protected AudioPlayer mAudioPlayer;

	/**
	 * Last error code, stored by logError so that notifyError() can report it after an AudioPlayer
	 * error.
	 */
	protected int mErrorCode;
	/**
	 * Last known position in ms: the seek target while a seek is pending, otherwise the last
	 * reading from the player; reset() sets it to 0.
	 */
	private int mLastPos = 0;

	/**
	 * Bitrate strings; getMusic returns no music for DEFAULT_LOSSLESS_BITRATE and uses the
	 * lossless-experience lookup for LOSSLESS_DOWNLOAD_EXPERIENCE.
	 */
	protected static final String DEFAULT_LISTEN_BITRATE = "128";
	protected static final String DEFAULT_LOSSLESS_BITRATE = "flac";
	protected static final String LOSSLESS_DOWNLOAD_EXPERIENCE = "2000";

	/**
	 * The same looper drives PlayHandler and the AudioPlayer, so player callbacks and handler
	 * messages share one thread; initPlayer needs the context stored first.
	 */
	public OnlinePlayer(Context context, Looper looper) {
		mContext = context;
		mHandler = new PlayHandler(looper);
		mAudioPlayer = new AudioPlayer(looper);
		initPlayer();
	}

	/**
	 * Sets the process-wide AudioPlayer context and p2p environment, turns off mobile data p2p and
	 * fade in/out, then wires each AudioPlayer callback to this object's listeners before marking
	 * STATUS_INITED.
	 */
	private void initPlayer() {
		LogUtil.v(TAG, "initPlayer");
		mStatus = STATUS_UNINITED;
		AudioPlayer.setLongLifeContext(mContext);
		Configuration config = Configuration.getInstance(mContext);
		// The p2p cache lives under Configuration's cache path, and the id from getPid is passed
		// along with it.
		AudioPlayer.initP2pEnvironment(config.getCachePath(), 600, getPid(), 65535);
		AudioPlayer.enableMobileDataP2P(false);
		mAudioPlayer.enableFadeInFadeOut(false);
		mAudioPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mAudioPlayer.setOnPreparedListener(mPreparedListener);
		mAudioPlayer.setOnCompletionListener(mCompletionListener);
		mAudioPlayer.setOnInfoListener(mInfoListener);
		mAudioPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mAudioPlayer.setOnErrorListener(mErrorListener);
  	mAudioPlayer.setOnAdvertiseMentPlayStatusListener(mOnAdvertiseMentPlayStatusListener);
		
		mStatus = STATUS_INITED;
	}
	
	/**
	 * Packs the app version code into the low bits of a fixed base: thousands go to bit 16 and up,
	 * hundreds to bits 8 to 15, tens to the lowest bits, units are dropped. Example: 5123 gives
	 * main 5, sub 1, phase 2, so the result is the base OR 0x050102.
	 */
	private int getPid() {
		int pid = 0x0A000000;
		
		int versionCode = AppPkgUtils.getVersionCode(mContext);
		int main = versionCode / 1000;
		int sub = (versionCode % 1000) / 100;
		int phase = (versionCode % 100) /10;
		pid |= (main << 16);
		pid |= (sub << 8);
		pid |= phase;
		return pid;
	}
	
	protected int getAudioSessionId() {
		LogUtil.d(TAG, "getAudioSessionId()");
		return mAudioPlayer.getAudioSessionId();
	}
	
	protected void setAudioSessionId(int sessionId) {
		LogUtil.d(TAG, "setAudioSessionId(), sessionId: " + sessionId);
		mAudioPlayer.setAudioSessionId(sessionId);
	}
	
	/**
	 * True only from prepareToStart until the next reset(); most controls do nothing while it is
	 * false unless an ad is playing.
	 */
	protected boolean isPrepared() {
		return mIsPrepared;
	}
	
	protected void prepareAsync() {
		LogUtil.d(TAG, "prepareAsync()");
		mAudioPlayer.prepareAsync();
	}
	
	protected void setOnBufferingUpdateListener(StreamPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}
	
	protected void setOnCompletionListener(StreamPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}
	
	protected void setOnErrorListener(StreamPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	protected void setOnPreparedListener(StreamPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}
	
	protected void setOnSeekCompleteListener(StreamPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}
	
	protected void setOnStartPlayListener(StreamPlayer.OnStartPlayListener listener) {
		mOnStartPlayListener = listener;
	}

    protected void setOnBlockListener(StreamPlayer.OnBlockListener listener) {
        mOnBlockListener = listener;
    }

    protected void setPlayInfoChangedListener(StreamPlayer.OnPlayInfoChangedListener listener) {
    	mPlayInfoChangedListener = listener;
	}

    protected void setOnPlayStateChangedListener(StreamPlayer.OnPlayStateChangedListener listener) {
        mOnPlayStateChangedListener = listener;
    }

    protected void setOnShowLinkListener(StreamPlayer.OnShowLinkListener listener) {
        mShowLinkListener = listener;
    }

    /**
     * Sends one level to both channels through setVolume, while the two-float overload goes
     * through setVolumeSys instead.
     */
    protected void setVolume(int volume) {
        LogUtil.d(TAG, "setVolume(), volume: " + volume);
        mAudioPlayer.setVolume(volume, volume);
    }
    
    protected void setVolume(float leftvolume, float rightVolume) {
        LogUtil.d(TAG, "setVolume(), leftvolume: " + leftvolume + ";rightVolume" + rightVolume);
        mAudioPlayer.setVolumeSys(leftvolume, rightVolume);
    }

    protected void setWakeMode(Context context, int mode) {
	    LogUtil.d(TAG, "setWakeMode()");
		mAudioPlayer.setWakeMode(context, mode);
	}

    protected void notifyBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(percent);
        }
    }
    
    protected void notifyError(int errorCode) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(errorCode);
        }
    }

    protected void notifyPlayCompleted() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    protected void notifySeekCompleted() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
    }

    protected void notifyStartPlay() {
        if (mOnStartPlayListener != null) {
        	mOnStartPlayListener.onStartPlay(mSong);
        }
    }

	protected void notifyPlayStateChanged() {
		if (mOnPlayStateChangedListener != null) {
			mOnPlayStateChangedListener.onPlayStateChanged();
		}
	}

	/**
	 * Unlike notifyError(int), marks the player as errored before reporting the stored mErrorCode.
	 */
	protected void notifyError() {
		mStatus = STATUS_ERROR; 
		notifyError(mErrorCode);
	}
	
	/**
	 * Stores the song even when it is null or lacks an id or bitrate; in that case mSongId and
	 * mBitrate keep whatever they held before.
	 */
	protected void setDataSource(Music music) {
		try {
			mSong = music;
			if (music == null || Util.isEmpty(music.mId) || Util.isEmpty(music.bitrate)) {
				return;
			}
			mSongId = music.mId;
			mBitrate = music.bitrate;			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Ignores the call if either value is empty, leaving the previous id and bitrate in place;
	 * mSong is not touched.
	 */
	protected void setDataSource(String songId, String bitrate) {
		if (Util.isEmpty(songId) || Util.isEmpty(bitrate)) {
			return;
		}
		mSongId = songId;
		mBitrate = bitrate;
	}

	/**
	 * From STATUS_INITED this begins the link fetch, and preparation and playback follow from its
	 * result; from PAUSE or PLAYING it resumes the prepared player. ERROR, BUFFING, COMPLETED and
	 * the other states make it do nothing, so a finished or failed song needs reset() and a new
	 * data source before another start.
	 */
	protected void start() {
		if (STATUS_ERROR == mStatus) {
		} else if (!isPlayLocal()) {
			if (mStatus == STATUS_INITED) {
				doGetLinkImpl();
			} else if (mStatus == STATUS_PAUSE || mStatus == STATUS_PLAYING) {
				startImpl(false);
		    }
		} else {
			startImpl(false);
		}
	}

	/**
	 * Acts only once prepared and leaves the player in STATUS_PAUSE, so a following start()
	 * resumes through startImpl rather than fetching the link again.
	 */
	protected void stop() {
		if (isPrepared()) {
			mAudioPlayer.stop();
			mStatus = STATUS_PAUSE;
		}
    }

	/**
	 * Status becomes PLAYING unless paused, so a seek after completion marks the player playing
	 * again. mLastPos holds the target until onSeekComplete clears mIsSeeking; e.g. seekTo(30000)
	 * makes getCurrentPosition return 30000 until then.
	 */
	protected void seekTo(int msec) {
		try {
			if (isPrepared()) {
				if (mStatus != STATUS_PAUSE) {
					mStatus = STATUS_PLAYING;
				}
				mAudioPlayer.seekTo(msec);
				mLastPos = msec;
				mIsSeeking = true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	/**
	 * Reads the player's download progress, which PlayHandler treats as a percent and keeps
	 * polling until it reaches 100; before preparation or on an exception it reports 0.
	 */
	protected int getLoadingProgress() {
		int progress = 0;
		if (isPlayLocal()) {
			progress = 100;
		} else {
			try {
				if (isPrepared()) {
					progress = mAudioPlayer.getProgress(false);
				}
			} catch (Exception e) {
				LogUtil.d(TAG, e.toString());
			}
		}
		return progress;
	}

	/**
	 * Also answers during ad playback, when mIsPrepared is still false; outside both cases it
	 * returns 0.
	 */
	protected int getCurrentPosition() {
		int currentPosition = 0;
		if (isPrepared() || this.mWillAdPlay) {
			if(mIsSeeking) {
				currentPosition = mLastPos;
			} else {
				mLastPos = mAudioPlayer.getCurrentPosition();
				currentPosition = mLastPos;
			}
		}
		return currentPosition;
	}

	/**
	 * For an online aac file the length comes from the fetched file's mFileDuration in seconds
	 * rather than the player, e.g. "215" gives 215000 ms; other formats, or no file, ask the
	 * player.
	 */
	protected int getDuration() {
		int duration;
		if (!isPrepared() && !this.mWillAdPlay) {
			duration = 0;	
		} else if (isPlayLocal() || mMusicFile == null
				|| !"aac".equalsIgnoreCase(mMusicFile.mFileExt)) {
			duration = mAudioPlayer.getDuration();
		} else {
			duration = Integer.valueOf(mMusicFile.mFileDuration).intValue() * 1000;
		}
		return duration;
	}

	protected boolean isPlaying() {
		return mStatus == STATUS_PLAYING;
	}

	/**
	 * Works during ad playback too, and the state listener is told even though mIsPrepared may
	 * still be false.
	 */
	protected void pause() {
		if (isPrepared() || this.mWillAdPlay) {
			mAudioPlayer.pause();
			mStatus = STATUS_PAUSE;
            notifyPlayStateChanged();
		}
	}

    /**
     * Synchronized with the GetUrlThread block that installs a fetched file, so a reset either
     * lands before that block and makes it return, or after it and clears what it set. Returns to
     * STATUS_INITED so the next start() fetches a link again.
     */
    protected synchronized void reset() {
    	LogUtil.d(TAG, "reset(), status: " + mStatus);

		mMusicFile = null;
        mIsBlocked = false;
        mIsSeeking = false;
        mLastPos = 0;
		// Stops the progress polling loop that prepareToStart started.
		mHandler.removeMessages(ACTION_REFRESH_PROGRESS);
		mStatus = STATUS_INITED;
        mIsPrepared = false;

		mAudioPlayer.reset();
		
		mSong = null;
        mSongId = null;
        mGetUrlThread = null;
		notifyPlayStateChanged();
	}
    
    /**
     * Sets STATUS_RELEASE, in which start() does nothing.
     */
    protected void release() {
        mAudioPlayer.release();
        mStatus = STATUS_RELEASE;
    }

	private AudioPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new AudioPlayer.OnBufferingUpdateListener()	{
		public void onBufferingUpdate(AudioPlayer mp, int percent) {
			LogUtil.v(TAG, "onBufferingUpdate percent: " + percent);
			notifyBufferingUpdate(percent);
		}
	};

    /**
     * Set while an ad clip plays ahead of the song, from ad status 1 until status 7, and cleared
     * whenever a new source is loaded. It lets position, duration, pause and startImpl act before
     * the song itself is prepared.
     */
    private boolean mWillAdPlay = false;
	/**
	 * While an ad is playing the player is simply started; the song is marked prepared only
	 * through prepareToStart, either here or when ad status 7 arrives.
	 */
	private AudioPlayer.OnPreparedListener mPreparedListener = new AudioPlayer.OnPreparedListener() {

		public void onPrepared(AudioPlayer mp) {
            if(mWillAdPlay){
              mAudioPlayer.start();
            }else{
              prepareToStart(mp,false);
            }
		}
	};

    /**
     * Marks the song prepared before startImpl, which requires it, then starts progress polling
     * and tells the prepared listener. With playFromAd true, as sent by the ad status callback,
     * startImpl skips calling mAudioPlayer.start().
     */
    private void prepareToStart(AudioPlayer mp,boolean playFromAd) {
  		if (mp == null) {
  			LogUtil.v(TAG, "onPrepared error");
  		} else {
  			LogUtil.v(TAG, "onPrepared OK!");
  			mIsPrepared = true;
  			startImpl(playFromAd);
  			mHandler.sendEmptyMessage(ACTION_REFRESH_PROGRESS);
  			if (mOnPreparedListener != null) {
  				mOnPreparedListener.onPrepared();
  			}
  		}
    }

    public boolean isAdPlaying(){
      return mWillAdPlay;
    }

    /**
     * Runs preDownloadAd on DataRequestThreadPool so the ad status callback does not wait for it.
     */
    public void onPreDownloadAd(){
			DataRequestThreadPool.submit(new Job() {
				@Override
				protected void run() {
					preDownloadAd();
				}
			});
    }

    /**
     * Asks the manager for ad material, then posts a pre-download task for each audio url in
     * whatever material it currently holds; with no material or an empty list nothing is queued.
     * The delegate only logs progress and errors.
     */
    public void preDownloadAd(){
      LogUtil.d(TAG, "onPreDownloadAd :");
      AdvertiseMentManager.getInstance(mContext).getAdMaterialAsync(mContext);
      AdMaterial material = AdvertiseMentManager.getInstance(mContext).getCurrentAdMaterial();
      if(material != null && material.mAdDataList != null && material.mAdDataList.size() > 0){
        for(int i=0;i<material.mAdDataList.size();i++){
          AudioPlayer.postPreDownloadTask(material.mAdDataList.get(i).mAudioUrl, new OnTaskDownloadDelegate()
  			{
  				public void onTaskIdStatusChanged(int task_id, int status, int error)
  				{
  					LogUtil.v(TAG,"onTaskIdStatusChanged task_id" + task_id + "status "+ error + " to "+status);
  				}

  				public void onTaskIdProgress(int task_id, int progress)
  				{
  					LogUtil.v(TAG,"onTaskIdProgress task_id" + task_id + "progress "+ progress);
  				}
  				public void onTaskIdTimeout(int task_id)
  				{

  				}
  				public void onTaskIdErrorCode(int task_id, int status, int error_code)
  				{
  					LogUtil.v(TAG,"onTaskIdErrorCode task_id" + task_id + "error "+ error_code);
  				}
  			});
        }
      }
    }

	/**
	 * Marks STATUS_COMPLETED, after which start() does nothing until reset().
	 */
	private AudioPlayer.OnCompletionListener mCompletionListener = new AudioPlayer.OnCompletionListener() {
		public void onCompletion(AudioPlayer mp) {
			mStatus = STATUS_COMPLETED;
			notifyPlayCompleted();
		}
	};

    private boolean mIsBlocked = false;
	/**
	 * Code 704 sets mIsBlocked and pauses, and startImpl refuses to run while that flag is set.
	 * Code 702 therefore clears the flag before calling startImpl, or the restart would be
	 * refused.
	 */
	private AudioPlayer.OnInfoListener mInfoListener = new AudioPlayer.OnInfoListener() {
		public boolean onInfo(AudioPlayer p, int what, int extra) {
			LogUtil.v(TAG, "onInfo what: " + what + ", extra: " + extra);
			switch(what) {
            case 704:
                mIsBlocked = true;
                pause();
                if(mOnBlockListener != null){
                    mOnBlockListener.onBlocked();
                }
                return false;

            case 702:
                mIsBlocked = false;
                startImpl(false);
                return false;
			case 900:
				if(mSong != null){
				}
				break;

			case 902:
				if(isAdPlaying()){
					// Counted only while an ad is playing.
					LogHelper.createInstance(mContext).addBuffct();
				}
				break;

            }

			return false;
		}
	};

	private AudioPlayer.OnSeekCompleteListener mSeekCompleteListener =  new AudioPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(AudioPlayer mp) {
			mIsSeeking = false;
			notifySeekCompleted();
		}
	};

	/**
	 * Hands the code to logError, which moves to STATUS_ERROR and reports it; returns true for
	 * every error.
	 */
	private AudioPlayer.OnErrorListener mErrorListener = new AudioPlayer.OnErrorListener() {
		public boolean onError(AudioPlayer p, int p2p_error, int more) {
			LogUtil.v(TAG, "onError error!!! ");
			mStatus = STATUS_ERROR;
			int reasonCode = p2p_error;
			logError(reasonCode);
			return true;
		}
	};

	/**
	 * Stores the code, reports it through notifyError() and leaves the player in STATUS_ERROR, in
	 * which start() does nothing.
	 */
	protected void logError(int reasonCode) {
		mErrorCode = reasonCode;
		notifyError();
		LogUtil.v(TAG, "logError");
		mStatus = STATUS_ERROR;
  }

	private boolean isPlayLocal() {
		return false;
	}

	/**
	 * Runs on the constructor's looper, so error reports from GetUrlThread and ad status updates
	 * reach listeners on that thread.
	 */
	class PlayHandler extends Handler {
		public PlayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Polls every 500 ms and stops once progress reaches 100; reset() removes any pending
			// poll.
			case ACTION_REFRESH_PROGRESS:
				int progress = getLoadingProgress();
				notifyBufferingUpdate(progress);
				if (progress < 100) {
					sendEmptyMessageDelayed(ACTION_REFRESH_PROGRESS, 500);
				}
				break;
			case ACTION_ERROR:
				// msg.obj is an Integer from GetUrlThread; parsing its string form gives back the
				// same code.
				int errorCode = Integer.parseInt(String.valueOf(msg.obj));
				notifyError(errorCode);
				break;
			case ACTION_ADVERTISEMENT_PLAY_STATUS:
				// Each field missing from the map falls back to 0 before it is passed to the ad
				// manager.
				HashMap<String,Integer> map =(HashMap) msg.obj;   
				int status = 0;
                if(map.containsKey("status"))
				status = map.get("status").intValue();
				int adId = 0;
				if(map.containsKey("adId"))
                adId = map.get("adId").intValue();
				int pos = 0;
				if(map.containsKey("pos"))
                pos = map.get("pos").intValue();
				AdvertiseMentManager.getInstance(mContext).notifyAdStatusChanged(status,adId,pos);
				break;
			}
		}
	}
	
	protected void startOnlineImpl(final MusicFile file) {		
		LogUtil.d(TAG, "initAndPlay(), status: " + mStatus);
		try {
			mMusicFile = file;
			StringBuffer buffer = new StringBuffer();
			buffer.append("p2p://").append("size:" + file.mFileSize + ":")
            .append("bitrate:" + file.mFileBitrate + ":")
            .append("proprity:1:")
            .append("url:" + file.mFileLink);
			String source = buffer.toString().toString();
			LogUtil.v(TAG, "source: " + source);
			
			// The file's duration in seconds becomes milliseconds; a value that is not a number
			// leaves 0.
			int refrenceDuration = 0;
			try {
				refrenceDuration = Integer.valueOf(mMusicFile.mFileDuration).intValue() * 1000;
			} catch (NumberFormatException e) {
				LogUtil.e(TAG, e.getMessage());
			}

			// A proxy reported by NetworkUtil is applied to AudioPlayer statically, using its host
			// and port.
			HttpHost proxy = NetworkUtil.getUnicomProxy(mContext);
      if (proxy != null) {
        AudioPlayer.setProxy(proxy.getHostName(), proxy.getPort(), "PROXY_USER_PLACEHOLDER", "PROXY_PASSWORD_PLACEHOLDER");
      }

      // The ad flag is cleared for the new source; the ad status callback sets it again if an ad
      // plays.
      mWillAdPlay = false;
      AdvertiseMentMultiListInfo adMultiListinfo = new AdvertiseMentMultiListInfo();
      // When the current ad material converts, the ad list carries the media url and duration
      // itself; otherwise the duration is set on the player before the plain source.
      if(constructAdInfo(source, refrenceDuration, adMultiListinfo)){
        mAudioPlayer.setDataSource(adMultiListinfo);
      }else{
        mAudioPlayer.setRefrenceDuration(refrenceDuration);
  			mAudioPlayer.setDataSource(source);
      }
			
			// Only prepares in STATUS_INITED or STATUS_BUFFING; the link fetch path puts the
			// player in BUFFING, so preparation begins and onPrepared follows.
			if(mStatus == STATUS_INITED || mStatus == STATUS_BUFFING){
				mAudioPlayer.prepareAsync();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

  /**
   * Fills adMultiListinfo with one group anchored at position 0 and time 0 that holds every ad
   * clip in list order. Returns false, so the caller uses the plain source, when there is no
   * material, an ad has no audio url, or its id or duration is not a number. An empty ad list
   * still returns true, with a group holding no clips.
   */
  private boolean constructAdInfo(String source, int duration, AdvertiseMentMultiListInfo adMultiListinfo){
    AdMaterial adMaterial = AdvertiseMentManager.getInstance(mContext).getCurrentAdMaterial();
    if(adMaterial == null || adMaterial.mAdDataList == null){
      return false;
    }
    adMultiListinfo.mediaUrl = source;
    adMultiListinfo.mediaDuration = duration;
    adMultiListinfo.adListAdvertiseMentMulti = new ArrayList();
    AdvertiseMentMulti advertiseMentMulti = new AdvertiseMentMulti();
    Anchor adAnchor = new Anchor();
    adAnchor.anchorPos = 0;
    adAnchor.anchorTime = 0;
    advertiseMentMulti.adAnchor = adAnchor;
    advertiseMentMulti.adListAdvertiseMent = new ArrayList();
    for(int i=0;i<adMaterial.mAdDataList.size();i++){
      AdvertiseMent advertiseMent = new AdvertiseMent();
      advertiseMent.adUrl = adMaterial.mAdDataList.get(i).mAudioUrl;
      if(advertiseMent.adUrl == null){
        return false;
      }
      try{
        advertiseMent.adId = Integer.valueOf(adMaterial.mAdDataList.get(i).mId);
        advertiseMent.adDuration = Integer.valueOf(adMaterial.mAdDataList.get(i).mAudioDuration);
      }catch(NumberFormatException e){
        LogUtil.e(TAG, e.getMessage());
        return false;
      }

      advertiseMentMulti.adListAdvertiseMent.add(advertiseMent);
    }
    adMultiListinfo.adListAdvertiseMentMulti.add(advertiseMentMulti);
    return true;
  }
	
	/**
	 * Acts only when prepared or an ad is playing, and not blocked. The start listener fires only
	 * on the move into STATUS_PLAYING, so resuming while already playing reports no new start,
	 * while the state listener and the connect-time statistics run on every call.
	 */
	private void startImpl(boolean playFromAd) {
		if ((isPrepared()||this.mWillAdPlay) && !mIsBlocked) {
			LogUtil.d(TAG, "start()");
			try {
                if(!playFromAd){
                  mAudioPlayer.start();
                }
			} catch (Throwable th) {
                notifyError(ERROR_INTERNAL);
            }
			if (mStatus != STATUS_PLAYING) {
				notifyStartPlay();
			}
			LogUtil.v(TAG, "start real playback");
			mStatus = STATUS_PLAYING;
            notifyPlayStateChanged();
            sendMTJ();
		}
	}
	
	
    /**
     * 发送统计播放连接
     */
    public void sendMTJ() {
        // Reports the span from the song's timestamp to now; skipped when no song is set.
        if(mSong != null) {
            BaiduMTJ.getInstance(mContext).preSendConnectTime(mSong.getTimeStamp(), System.currentTimeMillis());
            timeStamp = -1;
        }
    }
	
	/**
	 * 提示获取下载链接中
	 */
	private void doGetLinkImpl() {
        // BUFFING is set before the fetch, so a repeated start() does nothing while the link is
        // pending, and startOnlineImpl later sees a state in which it prepares.
        mStatus = STATUS_BUFFING;
        getUrl(mSongId, mBitrate);
	}

	/**
	 * An empty id returns without starting a fetch. Each new thread replaces mGetUrlThread, so a
	 * previous fetch still running drops its result.
	 */
	private void getUrl(final String id, final String bitrate) {
		if (TextUtil.isEmpty(id)) {
			return;
		}
		BaiduMTJ.getInstance(mContext).sendSelectCount();
		mGetUrlThread = new GetUrlThread(id, bitrate);
		mGetUrlThread.start();
	}
	
    public boolean isBlocked() {
        return mIsBlocked;
    }
    
    /**
     * Picks the lookup by bitrate string: the lossless value yields null, which GetUrlThread
     * reports as -5, the lossless-experience value uses its own lookup, and any other value goes
     * to getMusicSync as the bitrate.
     */
    private Music getMusic(final long trackId,final int urlType, final String strLinkDownloadBitrate) {
    	if(strLinkDownloadBitrate.equals(DEFAULT_LOSSLESS_BITRATE)){
    		return null;
    	}else{
    		if(strLinkDownloadBitrate.equals(LOSSLESS_DOWNLOAD_EXPERIENCE)){
    			return MusicManager.getInstance(mContext).getLosslessExpMusic(trackId);
    		}else{
    			return MusicManager.getInstance(mContext).getMusicSync(trackId, urlType, strLinkDownloadBitrate);
    		}
    	}
    }
    
    public String getShowLink() {
    	return mShowLink;
    }
    
    public boolean isThirdLink() {
    	return isShowLink;
    }
    
    public String getMusicId() {
    	return mSongId;
    }

    /**
     * Runs off the handler looper. Failures are posted to mHandler so onError runs on the looper,
     * but on success startOnlineImpl and the show-link and play-info listeners run on this thread.
     * A fetch that a later reset or start replaced ends without a result.
     * Codes 22465, 22466 and 22009 map to 1100, 1001 and 1002, and a null result maps to -5. 50000
     * is the only success code; any other code is forwarded unchanged.
     */
    class GetUrlThread extends Thread {
        private String mSongId;
        private String mBitrate;

        public GetUrlThread(final String id, final String bitrate) {
            mSongId = id;
            mBitrate = bitrate;
        }

        @Override
        public void run() {	
            // Blocks this thread on the lookup; the id must parse as a long.
            Music music = getMusic(Long.parseLong(mSongId), MusicManager.TYPE_LISTEN, mBitrate);
            // A later reset or start replaced this fetch, so its song is no longer wanted.
            if (mGetUrlThread != this) {
                return;
            }

            if (music == null) {
                mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(-5)));
                return;
            }

            if (music.getErrorCode() == 22465) {
                mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(1100)));
            } else if (music.getErrorCode() == 22466) {
                mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(1001)));
            } else if (music.getErrorCode() == 22009) {
                mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(1002)));
            } else {
            	// isShowLink is true only when the resource type is "2" or "3"; the show-link
            	// listener hears the flag either way.
            	isShowLink = false;
                if (music.getErrorCode() == 50000) {
                	MusicFile file = null;
                	if (music != null && music.getItems() != null) {
                		// Only the first item of the result is used.
                		file = music.getItems().get(0);
                        if (!music.mResouceType.equals("2") && !music.mResouceType.equals("3")) {
                    		isShowLink = false;
                    	} else {
                    		isShowLink = true;
                    	}
                	} else {
                		mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(-5)));
                		return;
                	}
                	
                	if (mShowLinkListener != null) {
                        mShowLinkListener.onIsShowLink(isShowLink, music.mId);
                    }
                	
                	if (file != null) {
                		mShowLink = file.mShowLink;
                		
                		if (!TextUtil.isEmpty(mShowLink) && mShowLinkListener != null) {
        							mShowLinkListener.onGetShowLink(mShowLink, music.mId);	
        						}
                		
                		synchronized (OnlinePlayer.this) {
                			// checked again under reset's lock, so a reset cannot slip in meanwhile
                			if (mGetUrlThread != this) {
                				return;
                			}
                			// mSong is replaced after startOnlineImpl, so the play-info listener
                			// and later start reports see the fetched Music with its timestamp.
                			mMusicFile = file;
                			startOnlineImpl(file);
                			mSong = music;
                		}
                		// Runs outside the lock on this thread and reports the select-to-link time
                		// for the fetched song.
                		if (mPlayInfoChangedListener != null) {
                			mPlayInfoChangedListener.onPlayInfoChanged(mSong);
                			if(mSong != null){
                				LogUtil.i(TAG, "GetUrlThread...mSong.getTimeStamp() = " + mSong.getTimeStamp());
                				if(BaiduMTJ.getInstance(mContext) != null){
                    				BaiduMTJ.getInstance(mContext).preSendSelectLinkTime(mSong.getTimeStamp(), System.currentTimeMillis());
                    			}
                			}else{
                				LogUtil.e(TAG, "music == null ...");
                			}
                	    }
                    } else { 
                       	mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(-5)));
                    }

                } else {
                    // Any other code is forwarded as is and counted as a select error.
                    mHandler.sendMessage(Message.obtain(mHandler, ACTION_ERROR, Integer.valueOf(music.getErrorCode())));
                    
                    
                    LogUtil.i(TAG, "GetUrlThread...sendSelectError... ");
    				BaiduMTJ.getInstance(mContext).sendSelectError();
                }
            }
        }
    }
    
    
	/**
	 * Converts the manager's current tactics into the player's ad policy, or clears the policy
	 * when there are none. The single-song valid time is fixed at 60, and a non-numeric minimum
	 * time sets pMaxTotalTime to 0.
	 */
	public void resetAdPolicy() {
		if(mAudioPlayer != null){
						LogUtil.v(TAG, "resetAdPolicy");
						AdTactics tactics = AdvertiseMentManager.getInstance(mContext).getCurrentAdTactics();
						if(tactics == null){
						LogUtil.v(TAG, "resetAdPolicy, tactics is null");
							mAudioPlayer.setAdvertisementPolicy(null);
							return;
						}
						LogUtil.d(TAG, "AdPolicy: " + tactics.mAfrequency);
						AdvertiseMentPolicy policy = new AdvertiseMentPolicy();
						policy.adpFirstInsertSongNum = tactics.mAdFirstInsertSongNum;
						policy.adpSingalSongValidTime = 60;
						policy.adpSingalSongMaxCount = tactics.mAdSingalSongMaxCount;
						try {
							policy.pMaxTotalTime = Integer.valueOf(tactics.mMinimumTime);
						} catch (NumberFormatException e) {
							LogUtil.e(TAG, e.getMessage());
							policy.pMaxTotalTime = 0;
						}
						mAudioPlayer.setAdvertisementPolicy(policy);
						
		}
	}
  
	/**
	 * Ignores callbacks from another player. Statuses above 1 are also posted to PlayHandler so
	 * the ad manager hears them on the looper. Status 1 marks an ad as playing, 2 starts an ad
	 * pre-download, and 5 and 6 log ad start and end. Status 7 clears the ad flag and runs
	 * prepareToStart with playFromAd true, so the song counts as prepared without a second start
	 * call.
	 */
	private AudioPlayer.OnAdvertiseMentPlayStatusListener mOnAdvertiseMentPlayStatusListener = new AudioPlayer.OnAdvertiseMentPlayStatusListener() {
		public void onAdvertiseMentPlayStatus(AudioPlayer p, int status, int adId, int adPos) {
			if (p != mAudioPlayer) {
				return;
			}
			LogUtil.d(TAG, "OnAdvertiseMentPlayStatus :" + status+"adId:"+adId+"pos:"+adPos);
			if(status > 1){        
                HashMap<String,Integer> map = new HashMap();
    			map.put("status",Integer.valueOf(status));
                map.put("adId",Integer.valueOf(adId));
				map.put("pos",Integer.valueOf(adPos));
    			mHandler.sendMessage(Message.obtain(mHandler, ACTION_ADVERTISEMENT_PLAY_STATUS,map));
            }
			switch(status) {
        case 1:
          LogHelper.createInstance(mContext).resetAdTimeStamp();
          mWillAdPlay = true;
        break;

        case 2:
          onPreDownloadAd();
        break;
        case 5:
          OnlineDataLog.createInstance(mContext).sendAdPlayStart(""+adId);
          OnlineDataLog.createInstance(mContext).sendAdPlay100ms(""+adId);
        break;
        case 6:
          OnlineDataLog.createInstance(mContext).sendAdPlayEnd(""+adId);
          break;
        case 7:
          mWillAdPlay = false;
          prepareToStart(p, true);
          break;
        default:break;
			}
		}
	};
}
