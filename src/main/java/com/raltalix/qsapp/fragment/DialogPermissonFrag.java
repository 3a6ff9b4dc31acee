/*
 * Offers a privacy choice of only me, friends or public, passes the chosen level to an optional
 * callback and closes; the close button closes without calling back.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogPermissonFrag extends BaseDialogFragment {

    public interface DialogAuthCallback {
        // 0=公开，1=好友，2=仅自己
        void onSetPermission(int perm);
    }

    /**
     * Set through setCallback; when null, a choice just closes the dialog.
     */
    private DialogAuthCallback mCallback;

    public static DialogPermissonFrag instance(@NonNull Bundle bundle) {
        DialogPermissonFrag frag = new DialogPermissonFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_set_fc_privacy;
    }

    @OnClick({R.id.btnPermissionMe, R.id.btnPermissionFriend, R.id.btnPermissionAll, R.id.btn_close})
    void onClickActionButton(View view) {
        int perm = 0; // 公开
        switch (view.getId()) {
            case R.id.btn_close:
                // 直接取消
                dismiss();
                return;
            // btnPermissionAll has no case of its own and keeps the default 0.
            case R.id.btnPermissionMe:
                perm = 2;
                break;
            case R.id.btnPermissionFriend:
                perm = 1;
                break;
        }
        getParentFragment();
        // The callback runs before dismiss, once per confirming click.
        if (mCallback != null) {
            mCallback.onSetPermission(perm);
        }
        dismiss();
    }

    public void setCallback(DialogAuthCallback callback) {
        this.mCallback = callback;
    }

}
