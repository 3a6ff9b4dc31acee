/*
 * Pages through the "redpacket" ranking and gathers rows into one list for the view. A request
 * sent with the cursor at 0 counts as the first page, so its reply clears the old rows before
 * adding new ones. Later requests append. refresh resets the cursor, loadMore continues from it,
 * and isLoading and hasMore expose the state between calls.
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
public class NyedRedPacketTopPersenter extends AbstractPresenter<NyedRedPacketTopPersenter.NyedRedView> {

    /**
     * Rows shown so far; created in start, which must run before any reply.
     */
    List<NyedFriend> reds;
    /**
     * The latest page reply; getRp_amount reads it.
     */
    NyedData<List<NyedFriend>> redPacketData;
    private int mLastIndex;
    private boolean mLoading;
    private boolean misMore;

    public NyedRedPacketTopPersenter(NyedRedView view) {
        super(view);
        mLastIndex = 0;
    }

    /**
     * The view gets the empty list at once, before the first page arrives.
     */
    @Override
    public void start() {
        reds = new ArrayList<>();
        showLoading();
        getView().updateRedView(reds);
        refresh();
    }

    public void refresh(){
        // Resetting the cursor to 0 also marks the coming reply as a first page, so appendReds
        // drops the old rows.
        mLastIndex = 0;
        getReds();
    }

    public void getReds() {
        mLoading = true;
        ServiceManager.gameService.getGameTop("redpacket", mLastIndex)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        redPacketData = response.body().data;
                        misMore = redPacketData.ismore;
                        // Order matters here: mLastIndex==0 is checked before the cursor is
                        // updated. After refresh the cursor is 0 and the server returns lastindex
                        // 20, so this reply clears and fills the list. The next loadMore sends 20,
                        // the flag is false, and the rows are appended.
                        appendReds(redPacketData.items,mLastIndex==0);
                        mLastIndex = redPacketData.lastindex;
                        closeLoading();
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

    /**
     * When refresh is true the current rows are dropped first; if the result is still empty the
     * view is not called.
     */
    private void appendReds(List<NyedFriend> items,boolean refresh) {
        if (refresh) {
            reds.clear();
        }
        if (items != null) {
            reds.addAll(items);
        }
        if (!reds.isEmpty()) {
            getView().updateRedView(reds);
        }
    }
    public int getRp_amount(){
        // rp_amount from the latest page, or 0 before any page has loaded.
        return  redPacketData != null ? redPacketData.rp_amount : 0;
    }

    public boolean isLoading(){
        return mLoading;
    }

    public boolean hasMore(){
        return misMore;
    }

    /**
     * Requests from the current cursor; this method does not check hasMore or isLoading.
     */
    public void loadMore(){
        getReds();
    }

    public interface NyedRedView extends PresenterView<NyedRedPacketTopPersenter> {

        void updateRedView(List<NyedFriend> reds);
    }

}
