/*
 * Plays the songs of an online scene page by page and offers scene lookups, all through one shared
 * instance built on PlayinglistManager. playScene resets paging, raises a generation counter and
 * fetches page 1, and loadMore fetches the next page. Each fetch runs as a Job on
 * DataRequestThreadPool, and its reply passes through a filter in getMusicList to
 * mGetMusicListListener, which replaces or extends the play list. The smart-match,
 * default-scene-list and scene-search calls each have a blocking method that builds a query map
 * for DataAcquirer and an Async wrapper that runs it in a Job and hands the result to a listener.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.DefaultSceneList;
import com.baidu.music.model.Music;
import com.baidu.music.model.Scene;
import com.baidu.music.model.SceneSongList;
import com.baidu.music.model.SearchSceneResult;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.DeviceUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class SceneManager extends PlayinglistManager {

    private String tag = SceneManager.class.getSimpleName();
    private String voiceTag = "SceneManagerVoice";;

    private static final long CACHE_TIME_ONE_SECOND = 1000;

    /**
     * These are the devicetype codes sent by getDefaultSceneListSync, one for each DeviceType
     * constant and chosen in getEnumTypeValue: box is "1", headset "2", vehicle "3", furnture "4"
     * and other "5".
     */
    private static String BOXTYPE = "1";
    private static String HEADSETTYPE = "2";
    private static String VEHICLETYPE = "3";
    private static String FURNTURETYPE = "4";

    private static String OTHERTYPE = "5";

    private Context mContext;

    /**
     * This is the scene whose songs are being paged. playScene sets it, and every fetch reads it,
     * including those started by loadMore.
     */
    private String mSceneid;

    private boolean asrWorking = false;

    public enum DeviceType {
        /** 盒子 */
        box,
        /** 耳机 */
        headset,
        /** 车载 */
        vehicle,
        /** 家具 */
        furnture,
        /**其它*/
        other
    }

    /**
     * mPageNo is the page the next fetch asks for. mReplyPageNo is the page of the reply being
     * delivered; it is set just before mGetMusicListListener runs so that listener can tell page 1
     * from later pages. mSceneGeneration counts playScene calls so that replies for an earlier
     * scene can be dropped.
     */
    private int mPageNo = 1;
    private int mPageSize = 50;
    private int mReplyPageNo = 1;
    private int mSceneGeneration = 0;

    /**
     * 资源的智能匹配异步调用接口
     */
    public interface SmartMatchListener {
        public void onMatchFinish(SceneSongList sceneSongList);
    }

    /** 场景歌曲列表获取回调 */
    public interface SceneMusicListListener {
        /**
         * 获取到返回的数据
         * 
         * @param scene
         */
        public void onGetSceneMusicList(Scene scene);
    }

    /**
     * 语音 获取默认场景列表
     * 
     */
    public interface SceneListListener {
        /**
         * 获取默认场景返回数据
         * 
         * @param defaultSceneList
         */
        public void onGetDefaultSceneList(DefaultSceneList defaultSceneList);
    }

    /**
     * 场景搜索的回调接口
     */
    public interface SearchSceneCallBackListener {
        public void onResult(SearchSceneResult searchSceneResult);
    }

    /**
     * 唯一实例的单例模型
     */
    private volatile static SceneManager instance;

    /**
     * The constructor is private, so instances come only from getSceneManagerInstance. mContext is
     * kept for the DataAcquirer and DeviceUtil calls.
     */
    private SceneManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 获取实例，入口类
     * 
     */
    protected static SceneManager getSceneManagerInstance(Context context) {
        // This is double-checked lazy creation. The volatile field lets the unlocked fast path see
        // a fully built instance, and the lock keeps two first callers from building two. The
        // context of the first call is kept; contexts passed in later calls are ignored.
        if (instance != null) {
            return instance;
        }
        synchronized (SceneManager.class) {
            if (instance == null) {
                instance = new SceneManager(context);
            }
        }
        return instance;
    }

    /**
     * 根据场景id播放列表
     * 
     * @param sceneid
     */
    public void playScene(String sceneid) {
        // Paging is reset and the generation raised before loadData runs. This makes the first
        // request ask for page 1, and any reply still in flight for the previous scene is
        // discarded when it arrives.
        mSceneid = sceneid;
        mMusicType = MusicListType.play;
        setmCompletionListener(mCompletionListener);
        mPageNo = 1;
        mSceneGeneration++;
        loadData();
        // Reports listen type "6" with the scene id to the base class.
        setAdListenTypeAndId("6", sceneid);
    };

    @Override
    public void setAdListenTypeAndId(String mListenMusicType, String mListenMusicTypeId) {
        super.setAdListenTypeAndId(mListenMusicType, mListenMusicTypeId);
    }

    private void loadData() {
        getMusicList(mGetMusicListListener);
    }

    @Override
    public void loadMore() {
        // This only advances the page. The reply comes back through the same listener, which
        // appends it because mReplyPageNo will not be 1. Example: after playScene, mPageNo is 1,
        // so the first loadMore asks for page 2.
        mPageNo = mPageNo + 1;
        loadData();
    }

    private void getMusicList(final OnGetMusicListListener listener) {
        // The page and generation are copied when the request is made because the fields may
        // change before the reply arrives. The copied generation is what later marks a reply as
        // stale.
        final int pageNo = mPageNo;
        final int generation = mSceneGeneration;
        getSceneMusicListAsync(mSceneid, pageNo, mPageSize, new SceneMusicListListener() {

            @Override
            public void onGetSceneMusicList(Scene scene) {
                // Example: playScene(A) sends page 1 under generation 1. playScene(B) then raises
                // the counter to 2, so A's late reply sees 1 != 2 and returns here.
                if (generation != mSceneGeneration) {
                    return;
                }
                // 50000 is the code this file treats as success. Any other code on a non-null
                // scene goes to notifyError. A null scene produces neither a callback nor an error
                // notice.
                if (scene != null && scene.getErrorCode() == 50000) {
                    List<Music> items = scene.getItems();
                    if (listener != null) {
                        // This is set before the callback so mGetMusicListListener reads the page
                        // of this exact reply.
                        mReplyPageNo = pageNo;
                        listener.onGetMusicList(items);
                    }
                } else if (scene != null) {
                    notifyError(scene.getErrorCode());
                }
            }
        });
    }

    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

        @Override
        public void onGetMusicList(List<Music> musiclist) {
            // The page of the reply decides. Page 1 sets the list and starts playback,
            // while later pages only append. A null or empty page signals the end of the list
            // instead.
            if (musiclist != null && !musiclist.isEmpty()) {
                if (mReplyPageNo == 1) {
                    setPlayList(musiclist);
                    playCurrent();
                } else {
                    addPlayList(musiclist);
                }
                notifyLoadEnd();

            } else {
                notifyPlayListEnd();
            }
        }
    };

    /**
     * playScene installs this through setmCompletionListener, so each finished track moves on with
     * playNext.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            playNext();
        }
    };

    /**
     * 智能匹配接口(同步)
     * 
     * @param songInfos
     * @return
     */
    public SceneSongList smartMatchSync(final String songInfos) {
        // Returns whatever DataAcquirer.acquire yields for the smartMatch endpoint. songInfos is
        // sent unchanged as the single parameter, and CACHE_TIME_ONE_SECOND (1000) is the time
        // argument. smartMatchAsync runs this same method inside a Job.
        SceneSongList sceneSongList;
        String url = "http://openapi.baidu.com/rest/2.0/music/scene/smartMatch?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("songInfos", songInfos);
        sceneSongList = new SceneSongList();
        DataAcquirer<SceneSongList> dataAcquirer = new DataAcquirer<SceneSongList>();
        sceneSongList = dataAcquirer.acquire(mContext, url, params, sceneSongList,
                CACHE_TIME_ONE_SECOND);
        return sceneSongList;
    }

    /**
     * 智能匹配接口调用(异步)
     * 
     * @param songInfos
     * @param smartMatchListener
     */
    public void smartMatchAsync(final String songInfos, final SmartMatchListener smartMatchListener) {
        // run stores the result in a field of the Job, and onPostRun reads that field and hands it
        // over. The listener receives the result unchecked, null or error included. A null
        // listener means the result is simply dropped.
        DataRequestThreadPool.submit(new Job() {
            SceneSongList mSceneSongList;

            @Override
            protected void run() {
                mSceneSongList = smartMatchSync(songInfos);
            }

            @Override
            protected void onPostRun() {
                if (smartMatchListener != null) {
                    smartMatchListener.onMatchFinish(mSceneSongList);
                }
            }
        });
    }

    /**
     * 获取默认场景的接口调用(同步)
     * 
     * @param deviceType
     * @return
     */
    public DefaultSceneList getDefaultSceneListSync(final DeviceType deviceType) {
        DefaultSceneList defaultSceneList = null;
        // A null deviceType throws NullPointerException in the switch inside getEnumTypeValue,
        // before any request is built.
        String strDeviceTypeEnumValue = getEnumTypeValue(deviceType);
        String url = "http://openapi.baidu.com/rest/2.0/music/scene/getCategorySceneList?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("devicetype", strDeviceTypeEnumValue);
        // Besides the device type code, the request carries the device id from DeviceUtil as cuid
        // and a fixed "android" as from.
        params.put("cuid", DeviceUtil.getDeviceId(mContext));
        params.put("from", "android");

        defaultSceneList = new DefaultSceneList();
        DataAcquirer<DefaultSceneList> dataAcquirer = new DataAcquirer<DefaultSceneList>();
        defaultSceneList = dataAcquirer.acquire(mContext, url, params, defaultSceneList,
                CACHE_TIME_ONE_SECOND);

        return defaultSceneList;
    }

    /**
     * 获取默认场景的异步接口
     * 
     * @param sceneListListener 回调接口
     * @param deviceType 设备类型
     */
    public void getDefaultSceneListAsync(final SceneListListener sceneListListener,
            final DeviceType deviceType) {
        // Follows the same Job pattern as smartMatchAsync. The list reaches the listener without
        // any check of its error code.
        DataRequestThreadPool.submit(new Job() {
            DefaultSceneList mDefaultSceneList;

            @Override
            protected void run() {
                mDefaultSceneList = getDefaultSceneListSync(deviceType);
            }

            @Override
            protected void onPostRun() {
                if (sceneListListener != null) {
                    sceneListListener.onGetDefaultSceneList(mDefaultSceneList);
                }
            }
        });
    }

    /**
     * Example: vehicle gives VEHICLETYPE, which is "3".
     */
    private String getEnumTypeValue(final DeviceType deviceType) {
        String strDeviceTypeEnumValue = null;
        switch (deviceType) {
            case box:
                strDeviceTypeEnumValue = BOXTYPE;
                break;
            case headset:
                strDeviceTypeEnumValue = HEADSETTYPE;
                break;
            case vehicle:
                strDeviceTypeEnumValue = VEHICLETYPE;
                break;
            case furnture:
                strDeviceTypeEnumValue = FURNTURETYPE;
                break;
            case other:
                strDeviceTypeEnumValue = OTHERTYPE;
                break;
        }
        return strDeviceTypeEnumValue;
    }

    /**
     * 根据场景id获取场景歌曲列表(同步)
     * 
     * @param scene_id 场景id
     * @param page_no 页号
     * @param page_size 页大小
     * @return
     */
    private Scene getSceneMusicListSync(String scene_id, int page_no, int page_size) {
        Scene scene = null;
        // The page size passed in (mPageSize, 50, when called from the paging code) is replaced by
        // the value MusicHelper.getPageSize returns for it before it is sent. tag and item_id are
        // always sent as "0".
        page_size = MusicHelper.getPageSize(page_size);
        String url = "http://openapi.baidu.com/rest/2.0/music/song/getSmartSongList?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "0");
        params.put("scene_id", String.valueOf(scene_id));
        params.put("item_id", "0");
        params.put("page_no", String.valueOf(page_no));
        params.put("page_size", String.valueOf(page_size));

        scene = new Scene();
        DataAcquirer<Scene> dataAcquirer = new DataAcquirer<Scene>();
        scene = dataAcquirer.acquire(mContext, url, params, scene, CACHE_TIME_ONE_SECOND);

        return scene;
    }

    /**
     * 
     * 根据场景id获取歌曲列表（异步）
     * 
     * @param scene_id 场景id
     * @param page_no 页号
     * @param page_size 页大小
     * @param listener
     */
    private void getSceneMusicListAsync(final String scene_id, final int page_no, final int page_size,
            final SceneMusicListListener listener) {
        // The requested page and size are fixed when the Job is built. The callback receives the
        // Scene exactly as returned, and getMusicList decides how to handle a null or error
        // result.
        DataRequestThreadPool.submit(new Job() {
            Scene mScene;

            @Override
            protected void run() {
                mScene = getSceneMusicListSync(scene_id, page_no, page_size);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetSceneMusicList(mScene);
                }
            }
        });
    }

    /**
     * Searches by free text only. The scene, song and singer filters are left null, so
     * searchSceneSync omits them from the request.
     */
    public void searchSceneAsync(String searchText, SearchSceneCallBackListener listener) {
        searchScenesAsync(null, null, null, searchText, listener);
    }

    public void searchScenesAsync(final String scene, final String song, final String singer,
            final String searchText, final SearchSceneCallBackListener listener) {

        DataRequestThreadPool.submit(new Job() {
            SearchSceneResult searchSceneResult = null;

            @Override
            protected void run() {
                searchSceneResult = searchSceneSync(scene, song, singer, searchText);
            }

            @Override
            protected void onPostRun() {
                // On code 50000, the full result is passed on if any of scenes, albums, artists or
                // songs is non-empty, checked in that order. If all four are null or empty, the
                // listener gets null instead. On any other code, notifyError runs first and then
                // the result itself is passed on. A null result reaches neither notifyError nor
                // the listener.
                if (searchSceneResult != null && searchSceneResult.getErrorCode() == 50000) {
                    // 场景
                    if (searchSceneResult.mSceneInfos != null
                            && searchSceneResult.mSceneInfos.size() > 0) {
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    }
                    // 专辑
                    else if (searchSceneResult.mAlbums != null
                            && searchSceneResult.mAlbums.size() > 0) {
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    }
                    // 艺人
                    else if (searchSceneResult.mArtists != null
                            && searchSceneResult.mArtists.size() > 0) {
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    }
                    // 歌曲
                    else if (searchSceneResult.mMusics != null
                            && searchSceneResult.mMusics.size() > 0) {
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }

                } else if (searchSceneResult != null) {
                    notifyError(searchSceneResult.getErrorCode());
                    if (listener != null) {
                        listener.onResult(searchSceneResult);
                    }
                }
            }
        });
    }

    /**
     * 根据搜索文本搜索场景(同步)
     * 
     * @param scene
     * @param song
     * @param singer
     * @param searchText
     * @return
     */
    private SearchSceneResult searchSceneSync(final String scene, final String song,
            final String singer, final String searchText) {

        SearchSceneResult searchSceneResult = null;
        String url = "http://openapi.baidu.com/rest/2.0/music/search/scene?";
        HashMap<String, String> params = new HashMap<String, String>();
        // Each filter and raw_text is left out when null or empty, but the request is still sent.
        if (!TextUtil.isEmpty(scene)) {
            params.put("scene", scene);
        }
        if (!TextUtil.isEmpty(song)) {
            params.put("song", song);
        }
        if (!TextUtil.isEmpty(singer)) {
            params.put("singer", singer);
        }
        if (!TextUtil.isEmpty(searchText)) {
            params.put("raw_text", searchText);
        }
        params.put("from", "android");
        searchSceneResult = new SearchSceneResult();
        DataAcquirer<SearchSceneResult> dataAcquirer = new DataAcquirer<SearchSceneResult>();
        // Passes 0 as the time argument, unlike the CACHE_TIME_ONE_SECOND used by the other scene
        // requests.
        searchSceneResult = dataAcquirer.acquire(mContext, url, params, searchSceneResult, 0);
        return searchSceneResult;
    }
}
