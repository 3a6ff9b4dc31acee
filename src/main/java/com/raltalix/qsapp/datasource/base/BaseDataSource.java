package com.raltalix.qsapp.datasource.base;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.GroupService;
import com.raltalix.qsapp.network.UserService;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shared access to the local database and the services for the data sources.
 */
public abstract class BaseDataSource {
    /** Database writes of all data sources, one after another off the main thread. */
    private static final ExecutorService sDbExecutor = Executors.newSingleThreadExecutor();

    /** Runs database work in the background, in order. */
    protected void enqueue(Runnable work) {
        sDbExecutor.execute(work);
    }

    /** Sends the request; the data of an ok answer goes to onSuccess, anything else to onFaile. */
    protected <T> void execute(Call<HuluResponse<T>> call, HuluDataSourceCallback callback) {
        execute(call, true, callback);
    }

    /**
     * wholeData false: the answer's data is an ItemData and only its items go to onSuccess.
     */
    protected <T> void execute(Call<HuluResponse<T>> call, final boolean wholeData, final HuluDataSourceCallback callback) {
        call.enqueue(new HuluCallback<HuluResponse<T>>(callback.getCaller()) {
            @Override
            @SuppressWarnings("unchecked")
            protected void onOk(Call<HuluResponse<T>> c, @NonNull Response<HuluResponse<T>> response) {
                Object data = response.body().data;
                if (!wholeData && data instanceof ItemData) {
                    data = ((ItemData) data).items;
                }
                callback.onSuccess(data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<T>> c, Response<HuluResponse<T>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<T>> c, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    protected DbManager2 dbManager() {
        return DbManager2.getInstance();
    }

    protected UserService userService() {
        return ServiceManager.userService;
    }

    protected GroupService groupService() {
        return ServiceManager.groupService;
    }

    protected boolean isNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** An error from a body that is not ok, tagged with the body. */
    protected DataSourceError buildError(HuluResponse body) {
        if (body == null) {
            return new DataSourceError(DataSourceError.CODE_NO_ANSWER, null);
        }
        return new DataSourceError<>(body.errno, body.errmsg, body);
    }

    protected DataSourceError buildError(Throwable t) {
        return new DataSourceError<>(t);
    }
}
