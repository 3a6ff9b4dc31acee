/*
 * Collects a six-character invite code on a screen with two modes chosen by the "isgame" argument.
 * Typing is mirrored one character per cell into six TextViews, and the submit button turns active
 * with an animation only at exactly six characters. A tap disables the button. Game mode then
 * sends the code through FriendDataSource and finishes the activity with RESULT_OK on success.
 * Normal mode logs in with the stored invite code and phone number plus the typed code, or an
 * empty code when skipping, then opens username setup; failures and, in normal mode, any response
 * re-enable the button.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.ItemData;

import retrofit2.Call;
import retrofit2.Response;

public class InviteLoginFragment extends BaseFragment {

    private static final String TAG = "InviteLoginFragment";
    @BindView(R.id.tv_login_invite)
    TextView login;
    @BindView(R.id.et_invite_code)
    EditText et;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.tv_invite_hint)
    LinearLayout mTvInviteHint;
    @BindView(R.id.skip)
    TextView mSkip;
    @BindView(R.id.ll_hint)
    LinearLayout llHint;
    @BindView(R.id.layout_invite_code)
    FrameLayout mLayoutInviteCode;
    @BindView(R.id.tv_number1)
    TextView tv_number1;
    @BindView(R.id.tv_number2)
    TextView tv_number2;
    @BindView(R.id.tv_number3)
    TextView tv_number3;
    @BindView(R.id.tv_number4)
    TextView tv_number4;
    @BindView(R.id.tv_number5)
    TextView tv_number5;
    @BindView(R.id.tv_number6)
    TextView tv_number6;
    @BindView(R.id.percent_number)
    PercentRelativeLayout percentLayout;
    @BindView(R.id.layout_number1)
    RelativeLayout mLayoutNumber1;
    @BindView(R.id.layout_number2)
    RelativeLayout mLayoutNumber2;
    @BindView(R.id.layout_number3)
    RelativeLayout mLayoutNumber3;
    @BindView(R.id.layout_number4)
    RelativeLayout mLayoutNumber4;
    @BindView(R.id.layout_number5)
    RelativeLayout mLayoutNumber5;
    @BindView(R.id.layout_number6)
    RelativeLayout mLayoutNumber6;
    @BindView(R.id.ll_game_top)
    LinearLayout mLlGameTop;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.ll_game_tip)
    LinearLayout mLlGameTip;

    /**
     * Read from the arguments in normal mode only; both stay null in game mode and are passed as
     * they are by loginWithCode.
     */
    String inviteCode;
    String phoneNumber;

    public static InviteLoginFragment newInstance(Bundle args) {
        InviteLoginFragment fragment = new InviteLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set from the "isgame" argument (false when absent) in onInflated; onClick reads it to choose
     * between submitting the code and logging in.
     */
    private boolean mIsGame;

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // Focuses the code field and forces the soft keyboard open so typing can start at once;
        // getArguments() below must be non-null, so the fragment needs a bundle from newInstance.
        et.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);

        mIsGame = getArguments().getBoolean("isgame",false);
        if (mIsGame){
            showGameMode();
        }else {
            setupNormalMode();
        }

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the text into the six cells: for a length n from 1 to 6 the first n
                // cells get one character each and the rest are cleared, e.g. "482" gives 4, 8, 2
                // and three blanks. Empty text clears all cells, while a length above six matches
                // no branch, so the cells keep their previous content.
                if (s.length() == 1) {
                    tv_number1.setText(s.toString());
                    tv_number2.setText("");
                    tv_number3.setText("");
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 2) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1));
                    tv_number3.setText("");
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 3) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2));
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 4) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2, 3));
                    tv_number4.setText(s.toString().substring(3));
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 5) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2, 3));
                    tv_number4.setText(s.toString().substring(3, 4));
                    tv_number5.setText(s.toString().substring(4));
                    tv_number6.setText("");
                } else if (s.length() == 6) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2, 3));
                    tv_number4.setText(s.toString().substring(3, 4));
                    tv_number5.setText(s.toString().substring(4, 5));
                    tv_number6.setText(s.toString().substring(5));
                } else if (TextUtils.isEmpty(s.toString())) {
                    tv_number1.setText("");
                    tv_number2.setText("");
                    tv_number3.setText("");
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                }

                // Exactly six characters switch the button to the purple background with white
                // text and play a 200 ms horizontal scale-in from the centre; any other length,
                // including more than six, restores the login background with grey 0xCCCCCC text.
                if (s.length() == 6) {
                    //加个动画
                    AnimationSet animationSet = new AnimationSet(false);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.setDuration(200);
                    animationSet.setStartOffset(0);

                    login.setBackgroundResource(R.drawable.radius4_purple);
                    login.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                    login.startAnimation(animationSet);
                } else {
                    login.setBackgroundResource(R.drawable.radius4_login);
                    login.setTextColor(Color.argb(0xff, 0xcc, 0xcc, 0xcc));
                }
            }
        });
    }

    /**
     * Game mode reveals the game header and relabels the button for submitting; the invite-code
     * and phone arguments are not read here.
     */
    private void showGameMode() {
        mLlGameTop.setVisibility(View.VISIBLE);
        login.setText("提交");
    }

    /**
     * Normal mode hides the game tip and hint rows, sets the invite-test text, stores the code and
     * phone arguments for loginWithCode and shows the skip button.
     */
    private void setupNormalMode() {
        mLlGameTip.setVisibility(View.GONE);
        llHint.setVisibility(View.GONE);
        mTvText.setText("内部邀请测试版，欢迎大家多提意见哦！");
        inviteCode = getArguments().getString("code");
        phoneNumber = getArguments().getString("phone_number");
        mSkip.setVisibility(View.VISIBLE);
        mLlGameTip.setVisibility(View.GONE);
        login.setText("下一步");
    }

    /**
     * The button is disabled before each request so repeated taps cannot start a second one, and
     * the callbacks re-enable it. Skip also disables the main button and sends an empty code in
     * silent mode.
     */
    @OnClick({R.id.tv_login_invite, R.id.skip,R.id.iv_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_invite:
                login.setEnabled(false);
                if (mIsGame){
                    submitFinviteCode();
                }else {
                    loginWithCode(et.getText().toString(), false);
                }
                break;
            case R.id.skip:
                login.setEnabled(false);
                loginWithCode("", true);
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
        }
    }

    // 提交邀请码
        private void submitFinviteCode() {
        // The code is captured once at call time, so later edits to the field do not change what
        // the success handler stores.
        final String code=et.getText().toString();
            FriendDataSource.getInstance().setFinviteCode(code, new HuluDataSourceCallback(InviteLoginFragment.this) {
                @SuppressWarnings("unchecked")
                @Override
                protected void onSafeSuccess(Object o) {
                    onFinviteSuccess((ItemData<Friend>) o);
                }

                // Success stores the code in the cached user's fincode, persists the user and
                // finishes the host activity with RESULT_OK; the button stays disabled because the
                // screen is closing.
                protected void onFinviteSuccess(ItemData<Friend> data) {
                    InviteLoginFragment.this.showToast("设置成功");
                    Account.getUser().fincode=code;
                    Account.updateUser(Account.getUser());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    // An error code of -1 shows a generic retry message, and any other code shows
                    // the server's error text; either way the button is re-enabled so the user can
                    // try again.
                    if (error.getCode() == -1) {
                       InviteLoginFragment.this.showToast("设置邀请码失败，请稍后再试");
                    }else {
                       InviteLoginFragment.this.showToast(error.getErrorMsg());
                    }
                    login.setEnabled(true);
                }
            });
        }
    private void loginWithCode(String code, final boolean silent) {
        // Clears the login-business flag before the request starts. The fourth argument is always
        // the string "2", and the invite code and phone number are the values stored by
        // setupNormalMode.
        HuluConfig.setHasLoginBusiness(false);
        ServiceManager.userService.loginyx(inviteCode, phoneNumber, code, String.valueOf(2)).enqueue(new AbstractSafeCallback<Data<User, Object>>(InviteLoginFragment.this) {

            @Override
            public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                // An ok body saves the returned user through Account, marks the user as new and
                // opens username setup. A rejected body shows the server message unless silent, so
                // a rejected skip stays quiet. The button is re-enabled in both cases.
                if (response.body().isOk()) {
                    Account.onLoginServerSuccess(response.body().data);
                    HuluConfig.setIsNewUser(true);
                    HuluNavigator.navToSetUsername(getContext());
                } else {
                    if (!silent) {
                        showToast(response.body().errmsg);
                    }
                }
                login.setEnabled(true);
            }

            @Override
            public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                // Network failures always show this toast, even for a silent skip.
                showToast("登录失败，请稍后再试");
                login.setEnabled(true);

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_login_invite_new;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and click handlers to the view from the base class; those
        // fields are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

}
