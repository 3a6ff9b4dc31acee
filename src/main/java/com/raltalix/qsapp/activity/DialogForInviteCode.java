/*
 * Shows a dialog that the user cannot cancel, in which they type an invite code. The TextWatcher
 * sets canSubmit and the confirm button's background from whether the trimmed input is empty, and
 * a confirm click uploads the trimmed code only while canSubmit is true. A successful upload
 * stores the code on the cached user, clears needifcode and turns off the show-invite-code flag
 * before dismissing; the close button also turns off that flag. showLoading and closeLoading share
 * one LoadingDialog across requests.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForInviteCode extends BaseDialogFragment {


    @BindView(R.id.confrim)
    TextView confrim;
    @BindView(R.id.et_ifcode)
    EditText etCode;

    /**
     * Follows the trimmed input: true only while it is non-empty.
     */
    boolean canSubmit;
    /**
     * Created on first use by showLoading and reused afterwards.
     */
    protected LoadingDialog mLoading;


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_invite_code;
    }

    public static DialogForInviteCode newInstance() {
        return new DialogForInviteCode();
    }

    @Override
    protected void onInflated(View v, Bundle savedInstanceState) {
        super.onInflated(v, savedInstanceState);
        // With cancel disabled, only the close button or a successful upload dismisses the dialog.
        setCancelable(false);
        initCodeInput();
    }

    private void initCodeInput() {
        confrim.setText("进入iFme");
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, so "  " keeps confirm
                // disabled.
                String input = s.toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    confrim.setBackground(getResources().getDrawable(R.drawable.confrim_ifcode_access));
                    canSubmit = true;
                    // The cursor is shown only while the field holds text and hidden again when it
                    // is emptied.
                    if (!etCode.isCursorVisible()) {
                        etCode.setCursorVisible(true);
                    }

                } else {
                    confrim.setBackground(getResources().getDrawable(R.drawable.confrim_ifcode_refuse));
                    canSubmit = false;
                    etCode.setCursorVisible(false);
                }

            }
        });
    }


    @OnClick({R.id.btn_close, R.id.confrim})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close: {
                // Closing turns off the same flag that a successful upload does.
                HuluConfig.setIsShowIfCode(false);
                dismiss();
                break;
            }
            case R.id.confrim: {
                if (canSubmit) {
                    // The code is trimmed the same way the watcher tested it, so it is never empty
                    // here.
                    uploadInviteCode(etCode.getText().toString().trim());
                }
                break;
            }
        }
    }


    //上传邀请码
    private void uploadInviteCode(final String code) {
        // Shows the loading dialog with an empty hint, and the user may cancel it.
        showLoading("",true);
        ServiceManager.userService.uploadiFCode(code)
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        closeLoading();
                        if (response.body().isOk()){
                            //更新自己的邀请码，不展示邀请码填写的弹窗
                            User user = Account.getUser();
                            // The cached user is changed in place and then written back through
                            // Account.updateUser.
                            user.needifcode = false;
                            user.fifcode = code;
                            Account.updateUser(user);
                            HuluConfig.setIsShowIfCode(false);

                            showToast("操作成功");
                            dismiss();
                        }else{
                            // Error 12005 and error 12006 each have their own string resource; any
                            // other errno gets a generic retry message, and the dialog stays open.
                            int errno = response.body().errno;
                            if (errno == 12005){
                                showToast(R.string.set_invite_code_failed);
                            }else if (errno == 12006){
                                showToast(R.string.set_invite_code_no_have);
                            }else{
                                showToast("填写iF号失败，请稍后重试");
                            }
                        }

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        closeLoading();
                        showToast("请求失败，请稍后重试");
                    }
                });
    }

    /**
     * The hint text and cancelable setting are updated on every call, and show() runs only when
     * the dialog is not already visible, so repeated calls do not stack dialogs.
     */
    public void showLoading(String msg,boolean cancelable) {

        if (mLoading == null) {
            mLoading = new LoadingDialog(getActivity());
        }
        mLoading.setHintText(msg);
        mLoading.setCancelable(cancelable);

        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    /**
     * Does nothing if showLoading has never run.
     */
    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

}
