/*
 * Prompts for the wallet password in a grid input and submits a withdrawal as soon as the grid
 * reports a finished entry. onCreate reads the amount and real name from the arguments, and
 * onInputFinish passes the typed password to withdraw. That method appends a fixed suffix, hashes
 * the result with MD5Utils and sends it, with the amount in hundredths, through redPacketService.
 * Depending on the response, the dialog returns RESULT_OK to the host activity and finishes it,
 * reshapes itself, toasts and dismisses, or shows the server message under the grid.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

import retrofit2.Call;
import retrofit2.Response;

public class DialogInputPwdFrag extends BaseDialogFragment {

    @BindView(R.id.title_view)
    TextView title;

    @BindView(R.id.editPwd)
    GridPasswordView pwdView;

    @BindView(R.id.dialogLayout)
    View dialogLayout;

    @BindView(R.id.tv_error)
    TextView errorTv;

    @BindView(R.id.wallet_getback)
    View findPwd;

    float withdrawAmount;
    String realName;

    /**
     * args must not be null, because onCreate reads the float "amount" and the String "realname"
     * from it directly.
     */
    public static DialogInputPwdFrag newInstance(Bundle args) {
        DialogInputPwdFrag fragment = new DialogInputPwdFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public DialogInputPwdFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        withdrawAmount = getArguments().getFloat("amount");
        realName = getArguments().getString("realname");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_input_pwd2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.title_input_wallet_pwd2);
        pwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                withdraw(psw);
            }
        });
        // Focuses the grid and fires its click handling at once, so entry can begin without a tap.
        pwdView.requestFocus();
        pwdView.callOnClick();
    }

    @OnClick({
            R.id.dialogLayout,
            R.id.wallet_getback
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogLayout:
                this.dismiss();
                break;

            case R.id.wallet_getback:
                this.dismiss();
                // Dismisses first, then starts password recovery on the parent only when the
                // parent is a WithDrawFrag; under any other parent the tap just closes the dialog.
                if (getParentFragment() instanceof WithDrawFrag) {
                    ((WithDrawFrag) getParentFragment()).findPwd();
                }
                break;

            default:
                break;
        }
    }

    private void withdraw(String content) {
        // Amounts below 0.01, including zero and negatives, only show a toast, and no request is
        // sent.
        if (withdrawAmount < 0.01f) {
            ((BaseActivity) getActivity()).showToast(R.string.warn_invalid_withdraw);
        } else {
            String pwd = content;
            pwd = pwd + "PASSWORD_SALT_PLACEHOLDER";
            pwd = MD5Utils.getMD5String(pwd);
            // The amount is scaled to hundredths and rounded to an integer; for example, 12.5
            // becomes 1250 and 0.01 becomes 1.
            Call<Data<Data, Object>> withDraw = ServiceManager.redPacketService.withDrawals(Math.round(withdrawAmount * 100), pwd, realName);
            withDraw.enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                @Override
                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    if (response.body().isOk()) {
                        SystemUtils.hideKeyboardFromActivity(getActivity());
                        // 密码正确隐藏错误消息
                        errorTv.setText("");
                        errorTv.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent();
                        // The result intent carries the same arguments the dialog was given, so
                        // the caller can tell which withdrawal went through.
                        intent.putExtras(getArguments());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else if (response.body().errno == 48004) {
                        title.setText(response.body().errmsg);
                        // 隐藏错误消息
                        errorTv.setVisibility(View.INVISIBLE);
                        findPwd.setVisibility(View.VISIBLE);
                        pwdView.setVisibility(View.GONE);
                        pwdView.clearPassword();
                    } else if (response.body().errno == 53002 || response.body().errno == 5003) {
                        SystemUtils.hideKeyboardFromActivity(getActivity());
                        ((BaseActivity) getActivity()).showToast(response.body().errmsg);
                        dismiss();

                    } else {
                        // Any other code shows the server message under the grid and clears the
                        // grid for a new entry.
                        errorTv.setText(response.body().errmsg);
                        errorTv.setVisibility(View.VISIBLE);
                        pwdView.clearPassword();
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                    ((BaseActivity) getActivity()).showToast("支付失败!");
                }
            });

        }
    }

}
