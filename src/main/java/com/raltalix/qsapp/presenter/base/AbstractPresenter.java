package com.raltalix.qsapp.presenter.base;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Response;

/**
 * Base presenter: registers itself with its view on construction and forwards the common UI
 * calls to the view, skipping them once the view is gone.
 */
public abstract class AbstractPresenter<V extends PresenterView> implements Presenter {
    protected final String TAG = getClass().getSimpleName();

    protected final V mView;

    @SuppressWarnings("unchecked")
    public AbstractPresenter(V view) {
        mView = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    public V getView() {
        return mView;
    }

    /** The signed-in user. */
    protected User getUser() {
        return Account.getUser();
    }

    @Override
    public boolean isCancel() {
        return mView == null || mView.isCancel();
    }

    protected void showToast(String text) {
        if (!isCancel()) {
            mView.showToast(text);
        }
    }

    protected void showToast(int resId) {
        if (!isCancel()) {
            mView.showToast(resId);
        }
    }

    protected void showLoading() {
        if (!isCancel()) {
            mView.showLoading();
        }
    }

    protected void showLoading(boolean isCancel) {
        if (!isCancel()) {
            mView.showLoading(isCancel);
        }
    }

    protected void closeLoading() {
        if (!isCancel()) {
            mView.closeLoading();
        }
    }

    /** Tells the user why a data source call failed: the server's message, or no network. */
    protected void showFailedHint(DataSourceError error) {
        if (error == null || error.getCode() == DataSourceError.CODE_NO_ANSWER || error.getErrorMsg() == null) {
            showToast(R.string.hint_net_disconnected);
        } else {
            showToast(error.getErrorMsg());
        }
    }

    /** Tells the user the server's message of an answer that is not ok. */
    protected void showFailedHint(Response<? extends HuluResponse> response) {
        if (response == null || response.body() == null) {
            showToast(R.string.hint_net_disconnected);
        } else {
            showToast(response.body().errmsg);
        }
    }

    /** A request that got no answer. */
    protected void showFailedHint(Throwable t) {
        showToast(R.string.hint_net_disconnected);
    }
}
