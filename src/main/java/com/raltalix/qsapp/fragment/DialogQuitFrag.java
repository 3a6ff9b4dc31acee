/*
 * Confirmation dialog for leaving the account: the quit button logs out and resets the
 * contact-upload flag, the close button does nothing more, and both then close the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;

public class DialogQuitFrag extends BaseDialogFragment{
    public static DialogQuitFrag newInstance() {
        return new DialogQuitFrag();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_quit;
    }

    /**
     * Both buttons share this handler; dismiss() sits after the switch so it runs for either id.
     */
    @OnClick({R.id.btn_quit, R.id.btn_close})
    void onClickQuit(View v) {
        switch (v.getId()) {
            case R.id.btn_quit:
                Account.logout(true);
                HuluConfig.setHasUploadContact(false);
                break;
            case R.id.btn_close:
                break;
        }
        dismiss();
    }
}
