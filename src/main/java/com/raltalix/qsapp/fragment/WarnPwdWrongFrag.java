/*
 * Dialog with two buttons: retry only dismisses it, while find-password opens the wallet screen in
 * its retrieve-password mode and then dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;

/**
 * Told after a wrong wallet password: try again (close), or retrieve the password.
 */
public class WarnPwdWrongFrag extends BaseDialogFragment {

    public static WarnPwdWrongFrag newInstance() {
        WarnPwdWrongFrag fragment = new WarnPwdWrongFrag();
        // An empty Bundle is set, so getArguments is not null here, though no argument is read.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pwd_wrong;
    }

    @OnClick({R.id.btn_retry, R.id.btn_find_pwd})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                dismiss();
                break;
            case R.id.btn_find_pwd:
                Bundle bundle = new Bundle();
                // Same key and value WithDrawFrag.findPwd passes, so both routes reach the same
                // retrieve-password page.
                bundle.putString("key_frag_type", "retrievePwd");
                HuluNavigator.navToWallet(getContext(), bundle, -1);
                dismiss();
                break;
        }
    }
}
