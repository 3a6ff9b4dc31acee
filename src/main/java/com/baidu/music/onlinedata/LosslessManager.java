/*
 * Wraps remote calls for lossless music: a user's song list and one song's play info over HTTPS,
 * plus a public song list fetched with or without paging. Each sync method builds query
 * parameters, calls DataAcquirer with a one-minute validity time and returns what it gets. Each
 * async method runs the matching sync method in a pooled Job and passes the result to its listener
 * in onPostRun. The two HTTPS async methods first check the user token and submit nothing if the
 * check fails. The singleton keeps no state, so every method takes its Context as an argument.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class LosslessManager {

    // 一分钟
    private static final long VALID_TIME = 60000;

    private static volatile LosslessManager instance;

    /**
     * The Context is not stored; every method receives its own.
     */
    private LosslessManager(Context context) {
    }

    /**
     * Double-checked lock. The debug line is written only by calls that find instance null at the
     * first check, since later calls return before reaching it.
     */
    protected static LosslessManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (LosslessManager.class) {
            if (instance == null) {
                instance = new LosslessManager(context);
            }
        }
        LogUtil.d("LosslessManager", "getInstance");
        return instance;
    }

    /**
     * Unlike the paged public list, page number and size are sent as given with no range check.
     * HTTPS_IG_TYPE is passed through to the acquirer.
     */
    private MusicList getUserSongListImp(Context mContext, int pageNo,  int pageSize) {
        MusicList musicList = new MusicList();
        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
        musicList = acquirer.acquire(mContext,
                "https://openapi.baidu.com/rest/2.0/music/lossless/usersonglist?", params,
                musicList, VALID_TIME, HttpHelper.HTTPS_IG_TYPE);

        return musicList;
    }

    /**
     * Performs no token check; that check exists only in the async variants.
     */
    public MusicList getUserSongList(Context context, int pageNo, int pageSize) {
        return getUserSongListImp(context, pageNo, pageSize);
    }

    /**
     * Runs on the request pool and reports through the listener. If the
     * token check fails, nothing is submitted and the listener is never called.
     */
    public void getUserSongListAsync(final Context context, final int pageNo, final int pageSize,
                                      final LosslessListener listener) {
        if (isValid(context)) {
            Job job = new Job() {
                // Starts as an empty list and is replaced by the result of run.
                MusicList list = new MusicList();

                @Override
                protected void run() {
                    list = getUserSongListImp(context, pageNo, pageSize);
                }

                @Override
                protected void onPostRun() {
                    if(listener!=null){
                        listener.onGetUserSongList(list);
                    }
                }
            };

            DataRequestThreadPool.submit(job);
        }
    }


    
    
    /**
     * 无损音乐接口，（普通）用户调用
     *
     * */
    public void getLosslessMusicAsync(final Context context, final long songId, final LosslessListener listener) {
        // Same contract as getUserSongListAsync: with an invalid token the listener is never
        // called.
        if (isValid(context)) {
            Job job = new Job() {
                // Starts as an empty Music and is replaced by the result of run.
                Music music= new Music();
                @Override
                protected void run() {
                    music = getLosslessMusic(context, songId);
                }

                @Override
                protected void onPostRun() {
                    if (listener != null) {
                        listener.onGetLosslessMusic(music);
                    }
                }
            };
            DataRequestThreadPool.submit(job);

        }
    }
    
    /**
     * Performs no token check, unlike getLosslessMusicAsync.
     */
    public Music getLosslessMusic(Context context,long songId) {
        return getLosslessMusicImp(context, songId);
    }
    
    private Music getLosslessMusicImp(Context context,long songId) {


        Music music = new Music();
        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("song_id", String.valueOf(songId));
        // Preset on the Music object that is passed to acquire as the result template.
        music.bitrate = "1000";
        DataAcquirer<Music> acquirer = new DataAcquirer<Music>();
        music = acquirer.acquire(context,
                "https://openapi.baidu.com/rest/2.0/music/lossless/playinfo?", params,
                music, VALID_TIME, HttpHelper.HTTPS_IG_TYPE);

        return music;
    }
    


    private boolean isValid(Context context) {
        boolean isvalid = true;
        // Any validation result of zero or less counts as invalid. In that case the engine's
        // onAccountTokenInvalid callback fires before false is returned, and that callback is all
        // a failing async caller gets.
        if (OAuthHelper.validate(context, "user_implicit_grant_token") <= 0) {
            isvalid = false;
            SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
        }

        return isvalid;
    }

    /**
     * Each async method fires only its own callback: getUserSongListAsync the first,
     * getLosslessMusicAsync the second.
     */
    public interface LosslessListener {

        void onGetUserSongList(MusicList musicList);

        void onGetLosslessMusic(Music music);
    }

    /**
     * 获取无损音乐列表
     * */
    public interface LossLessMusicListener{
        public void onGetLossLessMusicList(MusicList musicList);
    }

    /**
     * Unpaged request with no query parameters.
     */
    public MusicList getLossLessMusicList(Context mContext) {
        MusicList musicList = new MusicList();

        DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
        musicList = acquirer.acquire(mContext,
                "http://openapi.baidu.com/rest/2.0/music/hot/highsong?", null,
                new MusicList(), VALID_TIME);
        return musicList;
    }
    /**
     * 分页获取无损音乐列表
     * */
    public MusicList getLossLessMusicList(Context mContext ,int pageNo,int pageSize) {
        MusicList musicList = new MusicList();
        // 检查参数
        if( (pageNo<=0)||(pageSize<=0) ) {
            musicList.setErrorCode(-904);
            return musicList;
        }

        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        params.put("ver", "2");

        DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
        musicList = acquirer.acquire(mContext,
                "http://openapi.baidu.com/rest/2.0/music/hot/highsong?", params,
                musicList, VALID_TIME);

        return musicList;
    }

    /**
     * No token check here; the paged sync method does its own range check on the pool thread.
     */
    public void getLossLessMusicListAsync(final Context mContext ,final int pageNo,final int pageSize,final LossLessMusicListener listener) {

        Job job = new Job() {
            MusicList mMusicList;

            @Override
            protected void run() {
                mMusicList =  getLossLessMusicList(mContext, pageNo, pageSize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetLossLessMusicList(mMusicList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * Same as the paged variant but calls the unpaged list request.
     */
    public void getLossLessMusicListAsync(final Context mContext,final LossLessMusicListener listener) {

        Job job = new Job() {
            MusicList mMusicList;

            @Override
            protected void run() {
                mMusicList =  getLossLessMusicList(mContext);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetLossLessMusicList(mMusicList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }
}
