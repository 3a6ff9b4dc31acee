/*
 * Wraps a single static StreamPlayer, forwarding playback control and queries to it; before
 * initPlayer runs, the guarded calls fall back to defaults such as PLAYER_STATE_NONE, 0, -1, null
 * or false. It also tracks playlist progress in shared flags: mMusicType (play or load),
 * isNormalListPlayEnd, isLoadingMoreRecommends and backCount. Subclasses feed pages through
 * setPlayList or addPlayList and report them with notifyLoadEnd. Once the normal list has ended,
 * playNext and notifyPlayListEnd fetch recommended songs seeded by the last song's id, stepping
 * back through earlier songs when a reply is empty. Call getInstance, then initPlayer, then
 * setPlayListListener, because initPlayer does not pass the play-list listener to the player.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.log.LogHelper;
import com.baidu.music.model.Music;
import com.baidu.music.model.RecommandSongList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.DesUtil;
import com.baidu.music.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayinglistManager {
	public static final int NO_ERROR = 0;
	public static final int ERROR_PLAY_NEXT_LOADING = 300;
	public static final int ERROR_PLAY_NEXT_END = 301;
	public static final int ERROR_PLAY_PREVIOUS_END = 302;
	public static final int ERROR_RES = -201;

	public static final int ERROR_NO_SPACE = -1;
	public static final int ERROR_BAD_REQUEST = -2;
	public static final int ERROR_HTTP_DATA_ERROR = -3;
	public static final int ERROR_ONLINE_INTERNAL = -4;
	public static final int ERROR_UNAVAILABLE = -5;
	public static final int ERROR_FORBIDDEN = -6;
	public static final int ERROR_PARTIAL = -7;
	public static final int ERROR_OVER_FLOWRATE = -8;
	public static final int ERROR_NO_URL = -100;
	public static final int ERROR_INTERNAL = -101;
	public static final int ERROR_DOWNLOAD = -102;
	public static final int ERROR_PLAYER_INTERNAL = -103;
	public static final int ERROR_ILLEGAL_STATUS = -104;
	public static final int ERROR_FORMAT_NOT_SUPPORT = -105;

	public static final int PLAYER_STATE_NONE = 0;
	public static final int PLAYER_STATE_PLAY = 1;
	public static final int PLAYER_STATE_PAUSE = 2;
	public static final int PLAYER_STATE_STOP = 3;
	public static final int PLAYER_STATE_COMPLETE = 4;
	public static final int PLAYER_STATE_EEOR = 5;
	public static final int PLAYER_STATE_BLOCK = 6;

	/**
	 * Static, so every instance drives the same player, and each initPlayer call replaces it.
	 */
	private static StreamPlayer mPlayer;
	private static PlayinglistManager mInstance;
	protected Context mContext;
	private String tag = PlayinglistManager.class.getSimpleName();

	public interface OnPlayListListener {
		public void onPlayerPrepared();

		public void onPlayInfoChanged();

		public void onPlayListChanged();

		public void onPlayListEnd();

		public void onPlayError(int errcode);

		public void onPlayStatusChanged();
	}

	public interface OnBufferUpdateListener {
		public void onBufferingUpdate(int percent);

		public void onBufferingEnd();
	}

	/**
	 * mPlayListListener reaches the player only through setPlayListListener, while the buffer
	 * listener is read by the internal forwarder whenever a callback fires.
	 */
	OnPlayListListener mPlayListListener;
	OnBufferUpdateListener mOnBufferUpdateListener;

	/**
	 * Creates an instance only on the first call and keeps that call's Context. initPlayer later
	 * points mInstance at whichever instance set up the player.
	 */
	public static PlayinglistManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PlayinglistManager(context);
		}
		return mInstance;
	}

	public void initPlayer(Context context) {
		LogUtil.d(tag, "PlaylistManager.init");
		PlayinglistManager.mInstance = PlayinglistManager.this;
		mPlayer = new StreamPlayer(context);
		mPlayer.setOnBlockListener(mBlockListener);
		mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mPlayer.setOnStartPlayListener(mStartPlayListener);
	}

	/**
	 * Null or empty lists are ignored, so the player keeps its previous list.
	 */
	protected void setPlayList(List<Music> mTempMusics) {
		if (mPlayer != null && mTempMusics != null && mTempMusics.size() > 0) {
			mPlayer.setPlayList(mTempMusics);
		}
	}

	/**
	 * Hooks for subclasses. Here loadMore only logs and hasMore always reports false.
	 */
	protected void loadMore() {
		LogUtil.i(tag, "loadMore.....");
	}

	protected boolean hasMore() {
		return false;
	}

	protected void addPlayList(List<Music> mTempMusics) {
		if (mPlayer != null && mTempMusics != null && mTempMusics.size() > 0) {
			mPlayer.addPlayList(mTempMusics);
		}
	}

	protected void playCurrent() {
		if (mPlayer != null) {
			mPlayer.playCurrent();
		}
	}

	protected List<Music> getCurrentList() {
		return mPlayer != null ? mPlayer.mCurrentList : null;
	}

	public PlayinglistManager(Context context) {
		super();
		mContext = context;
	}

	public void setPlayListListener(OnPlayListListener listener) {
		mPlayListListener = listener;
		if (mPlayer != null) {
			mPlayer.setPlaylistListener(mPlayListListener);
		}
	}

	public void setBufferUpdateListener(OnBufferUpdateListener listener) {
		mOnBufferUpdateListener = listener;
		if (mPlayer != null) {
			// The same internal forwarder is registered again. Because it reads
			// mOnBufferUpdateListener at call time, the new listener takes effect even without
			// this call.
			mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		}
	}

	public int getPlayerState() {
		return mPlayer != null ? mPlayer.getPlayerState() : PLAYER_STATE_NONE;
	}

	public int getLoadingProgress() {
		return mPlayer != null ? mPlayer.getLoadingProgress() : 0;
	}

	public void seekTo(int secondsWhereToStart) {
		if (mPlayer != null) {
			mPlayer.seek(secondsWhereToStart);
		}
	}

	public void setVolume(float mLeft, float mRight) {
		if (mPlayer != null) {
			mPlayer.setVolume(mLeft, mRight);
		}
	}

	public int getPosition() {
		return mPlayer != null ? mPlayer.position() : -1;
	}

	public long duration() {
		return mPlayer != null ? mPlayer.duration() : -1;
	}

	public void play() {
		// The advert is resumed even when no player exists yet.
		AdvertiseMentManager.getInstance(mContext).resumeAdvertisMent();
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	/**
	 * 指定歌曲播放
	 * @param music
	 */
	public void play(Music music) {
		if (mPlayer != null) {
			try {
				// Music ids are held encrypted (see enCodeMusicList), so the id is decrypted and
				// parsed first. If either step or the play call throws, the error is logged and
				// mMusicType keeps its old value.
				long musicId = Long.parseLong(DesUtil.decrypt(music.mId));
				mPlayer.play(musicId);				
				mMusicType = MusicListType.play;
			} catch (Exception e) {
				LogUtil.e(tag, "play(Music music)..." + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		AdvertiseMentManager.getInstance(mContext).pauseAdvertisMent();
		if (mPlayer != null) {
			// Pausing is skipped when nothing is playing, though the advert is still paused.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}
	}

	public long getMusicId() {
		// An empty player id gives 0, and a non-numeric one makes Long.parseLong throw.
		return mPlayer != null && !android.text.TextUtils.isEmpty(mPlayer.getMusicId()) ? Long.parseLong(mPlayer.getMusicId()) : 0;
	}

	public String getMusicTitle() {
		return mPlayer != null ? mPlayer.getMusicTitle() : null;
	}

	public String getMusicArtist() {
		return mPlayer != null ? mPlayer.getMusicArtist() : null;
	}

	public String getMusicAlbum() {
		return mPlayer != null ? mPlayer.getMusicAlbum() : null;
	}

	public static int AUTO_RESUME_DOWNLOAD = 1;
	public static int AUTO_RESUME_DOWNLOAD_WIFI = 2;
	public static int AUTO_RESUME_DOWNLOAD_NETWORK = 3;
	public static int AUTO_RESUME_DOWNLOAD_NONE = 4;

	public void setAutoResumeDownload(int type) {
		if (mPlayer != null) {
			mPlayer.setAutoResumeDownload(type);
		}
	}

	public void playNext() {
		LogUtil.i(tag, "playNext....");
		if (mPlayer != null) {
			// Requests are ignored while an advert plays or a recommendation fetch is pending, so
			// repeated taps start at most one fetch.
			if (!isAdPlaying() && !isLoadingMoreRecommends) {
				if (mPlayer.shouldLoadMore()) {
					LogUtil.i(tag, "shouldLoadMore....");
					// Once the normal list has ended, more songs come from recommendations seeded
					// by the last song's id, which Integer.parseInt must be able to read.
					// Otherwise the subclass's loadMore is asked for the next page.
					if (isNormalListPlayEnd) {
						if (mPlayer.mCurrentList.size() > 0) {
							loadMoreRecommends(Integer
									.parseInt(mPlayer.mCurrentList.get(
											mPlayer.mCurrentList.size() - 1)
											.mId));
						}
					} else {
						loadMore();
					}
				} else {
					mPlayer.playNext();
				}
			}
		}
	}

	protected boolean isNormalListPlayEnd = false;
	protected MusicListType mMusicType = MusicListType.load;

	protected boolean isFirstLoad = true;

	/**
	 * Starts the current song only in play mode and only when nothing is playing, so it can be
	 * called after every load without restarting playback.
	 */
	protected void needsToPlay() {
		LogUtil.i(tag, "needsToPlay....isPlaying = " + isPlaying());
		if (mMusicType == MusicListType.play) {
			if (!isPlaying()) {
				playCurrent();
			}
		}
	}

	/**
	 * Uses mPlayer without a null check, so initPlayer must have run. The first load in play mode
	 * only clears isFirstLoad and lets needsToPlay start the current song, while each later load
	 * advances to the song after it.
	 */
	protected void notifyLoadEnd() {
		LogUtil.i(tag, "notifyLoadEnd...");
		// 未播放完时正常加载列表才会播放
		if (!isNormalListPlayEnd && mMusicType == MusicListType.play) {
			if (!isFirstLoad) {
				mPlayer.playNext();
			}
			isFirstLoad = false;
		}
		needsToPlay();
	}

	protected void notifyPlayListEnd() {
		// 播放结束后尝试去加载更多推荐列表
		LogUtil.i(tag, "notifyPlayListEnd....");
		// Recommendations are fetched only the first time the end is reached and only when a
		// play-list listener is set. The flag is raised in either case, so a later call fetches
		// nothing.
		if (mPlayer.mCurrentList.size() > 0) {
			if (mPlayListListener != null && !isNormalListPlayEnd) {
				mPlayListListener.onPlayListEnd();
				loadMoreRecommends(Integer.parseInt(mPlayer.mCurrentList.get(
						mPlayer.mCurrentList.size() - 1).mId));
			}
			isNormalListPlayEnd = true;
		}
	}

	protected int backCount = 1;
	protected boolean isLoadingMoreRecommends = false;

	protected void loadMoreRecommends(final long id) {
		// The flag blocks playNext until the callback clears it. backCount starts at 1, so the
		// first call makes it 2.
		isLoadingMoreRecommends = true;
		backCount++;
		LogUtil.i(tag, "loadMoreRecommends...backCount = " + backCount);
		CommonAcquire.getCommonInstance(mContext)
				.getRecommandSonglistAsync(id,
						new CommonAcquire.OnGetRecommandSongListListener() {

							@Override
							public void onGetRecommandSongList(
									RecommandSongList songlist) {
								isLoadingMoreRecommends = false;
								// 50000 is the code this callback treats as success. Any other
								// code from a non-null reply resets backCount and goes to
								// notifyError. A null reply only clears the loading flag.
								if (songlist != null
										&& songlist.getErrorCode() == 50000) {
									List<Music> list = songlist.getItems();
									if (list != null && !list.isEmpty()) {
										LogUtil.i(tag, "musicId = " + id
												+ "onGetRecommandSongList"
												+ list.toString());
										addPlayList(list);
										if (isNormalListPlayEnd
												&& mMusicType == MusicListType.play) {
											// After the normal list has ended in play mode, the
											// new songs start right away.
											mPlayer.playNext();
										}
										backCount = 1;
									} else {
										// step back through earlier songs of the list, at most 3 of them
										if (backCount < 4
												&& mPlayer.mCurrentList.size() - backCount >= 0) {
											long nextId = Integer
													.parseInt(mPlayer.mCurrentList
															.get(mPlayer.mCurrentList
																	.size()
																	- backCount)
															.mId);
											loadMoreRecommends(nextId);
										} else {
											backCount = 1;
											LogUtil.i(
													tag,
													"2 musics go back Completed no more musics.....");
										}

									}
								} else {
									if (songlist != null) {
										backCount = 1;
										notifyError(songlist.getErrorCode());
									}

								}
							}
						});
	}

	public void playPrevious() {
		if (mPlayer != null) {
			if (!isAdPlaying()) {
				// The player reports false when it cannot step back, and that is passed on as
				// ERROR_PLAY_PREVIOUS_END.
				if (!mPlayer.playPrevious()) {
					notifyError(ERROR_PLAY_PREVIOUS_END);
				}
			}
		}
	}

	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	public boolean isAdPlaying() {
		return mPlayer != null ? mPlayer.isAdPlaying() : false;
	}

	/**
	 * Returns the flags and mode to their starting values, but isFirstLoad and backCount keep
	 * theirs.
	 */
	public void reset() {
		isLoadingMoreRecommends = false;
		isNormalListPlayEnd = false;
		mMusicType = MusicListType.load;
		if (mPlayer != null)
			mPlayer.reset();
	}

	public void release() {
		if (mPlayer != null)
			mPlayer.release();
	}

	/**
	 * The error is dropped when no play-list listener is set.
	 */
	protected void notifyError(int error) {
		LogUtil.d(tag, "notifyError...code = " + error);
		if (mPlayListListener != null) {
			mPlayListListener.onPlayError(error);
		}
	}

	protected void setAdListenTypeAndId(String mListenType, String mListenId) {
		LogHelper.createInstance(mContext).setListenTypeAndId(mListenType,
				mListenId);
	}

	protected enum MusicListType {
		play, load
	}

	protected void setmCompletionListener(
			StreamPlayer.OnCompletionListener mOnCompletionListener) {
		LogUtil.i(tag, "setCompletionListener....");
		// mPlayer must already exist, since there is no null check here.
		mPlayer.setOnCompletionListener(mOnCompletionListener);
	}

	StreamPlayer.OnStartPlayListener mStartPlayListener = new StreamPlayer.OnStartPlayListener() {
		@Override
		public void onStartPlay(Music music) {

		}
	};

	StreamPlayer.OnSeekCompleteListener mSeekCompleteListener = new StreamPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete() {

		}
	};
	StreamPlayer.OnBlockListener mBlockListener = new StreamPlayer.OnBlockListener() {
		@Override
		public void onBlocked() {

		}
	};

	/**
	 * Forwards buffering events to whatever buffer listener is set when each event arrives, and
	 * drops them when none is set.
	 */
	StreamPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new StreamPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(int percent) {
			if (mOnBufferUpdateListener != null) {
				mOnBufferUpdateListener.onBufferingUpdate(percent);
			}
		}

		@Override
		public void onBufferingEnd() {
			if (mOnBufferUpdateListener != null) {
				mOnBufferUpdateListener.onBufferingEnd();
			}
		}

	};

	StreamPlayer.OnPreparedListener mPreparedListener = new StreamPlayer.OnPreparedListener() {

		@Override
		public void onPrepared() {
			LogUtil.d(tag, "onPrepared...");
			if (mPlayListListener != null) {
				mPlayListListener.onPlayerPrepared();
			}
		}
	};

	/**
	 * Builds a new list from Music.clone copies and encrypts the mId of each copy, the form that
	 * play(Music) decrypts. If encryption throws, that entry keeps its plain id and the loop
	 * carries on. A null input gives an empty list.
	 */
	protected List<Music> enCodeMusicList(List<Music> musics) {
		List<Music> list = new ArrayList<Music>();
		if (musics != null) {
			for (int i = 0; i < musics.size(); i++) {
				list.add((Music) musics.get(i).clone());
				try {
					list.get(i).mId = DesUtil.encrypt(list.get(i).mId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Needs initPlayer to have run, because mPlayer is used without a null check.
	 */
	protected void setCurrentIndex(int mIndex) {
		mPlayer.setmCurrentIndex(mIndex);
	}

	public interface OnLoadMusicListListener {
		public void onLoadMusicList(List<Music> length);
	}

	protected interface OnGetMusicListListener {
		public void onGetMusicList(List<Music> musics);
	}

	OnLoadMusicListListener mOnLoadMusicListListener;

	public void setOnLoadMusicListListener(
			OnLoadMusicListListener mOnLoadMusicListListener) {
		this.mOnLoadMusicListListener = mOnLoadMusicListListener;
	}

}
