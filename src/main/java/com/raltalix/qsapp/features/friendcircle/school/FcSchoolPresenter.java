/*
 * Loads pages of topics for one school set through setSchool, which must be called before start,
 * and pushes the accumulated list to FcSchoolView. start and refresh reset the paging cursor
 * mMorderby to 0. getMoreList requests the next page with the cursor from the last response, as
 * long as mHasMore is true. Each successful response merges items and pinned fixTopic entries,
 * reports the collected state and calls onFetchOver. A failure shows the error and also calls
 * onFetchOver.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.convert.rxjava2.HuluException;
import com.raltalix.qsapp.network.convert.rxjava2.HuluObserver;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.SchoolData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FcSchoolPresenter extends AbstractPresenter<FcSchoolPresenter.FcSchoolView> {
    private TopicInfo mSchool;

    public void setSchool(TopicInfo topicInfo) {
        this.mSchool = topicInfo;
    }

    /**
     * mHasMore and mMorderby are taken from the most recent non-null SchoolData.
     */
    private boolean mHasMore = true;
    private long mMorderby = 0;
    /**
     * Set to true when a request starts, and cleared on either a response or a failure.
     */
    private boolean mIsLoading = false;
    /**
     * The accumulated list. The same instance is passed to updateView every time.
     */
    private List<TopicInfo> mList = new ArrayList<>();


    public interface FcSchoolView extends PresenterView<FcSchoolPresenter> {
        void updateView(List<TopicInfo> topicInfoList);

        void showEmpty();

        void onFetchOver();


        void isCollect(int isCollect);
    }

    public FcSchoolPresenter(FcSchoolView view) {
        super(view);
    }

    /**
     * 是否可以发视频
     */
    public boolean canRecord() {
        // Compares the school id with the user's schoolId whatever the topic type, and needs
        // mSchool to be set.
        return TextUtils.equals(mSchool.id, Account.getUser().schoolId) ;
    }

    /**
     * 上拉加载参数
     */
    public long getMorderby() {
        return mMorderby;
    }

    public TopicInfo getTopic() {
        return mSchool;
    }

    @Override
    public void start() {
        showLoading();
        requestTopicList(true);
    }

    public void refresh() {
        showLoading();
        requestTopicList(true);
    }

    private void requestTopicList(final boolean isRefresh) {
        mIsLoading = true;
        if (isRefresh) {
            mMorderby = 0;
        }

        // A cursor of 0 requests the first page, and results are delivered on the main thread.
        ServiceManager.fcService.getSchoolTopicList(mSchool.id, mMorderby)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HuluObserver<HuluResponse<SchoolData>>(this) {
                    @Override
                    public void onSafeResponse(HuluResponse<SchoolData> schoolDataHuluResponse) {
                        handleResponse(schoolDataHuluResponse);
                    }

                    public void handleResponse(HuluResponse<SchoolData> response) {
                        // The list is updated before onFetchOver and isCollect are called.
                        handleSchoolData(response.data, isRefresh);
                        getView().onFetchOver();
                        if (response.data != null) {
                            getView().isCollect(response.data.isCollect);
                        }
                    }

                    @Override
                    public void onSafeFailure(HuluException e) {
                        mIsLoading = false;
                        showToast(e.getMessage());
                        getView().onFetchOver();
                    }
                });
    }

    private void handleSchoolData(SchoolData data, boolean isRefresh) {
        mIsLoading = false;
        if (data == null) {
            // When data is null, the empty view is shown only if nothing has been loaded yet.
            // Already loaded topics are kept.
            if (mList.isEmpty()) {
                getView().showEmpty();
            }
        } else {
            if (isRefresh) {
                mList.clear();
            }
            // A refresh with items [A,B] and fixTopic [F] gives [F,A,B]. A later page with [C] and
            // fixTopic [G] then gives [G,F,A,B,C].
            if (data.items != null && !data.items.isEmpty()) {
                mList.addAll(data.items);
            }
            if (data.fixTopic != null && !data.fixTopic.isEmpty()) {
                mList.addAll(0, data.fixTopic);
            }
            getView().updateView(mList);
            if (mMorderby == 0) {

            }
        }

        // The cursor is advanced only after the list has been updated, so the next getMoreList
        // continues from this page.
        if (data != null) {
            mMorderby = data.morderby;
            mHasMore = data.ismore;
        }
        closeLoading();
    }

    public void getMoreList() {
        // Once a response has reported no more pages, calls are ignored until refresh resets the
        // cursor.
        if (mHasMore) {
            requestTopicList(false);
        }
    }


}
