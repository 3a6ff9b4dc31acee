/*
 * Shows a no-frame dialog for the beauty filter prompt, and a tap on the outer layout or on the
 * open button dismisses it.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForMeiyanFrag extends BaseDialogFragment {

    public static DialogForMeiyanFrag newInstance(Bundle args){
        DialogForMeiyanFrag fragment = new DialogForMeiyanFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-frame style is set in onCreate, which runs before the dialog is built, so it
        // takes effect.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_NoTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_open_meiyan;
    }

    @OnClick({R.id.dialogLayout,R.id.dialog_meiyan_open})
    protected void clickEvents(View view){
        switch (view.getId()){
            // Both ids fall through to the same dismiss, so the open button does nothing more than
            // close.
            case R.id.dialogLayout:
            case R.id.dialog_meiyan_open:
                dismiss();
                break;
        }
    }

}
