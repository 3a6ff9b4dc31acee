/*
 * Sends a finished game's result (mParams as a map) to a receipt endpoint and, on success, runs a
 * chain of steps. It draws the result view, posts an event with the friend's status and minutes,
 * requests the draw-money list with 0, and fetches share data. The endpoint path is getPath() plus
 * a suffix chosen by isOffiType. mData holds the returned result, which the share-window check
 * reads and setIsShared writes. Result and share failures go to showErrorView, and draw-money
 * failures go to getDrawMoneyFaile.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.sankuai.xm.im.IMVideoInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class NyedResultPresenter extends NyedBasePresenter<NyedResultPresenter.NyedResultView> {

    /**
     * Request data for the game: receiptport sends all of it, while fid, fkey and score are also
     * read on their own.
     */
    private NyedParams mParams;

    /**
     * Null until receiptport succeeds, then holds the server's result for the view and the share
     * checks.
     */
    public NyedData mData;

    public IMVideoInfo videoInfo;

    public NyedResultPresenter(NyedResultView view, NyedParams params, int type) {
        super(view,type);
        mParams = params;
    }

    @Override
    public void start() {
        // The result is sent as soon as the presenter starts.
        receiptport();
    }

    public int getScore() {
        return mParams != null ? mParams.score : 0;
    }

    public void receiptport() {
        showLoading();
        String path = getPath();
        // The suffix depends on the type: when getPath() gives "p", the path is "p/receiptportv1"
        // for the offi type and "p/receiptport" otherwise.
        path += isOffiType() ? "/receiptportv1" : "/receiptport";
        ServiceManager.gameService.receiptport(path,mParams.toMap())
                .enqueue(new HuluCallback<HuluResponse<NyedData>>(this) {

                    @Override
                    protected void onOk(Call<HuluResponse<NyedData>> call, @NonNull Response<HuluResponse<NyedData>> response) {
                        mData = response.body().data;
                        // Steps in order: render the result, post the event, close loading, then
                        // send two more requests that run on their own. If either fails, the
                        // result already shown stays.
                        getView().initResultView(mData);
                        notifyVideoSuccess(response.body().data);
                        closeLoading();
                        loadDrawMoney(0);
                        getShare();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {
                        getView().showErrorView(response.body().errmsg);
                        closeLoading();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {
                        getView().showErrorView(t.getMessage());
                        closeLoading();
                    }
                });
    }

    public boolean isShowShareWindow(){
        // All three must hold: a loaded result, the offi type, and a result not yet shared. Before
        // receiptport succeeds this gives false.
        return mData != null && isOffiType() && !mData.isShared();
    }

    public boolean isOffi() {
        return isOffiType();
    }

    /**
     * Call only after receiptport has succeeded, because it writes straight into mData.
     */
    public void setIsShared(boolean isShared) {
        mData.isShared = isShared;
    }

    public void getShare(){
        // Asks for share data with the game path and the fkey from the params; a success goes to
        // initShare.
        ServiceManager.gameService.getShareUrl(getPath(),mParams.fkey)
                .enqueue(new HuluCallback<HuluResponse<ShareMod>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                        getView().initShare(response.body().data);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
                        getView().showErrorView(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {
                        getView().showErrorView(t.getMessage());
                    }
                });
    }

    /**
     * Builds a NyedFriend from the params' fid and the result's f_status and f_minute. It posts it
     * on the default EventBus under "event_sendvideo_success" for any subscriber.
     */
    private void notifyVideoSuccess(NyedData data) {
        NyedFriend friend = new NyedFriend();
        friend.uid = mParams.fid;
        friend.status = data.f_status;
        friend.minute = data.f_minute;
        EventBus.getDefault().post(new CommonEvent<NyedFriend>(
                "event_sendvideo_success",friend));
    }

    /**
     * moneys is passed to drawMoneys as given; receiptport always calls this with 0.
     */
    private void loadDrawMoney(int moneys) {
        ServiceManager.gameService.drawMoneys(getPath(),mParams.fid, moneys)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        List<NyedFriend> datas = response.body().data.items;
                        // A null or empty list counts as a failure and is reported with the
                        // literal text "null".
                        if (datas!= null && !datas.isEmpty()) {
                            getView().updateDrawMoneyView(response.body().data.items);
                        } else {
                            getView().getDrawMoneyFaile("null");
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        getView().getDrawMoneyFaile(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                        getView().getDrawMoneyFaile("获取动态失败！");
                    }
                });
    }

    public interface NyedResultView extends PresenterView<NyedResultPresenter> {
        void initResultView(NyedData data);

        void updateDrawMoneyView(List<NyedFriend> datas);

        void getDrawMoneyFaile(String s);

        void initShare(ShareMod share);

        void showErrorView(String msg);
    }
}
