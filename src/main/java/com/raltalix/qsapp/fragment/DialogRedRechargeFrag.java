/*
 * Dialog offering a recharge: tapping the recharge layout opens RechargeActivity and then closes
 * the dialog, while the close button only closes it.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RechargeActivity;

public class DialogRedRechargeFrag extends BaseDialogFragment {
    public static DialogRedRechargeFrag newInstance() {
        return new DialogRedRechargeFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_red_recharge;
    }

    @OnClick({R.id.layout_go_recharge, R.id.btn_close})
    void onClickQuit(View v) {
        switch (v.getId()) {
            case R.id.layout_go_recharge:
                // No break here: the case falls through to dismiss(), so the dialog closes after
                // starting the recharge screen.
                RechargeActivity.jumpFrom(getActivity());
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}
