/*
 * Loads withdrawal info for a screen and runs the exchange and withdraw requests. start calls
 * toWithdraw, which shows the info, keeps its exchangeId and then asks for a share link for that
 * id, so the info always reaches the view before the share link. exChange sends an entry's money
 * amount, shows a popup with the result and then calls toWithdraw again, which in turn fetches a
 * new share link. applyWithdraw stands apart, reporting through toasts and, on success, the view.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现界面数据处理类
 */
public class OffiDrawMoneyPresenter extends AbstractPresenter<OffiDrawMoneyPresenter.OffiDrawMoneyView> {

    /**
     * Exchange id from the latest successful toWithdraw; overwritten on each reload and passed to
     * getExchangeCashShareUrl.
     */
    private String exchangeId;

    public OffiDrawMoneyPresenter(OffiDrawMoneyView view) {
        super(view);
    }

    @Override
    public void start() {
        toWithdraw();
    }

    public void toWithdraw() {
        ServiceManager.withdrawService.toExchange()
                .enqueue(new HuluCallback<HuluResponse<OffiDrawMoney>>(OffiDrawMoneyPresenter.this) {

                    @Override
                    protected void onOk(Call<HuluResponse<OffiDrawMoney>> call, @NonNull Response<HuluResponse<OffiDrawMoney>> response) {
                        // The view is updated first, then the id from this same response is stored
                        // and used for the share-link request.
                        getView().updateDrawMoneyView(response.body().data);
                        exchangeId = response.body().data.exchangeId;
                        getExchangeCashShareUrl(exchangeId);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<OffiDrawMoney>> call, Response<HuluResponse<OffiDrawMoney>> response) {
                        showToast(response.body().errmsg);
                        getView().updateDrawMoneyFail();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<OffiDrawMoney>> call, Throwable t) {
                        showToast("获取提现信息失败，请稍后再试");
                        getView().updateDrawMoneyFail();
                    }
                });
    }

    /**
     * 提现
     */
    public void exChange(NyedFriend nyedFriend) {
        ServiceManager.withdrawService.exChangeCash(nyedFriend.money)
                .enqueue(new HuluCallback<HuluResponse<OffiDrawMoney>>() {

                    @Override
                    protected void onOk(Call<HuluResponse<OffiDrawMoney>> call, @NonNull Response<HuluResponse<OffiDrawMoney>> response) {

                        getView().drawPopView(response.body().data);
                        // Reloading after a successful exchange refreshes the shown info and,
                        // through toWithdraw, the share link.
                        toWithdraw();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<OffiDrawMoney>> call, Response<HuluResponse<OffiDrawMoney>> response) {
                        showToast(response.body().errmsg);
                        // Both failure paths end in exChangeRequestFailed, so the view hears of a
                        // failed exchange whether the server refused it or the request never
                        // completed.
                        getView().exChangeRequestFailed();

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<OffiDrawMoney>> call, Throwable t) {
                        getView().showToast(R.string.scan_no_net_hint);
                        getView().exChangeRequestFailed();
                    }
                });
    }

    /**
     * 获取提现分享链接
     * @param exchangeId 提现ID
     */
    public void getExchangeCashShareUrl(String exchangeId) {
        // This uses a plain Retrofit Callback. onResponse runs for any HTTP response, without the
        // ok/not-ok split, and passes the body data to the view when the response has a body.
        ServiceManager.withdrawService.getExchangeCashShareUrl(exchangeId)
                .enqueue(new Callback<HuluResponse<OffiDrawMoney>>() {
                    @Override
                    public void onResponse(Call<HuluResponse<OffiDrawMoney>> call, Response<HuluResponse<OffiDrawMoney>> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        getView().getShareUrl(response.body().data);
                    }

                    @Override
                    public void onFailure(Call<HuluResponse<OffiDrawMoney>> call, Throwable t) {

                    }
                });
    }

    /**
     * 申请提现
     */
    public void applyWithdraw() {

        // On success shows a toast and passes the returned data to drawMoneySuccess; both failure
        // paths only show a toast and make no view call.
        ServiceManager.withdrawService.applyWithdraw()
                .enqueue(new HuluCallback<HuluResponse<NyedData>>(OffiDrawMoneyPresenter.this) {

                    @Override
                    protected void onOk(Call<HuluResponse<NyedData>> call, @NonNull Response<HuluResponse<NyedData>> response) {
                        showToast("申请提现成功");
                        getView().drawMoneySuccess(response.body().data);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {
                        showToast("提现失败");
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {
                        showToast("提现失败，请稍后再试");
                    }
                });
    }

    /**
     * Callbacks the view must supply for the load, exchange, share-link and withdraw results
     * above.
     */
    public interface OffiDrawMoneyView extends PresenterView<OffiDrawMoneyPresenter> {
        void updateDrawMoneyView(OffiDrawMoney data);
        void updateDrawMoneyFail();
        void drawMoneySuccess(NyedData data);
        void drawPopView(OffiDrawMoney data);
        void exChangeRequestFailed();
        void getShareUrl(OffiDrawMoney data);
        void shareSucess();
    }
}
