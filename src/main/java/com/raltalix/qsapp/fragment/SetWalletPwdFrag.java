/*
 * Walks the user through a wallet password flow as a small state machine over three steps shown on
 * one screen. When setting, the user types the password, types it again, then answers two security
 * questions, and everything is sent in one setPayPwd request. When retrieving, the first question
 * is answered and validated before the password is typed twice and sent with resetPayPwd. Both
 * requests carry an MD5 of the password with SALT appended. A success marks the local user as
 * having a pay password and closes the activity, and any refused request returns to the first step
 * of the current mode.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.Secret;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sets the 6-digit wallet password ("key_frag_type" "setWalletPwd": the password twice, then the
 * answers to two security questions) or sets a new one after answering the first security
 * question ("retrievePwd").
 */
public class SetWalletPwdFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Appended to the password before hashing. Set and reset both use it, so changing it changes
     * every hash sent.
     */
    private static final String SALT = "PASSWORD_SALT_PLACEHOLDER";

    /**
     * The current step is held in mStep, and showStep is the only place that changes it.
     */
    private static final int STEP_PWD = 0;
    private static final int STEP_CONFIRM = 1;
    private static final int STEP_SECRET = 2;

    private TextView tvPwdHint;
    private GridPasswordView editPwd;
    private View layoutSecret;
    private TextView tvQuestion1;
    private EditText etAnswer1;
    private View layoutQuestion2;
    private TextView tvQuestion2;
    private EditText etAnswer2;

    private boolean isRetrieve;
    private int mStep;
    /**
     * The first entry, kept until the confirm entry is compared with it and then hashed for the
     * request.
     */
    private String mPwd;
    /**
     * Questions from the server: index 0 and 1 are questions 1 and 2, and fewer than two blocks
     * submitting.
     */
    private List<Secret> mSecrets;

    public static SetWalletPwdFrag newInstance(Bundle args) {
        SetWalletPwdFrag fragment = new SetWalletPwdFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_set_wallet_pwd;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // Any other or missing type means setting.
        isRetrieve = "retrievePwd".equals(getArguments().getString("key_frag_type"));
        ((TextView) contentView.findViewById(R.id.toolbar_title_view)).setText(isRetrieve ? "找回钱包密码" : "设置钱包密码");
        contentView.findViewById(R.id.toolbar_left_view).setOnClickListener(this);
        contentView.findViewById(R.id.btn_submit).setOnClickListener(this);
        tvPwdHint = (TextView) contentView.findViewById(R.id.tv_pwd_hint);
        editPwd = (GridPasswordView) contentView.findViewById(R.id.editPwd);
        layoutSecret = contentView.findViewById(R.id.layout_secret);
        tvQuestion1 = (TextView) contentView.findViewById(R.id.tv_question1);
        etAnswer1 = (EditText) contentView.findViewById(R.id.et_answer1);
        layoutQuestion2 = contentView.findViewById(R.id.layout_question2);
        tvQuestion2 = (TextView) contentView.findViewById(R.id.tv_question2);
        etAnswer2 = (EditText) contentView.findViewById(R.id.et_answer2);

        editPwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                onPwdEntered(psw);
            }
        });
        loadSecrets();
        // Retrieving starts with the security question, setting with the password.
        showStep(isRetrieve ? STEP_SECRET : STEP_PWD);
    }

    private void showStep(int step) {
        mStep = step;
        boolean secret = step == STEP_SECRET;
        layoutSecret.setVisibility(secret ? View.VISIBLE : View.GONE);
        // The second question is shown only when setting; retrieving answers only the first.
        layoutQuestion2.setVisibility(secret && !isRetrieve ? View.VISIBLE : View.GONE);
        editPwd.setVisibility(secret ? View.GONE : View.VISIBLE);
        tvPwdHint.setText(step == STEP_PWD ? "请输入6位数字钱包密码" : step == STEP_CONFIRM ? "请再次输入钱包密码" : "请回答安全问题");
        // The grid is cleared on every step, so a mismatch or a refusal starts with an empty grid.
        editPwd.clearPassword();
        if (!secret) {
            editPwd.requestFocus();
        }
    }

    private void onPwdEntered(String psw) {
        // onInputFinish fires when the grid is full. In STEP_SECRET the grid is hidden and input
        // is ignored here.
        if (mStep == STEP_PWD) {
            mPwd = psw;
            showStep(STEP_CONFIRM);
        } else if (mStep == STEP_CONFIRM) {
            // Example: entering 123456 and then 123465 gives a mismatch, so the toast shows and
            // the flow returns to STEP_PWD, where the next entry overwrites mPwd.
            if (!TextUtils.equals(mPwd, psw)) {
                showToast("两次输入的密码不一致");
                showStep(STEP_PWD);
            } else if (isRetrieve) {
                resetPwd();
            } else {
                showStep(STEP_SECRET);
            }
        }
    }

    private void loadSecrets() {
        ServiceManager.redPacketService.secretQuestionGet().enqueue(new AbstractSafeCallback<List<Secret>>(this) {
            @Override
            public void onSafeResponse(Call<List<Secret>> call, Response<List<Secret>> response) {
                mSecrets = response.body();
                // With fewer than two questions, the question texts stay empty and submitSecret
                // fetches them again.
                if (mSecrets != null && mSecrets.size() >= 2) {
                    tvQuestion1.setText(mSecrets.get(0).question);
                    tvQuestion2.setText(mSecrets.get(1).question);
                }
            }

            @Override
            public void onSafeFailure(Call<List<Secret>> call, Throwable t) {
                showToast(R.string.hint_net_disconnected);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            case R.id.btn_submit:
                // Submit acts only on the question step; the password steps advance when the grid
                // is full.
                if (mStep == STEP_SECRET) {
                    submitSecret();
                }
                break;
        }
    }

    private void submitSecret() {
        if (mSecrets == null || mSecrets.size() < 2) {
            // This tap only starts a new fetch; the user must submit again once the questions
            // arrive.
            loadSecrets();
            return;
        }
        String answer1 = etAnswer1.getText().toString().trim();
        String answer2 = etAnswer2.getText().toString().trim();
        // Answers are trimmed. Answer 2 may be empty when retrieving because its field is hidden.
        if (TextUtils.isEmpty(answer1) || (!isRetrieve && TextUtils.isEmpty(answer2))) {
            showToast("请回答安全问题");
            return;
        }
        hideKeyBoard();
        showLoading();
        if (isRetrieve) {
            // Only the first question's type and answer are checked; on success the user goes on
            // to type the new password.
            ServiceManager.redPacketService.validateSecret(String.valueOf(mSecrets.get(0).type), answer1)
                    .enqueue(new ResultCallback() {
                        @Override
                        void onOk() {
                            showStep(STEP_PWD);
                        }
                    });
        } else {
            // Sends the hashed password, both answers and both question types in one request.
            ServiceManager.redPacketService.setPayPwd(encode(mPwd), answer1, answer2,
                    String.valueOf(mSecrets.get(0).type), mSecrets.get(1).type)
                    .enqueue(new ResultCallback() {
                        @Override
                        void onOk() {
                            onPwdSet();
                        }
                    });
        }
    }

    private void resetPwd() {
        showLoading();
        ServiceManager.redPacketService.resetPayPwd(encode(mPwd)).enqueue(new ResultCallback() {
            @Override
            void onOk() {
                onPwdSet();
            }
        });
    }

    private void onPwdSet() {
        // The cached user is updated locally rather than fetched again.
        User user = Account.getUser();
        user.issetpaypwd = 1;
        Account.updateUser(user);
        showToast("钱包密码设置成功");
        getActivity().finish();
    }

    private static String encode(String pwd) {
        // For "123456" the hash is the MD5 of "123456" followed by SALT.
        return MD5Utils.getMD5String(pwd + SALT);
    }

    /**
     * Closes the loading dialog; a refused request shows the server's message and starts over.
     */
    private abstract class ResultCallback extends AbstractSafeCallback<Data<Data, Object>> {

        ResultCallback() {
            super(SetWalletPwdFrag.this);
        }

        abstract void onOk();

        @Override
        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
            closeLoading();
            Data<Data, Object> body = response.body();
            // A missing body is reported like a network failure.
            if (body == null) {
                showToast(R.string.hint_net_disconnected);
            } else if (body.isOk()) {
                onOk();
            } else {
                showToast(body.errmsg);
                // In retrieve mode a refused reset also returns to the question, so the user
                // answers again before typing the password again.
                showStep(isRetrieve ? STEP_SECRET : STEP_PWD);
            }
        }

        @Override
        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
            closeLoading();
            showToast(R.string.hint_net_disconnected);
        }
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    public String getPage() {
        return null;
    }
}
