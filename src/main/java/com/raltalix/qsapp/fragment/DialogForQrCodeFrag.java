/*
 * A dialog with save and cancel actions over the dialog_save_qrcode layout. Both buttons close it,
 * and save first calls the onSaveClickListener if one was set through setOnSaveClickListener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForQrCodeFrag extends BaseDialogFragment {

    public static DialogForQrCodeFrag newInstance() {
        DialogForQrCodeFrag fragment = new DialogForQrCodeFrag();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_save_qrcode;
    }

    @OnClick({R.id.tv_save, R.id.tv_cancle})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.tv_save: {
                // Save still dismisses when no listener is registered, so in that case it acts as
                // a plain close.
                if (onSaveClickListener != null) {
                    onSaveClickListener.save();
                }
                dismiss();
            }

            break;
            case R.id.tv_cancle: {
                dismiss();
            }
            break;
        }
    }

    public interface onSaveClickListener {
        public void save();
    }

    public onSaveClickListener onSaveClickListener;


    public void setOnSaveClickListener(onSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }
}
