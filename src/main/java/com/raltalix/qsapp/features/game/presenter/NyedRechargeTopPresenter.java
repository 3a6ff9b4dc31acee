/*
 * Pages through the "recharge" ranking from the game service and gathers the rows into one list,
 * which the view redraws after each page. mLastIndex is the paging cursor: it starts at 0, and
 * each successful page replaces it with the server's lastindex so the next loadMore continues from
 * there. hasMore and isLoading expose the paging state to the caller. getAmount reads the amount
 * from the latest page.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class NyedRechargeTopPresenter extends AbstractPresenter<NyedRechargeTopPresenter.NyedRechTopView>{

    /**
     * Rows from every page so far, in arrival order; start creates it, so start must run before
     * any page comes back.
     */
    private List<NyedFriend> mRechargeds;

    /**
     * Cursor sent as the second argument of getGameTop: 0 for the first page, then the lastindex
     * of the previous reply.
     */
    private int mLastIndex;

    private boolean mHasMore;

    /**
     * True from the moment a request is sent until one of its three callbacks runs.
     */
    private boolean mLoading;

    private NyedData<List<NyedFriend>> mNyedData;

    public NyedRechargeTopPresenter(NyedRechTopView view) {
        super(view);
        mLastIndex = 0;
    }

    @Override
    public void start() {
        mRechargeds = new ArrayList<>();
        showLoading();
        mRechargeds = new ArrayList<>();
        loadRecharges();
    }

    private void loadRecharges(){
        mLoading = true;
        // Each outcome closes the loading indicator and resets mLoading, so a failed page does not
        // leave isLoading stuck at true.
        ServiceManager.gameService.getGameTop("recharge", mLastIndex)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        closeLoading();
                        mNyedData = response.body().data;
                        mHasMore = mNyedData.ismore;
                        mLastIndex = mNyedData.lastindex;
                        appendRecharges(mNyedData.items);
                        mLoading = false;
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        closeLoading();
                        showToast(response.body().errmsg);
                        mLoading = false;
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                        closeLoading();
                        showToast(t.getMessage());
                        mLoading = false;
                    }
                });
    }

    public boolean hasMore(){
        return mHasMore;
    }

    public boolean isLoading(){
        return mLoading;
    }

    /**
     * Requests the page after mLastIndex; this method itself does not check hasMore or isLoading.
     */
    public void loadMore(){
        loadRecharges();
    }

    private void appendRecharges(List<NyedFriend> items) {
        if (items != null){
            mRechargeds.addAll(items);
        }

        // While no rows have arrived, the view is not called and keeps what it already shows.
        if (!mRechargeds.isEmpty()) {
            getView().updateRechargeView(mRechargeds);
        }
    }

    public int getAmount(){
        // Gives 0 until the first page has loaded.
        return  mNyedData != null ? mNyedData.amount : 0;
    }

    public interface NyedRechTopView extends PresenterView<NyedRechargeTopPresenter> {
        void updateRechargeView(List<NyedFriend> recommends);
    }
}
