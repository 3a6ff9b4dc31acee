/*
 * A frameless dialog over the dialog_check_permission layout that closes itself when its cancel
 * view is tapped. The arguments Bundle given to newInstance is stored on the fragment but not read
 * by this class.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForPermissionFrag extends BaseDialogFragment {

    public static DialogForPermissionFrag newInstance(Bundle args) {
        DialogForPermissionFrag fragment = new DialogForPermissionFrag();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog window is
        // built.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_NoTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_check_permission;
    }



    @OnClick(R.id.dialog_per_cancel)
    protected void clickEvents(View v) {
        this.dismiss();
    }
}
