/*
 * Pages through a remote song list, loads it into the inherited playlist and plays the next song
 * when one finishes. playHD and loadHD restart at page 1 and bump a load sequence; loadMore
 * requests the next page. getMusicList captures the page and sequence when it sends a request, so
 * replies from an older load are dropped and failed page requests roll the counter back.
 * mResultPageNo then tells mGetMusicListListener whether to replace the playlist (page 1) or
 * append to it. The last good reply is kept in mMusicList so hasMore can compare its total with
 * the playlist size.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.player.StreamPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDMusicManager extends PlayinglistManager {

    // 一小时
    private static final long VALID_TIME = 3600000;
    /**
     * Next page to request, starting at 1; loadMore raises it and a failed reply for that page
     * lowers it again.
     */
    private int mPageNo = 1;
    private int mPageSize = 50;
    /**
     * Raised on each playHD or loadHD; a reply whose captured value differs is ignored.
     */
    private int mLoadSeq;
    /**
     * Page of the reply being delivered, written just before the result listener runs and read
     * inside it.
     */
    private int mResultPageNo = 1;
    /**
     * Last successful reply, kept for its total count in hasMore.
     */
    private MusicList mMusicList;

    private static volatile HDMusicManager instance;

    private HDMusicManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Double-checked lock as in the other managers; the first caller's Context is the one kept.
     */
    protected static HDMusicManager getHDMusicManagerInstance(Context context) {

        if (instance != null) {
            return instance;
        }
        synchronized (HDMusicManager.class) {
            if (instance == null) {
                instance = new HDMusicManager(context);
            }
        }

        return instance;
    }

    @SuppressWarnings("static-access")
    public void playHD() {
        loadHD(MusicListType.play);
    }

    @SuppressWarnings("static-access")
    public void loadHD() {
        loadHD(MusicListType.load);
    }

    @SuppressWarnings("static-access")
    private void loadHD(MusicListType type) {
        // Reset to page 1 before loading, because the result listener replaces the playlist only
        // with the reply of page 1.
        mPageNo = 1;
        // Example: loadHD while a page-3 reply is pending raises the sequence from 1 to 2, so that
        // reply compares 1 with 2 and returns without touching the playlist or mPageNo.
        mLoadSeq++;
        mMusicType = type;
        // Installs the completion listener so each finished song calls playNext.
        setmCompletionListener(mCompletionListener);
        loadData();
    }

    private void loadData() {
        getMusicList(mGetMusicListListener);
    }

    /**
     * 工具方法
     */
    @Override
    public void loadMore() {
        // Increment before loading, because the listener reads the page of the reply to choose
        // between append and replace.
        mPageNo++;
        loadData();
    }

    /**
     * 获取数据相关 接口
     */
    @Override
    protected boolean hasMore() {
        // Example: a reply with mCount 120 and 100 songs in the playlist gives true; at 120 songs
        // it gives false. With no reply yet, it gives false.
        return mMusicList != null && getCurrentList() != null && mMusicList.mCount > getCurrentList()
                .size();
    }

    private void getMusicList(final OnGetMusicListListener listener) {
        // Captured because loadMore or loadHD may change the fields before the reply arrives, and
        // the callback must judge the reply by the request that produced it.
        final int requestedPage = mPageNo;
        final int loadSeq = mLoadSeq;
        getHDMusicListAsync(mPageNo, mPageSize, new HDMusicListener() {
            @Override
            public void onGetHDMusic(MusicList musicList) {
                if (loadSeq != mLoadSeq) {
                    return;
                }
                // A null reply or any error code other than 50000 is a failure. The page is rolled
                // back only if it was above 1 and no later loadMore moved it. For example,
                // loadMore moves 2 to 3, page 3 fails and mPageNo returns to 2, so the next
                // loadMore asks for page 3 again. A null reply notifies no error.
                if (musicList == null || musicList.getErrorCode() != 50000) {
                    if (requestedPage > 1 && mPageNo == requestedPage) {
                        mPageNo--;
                    }
                    if (musicList != null) {
                        notifyError(musicList.getErrorCode());
                    }
                    return;
                }
                List<Music> musics = musicList.getItems();
                if (listener != null) {
                    // Set before the listener runs, because the listener reads it to choose
                    // between replace and append.
                    mResultPageNo = requestedPage;
                    listener.onGetMusicList(musics);
                }
                mMusicList = musicList;
            }
        });
    }

    public interface HDMusicListener {
        void onGetHDMusic(MusicList musicList);
    }

    /**
     * Asks for the list with no query parameters at all.
     */
    private MusicList getHDMusicListSync() {
        DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
        MusicList musicList = acquirer.acquire(mContext, "http://openapi.baidu.com/rest/2.0/music/hot/highsonglist?", null,
                new MusicList(), VALID_TIME);

        return musicList;
    }

    private MusicList getHDMusicListSync(int pageNo, int pageSize) {
        MusicList musicList = new MusicList();
        // 检查参数
        if ((pageNo <= 0) || (pageSize <= 0)) {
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
                "http://openapi.baidu.com/rest/2.0/music/hot/highsonglist?", params,
                musicList, VALID_TIME);

        return musicList;
    }

    private void getHDMusicListAsync(final int pageNo, final int pageSize, final HDMusicListener listener) {

        Job job = new Job() {
            MusicList mMusicList;

            @Override
            protected void run() {
                mMusicList =  getHDMusicListSync(pageNo, pageSize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetHDMusic(mMusicList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    private void getHDMusicListAsync(final HDMusicListener listener) {
        Job job = new Job() {
            MusicList mMusicList;

            @Override
            protected void run() {
                mMusicList = getHDMusicListSync();
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetHDMusic(mMusicList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 结果返回处理
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

        @Override
        public void onGetMusicList(List<Music> musiclist) {
            // A null or empty page leaves the playlist as it was and signals playlist end.
            if (musiclist != null && !musiclist.isEmpty()) {
                if (mResultPageNo == 1) {
                    setPlayList(musiclist);
                } else {
                    addPlayList(musiclist);
                }
                notifyLoadEnd();
            } else {
                notifyPlayListEnd();
            }
            if(mOnLoadMusicListListener!=null){
                mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
            }
        }
    };

    /**
     * 一首歌播放结束响应
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            playNext();
        }
    };
}
