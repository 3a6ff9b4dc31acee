/*
 * Routes each safe Retrofit response to onOk or onNotOk by asking the response body whether it
 * succeeded.
 */
package com.raltalix.qsapp.network;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

public abstract class HuluCallback<T> extends AbstractSafeCallback<T> {

    @Deprecated
    public HuluCallback() {
        super();
    }

    public HuluCallback(SafeCaller safeCaller) {
        super(safeCaller);
    }

    /**
     * Called only after the body reported isOk as true.
     */
    protected abstract void onOk(Call<T> call, @NonNull Response<T> response);

    protected abstract void onNotOk(Call<T> call, Response<T> response);

    @Override
    public void onSafeResponse(Call<T> call, Response<T> response) {
        // A body that is neither Data nor HuluResponse, a null body included, leaves ok false and
        // goes to onNotOk, so a Call returning a plain list never reaches onOk.
        boolean ok = false;
        if (response.body() instanceof Data) {
            ok = ((Data) response.body()).isOk();
        } else if (response.body() instanceof HuluResponse) {
            ok = ((HuluResponse) response.body()).isOk();
        }
        if (ok) {
            onOk(call, response);
        } else {
            onNotOk(call, response);
        }
    }

}
