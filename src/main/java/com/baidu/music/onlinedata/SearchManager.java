/*
 * Runs the music search endpoints and plays recommended or caller-given song lists through one
 * shared instance built on PlayinglistManager. There are six lookups: song search, suggestions,
 * lyric link, artist avatar, album picture and lyric posters. Each has a blocking method that
 * builds a query map for DataAcquirer and an Async wrapper that runs it as a Job on
 * DataRequestThreadPool and passes the result to a listener. The lyric lookup reuses searchMusic
 * instead of calling an endpoint of its own. The playback methods fill the list with setPlayList
 * and then call playCurrent.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Avatar;
import com.baidu.music.model.LrcPicList;
import com.baidu.music.model.Music;
import com.baidu.music.model.RecommandSongList;
import com.baidu.music.model.SearchResult;
import com.baidu.music.model.SearchSuggestion;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class SearchManager extends PlayinglistManager {
    /** 搜索的缓存时间是半小时 */
    private static final long VALID_TIME = 30 * 60 * 1000;

    private Context mContext;
    /**
     * 唯一实例的单例模型
     */
    private static volatile SearchManager instance = null;

    /**
     * Created in the constructor from the context. searchMusic hands it each valid keyword before
     * querying.
     */
    private OnlineDataLog mOnlineDataLog;

    /** 异步获取到信息的监听 */
    public interface SearchListener {
        /**
         * 搜索到歌曲
         * 
         * @param searchResult
         */
        public void onSearchMusic(SearchResult searchResult);

        /** 联想词列表 */
        public void onGetSearchSuggestion(SearchSuggestion searchSuggestion);

        /**
         * 查询到歌词链接的回调
         * 
         * @param lrc
         */
        public void onSearchLyric(String lrc);

        /**
         * 搜索到歌手头像
         * 
         * @param avatarUrl
         */
        public void onSearchArtistAvatar(String avatarUrl);

        /**
         * 查询到专辑图片的回调
         * 
         * @param avatarUrl
         */
        public void onSearchAlbumPicture(String avatarUrl);

    }

    public interface LrcPicSearchListener {
        public void onGetLrcPicList(LrcPicList lrcPicList);
    }

    // call backs

    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            // Only the two playRecommandSongList overloads install this; playList does not set it.
            playNext();
        }
    };

    @Override
    protected void setAdListenTypeAndId(String mListenMusicType, String mListenMusicTypeId) {
        super.setAdListenTypeAndId(mListenMusicType, mListenMusicTypeId);
    }

    private SearchManager(Context context) {
        super(context);
        mContext = context;
        mOnlineDataLog = OnlineDataLog.createInstance(context);
    }

    /**
     * Uses the same double-checked lazy singleton as SceneManager. The first caller's context
     * builds the instance and mOnlineDataLog, and later contexts are ignored.
     */
    protected static SearchManager getSearchManagerInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (SearchManager.class) {
            if (instance == null) {
                instance = new SearchManager(context);
            }
        }
        return instance;
    }

    /**
     * 播放推荐列表
     * 
     * @param musicId 歌曲id
     */
    public void playRecommandSongList(long musicId) {
        // The completion listener is set before the asynchronous fetch, so it is already in place
        // when the fetched list starts playing. Ad type "8" is reported with the song id.
        setmCompletionListener(mCompletionListener);
        loadRecommandSongListData(musicId);
        setAdListenTypeAndId("8", musicId + "");
    }

    /**
     * 播放推荐列表
     * 
     * @param music 歌曲
     */
    public void playRecommandSongList(Music music) {
        setmCompletionListener(mCompletionListener);
        // Long.parseLong throws NumberFormatException if music.mId is not a decimal number, so
        // nothing is fetched in that case. Otherwise the song is passed along to lead the
        // recommended list.
        loadRecommandSongListData(Long.parseLong(music.mId), music);
        setAdListenTypeAndId("8", music.mId);
    }

    /**
     * 播放列表
     * 
     * @param list
     * @param curPos
     */
    public void playList(List<Music> list, int curPos) {
        // An out-of-range position is ignored without error. With a 3-song list, curPos 3 or -1
        // leaves the current play list untouched. A null list throws NullPointerException at
        // size().
        if (curPos >= 0 && curPos < list.size()) {
            setPlayList(list);
            setCurrentIndex(curPos);
            playCurrent();
        }
    }

    private void loadRecommandSongListData(long mId) {
        loadRecommandSongListData(mId, null);
    }

    private void loadRecommandSongListData(long mId, final Music music) {
        CommonAcquire.getCommonInstance(mContext).getRecommandSonglistAsync(mId,
                new CommonAcquire.OnGetRecommandSongListListener() {
                    @Override
                    public void onGetRecommandSongList(RecommandSongList recommandSongList) {
                        // Only code 50000 with a non-empty item list replaces the play list. An
                        // empty list is ignored silently, any other code goes to notifyError, and
                        // a null reply does nothing.
                        if (recommandSongList != null && recommandSongList.getErrorCode() == 50000) {
                            List<Music> items = recommandSongList.getItems();
                            if (items != null && !items.isEmpty()) {
                                // The given song is inserted at index 0 of the fetched items
                                // before they become the play list. If no items come back, the
                                // given song is not played either.
                                if (music != null) {
                                    items.add(0, music);
                                }
                                setPlayList(items);
                                playCurrent();
                            }

                        } else if (recommandSongList != null) {
                            notifyError(recommandSongList.getErrorCode());
                        }
                    }
                });
    }

    /**
     * 搜索接口(同步)
     * 
     * @param keyword 查询字符串
     * @param pageNo 页码
     * @param pageSize 单页的记录数
     */
    public SearchResult searchMusic(final String keyword, final int pageNo, int pageSize) {
        SearchResult searchResult = new SearchResult();
        // Invalid input makes no request and sends no log. An empty keyword, a negative pageNo or
        // a pageSize of 0 or less returns a new SearchResult with error code -904; for example,
        // searchMusic("x", -1, 10) gives -904. A pageNo of 0 is accepted.
        if (!TextUtil.isEmpty(keyword) && pageNo >= 0 && pageSize > 0) {
            // The keyword is passed to mOnlineDataLog before the request is made, whether or not
            // the request then succeeds.
            mOnlineDataLog.sendSearchActionLog(keyword);
            pageSize = MusicHelper.getPageSize(pageSize);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("query", keyword);
            params.put("page_no", String.valueOf(pageNo));
            params.put("page_size", String.valueOf(pageSize));
            String url = "http://openapi.baidu.com/rest/2.0/music/search/common?";
            DataAcquirer<SearchResult> dataAcquirer = new DataAcquirer<SearchResult>();
            // The half-hour VALID_TIME is the time argument here. pageSize is the value
            // MusicHelper.getPageSize returned, not necessarily the caller's value.
            searchResult = dataAcquirer.acquire(mContext, url, params, searchResult, VALID_TIME);
        } else {
            /** 传递进来的数据有误 */
            searchResult.setErrorCode(-904);
        }
        return searchResult;
    }

    /**
     * 搜索接口(异步)
     * 
     * @param keyword 查询字符串
     * @param pageNo 页码
     * @param pageSize 单页的记录数
     * @param listener 用于回调的接口
     */
    public void searchMusicAsync(final String keyword, final int pageNo, final int pageSize,
            final SearchListener listener) {
        // The listener receives the SearchResult as is, including the -904 result for invalid
        // input.
        DataRequestThreadPool.submit(new Job() {
            SearchResult mSearchResult;

            @Override
            protected void run() {
                mSearchResult = searchMusic(keyword, pageNo, pageSize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onSearchMusic(mSearchResult);
                }
            }
        });
    }

    /**
     * 获取搜索联想词(同步)
     * 
     * 
     * @param keyword 查询字符串
     */
    public SearchSuggestion getSearchSuggestion(String keyword) {
        SearchSuggestion searchSuggestion = new SearchSuggestion();
        // An empty or null keyword returns -904 without a request, as in searchMusic, but unlike
        // there nothing goes to mOnlineDataLog.
        if (TextUtil.isEmpty(keyword)) {

            searchSuggestion.setErrorCode(-904);
        } else {
            String url = "http://openapi.baidu.com/rest/2.0/music/search/suggestion?";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("query", keyword);
            DataAcquirer<SearchSuggestion> dataAcquirer = new DataAcquirer<SearchSuggestion>();
            searchSuggestion = dataAcquirer.acquire(mContext, url, params, searchSuggestion);
        }

        return searchSuggestion;
    }

    /**
     * 获取搜索联想词(异步)
     * 
     * 
     * @param keyword 查询字符串
     * @param listener 回调接口
     */
    public void getSearchSuggestionAsync(final String keyword, final SearchListener listener) {
        DataRequestThreadPool.submit(new Job() {
            SearchSuggestion mSearchSuggestion;

            @Override
            protected void run() {
                mSearchSuggestion = getSearchSuggestion(keyword);
            }

            @Override
            protected void onPostRun() {
                // The suggestion object is passed on unchecked, including the -904 result for an
                // empty keyword.
                if (listener != null) {
                    listener.onGetSearchSuggestion(mSearchSuggestion);
                }
            }
        });
    }

    /**
     * 查询歌词接口(同步)
     * 
     * @param musicTitle 歌曲名
     * @param artist 演唱者
     * @return
     */
    @Deprecated
    public String searchLyricSync(String musicTitle, String artist) {
        String lyricUrl = null;
        if (!TextUtil.isEmpty(musicTitle)) {
            String query = musicTitle;
            if (!TextUtil.isEmpty(artist)) {
                // The title and artist are joined with "$$$" into one query, for example
                // "Song$$$Singer"; with no artist, only the title is sent. searchMusic is then
                // asked for page 1 with size 10, and only the first item's mLrcLink is used. An
                // empty title returns null without a request.
                query += "$$$" + artist;
            }
            SearchResult searchResult = searchMusic(query, 1, 10);
            if (searchResult != null && searchResult.mItems != null
                    && searchResult.mItems.size() != 0) {
                lyricUrl = searchResult.mItems.get(0).mLrcLink;
            }

        }
        return lyricUrl;
    }

    /**
     * 查询歌词接口(异步)
     * 
     * @param musicTitle 歌曲titie
     * @param artist 演唱者
     * @param listener 回调接口
     */
    @Deprecated
    public void searchLyricAsync(final String musicTitle, final String artist,
            final SearchListener listener) {
        DataRequestThreadPool.submit(new Job() {
            String mUrl;

            @Override
            protected void run() {
                mUrl = searchLyricSync(musicTitle, artist);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // Null is passed on when the title was empty or no song matched.
                    listener.onSearchLyric(mUrl);
                }
            }
        });
    }

    /**
     * 获取歌手头像接口(同步)
     * 
     * @param artist 歌手
     * @return
     */
    public String searchArtistAvatar(String artist) {
        String artistAvatarUrl = null;
        // type "0" is sent here, while searchAlbumPictureSync sends "1" to the same photo
        // endpoint. An empty artist returns null without a request, and a null reply also returns
        // null.
        if (!TextUtil.isEmpty(artist)) {
            String url = "http://openapi.baidu.com/rest/2.0/music/search/photo?";
            HashMap<String, String> params = new HashMap<String, String>();
            String type = "0";
            params.put("query", artist);
            params.put("type", type);
            Avatar avatar = new Avatar();
            DataAcquirer<Avatar> dataAcquirer = new DataAcquirer<Avatar>();
            avatar = dataAcquirer.acquire(mContext, url, params, avatar);
            if (avatar != null) {
                artistAvatarUrl = avatar.mUrl;
            }
        }
        return artistAvatarUrl;
    }

    /**
     * 查询歌手头像接口(异步)
     * 
     * @param artistName 歌手
     * @param listener 回调接口
     */

    public void searchArtistAvatarAsync(final String artistName, final SearchListener listener) {
        DataRequestThreadPool.submit(new Job() {
            String mUrl;

            @Override
            protected void run() {
                mUrl = searchArtistAvatar(artistName);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // The listener gets null when the artist name is empty or no photo came back.
                    listener.onSearchArtistAvatar(mUrl);
                }
            }
        });
    }

    /**
     * 查询专辑图片接口(同步)
     * 
     * @param albumTitle 专辑名称
     * @param artist 歌手
     * @return
     */
    @Deprecated
    public String searchAlbumPictureSync(String albumTitle, String artist) {
        String artistAvatarUrl = null;
        if (!TextUtil.isEmpty(albumTitle) || !TextUtil.isEmpty(artist)) {
            String url = "http://openapi.baidu.com/rest/2.0/music/search/photo?";
            // Either part may be missing, but not both. A null part becomes an empty string, so
            // (null, "Singer") gives "$$Singer" and ("Album", null) gives "Album$$".
            String query = (albumTitle == null ? "" : albumTitle) + "$$" + (artist == null ? "" : artist);
            HashMap<String, String> params = new HashMap<String, String>();
            String type = "1";
            params.put("query", query);
            params.put("type", type);
            Avatar avatar = new Avatar();
            DataAcquirer<Avatar> dataAcquirer = new DataAcquirer<Avatar>();
            avatar = dataAcquirer.acquire(mContext, url, params, avatar);
            if (avatar != null) {
                artistAvatarUrl = avatar.mUrl;
            }
        }
        return artistAvatarUrl;
    }

    /**
     * 查询专辑图片接口(异步)
     * 
     * @param albumName 专辑名称
     * @param artistName 歌手
     * @param listener 回调接口
     */
    @Deprecated
    public void searchAlbumPictureAsync(final String albumName, final String artistName,
            final SearchListener listener) {
        DataRequestThreadPool.submit(new Job() {
            String mUrl;

            @Override
            protected void run() {
                mUrl = searchAlbumPictureSync(albumName, artistName);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // Null is passed on when both names were empty or no picture came back.
                    listener.onSearchAlbumPicture(mUrl);
                }
            }
        });
    }

    /**
     * 查询歌词对应海报
     * 
     * @param context 上下文
     * @param title 歌曲名
     * @param artist 歌手
     * @return
     */
    public LrcPicList getLyricPic(final Context context, String title, String artist) {
        String url = "http://openapi.baidu.com/rest/2.0/music/search/lrcpic?";
        String query = title;
        if (!TextUtil.isEmpty(artist)) {
            // The query is the title, with "$$" and the artist appended only when the artist is
            // non-empty. It is sent with type 2, unlike the 0 and 1 used by the photo endpoint.
            query += "$$" + artist;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("query", query);
        int type = 2;
        params.put("type", type + "");
        LrcPicList lrcPicList = new LrcPicList();
        DataAcquirer<LrcPicList> dataAcquirer = new DataAcquirer<LrcPicList>();
        lrcPicList = dataAcquirer.acquire(mContext, url, params, lrcPicList);
        return lrcPicList;
    }

    public void getLyricPicAsync(final Context context, final String title, final String artist,
            final LrcPicSearchListener listener) {
        DataRequestThreadPool.submit(new Job() {
            LrcPicList list;

            @Override
            protected void run() {
                list = getLyricPic(context, title, artist);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // The poster list reaches the listener unchecked, null included.
                    listener.onGetLrcPicList(list);
                }
            }
        });
    }

}
