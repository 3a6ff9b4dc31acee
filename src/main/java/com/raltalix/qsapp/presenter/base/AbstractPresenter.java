package com.raltalix.qsapp.presenter.base;

/**
 * Base presenter: registers itself with its view on construction and forwards the common UI
 * calls to the view, skipping them once the view is gone.
 */
public abstract class AbstractPresenter<V extends PresenterView> implements Presenter {

    private final V mView;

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
}
