/*
 * Loads one detail record through detail, which returns the header data and the first page of
 * entries, then fetches later entries through playLogs. Both requests use the path from
 * NyedBasePresenter. refresh replaces the list and loadMore appends to it, with mLastIndex and
 * mHasMore taken from the latest reply. Failures go through showError, which clears the loading
 * flag and shows the empty state when no rows are loaded. udpateAmount changes the shown amount
 * locally, with no reload.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NyedRecordPresenter extends NyedBasePresenter<NyedRecordPresenter.NyedRecordView> {

    /**
     * Paging cursor for playLogs, taken from the lastindex of the latest detail or playLogs reply.
     */
    private int mLastIndex;

    private boolean mHasMore;

    private boolean mLoading;

    private List<NyedFriend> mRecords;

    private NyedData<List<NyedFriend>> mNyedData;

    public NyedRecordPresenter(NyedRecordView view, int type) {
        super(view,type);
        mLastIndex = 0;
    }

    /**
     * Only shows loading and creates the row list; nothing is requested until refresh is called,
     * so start must come first.
     */
    @Override
    public void start() {
        showLoading();
        mRecords = new ArrayList<>();
    }

    public void refresh(int rapo,String orderid){
        loadDetail(rapo,orderid);
    }

    /**
     * rapo and orderid go to detail unchanged, together with getPath().
     */
    private void loadDetail(int rapo,String orderid){
        mLoading = true;
        ServiceManager.gameService.detail(getPath(),rapo,orderid)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {

                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        // Applies the data before closing the loading indicator, so the header and
                        // rows are drawn first.
                        applyDetail(response);
                        closeLoading();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        showError(response.body().errmsg);
                        closeLoading();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                        showError("你的网络好像有问题哦！");
                        closeLoading();
                    }
                });
    }

    /**
     * Shared by every refresh reply: it stores the header data and resets the cursor from it.
     */
    private void applyDetail(Response<HuluResponse<NyedData<List<NyedFriend>>>> response){
        mNyedData = response.body().data;
        mLastIndex = mNyedData.lastindex;
        mHasMore = mNyedData.ismore;
        // The header is drawn before the row list is rebuilt.
        getView().initNyedDetilView(mNyedData);
        // Clearing before appending makes refresh replace rows instead of adding to them: with 5
        // rows held and a reply of 3, the list ends with 3.
        mRecords.clear();
        appendRecords(mNyedData.items);
        mLoading = false;
    }

    public boolean hasMore(){
        return mHasMore;
    }

    public boolean isLoading(){
        return mLoading;
    }

    /**
     * Skips the call while a request is in flight or after the server reported no more rows.
     * mLoading is set at once, so a second call made before the reply arrives is dropped.
     */
    public void loadMore() {
        if (!isLoading() && hasMore()){
            mLoading = true;
            ServiceManager.gameService.playLogs(getPath(), mLastIndex)
                    .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {

                        @Override
                        protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                            // Advances the cursor from each page so the next loadMore continues
                            // after it.
                            mLastIndex = response.body().data.lastindex;
                            mHasMore = response.body().data.ismore;
                            appendRecords(response.body().data.items);
                            mLoading = false;
                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                            // showError resets mLoading and leaves mLastIndex unchanged, so a
                            // later loadMore asks for the same page again.
                            showError(response.body().errmsg);
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                            showError("获取数据失败");
                        }
                    });
        }
    }

    private void appendRecords(List<NyedFriend> records) {
        if (records != null) {
            mRecords.addAll(records);
        }

        // The view gets either the empty state or the full list, never an empty list.
        if (mRecords.isEmpty()){
            getView().showNoDataView();
        } else {
            getView().updateRecordsView(mRecords);
        }
    }

    /**
     * Used for both refresh and paging failures: rows already shown stay, and the empty state
     * appears only when nothing has loaded.
     */
    private void showError(String message){
        mLoading = false;
        if (mRecords.isEmpty()) {
            getView().showNoDataView();
        }
        showToast(message);
    }

    /**
     * Adds the change to the held amount and redraws the header; it is ignored before the first
     * detail reply. For example, amount 10 with add -3 gives 7.
     */
    public void udpateAmount(int add){
        if (mNyedData != null) {
            mNyedData.amount += add;
            getView().initNyedDetilView(mNyedData);
        }
    }

    public int getAmount() {
        return mNyedData != null ? mNyedData.amount : 0;
    }

    public int getTotalMoney() {
        // tmoney from the latest detail reply, or 0 before one arrives.
        return mNyedData != null ? mNyedData.tmoney : 0;
    }

    public interface NyedRecordView extends PresenterView<NyedRecordPresenter> {

        void updateRecordsView(List<NyedFriend> records);

        void showNoDataView();

        void initNyedDetilView(NyedData<List<NyedFriend>> data);
    }
}
