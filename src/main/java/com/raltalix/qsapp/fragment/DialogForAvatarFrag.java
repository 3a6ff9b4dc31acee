/*
 * Shows the avatar dialog layout with a gallery button and a cancel button; a gallery click asks
 * the host activity to pick an avatar from the gallery, then closes the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.SetUserNameActivity;
import com.raltalix.qsapp.features.ucenter.PreviewHeadActivity;

public class DialogForAvatarFrag extends BaseDialogFragment {
    public static DialogForAvatarFrag newInstance() {
        return new DialogForAvatarFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_create_avatar;
    }

    @OnClick({R.id.btnGallery, R.id.btnCancel})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.btnGallery:
                FragmentActivity activity = getActivity();
                // Only the two host types checked here get the request; under any other activity,
                // or with no activity attached (a null fails instanceof), the click just closes
                // the dialog.
                if (activity instanceof PreviewHeadActivity) {
                    ((PreviewHeadActivity) activity).getAvatarFromGallery();
                }
                if (activity instanceof SetUserNameActivity) {
                    ((SetUserNameActivity) activity).getAvatarFromGallery();
                }
                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
