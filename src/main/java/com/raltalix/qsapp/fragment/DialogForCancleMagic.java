/*
 * Shows a confirmation dialog that can't be cancelled, with an exit button and a close button;
 * exit closes the dialog and then notifies an optional listener, while close only dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForCancleMagic extends BaseDialogFragment {
    public interface onExitClickListener{
        void onExitClick();
    }
     /**
      * Set through setListener or directly; it may stay null, in which case exit only dismisses.
      */
     public  onExitClickListener listener;
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_cancle_magic;
    }

    public static DialogForCancleMagic newInstance() {
        return new DialogForCancleMagic();
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        // Turns off closing by back press or outside touch, so only the two buttons close the
        // dialog.
        setCancelable(false);
    }
    @OnClick({R.id.exit, R.id.btn_close})
    void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                dismiss();
                if (listener!=null){
                    listener.onExitClick();
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
    public void setListener(onExitClickListener listener) {
        this.listener = listener;
    }
}
