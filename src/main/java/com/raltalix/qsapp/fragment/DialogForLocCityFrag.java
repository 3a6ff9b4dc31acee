/*
 * Shows a prompt to turn on location. Showing it records in HuluConfig that the hint has been
 * shown. The close button and the outer layout both just dismiss. The done button opens the system
 * application settings screen and then dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;

public class DialogForLocCityFrag extends BaseDialogFragment {

    public static DialogForLocCityFrag newInstance() {
        DialogForLocCityFrag fragment = new DialogForLocCityFrag();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_loc_city;
    }

    @Override
    protected void onInflated(View parentView, @Nullable Bundle savedInstanceState) {
        super.onInflated(parentView, savedInstanceState);
        // The flag is set as soon as the view inflates, whether or not the user acts on the
        // prompt.
        HuluConfig.setShowLocationCityHint(true);
    }

    @OnClick({R.id.btn_close, R.id.popLayout, R.id.tv_done})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            // btn_close falls through to popLayout, so a tap on the backdrop closes the prompt the
            // same way as the close button.
            case R.id.btn_close:
            case R.id.popLayout:
                dismiss();
                break;
            case R.id.tv_done:
                // The activity starts from the clicked view's context before dismiss() runs.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                v.getContext().startActivity(intent);
                dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);

        return v;
    }

}
