/*
 * Plays radio channels by loading pages of songs into the inherited playing list, and also offers
 * the channel catalog and per-song radio actions. playChannel resets paging and a load sequence;
 * getMusicList then picks one of four sources by mChannelType and submits the request to
 * DataRequestThreadPool. Each reply is checked against the sequence and handed to
 * mGetMusicListListener, which replaces or appends. loadMore takes the same path with the next
 * page, and hasMore uses the last accepted Channel to decide whether songs remain. setChannelType
 * must come before playChannel or loadMore to take effect, since getMusicList reads the type at
 * request time.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Channel;
import com.baidu.music.model.Music;
import com.baidu.music.model.RadioList;
import com.baidu.music.model.ServRadio;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioManager extends PlayinglistManager {

    private static final String TAG = RadioManager.class.getSimpleName();

    /**
     * Values for mChannelType; getMusicList chooses its request by them, and types 3 and 4 send no
     * paging.
     */
    public static final int CHANNEL_TYPE_PUBLIC = 1;
    public static final int CHANNEL_TYPE_ARTIST = 2;
    public static final int CHANNEL_TYPE_PRIVATE = 3;
    public static final int CHANNEL_TYPE_FAVORIVATE = 4;

    /**
     * Strings sent verbatim as action_no when passed to radioAction or radioPlayAction.
     */
    public static final String RADIO_PLAYACTION_PLAY_NEXT = "2";
    public static final String RADIO_PLAYACTION_ADDFAVORIVATE = "4";
    public static final String RADIO_PLAYACTION_CANCELFAVORIVATE = "5";


    /** 缓存30分钟 */
    private static final long CACHE_VAILD_TIME = 30 * 60 * 1000L;

    private static final long CACHE_TIME_ONE_SECOND = 1000L;

    private static volatile RadioManager instance;

    /**
     * Sent as ch_name in every radioAction request.
     */
    private final String servName = "private";
    /**
     * Next page to request: reset by playChannel, raised by loadMore, and rolled back when a
     * public or artist reply fails.
     */
    private int mPageNo = 1;
    private int mPageSize = 50;
    /**
     * Raised by each playChannel; replies captured under an older value are ignored.
     */
    private int mLoadSeq;
    /**
     * Page number of the last accepted reply; mGetMusicListListener replaces the list when it is 1
     * and appends otherwise.
     */
    private int mResultPageNo = 1;

    /**
     * Only the four CHANNEL_TYPE values reach a request branch; with any other value getMusicList
     * submits nothing.
     */
    private int mChannelType = CHANNEL_TYPE_PUBLIC;
    /**
     * For the artist type, this id is sent as artist_id.
     */
    private String mChannelId;

    /**
     * Last accepted public or artist channel; hasMore reads its song count.
     */
    private Channel mChannel;
    private Context mContext;

    private RadioManager(Context context) {
        super(context);
        this.mContext = context;
        LogUtil.i("PlayinglistManager", "getRadioInstance..isPlaying = " + this.isPlaying());
    }

    /**
     * Double-checked lazy singleton; the context of the first call is the one kept.
     */
    protected static RadioManager getRadioInstance(Context context) {
        if (null != instance) {
            return instance;
        }
        synchronized (RadioManager.class) {
            if (null == instance) {
                instance = new RadioManager(context);
            }
        }
        return instance;
    }

    public void setChannelType(int channelType) {
        this.mChannelType = channelType;
    }

    /**
     * Paging and sequence are reset before loadData so the request captures the new values;
     * channels register ad type "7" with the channel id.
     */
    public void playChannel(String channelId) {
        this.mChannelId = channelId;
        mPageNo = 1;
        mLoadSeq++;
        mMusicType = MusicListType.play;
        setmCompletionListener(mCompletionListener);

        loadData();

        setAdListenTypeAndId("7", channelId);
    }

    /**
     * Delegates to the superclass unchanged.
     */
    public void setAdListenTypeAndId(String adTypeId, String adListerId) {
        super.setAdListenTypeAndId(adTypeId, adListerId);
    }

    /**
     * Plays the next track when one ends.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            LogUtil.i("PlayinglistManager", "onCompletion...");
            playNext();
        }
    };

    /**
     * Requests the current page, with mGetMusicListListener as the receiver.
     */
    private void loadData() {
        LogUtil.i(TAG, "PageNum = " + mPageNo + "...");
        getMusicList(mGetMusicListListener);
    }

    private void getMusicList(final OnGetMusicListListener listener) {
        // The page and sequence are captured so each callback judges the reply by the request that
        // made it, not by the current fields.
        final int requestedPage = mPageNo;
        final int loadSeq = mLoadSeq;
        if (mChannelType == CHANNEL_TYPE_PUBLIC) {
            getPublicChannelAsync(mChannelId, mPageNo, mPageSize, new RadioListener() {

                @Override
                public void onGetRadioList(RadioList radiolist) {
                    System.out.println();
                }

                @Override
                public void onGetPublicChannel(Channel channel) {
                    if (loadSeq != mLoadSeq) {
                        return;
                    }
                    // Only code 50000 counts as success and passes the songs on.
                    if (channel != null && channel.getErrorCode() == 50000) {
                        List<Music> musiclist = channel.getItems();
                        if (listener != null) {
                            // Set before the listener runs because the listener reads it; when the
                            // listener is null it is not updated.
                            mResultPageNo = requestedPage;
                            listener.onGetMusicList(musiclist);
                        }
                        // Kept for hasMore; only a successful public reply replaces it.
                        mChannel = channel;
                    } else {
                        // Rolls the page back so the next loadMore asks again for the failed page:
                        // if page 3 fails, mPageNo goes from 3 to 2 and loadMore requests 3 again.
                        // This is skipped for page 1, and when a newer loadMore has already moved
                        // mPageNo on.
                        if (requestedPage > 1 && mPageNo == requestedPage) {
                            mPageNo--;
                        }
                        // A null reply is not reported, though the page rollback above still
                        // applies.
                        if (channel != null) {
                            notifyError(channel.getErrorCode());
                        }
                    }
                }

                @Override
                public void onGetArtistChannel(Channel channel) {

                }
            });
        } else if (mChannelType == CHANNEL_TYPE_ARTIST) {
            // Arguments are given size first, then page, matching getArtistChannelAsync.
            getArtistChannelAsync(mChannelId, mPageSize, mPageNo, new RadioListener() {

                @Override
                public void onGetRadioList(RadioList radiolist) {
                }

                @Override
                public void onGetPublicChannel(Channel channel) {
                }

                @Override
                public void onGetArtistChannel(Channel channel) {
                    if (loadSeq != mLoadSeq) {
                        return;
                    }
                    if (channel != null && channel.getErrorCode() == 50000) {
                        List<Music> musiclist = channel.getItems();
                        if (listener != null) {
                            mResultPageNo = requestedPage;
                            listener.onGetMusicList(musiclist);
                        }
                        // Kept for hasMore, as in the public branch.
                        mChannel = channel;
                    } else {
                        if (requestedPage > 1 && mPageNo == requestedPage) {
                            mPageNo--;
                        }
                        if (channel != null) {
                            notifyError(channel.getErrorCode());
                        }
                    }
                }
            });
        } else if (mChannelType == CHANNEL_TYPE_PRIVATE) {
            // The private source has no paging: a failed reply reports its error but leaves
            // mPageNo alone, and mChannel is not updated.
            getServRadioAsync(mContext, new ServRadioListener() {

                @Override
                public void onGetServRadio(ServRadio info) {
                    if (loadSeq != mLoadSeq) {
                        return;
                    }
                    if (info != null && info.getErrorCode() == 50000) {
                        List<Music> musiclist = info.getItems();
                        if (listener != null) {
                            mResultPageNo = requestedPage;
                            listener.onGetMusicList(musiclist);
                        }

                    } else if (info != null) {
                        notifyError(info.getErrorCode());
                    }
                }

                @Override
                public void onGetFavorivateRadio(ServRadio info) {
                }

                @Override
                public void onRadioAction(ServRadio result) {
                }
            });

        } else if (mChannelType == CHANNEL_TYPE_FAVORIVATE) {
            // Handled like the private source, using the favourite-song request.
            getFavorivateRadioAsync(mContext, new ServRadioListener() {

                @Override
                public void onGetServRadio(ServRadio info) {
                }

                @Override
                public void onGetFavorivateRadio(ServRadio info) {
                    if (loadSeq != mLoadSeq) {
                        return;
                    }
                    if (info != null && info.getErrorCode() == 50000) {
                        List<Music> musiclist = info.getItems();
                        if (listener != null) {
                            mResultPageNo = requestedPage;
                            listener.onGetMusicList(musiclist);
                        }
                    } else if (info != null) {
                        notifyError(info.getErrorCode());
                    }
                }

                @Override
                public void onRadioAction(ServRadio result) {
                }
            });

        }
    }

    /**
     * A null or empty page signals the end of the list; page 1 replaces the list and later pages
     * are appended, and then the end of loading is notified.
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

        @Override
        public void onGetMusicList(List<Music> musiclist) {
            if (musiclist == null || musiclist.isEmpty()) {
                notifyPlayListEnd();
            } else {
                if (mResultPageNo == 1) {
                    setPlayList(musiclist);
                } else {
                    addPlayList(musiclist);
                }
                notifyLoadEnd();
            }
        }
    };

    /**
     * The page number is raised before the request, so the response of a page above 1 is
     * appended.
     */
    public void loadMore() {
        LogUtil.i("PlayinglistManager", "radio ...loadMore.....");
        mPageNo++;
        loadData();
    }

    @Override
    protected boolean hasMore() {
        boolean hasmore = false;
        if (mChannel == null || TextUtils.isEmpty(mChannelId) || getCurrentList() == null
                || mChannelType == CHANNEL_TYPE_FAVORIVATE || mChannelType == CHANNEL_TYPE_PRIVATE) {

        }
        else {
            hasmore = (Integer.parseInt(mChannel.mMusicCount) > getCurrentList().size()) ? true : false;
        }
        return hasmore;
    }

    public interface RadioListener {
        void onGetPublicChannel(Channel channellist);

        void onGetArtistChannel(Channel channellist);

        void onGetRadioList(RadioList radiolist);
    }

    /**
     * Fetches the channel catalog synchronously with no parameters, using the acquire form that
     * takes no cache value.
     */
    public RadioList getRadioListSync() {
        RadioList radio = new RadioList();
        String method = "http://openapi.baidu.com/rest/2.0/music/radio/catalog?";
        Map<String, String> params = null;
        radio = (RadioList) new DataAcquirer<>().acquire(mContext, method, params, radio);
        return radio;
    }

    /**
     * Async catalog fetch delivered through onGetRadioList; a null listener drops the result.
     */
    public void getRadioListAsync(final RadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            RadioList mRadioList;

            @Override
            protected void run() {
                mRadioList = getRadioListSync();
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetRadioList(mRadioList);
                }
            }
        });
    }

    /**
     * A negative page or non-positive size returns error -904 without a request; otherwise the
     * size goes through MusicHelper.getPageSize.
     */
    private Channel getPublicChannelSync(String channelId, int pageNo, int pageSize) {
        Channel channellist = new Channel();
        if (pageNo < 0 || pageSize <= 0) {
            channellist.setErrorCode(-904);
            return channellist;
        }
        pageSize = MusicHelper.getPageSize(pageSize);
        String method = "http://openapi.baidu.com/rest/2.0/music/radio/songlist?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelid", String.valueOf(channelId));
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        channellist = (Channel) new DataAcquirer<>().acquire(mContext, method, params, channellist, CACHE_TIME_ONE_SECOND);
        return channellist;
    }

    private void getPublicChannelAsync(final String channelId, final int pageNo, final int pageSize,
            final RadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            // This Job field shadows the manager's mChannel, so the assignment in run() does not
            // change what hasMore reads.
            Channel mChannel;

            @Override
            protected void run() {
                mChannel = getPublicChannelSync(channelId, pageNo, pageSize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPublicChannel(mChannel);
                }
            }
        });
    }

    /**
     * Same checks as the public fetch, with the id sent as artist_id; note the parameter order,
     * size before page.
     */
    private Channel getArtistChannelSync(String artist_id, int pageSize, int pageNo) {
        Channel channellist = new Channel();
        if (pageNo < 0 || pageSize <= 0) {
            channellist.setErrorCode(-904);
            return channellist;
        }
        pageSize = MusicHelper.getPageSize(pageSize);
        String method = "http://openapi.baidu.com/rest/2.0/music/radio/artistsonglist?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("artist_id", String.valueOf(artist_id));
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        channellist = (Channel) new DataAcquirer<>().acquire(mContext, method, params, channellist, CACHE_TIME_ONE_SECOND);

        return channellist;
    }

    private void getArtistChannelAsync(final String channelId, final int pageSize, final int pageNo,
            final RadioListener listener) {
        DataRequestThreadPool.submit(new Job() {

            // Shadows the manager's mChannel, as in getPublicChannelAsync.
            Channel mChannel;

            @Override
            protected void run() {
                mChannel = getArtistChannelSync(channelId, pageSize, pageNo);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetArtistChannel(mChannel);
                }
            }
        });
    }

    public interface ServRadioListener {
        void onGetServRadio(ServRadio info);

        void onGetFavorivateRadio(ServRadio info);

        void onRadioAction(ServRadio result);
    }

    /**
     * @return privateRadio的歌曲信息
     */
    private ServRadio getServRadio(Context context) {
        // If the token check fails, returns -1000 without a request; otherwise requests over HTTPS
        // with HttpHelper.HTTPS_IG_TYPE and no parameters. The context argument is used only for
        // the token check, and the request uses mContext.
        ServRadio ret = new ServRadio();
        if (!isValid(context)) {
            ret.setErrorCode(-1000);
            return ret;
        }
        String method = "https://openapi.baidu.com/rest/2.0/music/radio/serv?";
        Map<String, String> params = null;
        ret = (ServRadio) new DataAcquirer<>().acquire(mContext, method, params, ret, CACHE_TIME_ONE_SECOND,
                HttpHelper.HTTPS_IG_TYPE);
        return ret;
    }

    /**
     * 异步获取privateRadio的歌曲信息
     */
    private void getServRadioAsync(final Context context, final ServRadioListener listener) {
        // Delivers the result through onGetServRadio; a null listener drops it.
        DataRequestThreadPool.submit(new Job() {
            ServRadio mSongInfo;

            @Override
            protected void run() {
                mSongInfo = getServRadio(context);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetServRadio(mSongInfo);
                }
            }
        });
    }

    /**
     * 获取收藏列表
     *
     * @return
     */
    private ServRadio getFavorivateRadio(Context context) {
        // Same token check and request form as getServRadio, applied to the favourite song list.
        ServRadio ret = new ServRadio();
        if (!isValid(context)) {
            ret.setErrorCode(-1000);
            return ret;
        }
        String method = "https://openapi.baidu.com/rest/2.0/music/radio/getFavoriteSong?";
        Map<String, String> params = null;
        ret = (ServRadio) new DataAcquirer<>().acquire(mContext, method, params, ret, CACHE_TIME_ONE_SECOND,
                HttpHelper.HTTPS_IG_TYPE);
        return ret;
    }

    /**
     * 获取收藏列表
     */
    private void getFavorivateRadioAsync(final Context context, final ServRadioListener listener) {
        // Delivers the result through onGetFavorivateRadio.
        DataRequestThreadPool.submit(new Job() {
            ServRadio mSongInfo;

            @Override
            protected void run() {
                mSongInfo = getFavorivateRadio(context);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetFavorivateRadio(mSongInfo);
                }
            }
        });
    }

    /**
     * Sends one action for a song, with ch_name set to servName, item_id set to mId and action_no
     * set to action; a failed token check returns -1000 with no request.
     */
    public ServRadio radioAction(Context context, String mId, String action) {
        ServRadio ret = new ServRadio();
        if (!isValid(context)) {
            ret.setErrorCode(-1000);
            return ret;
        }

        String method = "https://openapi.baidu.com/rest/2.0/music/radio/playAction?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ch_name", servName);
        params.put("item_id", mId);
        params.put("action_no", action);
        ret = (ServRadio) new DataAcquirer<>().acquire(mContext, method, params, ret, CACHE_TIME_ONE_SECOND,
                HttpHelper.HTTPS_IG_TYPE);
        return ret;
    }

    /**
     * Async form of radioAction; the result reaches the listener's onRadioAction.
     */
    public void radioPlayAction(final Context context, final String mId, final String action,
            final ServRadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            ServRadio mSongInfo;

            @Override
            protected void run() {
                mSongInfo = radioAction(context, mId, action);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onRadioAction(mSongInfo);
                }
            }
        });
    }

    /**
     * A validate result of zero or less for the implicit grant token counts as invalid and also
     * fires onAccountTokenInvalid on the SDK interface. Each failing call that goes through this
     * check therefore raises that callback once.
     */
    private boolean isValid(Context context) {
        boolean ret = false;
        long expiresTime = OAuthHelper.validate(context, "user_implicit_grant_token");
        if (expiresTime <= 0) {
            SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }
}
