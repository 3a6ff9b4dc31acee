/*
 * Loads a topic's friend-circle feed page by page into mFcInfos and passes the whole list to the
 * view after every change. start and refresh reset the cursor mMorderby to 0, and getMoreList
 * continues from the cursor returned by the last response while mHasMore is true. Each response
 * may also put a top message first in the list. Other methods add a cached local video, remove
 * items by video key or id, and send collect requests whose result goes to collectSucess.
 * setTopicInfo must be called before start, refresh, getMoreList or collectTopic, since those read
 * mTopic.
 */
package com.raltalix.qsapp.features.friendcircle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.convert.rxjava2.HuluException;
import com.raltalix.qsapp.network.convert.rxjava2.HuluObserver;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.utils.VideoBeanConvertUtils;
import com.raltalix.qsapp.utils.L;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FcVideoCategoryListPresenter extends AbstractPresenter<FcVideoCategoryListPresenter.FcVideoCategoryListView> {

    /**
     * The same list instance is edited in place and passed to updateView after each change.
     */
    protected List<FcInfo> mFcInfos = new ArrayList<>();
    private TopicInfo mTopic;
    /**
     * Passed unchanged as the last argument of every topicmsglist request.
     */
    private int mPageCode = 3;
    private boolean mHasMore = false;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the morderby of the last
     * successful response.
     */
    private long mMorderby = 0;
    /**
     * Only read and written through isEmpty and setEmpty; nothing else here uses it.
     */
    private boolean isEmpty;

    public boolean isHasMore() {
        return mHasMore;
    }

    public FcVideoCategoryListPresenter(FcVideoCategoryListView view) {
        super(view);
    }

    public long getmMorderby() {
        return mMorderby;
    }


    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    @Override
    public void start() {

        showLoading();

        requestList(true);
    }

    public void refresh() {
        showLoading();

        requestList(true);
    }

    private void requestList(final boolean refresh) {

        if (refresh) {
            mMorderby = 0;
        }
        // Results are observed on the main thread, so the handlers below update the list and the
        // view there.
        ServiceManager.fcService.topicmsglist(mTopic.type, mTopic.id, mMorderby, mPageCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HuluObserver(this) {
                    @Override
                    public void onSafeResponse(Object response) {
                        HuluResponse<ItemData<List<FcInfo>>> huluResponse = (HuluResponse<ItemData<List<FcInfo>>>) response;
                        handleResponse(huluResponse);
                    }

                    public void handleResponse(HuluResponse<ItemData<List<FcInfo>>> response) {
                        // Order matters: the list is updated and loading is closed before
                        // onFetchOver and isCollect are called.
                        FcVideoCategoryListPresenter.this.onGetFclistSuccess(response.data, refresh);
                        FcVideoCategoryListPresenter.this.getView().onFetchOver();
                        FcVideoCategoryListPresenter.this.getView().isCollect(response.data.isCollect);
                    }

                    @Override
                    public void onSafeFailure(HuluException e) {

                        // On failure mMorderby and mHasMore keep their values, so a later
                        // getMoreList asks for the same page again.
                        FcVideoCategoryListPresenter.this.showToast(e.getMessage());
                        FcVideoCategoryListPresenter.this.getView()
                                .onFetchOver();
                    }
                });
    }

    public void onGetFclistSuccess(ItemData<List<FcInfo>> data, boolean isRefresh) {

        // With no items, a top message leads the list (after clearing on refresh); without one,
        // showEmpty is called only when nothing is shown yet, so an empty later page keeps the
        // current list.
        if (null == data.items || data.items.isEmpty()) {
            if (data.topmsg != null) {
                if (isRefresh) mFcInfos.clear();
                data.topmsg.isSysRecommend = true;
                mFcInfos.add(0, data.topmsg);
                getView().updateView(mFcInfos);
            } else {
                if (mFcInfos.isEmpty()) {
                    getView().showEmpty();
                }
            }

        } else {
            // Example: a refresh returning top message T, items [a, b], morderby 120 and ismore
            // true gives [T, a, b]; the next getMoreList sends 120 and appends its items after b.
            if (isRefresh) mFcInfos.clear();
            if (data.topmsg != null) {
                data.topmsg.isSysRecommend = true;
                mFcInfos.add(0, data.topmsg);
            }
            mFcInfos.addAll(data.items);
            getView().updateView(mFcInfos);

            if (mMorderby == 0) {
            }
        }
        // Cursor and more-flag come from every successful response, whichever branch ran above.
        mMorderby = data.morderby;

        mHasMore = data.ismore;

        closeLoading();
    }

    public void collectTopic(final int type, final int opType) {
        // Uses the type argument rather than mTopic.type; only the topic id comes from mTopic.
        final Call<HuluResponse<CommonData>> response = ServiceManager.fcService.collectTopic(type, mTopic.id, opType);
        // Every outcome reports through collectSucess: true only in onOk, false for a non-OK
        // response or a failure.
        response.enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                FcVideoCategoryListPresenter.this.getView().collectSucess(opType,true);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                FcVideoCategoryListPresenter.this.getView().collectSucess(opType,false);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                FcVideoCategoryListPresenter.this.getView().collectSucess(opType,false);
            }
        });
    }

    public void getMoreList() {
        if (mHasMore) {
            requestList(false);
        }
    }

    public void addCachedSendVideo(VideoBean bean) {
        // Stays true while no loaded item has the bean's key; a match stops the scan and blocks
        // the insert.
        boolean inFeeds = true;
        for (FcInfo info : mFcInfos) {
            if (info.videokey.equals(bean.getKey())) {
                inFeeds = false;
                break;
            }
        }
        boolean toAdd = inFeeds && VideoBeanConvertUtils.isFriendsData(bean);
        L.i(TAG, "addCachedSendVideo,canAdd=" + toAdd);
        if (toAdd) {
            FcInfo fc = VideoBeanConvertUtils.toFcInfo(bean);
            if (fc != null) {
                // Inserted at index 0, ahead of any top message already at the front.
                mFcInfos.add(0, fc);
                L.i(TAG, "addCachedSendVideo,success,info=" + fc.toString());
                getView().updateView(mFcInfos);
            }

        }
    }


    public void checkToRemoveVideo(String vdieoKey) {
        if (!mFcInfos.isEmpty()) {
            boolean containsInfo = false;
            for (Iterator<FcInfo> iterator = mFcInfos.iterator(); iterator.hasNext(); ) {
                FcInfo info = iterator.next();
                // TextUtils.equals accepts null on either side; only the first item with the key
                // is removed, and the view is refreshed only if one was.
                if (TextUtils.equals(info.videokey, vdieoKey)) {
                    containsInfo = true;
                    iterator.remove();
                    break;
                }
            }
            if (containsInfo) {
                L.i(TAG, "checkToRemoveVideo,remove video,key=" + vdieoKey);
                getView().updateView(mFcInfos);
            }
        }
    }

    public TopicInfo getmTopic() {
        return mTopic;
    }

    public void setTopicInfo(TopicInfo info) {
        mTopic = info;
    }

    public interface FcVideoCategoryListView extends PresenterView<FcVideoCategoryListPresenter> {

        void showEmpty();

        void updateView(List<FcInfo> fcInfoList);

        void collectSucess(int opType, boolean isSuccess);

        void onFetchOver();

        void isCollect(int isCollect);

    }


    public void updateDeleteFc(long msgId) {
        // Matches on _id and removes only the first item found; the view is updated only when such
        // an item existed.
        FcInfo fcInfo = findFcInfo(msgId);
        if (fcInfo != null) {
            mFcInfos.remove(fcInfo);
            getView().updateView(mFcInfos);
        }
    }

    private FcInfo findFcInfo(long msgId) {
        for (FcInfo item : mFcInfos) {
            if (item._id == msgId) {
                return item;
            }
        }
        return null;
    }
}
