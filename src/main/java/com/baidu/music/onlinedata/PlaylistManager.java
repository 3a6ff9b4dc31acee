/*
 * Loads an online songlist page by page into the inherited playing list. It also offers one-off
 * queries for songlist listings and category tags, and a way to copy a songlist page into a new
 * cloud songlist. playPlaylist and loadPlaylist reset the paging state and submit a request to
 * DataRequestThreadPool. The reply comes back through an onGetPlayListInfoListener, is checked
 * against the current generation, and then goes to mGetMusicListListener, which replaces or
 * extends the list. loadMore takes the same path with the next page number. The single instance
 * from getPlaylistInstance holds the list id, page counters and generation that all of these calls
 * share.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.Playlist;
import com.baidu.music.model.PlaylistMusicList;
import com.baidu.music.model.PlaylistTag;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistManager extends PlayinglistManager {
    
    /**
     * 缓存30分钟
     */
    private static final long CACHE_VAILD_TIME = 30 * 60 * 1000L;
    private static final long CACHE_TIME_ONE_SECOND = 1000L;

    private static final String TAG = PlaylistManager.class.getSimpleName();

    /**
     * Id of the songlist currently loaded; collectPlayList compares against it to choose which
     * page to copy.
     */
    private String mListId;
    /**
     * Next page to request: reset to 1 by loadPlaylist and raised by loadMore before each request.
     */
    private int mPageNo = 1;
    private int mPageSize = 50;
    /**
     * Page number of the last reply that passed the checks; mGetMusicListListener reads it to
     * choose between setPlayList and addPlayList.
     */
    private int mReplyPageNo = 1;
    /**
     * Raised on every loadPlaylist; each request captures the value, and a reply whose captured
     * value differs is dropped. For example, loading list A (generation 1) and then list B
     * (generation 2) makes a late reply for A be ignored.
     */
    private int mListGeneration = 0;
    private Context mContext;
    /**
     * Volatile so that the unlocked first check in getPlaylistInstance sees a fully built
     * instance.
     */
    private static volatile PlaylistManager instance;

    private PlaylistManager(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Returns the one shared instance, creating it under the class lock on first use; only the
     * first caller's context is kept, and contexts passed later are ignored.
     */
    protected static PlaylistManager getPlaylistInstance(Context context) {
        if (null != instance) {
            return instance;
        }
        synchronized (PlaylistManager.class) {
            if (null == instance) {
                instance = new PlaylistManager(context);
            }
        }
        return instance;
    }

    /**
     * Delegates to the superclass; playlists register type "3" together with the list id.
     */
    public void setAdListenTypeAndId(String adTypeId, String adListerId) {
        super.setAdListenTypeAndId(adTypeId, adListerId);
    }
    
    /**
     * 播放歌单
     * @param listId
     */
    public void playPlaylist(String listId){
        loadPlaylist(listId,MusicListType.play);
    }
    /**
     * 拉取播放列表
     * 
     * @param listId
     */
    public void loadPlaylist(String listId){
        loadPlaylist(listId,MusicListType.load);
    }
    /**
     * Page and generation are reset before loadData so the request captures the new values; the
     * completion listener is installed so that finishing a track calls playNext.
     */
    private void loadPlaylist(String listId,MusicListType listType) {
        mListId = listId;
        mPageNo = 1;
        mListGeneration++;
        mMusicType = listType;
        setmCompletionListener(mCompletionListener);

        loadData();
        
        setAdListenTypeAndId("3",listId);
    }

    private void loadData() {
        LogUtil.i(TAG, "PageNum = " + mPageNo + "...");
        // Page and generation are copied into finals so the callback judges the reply by this
        // request, not by the fields, which loadMore or loadPlaylist may have changed in the
        // meantime.
        final int pageNo = mPageNo;
        final int generation = mListGeneration;
        getPlayListInfo(mContext, mListId, pageNo, mPageSize, new PlayListInterface.onGetPlayListInfoListener() {
            @Override
            public void onGetPlayListInfo(PlaylistMusicList plMusicList) {
                if (generation != mListGeneration) {
                    return;
                }
                // Only error code 50000 passes the items on. Any other code goes to notifyError,
                // and the music list listener is not called; a null result is dropped with no notice.
                if (plMusicList == null || plMusicList.getErrorCode() != 50000){
                    if (plMusicList != null) notifyError(plMusicList.getErrorCode());
                }else {
                    // Recorded before the listener runs, because the listener reads it.
                    mReplyPageNo = pageNo;
                    mGetMusicListListener.onGetMusicList(plMusicList.getItems());
                }
            }
        });
    }
    
    @Override
    public void loadMore() {
        // The page number is raised before the request; the page of the reply decides whether it
        // replaces or is appended.
        mPageNo++;
        loadData();
    }
    
    /**
     * Receives each accepted page. A null or empty page signals the end of the list; page 1
     * replaces the playing list and later pages are appended, so a reply for page 3 calls
     * addPlayList. In both cases the external load listener, if set, is then given the encoded
     * list.
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
        @Override
        public void onGetMusicList(List<Music> musiclist) {
            if (musiclist == null || musiclist.isEmpty()) {
                notifyPlayListEnd();
            } else {
                if (mReplyPageNo == 1) {
                    setPlayList(musiclist);
                } else {
                    addPlayList(musiclist);
                }
                notifyLoadEnd();
            }
            if (mOnLoadMusicListListener != null)
                mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
        }
    };
    
    /**
     * Advances to the next track when playback of one ends.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            playNext();
        }
    };

    /**
     * Fetches one page of songlists synchronously; a negative page or non-positive size returns
     * error -904 without a request. A tag equal to the literal 全部 sends no tag parameter, and any
     * other tag is sent as is. The object passed to DataAcquirer.acquire carries the tag, and
     * whatever acquire returns is the result.
     */
    public Playlist getPlayList(Context context, int pageNum, int pageSize, String tag) {
        Playlist playlist = new Playlist();
        if (pageNum < 0 || pageSize <= 0) {
            playlist.setErrorCode(-904);
            return playlist;
        }
        // The size is passed through MusicHelper.getPageSize before it is sent.
        pageSize = MusicHelper.getPageSize(pageSize);
        String method = "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanList?";
        Map<String, String> params = new HashMap<String, String>();
        if (!tag.equals("全部")) {
            params.put("tag", tag);
        }
        params.put("page_no", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        playlist.setTag(tag);
        playlist = (Playlist) new DataAcquirer<>().acquire(context, method, params, playlist, CACHE_TIME_ONE_SECOND);
        return playlist;
    }
    
    /**
     * Runs the synchronous query on DataRequestThreadPool: run() stores the result in the Job, and
     * onPostRun hands it to the listener; with a null listener the result is dropped.
     */
    public void getPlayList(final Context context, final int pageNum, final int pageSize, final String tag,
            final PlayListInterface.onGetPlayListListener listener) {
        DataRequestThreadPool.submit(new Job() {
            Playlist mPlaylist;

            @Override
            protected void run() {
                mPlaylist = getPlayList(context, pageNum, pageSize, tag);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayList(mPlaylist);
                }
            }
        });
    }
    
    /**
     * Synchronously fetches one page of a songlist's songs; an empty id returns error -904 without
     * a request.
     */
    private PlaylistMusicList getPlayListInfo(Context context, String listid, int pageNum, int pageSize) {
        PlaylistMusicList playlist = new PlaylistMusicList();
        if (TextUtil.isEmpty(listid)) {
            playlist.setErrorCode(-904);
            return playlist;
        }
        pageSize = MusicHelper.getPageSize(pageSize);
        String method = "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanInfo?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        params.put("listid", listid);

        playlist = (PlaylistMusicList) new DataAcquirer<>().acquire(context, method, params, playlist, CACHE_TIME_ONE_SECOND);
        return playlist;
    }
    
    /**
     * Fetches songlist categories; num is sent only when it is not empty.
     */
    public PlaylistTag getPlayListTag(Context context, String num) {
        PlaylistTag playlisttag = new PlaylistTag();
        String method = "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanCategory?";
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtil.isEmpty(num))
            params.put("num", num);
        playlisttag = (PlaylistTag) new DataAcquirer<>().acquire(context, method, params, playlisttag, CACHE_TIME_ONE_SECOND);
        return playlisttag;
    }

    /**
     * Async form of getPlayListTag, with the same run/onPostRun split as getPlayList.
     */
    public void getPlayListTag(final Context context, final String num,
            final PlayListInterface.onGetPlayListCatagoryListener listener) {
        DataRequestThreadPool.submit(new Job() {
            PlaylistTag mPlaylistTag;

            @Override
            protected void run() {
                mPlaylistTag = getPlayListTag(context, num);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayListCatagory(mPlaylistTag);
                }
            }
        });
    }

    /**
     * Private async wrapper used by loadData and collectPlayList; the listener receives whatever
     * getPlayListInfo returned, including an error object.
     */
    private void getPlayListInfo(final Context context, final String listId, final int pageNum, final int pageSize,
            final PlayListInterface.onGetPlayListInfoListener listener) {
        DataRequestThreadPool.submit(new Job() {
            PlaylistMusicList mPlaylist;

            @Override
            protected void run() {
                mPlaylist = getPlayListInfo(context, listId, pageNum, pageSize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayListInfo(mPlaylist);
                }
            }
        });
    }

    /**
     * 收藏歌单
     * @param context
     * @param listener
     */
    public void collectPlayList(final Context context, String listId, final PlayListInterface.onCollectPlayLisListenert listener) {
        // Works in three steps: fetch a page of the given list (the current page if it is the loaded
        // list, else the first), create a cloud songlist named
        // after its title, then add that page's songs to the new list. The listener gets exactly
        // one error code, from whichever step ends the chain, and none when the page request gives
        // no result.
        getPlayListInfo(context, listId, listId != null && listId.equals(mListId) ? mPageNo : 1, mPageSize,
                new PlayListInterface.onGetPlayListInfoListener() {
            @Override
            public void onGetPlayListInfo(final PlaylistMusicList plMusicList) {
                if (plMusicList == null || plMusicList.getErrorCode() != 50000){
                    if (plMusicList != null) listener.onCollectPlayList(plMusicList.getErrorCode());
                    return;
                }
                // The new cloud songlist is named after the fetched page's title.
                OnlineManagerEngine.getInstance(context).getCloundManager(context).addSonglist(context, plMusicList.getTitle(),
                        new CloundManager.CloundInterface.onAddSonglistListener() {
                            @Override
                            public void onAddSonglist(String songlistId, int errCode) {
                                if (errCode == 50000){
                                    StringBuffer ids = new StringBuffer();
                                    // Song ids are joined with commas, so ids 12 and 34 give
                                    // "12,34".
                                    for (Music music : plMusicList.getItems()){
                                        ids.append(music.mId);
                                        ids.append(",");
                                    }
                                    // drop the trailing comma, if any
                                    if (ids.length() > 0) {
                                        ids.deleteCharAt(ids.length() -1);
                                    }
                                    OnlineManagerEngine.getInstance(context).getCloundManager(context).addSongToSonglist(context, songlistId, ids.toString(), new CloundManager.CloundInterface.onAddSongToSonglistListener() {
                                        @Override
                                        public void onAddSongToSonglist(String songlist_id, String songIds,
                                                int errCode) {
                                            listener.onCollectPlayList(errCode);
                                        }
                                    });
                                    // Returns so the listener is not also notified with the code
                                    // from creating the songlist.
                                    return;
                                }
                                // Reached only when creating the songlist did not return 50000;
                                // that code is passed on.
                                listener.onCollectPlayList(errCode);
                            }
                        });
            }
        });
    }

    /**
     * Listener types for the asynchronous calls of this class; each receives the result object or
     * error code of its request.
     */
    public interface PlayListInterface {
        interface onCollectPlayLisListenert {
            void onCollectPlayList(int errCode);
        }

        interface onGetPlayListCatagoryListener {
            void onGetPlayListCatagory(PlaylistTag plcatagory);
        }

        interface onGetPlayListInfoListener {
            void onGetPlayListInfo(PlaylistMusicList playlistinfo);
        }

        interface onGetPlayListListener {
            void onGetPlayList(Playlist playlistinfo);
        }
    }
}
