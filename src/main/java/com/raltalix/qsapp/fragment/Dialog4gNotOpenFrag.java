/*
 * Shows a frameless, untitled dialog inflated from dialog_4g_not_open whose only action, the close
 * button, dismisses it; the click reaches onClick through the generated
 * Dialog4gNotOpenFrag_ViewBinding.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

/**
 * The follow-up of Dialog4gOpenFrag when mobile data is not used: a notice that only closes.
 */
public class Dialog4gNotOpenFrag extends BaseDialogFragment {

    public static Dialog4gNotOpenFrag newInstance(Bundle args) {
        Dialog4gNotOpenFrag fragment = new Dialog4gNotOpenFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in a later callback.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_NoTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_4g_not_open;
    }

    @OnClick(R.id.btn_close)
    void onClick(View view) {
        dismiss();
    }
}
