/*
 * A notice dialog over the pop_hand_slow layout that only closes itself. The close button and the
 * confirm view both dismiss it, and it reports nothing back.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForSlowFrag extends BaseDialogFragment {
    /**
     * Bound field. onClick itself works from the view id and does not use this field.
     */
    @BindView(R.id.btn_close)
    RelativeLayout mBtnClose;

    public DialogForSlowFrag() {

    }

    public static DialogForSlowFrag newInstance() {
        DialogForSlowFrag fragment = new DialogForSlowFrag();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_hand_slow;
    }

    @OnClick({R.id.btn_close, R.id.tv_confirm})
    public void onClick(View v) {
        // Both known ids lead to the same dismiss, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here supplies mBtnClose and the click handlers for the view inflated by the base
        // class.
        ButterKnife.bind(this, contentView);
        return contentView;
    }
}
