/*
 * Shows a payment-password dialog with the amount due, opens the keyboard on a grid password field
 * and, once every digit is entered, passes the password to the payment dialog that is its parent.
 * A checkbox toggles the pay-without-password setting stored in HuluConfig; its row is hidden when
 * that setting is already on. onGlobalLayout lifts the dialog box above the soft keyboard when the
 * keyboard covers more than a third of the root view.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

/**
 * 输入钱包密码对话框
 */

public class GetWalletPwdFrag extends BaseDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "GetWalletPwdFrag";
    @BindView(R.id.editPwd)
    GridPasswordView edittext;
    @BindView(R.id.dialog)
    View dialogView;
    @BindView(R.id.dialogLayout)
    View rootView;
    @BindView(R.id.needMoney)
    TextView needMoney;
    @BindView(R.id.btn_check_for_pay)
    CheckBox btnSetPaySettings;
    @BindView(R.id.layout_set_without)
    View layoutSetWithOut;
    /**
     * Reused by onGlobalLayout on each layout pass instead of allocating a new Rect.
     */
    private Rect visibleFrame = new Rect();

    @Override
    public String getPage() {
        return null;
    }

    /**
     * The bundle is expected to carry key_needed_money as a float; onActivityCreated reads it.
     */
    public static GetWalletPwdFrag newInstance(@NonNull Bundle bundle) {
        GetWalletPwdFrag frag = new GetWalletPwdFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the window to keep the soft keyboard shown while the dialog is up.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Bundle mBundle = getArguments();
        // A missing amount falls back to 0 and shows as ¥0.0; 12.5 shows as ¥12.5.
        Float needMoneyStr = mBundle.getFloat("key_needed_money", 0);
        needMoney.setText("¥" + needMoneyStr);

        // Focus and a simulated click go to the password view so input can start without a tap.
        edittext.requestFocus();
        edittext.performClick();
        edittext.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                submitPwd(psw);
            }
        });
        // A stored value of 1 means the setting is on; any other value counts as off.
        boolean payWithOutPwd = HuluConfig.getKeyPayWithoutPwdSettings() == 1;
        L.i(TAG, "payWithOutPwd?=" + payWithOutPwd);
        if (payWithOutPwd) {
            layoutSetWithOut.setVisibility(View.INVISIBLE);
            // Returning here leaves the checkbox without a listener, since its row is invisible.
            return;
        } else {
            layoutSetWithOut.setVisibility(View.VISIBLE);
            btnSetPaySettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes only when the checkbox differs from the stored setting: stored 0 and
                    // checked writes 1, while stored 1 and checked writes nothing.
                    if (HuluConfig.getKeyPayWithoutPwdSettings() == 1 != isChecked) {
                        HuluConfig.setKeyPayWithoutPwd(isChecked ? 1 : 0);
                    }

                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_input_pwd;
    }

    @OnClick({R.id.btn_close, R.id.btnDismiss})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.btnDismiss:
                // Hides the keyboard before dismissing, since the window was told to keep it
                // visible.
                SystemUtils.hideKeyboardFromFragment(getContext(), edittext);
                dismiss();
                break;
        }
    }

    // hands the entered password to the parent payment dialog
    private void submitPwd(String pwd) {
        // The setting is read at submit time, so a checkbox change made in this dialog is passed
        // along; with it on, the password is kept for the password-free payments until the backend
        // refuses it.
        int keepWithout = HuluConfig.getKeyPayWithoutPwdSettings();
        if (keepWithout == 1) {
            HuluConfig.setPresent(pwd);
        }
        // Parents are checked in a fixed order; each payment branch forwards the password and the
        // setting value, then dismisses.
        if (getParentFragment() instanceof DialogPayRedFrag) {
            ((DialogPayRedFrag) getParentFragment()).payByWallet(pwd, keepWithout);
            dismiss();
        } else if (getParentFragment() instanceof DialogPayCoinFrag) {
            ((DialogPayCoinFrag) getParentFragment()).payByWallet(pwd, keepWithout);
            dismiss();
        } else if (getParentFragment() instanceof DialogPayRewardFrag) {
            ((DialogPayRewardFrag) getParentFragment()).payByWallet(pwd, keepWithout);
            dismiss();
        } else if (getActivity() instanceof RedVideoActivity) {
            dismiss();

        }
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        // heightDiff is the part of the root below the visible frame. A 1920 px root with a
        // visible frame from 0 to 1100 gives 820, which is above 640, so the box moves up by 820
        // px.
        int heightDiff = rootView.getHeight() - (visibleFrame.bottom - visibleFrame.top);
        boolean visible = heightDiff > rootView.getHeight() / 3;
        if (visible) {
            dialogView.setTranslationY(-heightDiff);
        }
    }

}
