/*
 * A frameless dialog from dialog_4g_open with two buttons that the generated binding sends to one
 * onClick, which branches on view id. The owner has to call setmCallBack itself, because the
 * callback is a plain field that is neither in the arguments nor kept when the fragment is
 * recreated.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.UnicomWebActivity;

/**
 * Shown once when recording starts on mobile data. "Open" opens the free-data page
 * (UnicomWebActivity); closing tells the callback, whose follow-up notice says the video waits for Wi-Fi.
 */
public class Dialog4gOpenFrag extends BaseDialogFragment {

    /**
     * Stays null until setmCallBack is called; closing then just dismisses.
     */
    private DialogOpenBroder mCallBack;

    public static Dialog4gOpenFrag newInstance(Bundle args) {
        Dialog4gOpenFrag fragment = new Dialog4gOpenFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public void setmCallBack(DialogOpenBroder callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_NoTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_4g_open;
    }

    @OnClick({R.id.btn_open4g, R.id.btn_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open4g:
                // The open path dismisses without calling openHit, so only the close button leads
                // to the follow-up.
                UnicomWebActivity.jumpTo(getActivity());
                dismiss();
                break;
            case R.id.btn_close:
                // dismiss runs before openHit, so the callback fires while this dialog is already
                // on its way out.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.openHit();
                }
                break;
        }
    }

    public interface DialogOpenBroder {
        void openHit();
    }
}
