/*
 * Notice asking the user about uploading contacts. Its layout has agree and cancel buttons, and
 * either one simply dismisses the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.ChannelUtils;

/**
 * 提示用户上传通讯录
 */
public class DialogWarnUploadContactFrag extends BaseDialogFragment {

    public static void showFragment(Activity activity, FragmentManager fragmentManager) {
    }

    public static void showFragment(Fragment fragment, FragmentManager fragmentManager) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_warn_upload_contact;
    }

    /**
     * Both buttons share this handler and do the same thing, so agreeing records nothing.
     */
    @OnClick({R.id.btnAgree, R.id.btnCancel})
    void onClickActionButton(View v) {
        dismiss();
    }

    /**
     * True only when ChannelUtils reports that specific build channel and HuluConfig records that
     * the contacts alert has not been shown yet.
     */
    private static boolean needsContactsAlert() {
        return ChannelUtils.isXiaoMiChannel()
                && !HuluConfig.hasShwoAlertAboutUseContacts();
    }
}
