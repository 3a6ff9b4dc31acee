/*
 * Fetches song records over the network, with DataAcquirer filling a Music object for each
 * request, and either returns them directly or runs the fetch on DataRequestThreadPool. Each async
 * method submits a Job: its run step calls the matching blocking method, and its onPostRun step
 * hands the result to a listener. One shared instance keeps the Context passed to the first
 * getInstance call, and later contexts are ignored. An id at or below zero, or an empty mId, gives
 * back a Music with error code -904 and makes no request.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

public class MusicManager {

	private static volatile MusicManager instance;
	private Context mContext;
	
	public static final int TYPE_LISTEN = 1;
	public static final int TYPE_DOWNLOAD = 2;
	public static final int TYPE_GET_BITRATE = 3;

	private MusicManager() {
	}

	private MusicManager(Context context) {
		mContext = context;
	}

	public static MusicManager getInstance(final Context context) {
		// The volatile field lets this check return an instance that is already built without
		// taking the lock. The second check under the lock stops two threads from each creating
		// one.
		if (null != instance) {
			return instance;
		}
		synchronized (MusicManager.class) {
			if (null == instance) {
				instance = new MusicManager(context);
			}
		}
		LogUtil.d("MusicManager", "getInstance");
		return instance;
	}

	public interface MusicListener {
		public void onGetMusic(final Music music);
		public void onGetMusicBitrate(final Music music);
	}

	/**
	 * hasbit is a bitrate string. A value of 192 or more, such as "320", picks the URL for that
	 * range from MusicHelper and the acquire overload with HttpHelper.HTTPS_IG_TYPE, while "128",
	 * null or empty do not. A non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public Music getMusicSync(long musicId, int urlType, String hasbit) {
		boolean is192 = false;
		if (!TextUtil.isEmpty(hasbit)) {
			is192 = Integer.parseInt(hasbit) >= 192;
		}
		String musicInfo192 = MusicHelper.getMusicUrl(urlType, is192);

		Music music = new Music();
		// check param
		if (musicId <= 0) {
			music.setErrorCode(-904);
			return music;
		}
		// build param
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("songid", String.valueOf(musicId));
		if (!TextUtil.isEmpty(hasbit)) {
			// The bit parameter is sent, and copied to the result's bitrate, only when hasbit is
			// non-empty.
			param.put("bit", hasbit);
			music.bitrate = hasbit;
		}

		// start request
		DataAcquirer<Music> acquirer = new DataAcquirer<Music>();
		// The caller gets whatever acquire returns, which need not be the Music built above.
		if (is192) {
			music = acquirer.acquire(mContext, musicInfo192, param, music,
					0L, HttpHelper.HTTPS_IG_TYPE);
		} else {
			music = acquirer.acquire(mContext, musicInfo192, param, music,
					0L);
		}

		return music;
	}

	public void getMusicInfo(final long musicId, final MusicListener listener) {
		// 3 is TYPE_GET_BITRATE, and no bitrate is sent.
		this.getMusicAsync(musicId, 3, null, listener);
	}

	public void getMusicAsync(final long musicId, final int urlType, final String hasbit,
			final MusicListener listener) {
		// A null listener is allowed: the job still runs and its result is dropped.
		DataRequestThreadPool.submit(new Job() {
			Music mMusic;

			@Override
			protected void run() {
				mMusic = getMusicSync(musicId,urlType, hasbit);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onGetMusic(mMusic);
			}
		});
	}

	public void getLosslessExpMusicAsync(final long musicId,
			final MusicListener listener) {
		DataRequestThreadPool.submit(new Job() {
			Music mMusic;

			@Override
			protected void run() {
				mMusic = getLosslessExpMusic(musicId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onGetMusic(mMusic);

			}
		});
	}

	public void getMusicAllBitrateAsync(final Music music,
			final MusicListener listener) {
		DataRequestThreadPool.submit(new Job() {
			Music mMusic;

			@Override
			protected void run() {
				mMusic = getMusicAllBitrate(music);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onGetMusicBitrate(mMusic);

			}
		});
	}

	public Music getLosslessExpMusic(long musicId) {
		Music music = new Music();
		String musicInfo = "http://openapi.baidu.com/rest/2.0/music/song/higherInfo?";

		// check param
		if (musicId <= 0) {
			music.setErrorCode(-904);
			return music;
		}
		// build param
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("songid", String.valueOf(musicId));
		// app_key is the client id of the token that OAuthHelper returns for the
		// public_client_credentials_token name.
		param.put("app_key", OAuthHelper.getToken(mContext,
				"public_client_credentials_token").getClientId());
		param.put("type", "1");

		// start request
		DataAcquirer<Music> acquirer = new DataAcquirer<Music>();
		music = acquirer.acquire(mContext, musicInfo, param, music,
				0L);

		return music;
	}

	/**
	 * Returns the same Music it was given, so music must be non-null. Its items are replaced by
	 * those of the reply, which is read into a separate Music, and that reply's error code is not
	 * copied over.
	 */
	public Music getMusicAllBitrate(Music music) {
		if (TextUtil.isEmpty(music.mId)) {
			music.setErrorCode(-904);
			return music;
		}

		Music items = new Music();
		String musicInfo = "http://openapi.baidu.com/rest/2.0/music/song/songBitrate?";

		// build param
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("songid", music.mId);

		// start request
		DataAcquirer<Music> acquirer = new DataAcquirer<Music>();
		items = acquirer.acquire(mContext, musicInfo, param, items,
				0L);
		music.setItems(items.getItems());
		return music;
	}

	
	public interface MusicShowLinkListener{
		public void onGetShowLink(String showlink);
		public void isShowLink(boolean isShow);
	}
	
	/**
	 * Unlike the other async methods, this one calls listener without a null check, so listener
	 * must be non-null.
	 */
	public void getShowLinkAsync(final long songid, final String hasbit, final MusicShowLinkListener listener){
		DataRequestThreadPool.submit(new Job() {
			Music mMusic;

			@Override
			protected void run() {
				mMusic = getMusicSync(songid, TYPE_LISTEN, hasbit);
			}

			@Override
			protected void onPostRun() {
				// A failed lookup reaches no listener method. Resource type "2" or "3" gives
				// isShowLink(true), followed by the first file's link when there is one. Any other
				// type gives isShowLink(false).
				if (mMusic.isAvailable()) {
					if (mMusic.mResouceType.equals("2")||
							mMusic.mResouceType.equals("3")) {
						listener.isShowLink(true);
						if (mMusic.getItems() != null && !mMusic.getItems().isEmpty()) {
							MusicFile fi = mMusic.getItems().get(0);
							if (fi != null) {
								String showlink = fi.mShowLink;
								listener.onGetShowLink(showlink);
							}
						} 

					} else {
						listener.isShowLink(false);
					}
				} 
			}
		});
	}
}
