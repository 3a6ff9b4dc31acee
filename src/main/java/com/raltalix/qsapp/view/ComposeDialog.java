/*
 * Shows a non-cancelable progress dialog for a compose task: a bar plus a percentage text, and a
 * cancel button that forwards to ComposeHintCallback. Views are bound in onCreateView and set to
 * 1% in onViewCreated. updateProgress should therefore only be called after the view has been
 * created.
 */
package com.raltalix.qsapp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.L;

public class ComposeDialog extends BaseDialogFragment {

    @BindView(R.id.compose_loading)
    ProgressBar mComposeLoading;
    @BindView(R.id.tv_schedule)
    TextView mTvSchedule;
    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;

    public ComposeHintCallback callback;

    public ComposeHintCallback getCallback() {
        return callback;
    }

    public void setCallback(ComposeHintCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.compose_loading;
    }

    @OnClick(R.id.btn_cancel)
    public void onClick(View v) {
        L.e("onClick cancel");
        // With no callback set, tapping cancel only logs.
        if (callback != null) {
            callback.cancelComposse();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgress();
    }

    private void initProgress() {
        mComposeLoading.setMax(100);
        mComposeLoading.setProgress(1);
        mTvSchedule.setText("1%");
        // Back presses and outside taps do not close the dialog, so the cancel button and its
        // callback are the way out.
        setCancelable(false);
    }

    /**
     * Clamps the value into 1..100 before showing it; for example, 0 shows 1%, 150 shows 100% and
     * 42 stays 42%.
     */
    public void updateProgress(int progress) {
        progress = progress <= 0 ? 1 : progress;
        progress = progress >= 100 ? 100 : progress;

        mComposeLoading.setProgress(progress);
        mTvSchedule.setText(progress + "%");
    }

    public interface ComposeHintCallback {
        void cancelComposse();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}
