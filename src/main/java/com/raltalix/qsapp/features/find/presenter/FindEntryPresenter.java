/*
 * Fetches settings from the random-chat service when started and hands the returned CommonData to
 * the view. It can also send a location update and set the online status. Each request runs
 * asynchronously through an HuluCallback. Only an ok response reaches the view: settings go to
 * updateFindView, and the status value that was sent goes to updateOnlineStatus. Not-ok responses
 * and failures leave the view untouched.
 */
package com.raltalix.qsapp.features.find.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

public class FindEntryPresenter extends AbstractPresenter<FindEntryPresenter.FindEntryView> {
    public FindEntryPresenter(FindEntryView view) {
        super(view);
    }

    @Override
    public void start() {
        loadSettings();
    }

    private void loadSettings() {
        // Each callback instance keeps the payload in its own mData. It is assigned just before
        // updateFindView, so a not-ok response or a failure never reaches the view.
        ServiceManager.randomChatService.querySettings().enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            private CommonData mData;

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                mData = response.body().data;
                getView().updateFindView(mData);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    /**
     * The coordinates are passed to the service as given. All three outcomes are ignored, so the
     * caller gets no confirmation or error.
     */
    public void updateLoaction(long longitude, long latitude) {
        ServiceManager.randomChatService.updateLoaction(longitude, latitude).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {

            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    public void setOnlineStatus(final int isOnline) {
        // isOnline is final so the callback can echo it back. The view changes only after an ok
        // response, so it shows the status the server accepted, not the one requested.
        ServiceManager.randomChatService.onlineStatus(isOnline).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                getView().updateOnlineStatus(isOnline);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    /**
     * The presenter pushes fetched settings and the confirmed online status into the UI through
     * these two methods.
     */
    public interface FindEntryView extends PresenterView<FindEntryPresenter> {

        void updateFindView(CommonData mData);

        void updateOnlineStatus(int isOnline);
    }
}
