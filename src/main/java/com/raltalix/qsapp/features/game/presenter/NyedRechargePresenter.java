/*
 * Checks a typed recharge amount, turns it into whole cents and asks the game service to create an
 * order. A successful response is stored and passed to the view as a pay window. A refused
 * response shows the server's error message in an error window. The stored order data lets
 * getOrderid return the order id after the call has finished.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

public class NyedRechargePresenter extends AbstractPresenter<NyedRechargePresenter.NyedRechargeView> {

    /**
     * Set only when createOrder succeeds and read by getOrderid; stays null until then.
     */
    private CommonData mData;

    public NyedRechargePresenter(NyedRechargeView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    /**
     * Empty or unparsable input stops here with a toast, and no request is sent.
     */
    public void createOrder(String amount) {
        if (TextUtils.isEmpty(amount)){
            showToast("金额不能为空");
            return;
        }

        float money;
        int cents;
        try {
            money = Float.valueOf(amount);
            cents = Math.round(money * 100);
        } catch (Exception e){
            e.printStackTrace();
            showToast("请输入正确的金额");
            return;
        }
        // Rounded to whole cents, as NyedRechargeActivity reports it: "0.53" gives 53.
        ServiceManager.gameService.createOrder(cents)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        mData = response.body().data;
                        getView().showPayWindow(mData);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // A reply the server marks as not OK shows the body's errmsg in an error
                        // window, not in a toast.
                        getView().showErrorWindow(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        // A network failure only shows a string-resource toast and leaves mData as
                        // it was.
                        showToast(R.string.hint_net_disconnected);
                    }
                });
    }

    public String getOrderid(){
        // Returns an empty string rather than null while no order has been created.
        return  mData != null ? mData.orderid : "";
    }

    public interface NyedRechargeView extends PresenterView<NyedRechargePresenter>{

        void showPayWindow(CommonData data);

        void showErrorWindow(String e);
    }
}
