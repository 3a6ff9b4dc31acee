/*
 * Shows a hint dialog from the pop_ifcode_hint layout with two buttons, both routed to
 * onClickActionButton through the ButterKnife binding made in onCreateView. The close button only
 * dismisses. The done button notifies the caller's IfCodeHintCallback and then dismisses. The
 * callback lives in a plain field set through setCallback, so it is not kept when the fragment is
 * recreated and must be set again by the caller.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

/**
 * 验证码提示操作弹层
 */

public class DialogIfCodeHintFrag extends BaseDialogFragment {

    private IfCodeHintCallback callback;

    public IfCodeHintCallback getCallback() {
        return callback;
    }

    public void setCallback(IfCodeHintCallback callback) {
        this.callback = callback;
    }

    public static DialogIfCodeHintFrag newInstance() {
        return new DialogIfCodeHintFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_ifcode_hint;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
    }

    @OnClick({R.id.btn_close, R.id.tv_done})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_done:
                // Without a callback the done button does nothing and the dialog stays open, so
                // closing then relies on the close button.
                if (null != callback) {
                    callback.closeHint();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);

        return contentView;
    }

    public interface IfCodeHintCallback {
        void closeHint();
    }

}
