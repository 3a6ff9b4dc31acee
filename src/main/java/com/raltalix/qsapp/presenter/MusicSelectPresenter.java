/*
 * Feeds a music picker from two sources. start loads the server's music lists and passes them to
 * the view. sendSearch and loadMore query the Baidu music SDK's SearchManager in pages of
 * PAGE_SIZE, with this class receiving the results as the SearchListener. Search results for the
 * current keyword build up in musicResults, and each new page sends the view the converted list of
 * every page so far. updateImage is a separate helper that keeps the last loaded URL in a view tag
 * so that the same image is not loaded twice.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.music.model.Music;
import com.baidu.music.model.SearchResult;
import com.baidu.music.model.SearchSuggestion;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.baidu.music.onlinedata.SearchManager;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.music.MusicListV2;
import com.raltalix.qsapp.model.music.MusicV2;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MusicSelectPresenter extends AbstractPresenter<MusicSelectPresenter.MusicListView>

        implements SearchManager.SearchListener {

    private static final int PAGE_SIZE = 20;
    /**
     * Search hits for the current keyword across all loaded pages. A page 1 result replaces it.
     */
    List<Music> musicResults;
    List<MusicV2> musicList;
    /**
     * Null until the first non-empty sendSearch, so loadMore does nothing before a search.
     */
    String keyword;
    private int mPage = 1;
    /**
     * Becomes false once a search page comes back empty, and is reset when a new search is
     * sent.
     */
    boolean hasMoreData = true;

    public MusicSelectPresenter(MusicListView view) {
        super(view);
    }

    @Override
    public void start() {
        musicList = new ArrayList<>();
        mPage = 1;
        showLoading();
        loadMusicList();
    }


    public void loadMore(){
        // Paging happens only after a search and only while the last page was non-empty.
        if(hasMoreData && keyword != null){
            mPage++;
            searchPage();
        }
    }
    private void loadMusicList() {
        ServiceManager.userService.getMusicList().enqueue(new HuluCallback<HuluResponse<ItemData<List<MusicListV2>>>>(this) {

            @Override
            protected void onOk(Call<HuluResponse<ItemData<List<MusicListV2>>>> call, @NonNull Response<HuluResponse<ItemData<List<MusicListV2>>>> response) {
                // A null items list skips the view call. closeLoading runs on every path,
                // including failures.
                if (response.body().data.items != null) {
                    List<MusicListV2> list = response.body().data.items;
                    getView().getMusicList(list);
                }
                closeLoading();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<List<MusicListV2>>>> call, Response<HuluResponse<ItemData<List<MusicListV2>>>> response) {
                closeLoading();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<MusicListV2>>>> call, Throwable t) {
                closeLoading();
            }
        });
    }

    public void sendSearch(String keyword) {
        if(keyword == null || keyword.isEmpty()){
            return;
        }
        // A new search restarts at page 1 and allows paging again. loadMore continues from the
        // current page.
        mPage = 1;
        hasMoreData = true;
        this.keyword = keyword;
        searchPage();
    }

    private void searchPage() {
        showLoading();
        // Asynchronous. The result arrives in onSearchMusic for the keyword and page set at the
        // moment of the call.
        OnlineManagerEngine.getInstance(LibApp.getAppContext()).getSearchManager(LibApp.getAppContext()).searchMusicAsync(keyword, mPage, PAGE_SIZE, this);
    }

    @Override
    public void onSearchMusic(SearchResult msg) {
        if (msg != null && msg.mItems != null && msg.mItems.size()>0) {
            hasMoreData = true;
            List<MusicV2> list = new ArrayList<>();
            if(mPage == 1){
                // Page 1 takes the SDK's list and later pages are appended to it.
                musicResults = msg.mItems;
            }else {
                musicResults.addAll(msg.mItems);
            }
            // Converts the whole accumulated list, not just the new page. For example, after pages
            // 1 and 2 with 20 hits each, the view receives 40 items. Every converted item gets
            // source 2, and the big picture URL goes into music_coin.
            for (Music music: musicResults) {
                MusicV2 item = new MusicV2();
                item.song_id = music.mId;
                item.music_name = music.mTitle;
                item.source = 2;
                item.singer_name = music.mArtist;
                item.music_coin = music.mPicBig;
                list.add(item);
            }
            getView().getSearchMusicList(list);
        }else{
            // A null or empty page ends paging. mPage stays on that page, and only sendSearch
            // resets it.
            hasMoreData = false;
        }
        closeLoading();
    }

    @Override
    public void onSearchLyric(String s) {

    }

    @Override
    public void onSearchArtistAvatar(String s) {

    }

    @Override
    public void onSearchAlbumPicture(String s) {

    }

    @Override
    public void onGetSearchSuggestion(SearchSuggestion searchSuggestion) {

    }

    public void updateImage(String url, ImageView iv) {
        // The tag under KEY_OLD_IMG_URL holds the URL last loaded into this ImageView. An empty
        // URL shows the default drawable and stores "" in the tag. A new URL clears the old
        // bitmap, loads the image as a circle and records the URL. The same URL does nothing, so a
        // reused view is not reloaded.
        String currImg = (String) iv.getTag(R.string.KEY_OLD_IMG_URL);
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.music_select_default);
            iv.setTag(R.string.KEY_OLD_IMG_URL, "");
        } else if (!url.equals(currImg)) {
            iv.setImageBitmap(null);
            ImageLoader.loadCircle(iv.getContext(),url, iv);
            iv.setTag(R.string.KEY_OLD_IMG_URL, url);
        }
    }

    public boolean hasMore(){
        return hasMoreData;
    }
    public interface MusicListView extends PresenterView<MusicSelectPresenter> {
        void getMusicList(List<MusicListV2> list);

        void getSearchMusicList(List<MusicV2> list);
    }
}
