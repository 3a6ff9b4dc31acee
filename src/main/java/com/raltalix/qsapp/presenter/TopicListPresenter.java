/*
 * Loads the paged topic list and the banner list for a discovery screen: start() first shows any
 * cached copy from CommonDB, then refreshes both from fcService when the network is up. Topic
 * pages are appended into mDatas; page 1 clears the list and inserts the pinned entries.
 * Successful results are written back to the cache as JSON, topics under type 2 and banners under
 * type 3. mCurrentPage, mHasMore and mIsFromNet are shared by refresh, loadMore and the callbacks,
 * and a failed next-page request rolls the page number back.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.model.Banner;
import com.raltalix.qsapp.model.CacheData;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.TopicListInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TopicListPresenter extends AbstractPresenter<TopicListPresenter.TopicListView> {

    private List<TopicInfo> mDatas;
    /**
     * 1-based page number sent to getDiscoverTopic.
     */
    private int mCurrentPage = 1;
    /**
     * False while mDatas holds only cached data; set after the first successful network page, and
     * until then every request is sent for page 1.
     */
    private boolean mIsFromNet;
    /**
     * Set from outside through setDataChanged and reset whenever the list is pushed to the view.
     */
    private boolean mDataChanged;
    private Boolean mIsLoading = false;
    /**
     * Mirrors the server's ismore flag from the latest non-null topic reply; while it is false,
     * loadMore only finishes the view's load.
     */
    private Boolean mHasMore = true;

    public TopicListPresenter(TopicListView presenterView) {
        super(presenterView);
    }

    @Override
    public void start() {
        // The cache is shown before the network call so the screen has content while loading;
        // without a connection the cached data is all that appears.
        mDatas = new ArrayList<>();
        mIsFromNet = false;
        mHasMore = true;
        mCurrentPage = 1;
        showLoading();
        loadTopicListCache();

        if (isNetworkConnected()) {
            loadBannerList(true);
            getDiscoverTopic(true);
        } else {
            closeLoading();
        }
    }

    public void refresh() {
        mCurrentPage = 1;
        if (isNetworkConnected()) {
            // Clears the stored new-item count before reloading.
            HuluConfig.setNewFcCount(0);
            loadBannerList(true);
            getDiscoverTopic(true);
        } else {
            getView().getTopicListFinish(true);
            this.showToast(R.string.hint_net_disconnected);
        }
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(LibApp.getAppContext());
    }

    public void loadMore() {
        if (mHasMore) {
            // The page is advanced before the request, and the failure callbacks step it back, so
            // a failed load of page 3 leaves it at 2.
            mCurrentPage++;
            getDiscoverTopic(false);
        } else {
            getView().getTopicListFinish(false);
        }
    }

    public boolean hasMore() {
        return mHasMore;
    }


    private void loadBannerList(final boolean isRefresh) {
        ServiceManager.fcService.getBannerList()
                .enqueue(new HuluCallback<HuluResponse<ItemData<List<Banner>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ItemData<List<Banner>>>> call, @NonNull Response<HuluResponse<ItemData<List<Banner>>>> response) {
                        // Successful banner replies are shown and cached through
                        // onGetBannerListFailed with isRefresh true, so the banner cache is
                        // updated on every success.
                        if (isRefresh)
                            HuluConfig.setLastRefreshTime(System.currentTimeMillis());
                        if (response.body().data.items != null) {
                            List<Banner> bannerList = response.body().data.items;
                            onGetBannerListFailed(bannerList, true);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ItemData<List<Banner>>>> call, Response<HuluResponse<ItemData<List<Banner>>>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ItemData<List<Banner>>>> call, Throwable t) {

                    }
                });
    }

    public void getDiscoverTopic(final boolean isRefresh) {
        mIsLoading = true;
        // Forces page 1 until a network page has arrived, so the first network result replaces the
        // cached topics even when loadMore triggered it.
        if (!mIsFromNet) {
            mCurrentPage = 1;

        }
        if (isRefresh) {
            mCurrentPage = 1;
        }

        ServiceManager.fcService.getDiscoverTopic(mCurrentPage).enqueue(new HuluCallback<HuluResponse<TopicListInfo>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<TopicListInfo>> call, @NonNull Response<HuluResponse<TopicListInfo>> response) {
                if (isRefresh)
                    HuluConfig.setLastRefreshTime(System.currentTimeMillis());
                // A null data body finishes the load without touching mDatas or mHasMore.
                if (response.body().data == null) {
                    finishTopicLoading(isRefresh);
                } else {
                    onGetTopicListSucess(response.body().data, isRefresh);
                }
                if (response.body().data != null)
                    mHasMore = response.body().data.ismore;
                mIsLoading = false;
                mIsFromNet = true;
                closeLoading();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TopicListInfo>> call, Response<HuluResponse<TopicListInfo>> response) {
                // Only next-page requests roll back; a refresh is already on page 1.
                if (!isRefresh && mCurrentPage > 1) mCurrentPage--;
                showToast(response.body().errmsg);
                finishTopicLoading(isRefresh);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TopicListInfo>> call, Throwable t) {
                if (!isRefresh && mCurrentPage > 1) mCurrentPage--;
                showToast(R.string.hint_net_disconnected);
                finishTopicLoading(isRefresh);
            }
        });
    }

    private void finishTopicLoading(boolean isRefresh) {
        closeLoading();
        mIsLoading = false;
        getView().getTopicListFinish(isRefresh);
    }

    /**
     * Shows the banners and, when isRefresh is true, stores them as JSON under cache type 3.
     */
    public void onGetBannerListFailed(List<Banner> bannerList, boolean isRefresh) {
        showBannerList(bannerList);
        if (isRefresh) {
            //保存缓存数据
            String data = new Gson().toJson(bannerList, new TypeToken<List<Banner>>() {
            }.getType());
            CommonDB.instance.saveOrUpdateCacheData(3, data);
        }
    }

    public void onGetTopicListSucess(final TopicListInfo topicListInfo, boolean isRefresh) {
        getView().getTopicListFinish(isRefresh);
        // Clears the list while it still holds only cached data; appendTopicList also clears it on
        // page 1.
        if (isRefresh || !mIsFromNet) {
            mDatas.clear();
        }
        appendTopicList(topicListInfo, isRefresh);
        onNotifyView(isRefresh);

        // Only refresh results are cached, under type 2, so the cache holds a first page.
        if (isRefresh) {
            //保存缓存数据
            String data = new Gson().toJson(topicListInfo, new TypeToken<TopicListInfo>() {
            }.getType());
            CommonDB.instance.saveOrUpdateCacheData(2, data);
        }
    }

    protected void onNotifyView(boolean isRefresh) {
        closeLoading();
        getView().getTopicListFinish(isRefresh);

        if (isRefresh) {
            // The no-data state is only evaluated on refresh; loading more never changes it.
            getView().showNoDataView(mDatas == null || mDatas.isEmpty());
        }
        updateTopicListView();

    }

    /**
     * Cache type 2 holds topics and type 3 holds banners; an entry that fails to parse is deleted
     * so it is not parsed again on the next start.
     */
    protected void loadTopicListCache() {
        mIsFromNet = false;
        CacheData topicListCache = CommonDB.instance.getCacheDataByType(2);
        if (topicListCache != null && !TextUtils.isEmpty(topicListCache.data)) {
            try {
                Gson gson = new Gson();
                TopicListInfo topicListInfo = gson.fromJson(topicListCache.data, new TypeToken<TopicListInfo>() {
                }.getType());
                // A null parse result returns before the banner cache is read and before
                // closeLoading, which leaves closing the loading state to the network path.
                if (topicListInfo == null) return;
                appendTopicList(topicListInfo, true);
                updateTopicListView();
            } catch (Exception e) {
                CommonDB.instance.delCacheDataByType(2);
            }

            // Banners are read only inside the topic branch, so with no cached topics no cached
            // banners are shown either.
            CacheData bannerListCache = CommonDB.instance.getCacheDataByType(3);
            if (bannerListCache != null && !TextUtils.isEmpty(bannerListCache.data)) {
                try {
                    Gson gson = new Gson();
                    List<Banner> bannerList = gson.fromJson(bannerListCache.data, new TypeToken<List<Banner>>() {
                    }.getType());
                    if (bannerList == null || bannerList.isEmpty()) return;
                    showBannerList(bannerList);
                } catch (Exception e) {
                    CommonDB.instance.delCacheDataByType(3);
                }
                // Reached after the banner cache is read whether or not parsing succeeded, but
                // skipped by the early returns above.
                closeLoading();
            }
        }

    }

    /**
     * Pushes the whole list and clears the changed flag, so isDataChanged reports only changes
     * made since the last update.
     */
    protected void updateTopicListView() {
        getView().updateTopicListView(mDatas);
        setDataChanged(false);
    }


    public void setDataChanged(boolean dataChanged) {
        mDataChanged = dataChanged;
    }

    private void appendTopicList(TopicListInfo topicListInfo, boolean isRefresh) {
        // Page 1 always starts from an empty list.
        if (mCurrentPage == 1) {
            mDatas.clear();
        }
        if (topicListInfo.topiclist != null) {
            mDatas.addAll(topicListInfo.topiclist);
        }
        if (topicListInfo.fixedTopic != null) {
            // The fixed topic always goes first.
            mDatas.add(0, topicListInfo.fixedTopic);
        }
        // With fewer than two entries, the school topic, if present, is appended with type 3: a
        // lone topic A gives A, S.
        if (mDatas == null || mDatas.isEmpty() || mDatas.size() < 2) { //如果不够2条
            TopicInfo schoolTopic = topicListInfo.schoolTopic;
            if (schoolTopic != null) {
                schoolTopic.type = 3;
                mDatas.add(schoolTopic);
            }

        } else {
            // On page 1 with two or more entries, a type-3 entry always goes at index 1, using an
            // empty TopicInfo when the reply has no school topic: fixed F with topics A and B
            // becomes F, S, A, B.
            if (mCurrentPage == 1) {
                if (topicListInfo.schoolTopic != null) {
                    TopicInfo schoolTopic = topicListInfo.schoolTopic;
                    schoolTopic.type = 3;
                    mDatas.add(1, schoolTopic);
                } else {    //为空时显示默认圈子
                    TopicInfo schoolTopic = new TopicInfo();
                    schoolTopic.type = 3;
                    mDatas.add(1, schoolTopic);
                }

            }

        }


    }

    private void showBannerList(List<Banner> bannerList) {
        // A null or empty list leaves the current banners in the view.
        if (bannerList != null && !bannerList.isEmpty()) {
            getView().getBannerList(bannerList);
        }
    }

    public boolean isDataChanged() {
        return mDataChanged;
    }

    /**
     * Callbacks for list content, the empty state, banners and the end of each load;
     * getTopicListFinish carries whether the load was a refresh.
     */
    public interface TopicListView extends PresenterView<TopicListPresenter> {
        void updateTopicListView(List<TopicInfo> datas);

        void showNoDataView(boolean noData);

        void getBannerList(List<Banner> result);

        void getTopicListFinish(boolean isRefresh);

        boolean isResumed();
    }
}
