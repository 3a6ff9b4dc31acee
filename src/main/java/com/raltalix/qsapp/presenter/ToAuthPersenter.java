/*
 * Drives a verification flow through randomChatService: toAuth requests the start data, and
 * auditAuth and sucessAuth query an order by its order number. Each successful reply goes straight
 * to ToAuthView. Non-ok responses and failures are ignored, so the view gets no callback on those
 * paths.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.random.ToAuth;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

public class ToAuthPersenter extends AbstractPresenter<ToAuthPersenter.ToAuthView> {

    private long uid;

    public ToAuthPersenter(ToAuthView presenterView) {
        super(presenterView);
    }

    /**
     * Nothing is loaded on start; each request is made only when the view calls for it.
     */
    @Override
    public void start() {

    }

    public void toAuth() {
        ServiceManager.randomChatService.toAuth().enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // The CommonData payload is handed over as is; the presenter keeps no copy.
                CommonData commonData = response.body().data;
                getView().toAuthView(commonData);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    public void auditAuth(String order_no) {
        ServiceManager.randomChatService.auditAuth(order_no).enqueue(new HuluCallback<HuluResponse<ToAuth>>() {
            @Override
            protected void onOk(Call<HuluResponse<ToAuth>> call, @NonNull Response<HuluResponse<ToAuth>> response) {
                getView().auditAuthView(response.body().data);

            }

            @Override
            protected void onNotOk(Call<HuluResponse<ToAuth>> call, Response<HuluResponse<ToAuth>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ToAuth>> call, Throwable t) {

            }
        });
    }

    /**
     * On success the view first gets the full ToAuth through auditAuthView, then its
     * authInstruction text through sucessAuthView.
     */
    public void sucessAuth(String order_no) {
        ServiceManager.randomChatService.sucessAuth(order_no).enqueue(new HuluCallback<HuluResponse<ToAuth>>() {
            @Override
            protected void onOk(Call<HuluResponse<ToAuth>> call, @NonNull Response<HuluResponse<ToAuth>> response) {
                getView().auditAuthView(response.body().data);
                String authInstruction =response.body().data.authInstruction;

                getView().sucessAuthView(authInstruction);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ToAuth>> call, Response<HuluResponse<ToAuth>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ToAuth>> call, Throwable t) {

            }
        });
    }

    /**
     * One callback per request, except sucessAuth, which uses both auditAuthView and
     * sucessAuthView.
     */
    public interface ToAuthView extends PresenterView<ToAuthPersenter> {

        void toAuthView(CommonData commonData);

        void auditAuthView(ToAuth toAuth);

        void sucessAuthView(String result);
    }
}
