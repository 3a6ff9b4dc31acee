package com.raltalix.qsapp.presenter.base;

import retrofit2.SafeCaller;

/**
 * A screen driven by a presenter. isCancel() tells whether it can still take UI work.
 */
public interface PresenterView<P extends Presenter> extends SafeCaller {
    void setPresenter(P presenter);

    void showToast(String text);

    void showToast(int resId);

    void showLoading();

    void showLoading(boolean isCancel);

    void showLoading(int strResId);

    void showLoading(String msg);

    void showLoading(String msg, boolean isCancel);

    void closeLoading();
}
