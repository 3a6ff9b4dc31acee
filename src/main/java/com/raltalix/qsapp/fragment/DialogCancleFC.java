/*
 * Shows a dialog whose cancel button notifies an optional onCancelClickListener and then closes,
 * while its close button only closes.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogCancleFC extends BaseDialogFragment {
    /**
     * Optional: when null, a cancel tap only dismisses; being public, it can be set directly as
     * well as through the setter.
     */
    public onCancelClickListener onCancelClickListener;

    public static DialogCancleFC newInstance() {
        return new DialogCancleFC();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_cancle_fc;
    }

    public void setOnCancelClickListener(DialogCancleFC.onCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface onCancelClickListener {
        void onCancel();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_close})
    void onClickQuit(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_cancel:
                if (null != onCancelClickListener) {
                    onCancelClickListener.onCancel();
                }
                break;

        }
        // Every path reaches this dismiss, so the dialog closes whether or not a listener ran.
        dismiss();
    }
}
