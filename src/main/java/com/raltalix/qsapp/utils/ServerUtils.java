package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.model.Data;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Plain server answers for code outside the screens (e.g. the IM helpers).
 */
public class ServerUtils {

    /** onOk gets an ok body, onNotOk the errno and errmsg of another, onError a failed request. */
    public interface ServerCallback {
        void onOk(Data data);

        void onNotOk(int errCode, String errMsg);

        void onError(String errMsg);
    }

    /** Delivers a Data answer to the callback. */
    public static <T extends Data> retrofit2.Callback<T> wrap(final ServerCallback callback) {
        return new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (body == null) {
                    callback.onError(response.message());
                } else if (body.isOk()) {
                    callback.onOk(body);
                } else {
                    callback.onNotOk(body.errno, body.errmsg);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        };
    }
}
