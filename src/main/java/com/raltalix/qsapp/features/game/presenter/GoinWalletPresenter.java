/*
 * Checks a typed money amount against a fixed balance, submits it as a withdrawal, and reports the
 * outcome to a GoinWalletView. mAmount is a balance in cents given at construction. The user types
 * whole units with decimals, and toCents converts that input before it is compared or sent.
 * withdraw runs checkMoney first, and the network result arrives later through withdrawSuccess or
 * withdrawFail.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Response;

public class GoinWalletPresenter extends AbstractPresenter<GoinWalletPresenter.GoinWalletView>{


    /**
     * Balance in cents, set once in the constructor; checkMoney compares the converted input
     * against it.
     */
    private int mAmount;


    public GoinWalletPresenter(GoinWalletView view, int amount) {
        super(view);

        mAmount = amount;
    }

    @Override
    public void start() {

    }

    public int getAmount() {
        return mAmount;
    }

    /**
     * Returns true once the request is queued, not when it succeeds. False means the input was
     * rejected and nothing was sent.
     */
    public boolean withdraw(String money) {
        boolean result = checkMoney(money);
        if(!result){
            showToast("请输入正确的金额");
            return result;
        }

        result = false;
        double value;
        try {
            value = Double.valueOf(money);
        }catch (Exception e){
            return result;
        }
        // For example, "12.34" becomes 1234 cents, the same figure checkMoney just compared with
        // mAmount.
        final int amountCents = toCents(value);
        ServiceManager.gameService.withdraw(amountCents).enqueue(new HuluCallback<HuluResponse<NyedData>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedData>> call,@NonNull Response<HuluResponse<NyedData>> response) {
                getView().withdrawSuccess(amountCents);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {
                // Error number 91020 is passed as withdrawFail(true) with no toast. Every other
                // server error passes false and shows the server's message.
                if (response.body().errno == 91020) {
                    getView().withdrawFail(true);
                } else {
                    getView().withdrawFail(false);
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {
                getView().withdrawFail(false);
                t.printStackTrace();
                showToast("转入钱包失败，请稍后再试");
            }
        });
        result = true;
        return result;
    }

    public boolean checkMoney(String money) {
        boolean result = false;
        // Whitespace-only or unparsable input returns false silently. An amount above the balance
        // shows its own toast, and withdraw then adds its generic one.
        if(!TextUtils.isEmpty(money.trim())){
            try {
                if(toCents(Double.valueOf(money)) > mAmount){
                    showToast("金额超限");
                }else{
                    result = true;
                }
            }catch (Exception e){
                return result;
            }
        }
        return result;
    }

    private static int toCents(double value) {
        // BigDecimal.valueOf uses the double's decimal text, so the shift is exact: 0.29 gives 29
        // rather than 28. The int cast then drops anything past cents, so 1.239 gives 123.
        return (int) BigDecimal.valueOf(value).movePointRight(2).doubleValue();
    }

    public interface GoinWalletView extends PresenterView<GoinWalletPresenter> {

        /**
         * True only for server error 91020, false for every other failure.
         */
        public void withdrawFail(boolean stoppWithdraw);
        public void withdrawSuccess(int amount);
    }
}
