/*
 * Sends a gift payment for an FcInfo entry and reports the outcome: expand posts the entry's _id,
 * the gift id and the entry's uid, an ok reply notifies the view through expandSucess, and any
 * other result ends in a toast.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

public class EditVideoEffectPresenter extends AbstractPresenter<EditVideoEffectPresenter.EffectView> {


    public EditVideoEffectPresenter(EffectView view) {
        super(view);
    }

    /**
     * Nothing is loaded up front; all work starts from expand.
     */
    @Override
    public void start() {

    }

    public interface EffectView extends PresenterView<EditVideoEffectPresenter> {
        void expandSucess();

    }


    /**
     * The fourth argument is always an empty string. A not-ok reply shows the server's errmsg,
     * while a network failure shows a fixed retry message.
     */
    public void expand(FcInfo info, String giftId) {

        ServiceManager.redPacketService
                .payWithGift(info._id, giftId, info.uid, "")
                .enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {


                        getView().expandSucess();

                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {


                        showToast(response.body().errmsg);

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

                        showToast("网络请求失败，请稍后重试");
                    }
                });
    }


}
