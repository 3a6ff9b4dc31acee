/*
 * Shows a fixed warning dialog that dismisses itself when the close button, the done action or the
 * surrounding dialog layout is clicked.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class FindPwdWarnFrag extends BaseDialogFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_find_pwd_warn;
    }

    @OnClick({R.id.btn_close, R.id.action_done, R.id.dialogLayout})
    void onClick(View v) {
        // All three ids share one branch, so any of them closes the dialog.
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.dialogLayout:
            case R.id.action_done:
                dismiss();
                break;
        }
    }
}
