package com.raltalix.qsapp.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.SafeCaller;

/**
 * A Callback that drops the answer once its caller (a screen or presenter) reports isCancel(),
 * so no result reaches a closed view. Without a caller every answer is delivered.
 */
public abstract class AbstractSafeCallback<T> implements Callback<T> {

    private final SafeCaller mSafeCaller;

    public AbstractSafeCallback() {
        this(null);
    }

    public AbstractSafeCallback(SafeCaller safeCaller) {
        mSafeCaller = safeCaller;
    }

    public abstract void onSafeResponse(Call<T> call, Response<T> response);

    public abstract void onSafeFailure(Call<T> call, Throwable t);

    private boolean isCallerGone() {
        return mSafeCaller != null && mSafeCaller.isCancel();
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (!isCallerGone()) {
            onSafeResponse(call, response);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (!isCallerGone()) {
            onSafeFailure(call, t);
        }
    }
}
