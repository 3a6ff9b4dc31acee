/*
 * Presents a pageable list of FcInfo items for a detail view and keeps that list in mFcInfos,
 * which every other method reads and edits. Pages come from one of three sources chosen by
 * mJumpToType: a topic list over RxJava, a data-source list, or a personal-page Retrofit call. All
 * three feed onGetFclistSuccess, which uses mMorderby as the cursor; zero means the first page,
 * which replaces the list and reloads the first item. Single-item reloads merge cached fields into
 * the fresh copy and broadcast it over EventBus. Comment paging, collect toggling, deletion and
 * share calls look up items in the same list by id, and setTopicInfo must be called before start.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.convert.rxjava2.HuluException;
import com.raltalix.qsapp.network.convert.rxjava2.HuluObserver;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FcVideoDetailPresenterV2<T extends FcVideoDetailPresenterV2.FcVideoDetailView> extends BaseFcPresenter<T> {

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_FCLIST = 2;
    public static final int TYPE_USERCENTER = 3;

    /**
     * Value 5 makes getMoreList return without loading; TYPE_COLLECT has the same value, so it
     * behaves the same way there.
     */
    public static final int TYPE_SINGLE = 5;
    public static final int TYPE_COLLECT = 5;

    /**
     * Set by refresh(FcInfo) even when the id is not positive, though only positive ids are
     * fetched.
     */
    protected long mCurrFcId = 0;
    /**
     * setData stores the caller's list reference, so the later clear, addAll and set calls change
     * the caller's list too.
     */
    protected List<FcInfo> mFcInfos;

    private TopicInfo mTopic;
    private String mUid;
    /**
     * Paging cursor: 0 means first page, and after each successful page it takes the server's
     * morderby, so the next load continues from there.
     */
    private long mMorderby = 0;
    /**
     * Set before each page request and reset in every completion path, so getMoreList cannot start
     * overlapping requests.
     */
    private boolean mIsLoading = false;

    /**
     * Stays 0 unless set, and 0 matches no case in getMoreList, so no further pages are loaded.
     */
    private int mJumpToType;

    public void setData(List<FcInfo> data) {
        mFcInfos = data;
    }

    private int mCurrPage;
    /**
     * Cursor for getPersonalPage, refreshed from lastmsgid after each successful page.
     */
    private long mLastMsgId;
    private boolean mHasMore = true;
    /**
     * Passed unchanged to topicmsglist; -1 until setPageCode is called.
     */
    private int mPageCode = -1;

    public FcVideoDetailPresenterV2(T view) {
        super(view);
    }

    @Override
    protected void onDataChange(FcInfo fcInfo) {
        ((FcVideoDetailPresenterV2.FcVideoDetailView) getView()).updateInteractList(fcInfo);
    }

    @Override
    public void start() {

        // Without a topic, start does nothing at all, even for the non-topic jump types.
        if (mTopic == null) {
            return;
        }

        // A list preset through setData is kept as is; loading happens only when nothing was
        // handed in.
        if (mFcInfos == null || mFcInfos.isEmpty()) {
            if (isNetworkConnected()) {
                showLoading();
                loadTopicList();
            } else {
                ((FcVideoDetailView) getView()).showNotNetView();
            }
        }

    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(LibApp.getAppContext());
    }

    private void loadTopicList() {
        mIsLoading = true;
        // observeOn the main thread so the view callbacks below run on the UI thread.
        ServiceManager.fcService.topicmsglist(mTopic.type, mTopic.id, mMorderby, mPageCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HuluObserver<HuluResponse<ItemData<List<FcInfo>>>>(this) {
                    @Override
                    public void onSafeResponse(HuluResponse<ItemData<List<FcInfo>>> listHuluResponse) {
                        handleTopicResponse(listHuluResponse);
                    }

                    public void handleTopicResponse(HuluResponse<ItemData<List<FcInfo>>> listHuluResponse) {
                        ItemData<List<FcInfo>> data = listHuluResponse.data;
                        // An empty page counts as "empty topic" only on the first page; an empty
                        // later page still goes through onGetFclistSuccess so ismore and the
                        // cursor get updated.
                        if (mMorderby == 0 && (data.items == null || data.items.isEmpty())) {
                            mIsLoading = false;
                            closeLoading();
                            ((FcVideoDetailView) getView()).showTopicEmptyView();
                        } else {
                            onGetFclistSuccess(data);
                        }
                    }

                    @Override
                    public void onSafeFailure(HuluException e) {
                        mIsLoading = false;
                        closeLoading();
                        showToast(e.getMessage());
                        // Only a failed first page swaps in the empty view; a failed later page
                        // keeps the list and just shows the toast.
                        if (mMorderby == 0) {
                            ((FcVideoDetailView) getView()).showTopicEmptyView();
                        }
                    }
                });
    }

    /**
     * Merges one page. For example, with mMorderby 0, a preset list of 3 and a page of 10, the
     * list is cleared, holds the 10 new items, the view is redrawn and item 0 is reloaded; if the
     * page then returns morderby 1234, the next getMoreList appends after that cursor.
     */
    public void onGetFclistSuccess(ItemData<List<FcInfo>> listItemData) {
        mIsLoading = false;
        if (mFcInfos == null) {
            mFcInfos = new ArrayList<>();
        }

        if (mMorderby == 0) {
            mFcInfos.clear();
        }

        if (listItemData.items != null && !listItemData.items.isEmpty()) {
            mFcInfos.addAll(listItemData.items);
            ((FcVideoDetailView) getView()).updateFcListView(mFcInfos);
            // Runs only when items were added, so get(0) in refresh has an element to read.
            if (mMorderby == 0) {
                refresh(0);
            }
        }

        // Cursor fields are copied even for an empty page, so ismore false from the server stops
        // further paging.
        mMorderby = listItemData.morderby;
        mCurrPage = listItemData.page;
        mLastMsgId = listItemData.lastmsgid;
        mHasMore = listItemData.ismore;

        closeLoading();
    }

    public void refresh(int pos) {
        // pos must be a valid index into a non-null list, or get throws.
        FcInfo fcInfo = mFcInfos.get(pos);
        refresh(fcInfo);
    }

    public void getMoreList() {
        if (!mHasMore||mIsLoading||mJumpToType==TYPE_SINGLE){
            return;
        }
        switch (mJumpToType){
            case TYPE_TOPIC:
                loadTopicList();
                break;
            case TYPE_USERCENTER:
                getPersonalPage();
                break;
            case TYPE_FCLIST:
                loadFcList();
                break;
        }
    }

    private void loadFcList(){
        mIsLoading = true;
        // Only the cursor is sent. On failure the flag is cleared, but the loading indicator and
        // toast are left alone.
        fcDataSource().getFcList(mMorderby, new HuluDataSourceCallback<ItemData<List<FcInfo>>>(this) {
            @Override
            protected void onSafeSuccess(ItemData<List<FcInfo>> fciteData) {
                handleFcList(fciteData);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                mIsLoading = false;
            }

            protected void handleFcList(ItemData<List<FcInfo>> fci) {
                mIsLoading = false;
                // A null page only clears the flag; cursors and the list stay unchanged.
                if (fci != null) {
                    onGetFclistSuccess(fci);
                }
            }
        });
    }

    //个人主页列表
    public void getPersonalPage() {
        mIsLoading = true;
        // Pages by user id, with mLastMsgId as the cursor rather than mMorderby.
        ServiceManager.fcService
                .personalpage(mUid, mLastMsgId)
                .enqueue(new HuluCallback<HuluResponse<ItemData<List<FcInfo>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ItemData<List<FcInfo>>>> call, @NonNull Response<HuluResponse<ItemData<List<FcInfo>>>> response) {

                        // The body is read without a null check, so onOk relies on a body being
                        // present.
                        ItemData<List<FcInfo>> itemData = response.body().data;
                        mIsLoading = false;
                        if (itemData != null) {
                            onGetFclistSuccess(itemData);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ItemData<List<FcInfo>>>> call, Response<HuluResponse<ItemData<List<FcInfo>>>> response) {
                        mIsLoading = false;
                        closeLoading();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ItemData<List<FcInfo>>>> call, Throwable t) {
                        mIsLoading = false;
                        closeLoading();
                    }
                });
    }

    public void refresh(FcInfo fcInfo) {
        mCurrFcId = fcInfo._id;
        if (mCurrFcId > 0) {
            loadFcInfo(fcInfo._id);
        }
    }

    /**
     * Only comment paging is handled; msgId must belong to an item still in mFcInfos, since
     * loadCommentList reads the found item directly.
     */
    public void loadMore(long msgId, boolean isMoreComment) {
        if (isMoreComment) {
            FcInfo fcInfo = getFcInfById(msgId);
            loadCommentList(fcInfo);
        }
    }

    private void loadFcInfo(final long msgId) {
        // msgId is captured as final so the callback can pass it on.
        FcDataSourceV2.getInstance().getFcInfo(msgId, new HuluDataSourceCallback<FcInfo>(this) {
            @Override
            protected void onSafeSuccess(FcInfo fcInfo) {
                handleFcInfo(fcInfo);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(error.getErrorMsg());
            }

            protected void handleFcInfo(FcInfo fcInfo) {
                onGetFcInfoSuccess(fcInfo, msgId);
            }
        });
    }

    /**
     * The item is matched by the returned info's _id. If it has left the list, for example after a
     * first-page reload, the result is dropped. Otherwise cached state wins where it may be newer:
     * a cached comment count of 12 beats a fetched 10, a cached play list is kept, and status
     * always comes from the cache.
     */
    protected void onGetFcInfoSuccess(FcInfo fcInfo, long msgId) {
        int index = -1;

        for (int i = 0; i < mFcInfos.size(); i++) {
            if (mFcInfos.get(i)._id == fcInfo._id) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return;
        }
        FcInfo fcCache = mFcInfos.get(index);
        if (fcCache.total_tcomment > fcInfo.total_tcomment) {
            fcInfo.total_tcomment = fcCache.total_tcomment;
        }

        if (fcCache.videoPlayList != null) {
            fcInfo.videoPlayList = fcCache.videoPlayList;
        }

        fcInfo.status = fcCache.status;
        fcInfo.refreshed = true;
        // The fresh object replaces the cached one, so older references to the cached item no
        // longer point into the list.
        mFcInfos.set(index, fcInfo);
        ((FcVideoDetailView) getView()).updateFcListView(mFcInfos);
        postFcInfoEvent(fcInfo);
    }

    private void postFcInfoEvent(FcInfo fcInfo) {
        // Listeners elsewhere receive the merged object under this event key.
        EventBus.getDefault().post(new CommonEvent<>("event_update_fcinfo", fcInfo));
    }

    private void loadCommentList(final FcInfo fcInfo) {

        if (fcInfo.iscommentmore) {
            // The cursor is the id of the last loaded comment, or 0 if none are loaded; for
            // comment ids [50, 42, 37] it is 37.
            long morderby = fcInfo.getCommentListSize() > 0 ? fcInfo.tcommentlist.get(fcInfo.getCommentListSize() - 1)._id : 0;
            FcDataSourceV2.getInstance().getCommentList(fcInfo._id, morderby, new HuluDataSourceCallback<ItemData<List<FcComment>>>(this) {
                @Override
                protected void onSafeSuccess(ItemData<List<FcComment>> listItemData) {
                    handleCommentList(listItemData);
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    showToast(error.getErrorMsg());
                }

                protected void handleCommentList(ItemData<List<FcComment>> listItemData) {
                    // The item is looked up again by id because onGetFcInfoSuccess may have
                    // replaced the list entry while the request was running; this way the new page
                    // lands on the current object.
                    FcInfo fcInfo1 = getFcInfById(fcInfo._id);
                    if (fcInfo1 != null) {
                        fcInfo1.iscommentmore = listItemData.ismore;
                        // The server's total replaces the local count, unlike in
                        // onGetFcInfoSuccess, which keeps the larger one.
                        fcInfo1.total_tcomment = listItemData.total_tcomment;
                        if (fcInfo1.tcommentlist == null) {
                            fcInfo1.tcommentlist = new ArrayList<>();
                        }
                        fcInfo1.tcommentlist.addAll(listItemData.items);
                        ((FcVideoDetailView) getView()).updateInteractList(fcInfo1);
                    }
                }
            });

        }

    }

    private void loadShareUrl(final FcInfo fcInfo) {
        if (fcInfo._id > 0) {
            ServiceManager.fcService
                    .getShareUrl(fcInfo._id, fcInfo.videoType, 2)
                    .enqueue(new HuluCallback<HuluResponse<ShareMod>>(this) {
                        @Override
                        protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                            FcInfo cacheInfo = getFcInfById(fcInfo._id);
                            // The result is stored on the cached list item, and that is where
                            // getShareMod looks on its next call.
                            cacheInfo.shareMod = response.body().data;

                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
                            showToast(response.body().errmsg);
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {

                        }
                    });

        }

    }

    public void collectFcVideo(final int isCollect, final long videoId) {

        ServiceManager.fcService
                .collectFcVideo(isCollect, String.valueOf(videoId))
                .enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        FcInfo fcInfoCache = getFcInfById(videoId);
                        if (fcInfoCache != null) {
                            // The flag is set to the opposite of isCollect == 1: passing 1 stores
                            // false, passing 0 stores true.
                            fcInfoCache.msgcollect = isCollect != 1;
                        }
                        ((FcVideoDetailView) getView()).collectFcVideoResult(true, videoId);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        ((FcVideoDetailView) getView()).collectFcVideoResult(false, videoId);
                        L.e(TAG, "收藏/取消收藏失败:" + response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        ((FcVideoDetailView) getView()).collectFcVideoResult(false, videoId);
                    }
                });

    }

    /**
     * 删除朋友圈视频
     */
    public void delFcInfo(final FcInfo fc) {
        // Deletion is requested for the logged-in account's uid.
        fcDataSource().delfcmsg(fc._id, Account.getUser().uid, new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object data) {
                FcInfo fcInfo = getFcInfById(fc._id);
                // The delete event is posted and the view closed only if the item is still in the
                // list; otherwise success has no visible effect.
                if (fcInfo != null) {
                    EventBus.getDefault().post(new CommonEvent<>("event_delete_fcinfo", fcInfo._id));
                    ((FcVideoDetailView) getView()).finishView();
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(error.getErrorMsg());
            }
        });
    }

    /**
     * 朋友圈分享提示
     */
    public void clickTipe(FcInfo mData) {
        // Only success reaches the view; errors and failures are ignored.
        ServiceManager.fcService
                .clickTip(mData._id)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        ((FcVideoDetailView) getView()).isClickShareTipe();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

                    }
                });
    }

    /**
     * Redraws the interaction list and broadcasts the changed item, like a single-item refresh.
     */
    @Override
    protected void updateCommentListView(FcInfo fcInfo, FcComment comment) {
        ((FcVideoDetailView) getView()).updateInteractList(fcInfo);
        postFcInfoEvent(fcInfo);
    }

    @Override
    protected FcInfo getFcInfById(long id) {
        if (mFcInfos != null && !mFcInfos.isEmpty()) {
            for (FcInfo fc : mFcInfos) {

                if (id == fc._id) {
                    return fc;
                }

            }
        }
        return null;
    }

    public void onDestroy() {

        // Because the reference may be the caller's list, clearing also empties it; afterwards
        // getFcInfById returns null.
        if (mFcInfos != null) {
            mFcInfos.clear();
            mFcInfos = null;
        }
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        mTopic = topicInfo;
    }

    public void setPageCode(int style) {
        mPageCode = style;
    }

    public int getPageCode() {
        return mPageCode;
    }

    /**
     * 按位置获取 FcInfo
     */
    public FcInfo getFcInfoByPosition(int index) {
        // Indexes at or beyond the size give null, but a negative index still reaches get and
        // throws.
        return (mFcInfos != null && mFcInfos.size() > index) ? mFcInfos.get(index) : null;
    }

    public void shareHqaFc(FcInfo mData) {
        ServiceManager.fcService.shareHqaFc(mData._id).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                ((FcVideoDetailView) getView()).isShareHqaFc();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    public void getShareMod(FcInfo mData, int position) {
        // The share data is read from the list at position but written onto mData; a fetch stores
        // its result on the cached item by id, so mData only receives it on a later call.
        FcInfo info = mFcInfos.get(position);
        if (info.shareMod != null)
            mData.shareMod = info.shareMod;
        else
            loadShareUrl(mData);
    }

    public void setHasMore(boolean hasmore) {
        this.mHasMore = hasmore;
    }

    /**
     * These setters seed the paging state and source that getMoreList uses, so they belong before
     * the first getMoreList call.
     */
    public void setmMorderby(long mMorderby) {
        this.mMorderby = mMorderby;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public void setmJumpToType(int mJumpToType) {
        this.mJumpToType = mJumpToType;
    }

    public TopicInfo getTopic() {
        return mTopic;
    }

    public boolean isFromSchool() {
        return mTopic != null && mTopic.isSchoolType();
    }

    public void setmLastMsgId(long mLastMsgId) {
        this.mLastMsgId = mLastMsgId;
    }

    /**
     * Callbacks that the presenter casts getView() to; every one is invoked on whatever thread the
     * respective callback delivers on.
     */
    public interface FcVideoDetailView<T extends FcVideoDetailPresenterV2> extends PresenterView<T> {

        void collectFcVideoResult(boolean isSuccess, long mId);

        void finishView();

        void showNotNetView();

        void showTopicEmptyView();

        void updateCurrentFcInfoView(FcInfo fcInfo);

        void updateFcListView(List<FcInfo> fcInfos);

        void isClickShareTipe();

        void isShareHqaFc();

        void updateInteractList(FcInfo fcInfo);

    }
}
