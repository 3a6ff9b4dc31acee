/*
 * Singleton that sends the older friend-circle requests through ServiceManager.fcService_Dep and
 * passes each reply through DataCallback. Requests run asynchronously through enqueue, so results
 * arrive after the method returns. On an ok reply, the body's data goes to the caller's onSuccess.
 * A not-ok reply or a network failure goes to onFaile, with an error built by buildError from the
 * response body or the thrown error.
 */
package com.raltalix.qsapp.datasource;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The older, theme-grouped friend circle (FriendCircleService). Each answer's data goes to
 * onSuccess.
 */
@Deprecated
public class FcDataSource extends BaseDataSource {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading ensures
     * only one is ever made.
     */
    private static class InstanceHolder {
        private static final FcDataSource INSTANCE = new FcDataSource();
    }

    public static FcDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FcDataSource() {
    }

    /** Gives an ItemData&lt;List&lt;ThemeList&gt;&gt;. */
    public void getThemelist(long morderby, HuluDataSourceCallback callback) {
        ServiceManager.fcService_Dep.getThemelist(morderby).enqueue(new DataCallback<>(callback));
    }

    /** Gives an ItemData&lt;List&lt;FriendCircle&gt;&gt;. */
    public void getThemeinfo(long themeId, long lastMsgId, HuluDataSourceCallback callback) {
        ServiceManager.fcService_Dep.getThemeinfo(themeId, lastMsgId).enqueue(new DataCallback<>(callback));
    }

    /** Gives an ItemData&lt;List&lt;RecommendVideo&gt;&gt;. */
    public void getRecommendVideo(HuluDataSourceCallback callback) {
        ServiceManager.fcService_Dep.getRecommendVideo().enqueue(new DataCallback<>(callback));
    }

    /** Gives the stored Comment. */
    public void sendComment(String fuid, long themeId, long msgId, String fileKey, String atuid, HuluDataSourceCallback callback) {
        ServiceManager.fcService_Dep.sendComment(fuid, themeId, msgId, fileKey, atuid).enqueue(new DataCallback<>(callback));
    }

    /**
     * Takes a raw HuluDataSourceCallback, so data reaches onSuccess untyped, and callers cast it
     * to the type named in each method's comment.
     */
    private class DataCallback<D> extends HuluCallback<HuluResponse<D>> {
        private final HuluDataSourceCallback mCallback;

        DataCallback(HuluDataSourceCallback callback) {
            super(callback.getCaller());
            mCallback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onOk(Call<HuluResponse<D>> call, @NonNull Response<HuluResponse<D>> response) {
            // The ok body's data is passed on as is, even when it is null.
            mCallback.onSuccess(response.body().data);
        }

        @Override
        protected void onNotOk(Call<HuluResponse<D>> call, Response<HuluResponse<D>> response) {
            // A not-ok reply's body and a thrown error both end up in onFaile through buildError.
            mCallback.onFaile(buildError(response.body()));
        }

        @Override
        public void onSafeFailure(Call<HuluResponse<D>> call, Throwable t) {
            mCallback.onFaile(buildError(t));
        }
    }
}
