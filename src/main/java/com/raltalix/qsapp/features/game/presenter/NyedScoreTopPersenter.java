/*
 * Pages through the "score" ranking and gathers rows into one list for the view. refresh clears
 * the rows and resets the cursor to 0 before it sends a request. loadMore sends the current
 * cursor, so its reply is added to what is already held. Each successful reply sets the cursor to
 * the server's lastindex, and isLoading and hasMore expose the state between calls.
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
public class NyedScoreTopPersenter extends AbstractPresenter <NyedScoreTopPersenter.NyedScoreView>{

    /**
     * The latest page reply, replaced on each success.
     */
    NyedData<List<NyedFriend>> scoreData;
    /**
     * Rows gathered so far; start creates it, and refresh clears it.
     */
    List<NyedFriend> scores;
    private int mLastIndex;
    private boolean mLoading;
    private boolean misMore;

    public NyedScoreTopPersenter(NyedScoreView view) {
        super(view);
        mLastIndex = 0;
    }

    @Override
    public void start() {
        showLoading();
        scores = new ArrayList<>();
        // The view gets the empty list at once, before the first page arrives.
        getView().updateScoresView(scores);
        refresh();
    }

    public void refresh(){
        mLastIndex = 0;
        // Clearing here, rather than in the reply, means every later reply only appends.
        scores.clear();
        getScores();
    }
    public void getScores() {
        mLoading = true;
        ServiceManager.gameService.getGameTop("score", mLastIndex)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        scoreData = response.body().data;
                        misMore = scoreData.ismore;
                        appendScores(scoreData.items);
                        // The cursor is updated after the rows are added, so the next getScores
                        // continues from this page's lastindex.
                        mLastIndex = scoreData.lastindex;
                        closeLoading();
                        mLoading = false;
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        closeLoading();
                        showToast(response.body().errmsg);
                        // Every outcome resets mLoading, so a failed page does not leave isLoading
                        // stuck at true.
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

    private void appendScores(List<NyedFriend> items) {
        if (items != null) {
            scores.addAll(items);
        }
        // While no rows are held, the view is not called and keeps what it shows.
        if (!scores.isEmpty()) {
            getView().updateScoresView(scores);
        }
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
        getScores();
    }

    public interface NyedScoreView extends PresenterView<NyedScoreTopPersenter> {

        void updateScoresView(List<NyedFriend> scores);
    }
}
