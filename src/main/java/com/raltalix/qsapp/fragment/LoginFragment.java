/*
 * Runs a phone-number login screen: the user enters a phone number, requests a code, enters or
 * receives a 4-character code, and signs in. onRequestCheckCode serves both the get-code view and
 * the sign-in button; it sends the code request and starts a 60-second countdown, or sends a
 * voice-code request or logs in, depending on the sign-in button's current label. Text watchers on
 * the phone and code fields restyle and relabel that button, and an SMS content observer can fill
 * the code field through checkCodeHandler. Keyboard open and close events animate the bottom
 * padding of the input panel. onInflated must run before onStart, onStop and onDestroyView because
 * it creates mKeyboardStateHelper.
 */
package com.raltalix.qsapp.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.UserAgreenActivity;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.main.SMSContentObserver;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.player.views.render.MagicEffectView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SoftKeyboardStateHelper;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keyboard open and close callbacks arrive only between onStart and onStop, while this fragment is
 * registered with mKeyboardStateHelper.
 */
public class LoginFragment extends BaseFragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private static final String TAG = "LoginFragment";

    @BindView(R.id.tvGetCheckCode)
    TextView timerTextView;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.edit_view)
    EditText etPhone;
    @BindView(R.id.edit_view_check_code)
    EditText etInputCheckCode;
    @BindView(R.id.login_if)
    TextView loginIf;
    @BindView(R.id.login_input_view)
    LinearLayout mLoginInputView;
    @BindView(R.id.loading_view)
    ProgressBar loadView;
    @BindView(R.id.sign_in_layout)
    FrameLayout signInLayout;
    @BindView(R.id.action_sign_in)
    TextView tvSignIn;
    @BindView(R.id.login_if_icon)
    ImageView loginIcon;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.input_auth_container)
    LinearLayout inputAuthContainer;
    @BindView(R.id.login_user_btn)
    TextView toUserAgreenBtn;
    @BindView(R.id.magic)
    MagicEffectView magic;
    /**
     * Kept from the login response so its uid and token can still be read for the IM login after
     * the friend list has loaded.
     */
    private User user;
    private ValueAnimator mInputViewAnim;
    private SoftKeyboardStateHelper mKeyboardStateHelper;
    private PopupWindow window;

    public Gson gson = new Gson();
    /**
     * Number that was last sent a code, seeded in onInflated from the saved last login phone. It
     * decides whether a new code request may start before the countdown ends, and whether the
     * countdown label is shown.
     */
    private String lastPhone = "";
    /**
     * Mirrors the current phone field text, so the timer can tell whether the user has moved away
     * from lastPhone.
     */
    private String tempInputPhone = "";
    /**
     * Set to true and never reassigned in this class, so onInflated always registers the SMS
     * observer.
     */
    private boolean isAutoCheckCode = true;

    @SuppressLint("HandlerLeak")
    Handler checkCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the code field is null are dropped.
            if (msg.what == 0x1 && etInputCheckCode != null) {
                try {
                    etInputCheckCode.setText(msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private SMSContentObserver smsContentObserver;

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Both views share the phone check first; an invalid number shows a toast and neither branch
     * runs.
     */
    @OnClick({R.id.tvGetCheckCode, R.id.action_sign_in})
    void onRequestCheckCode(View view) {
        String phone = etPhone.getText().toString();
        if (!StringUtils.isMatchPhone(phone)) {
            showToast(R.string.warn_invalid_phone);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.tvGetCheckCode:
                // A new request goes ahead only when no countdown is active (startTime 0) or the
                // number differs from lastPhone. Example: a code is sent to number A at 0 s; a tap
                // at 20 s with A does nothing, while a tap with number B sends a code and restarts
                // the timer.
                if (startTime <= 0 || !TextUtils.equals(lastPhone, phone)) {
                    lastPhone = phone;
                    tempInputPhone = lastPhone;
                    inputAuthContainer.setVisibility(View.VISIBLE);
                    etInputCheckCode.requestFocus();
                    etInputCheckCode.getText().clear();
                    imm.showSoftInput(etInputCheckCode, InputMethodManager.SHOW_FORCED);
                    // Relabels the sign-in button with the voice-code text, so a later tap on it
                    // calls requestVoiceCode instead of login until actionLoginBtn relabels it.
                    showSignInText(getString(R.string.login_voice_code));
                    HuluConfig.setHasLoginBusiness(false);
                    ServiceManager.userService.sendCodeV2(phone, SystemUtils.getDeviceId(), String.valueOf(2)).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                        @Override
                        public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                            // If the user typed 4 characters before the response came back, the
                            // sign-in button is enabled now.
                            if (response.body().isOk()) {
                                if (etInputCheckCode.getText().toString() != null && etInputCheckCode.getText().toString().length() == 4) {
                                    actionLoginBtn();
                                }

                            } else {
                                showToast(response.body().errmsg);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                            etInputCheckCode.getText().clear();
                            showToast(R.string.hint_check_code_fail);
                        }
                    });
                    // The countdown starts as soon as the request is queued, not on its response,
                    // so it also runs when the request fails.
                    startTime = System.currentTimeMillis();
                    // A zero delay runs the first tick at once, so the label changes to the
                    // countdown immediately.
                    timerHandler.postDelayed(timerRunnable, 0);
                }
                break;
            case R.id.action_sign_in:
                String name = getString(R.string.login_voice_code);
                // The branch is chosen by comparing the button's visible text with the voice-code
                // string.
                if (name.equals(tvSignIn.getText().toString())) {
                    requestVoiceCode(phone);
                } else {
                    String checkCode = etInputCheckCode.getText().toString();
                    if (!StringUtils.isMatchCheckCode(checkCode)) {
                        showToast(R.string.warn_invalid_check_code);
                        return;
                    }
                    login(checkCode, view, phone);
                }
                break;
        }
    }

    /**
     * Hides the keyboard, records the phone as lastPhone and requests a voice code. Unlike the SMS
     * path it does not start the countdown. On success it enables sign-in when a 4-character code
     * is already present, then shows the voice popup.
     */
    private void requestVoiceCode(String phone) {
        InputMethodManager im = (InputMethodManager) HuLuApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(etInputCheckCode.getWindowToken(), 0);
        lastPhone = phone;
        ServiceManager.userService.voiceCodeV1(phone, SystemUtils.getDeviceId()).enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                showToast(response.body().errmsg);
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                if (etInputCheckCode.getText().toString() != null && etInputCheckCode.getText().toString().length() == 4) {
                    actionLoginBtn();
                }
                showVoicePopup();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                showToast(R.string.hint_check_code_fail);
            }
        });
    }

    /**
     * 显示语音验证码提示弹窗
     */
    private void showVoicePopup() {
        //获取到popupwindow
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_voice, null);
        TextView closeImg = (TextView) contentView.findViewById(R.id.close);
        window = new PopupWindow(contentView);
        window.setFocusable(true);
        // Width and height of -1 are MATCH_PARENT, so the popup covers the whole screen over a
        // semi-transparent dark background.
        window.setWidth(-1);
        window.setHeight(-1);
        ColorDrawable dw = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(dw);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAnimationStyle(R.style.popwin_anim_style); // 设置窗口显示的动画效果
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);// 设置窗口显示的位置
        AlphaAnimation anima = new AlphaAnimation(0f, 1f);
        anima.setDuration(300);// 设置动画显示时间
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissVoicePopup();
            }
        });
    }

    /**
     * 取消popwindow
     */
    private void dismissVoicePopup() {
        // Dismisses the popup most recently stored in window; it is reached only from that popup's
        // close button.
        window.dismiss();
        AlphaAnimation anima = new AlphaAnimation(1f, 0f);
        anima.setDuration(300);// 设置动画显示时间
    }

    /**
     * Blanks the button, makes it unclickable and shows the spinner so the user cannot submit
     * twice. Every failure path below calls resetSignInState to restore the button.
     */
    private void login(String checkCode, View view, String phone) {
        tvSignIn.setText("");
        tvSignIn.setClickable(false);
        loadView.setVisibility(View.VISIBLE);
        InputMethodManager im = (InputMethodManager) HuLuApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        HuluConfig.setHasLoginBusiness(false);
        ServiceManager.userService.loginV2(checkCode, phone, String.valueOf(2))
                .enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {
                    @Override
                    public void onSafeResponse(Call<Data<User, Object>> call,
                                               Response<Data<User, Object>> response) {
                        if (response.body().isOk()) {
                            user = response.body().data;
                            Account.onLoginServerSuccess(user);
                            // A user whose isunamevalid is 0 goes to the set-username screen, and
                            // the hosting activity stays open.
                            if (Account.getUser().isunamevalid == 0) {
                                HuluNavigator.navToSetUsername(getActivity());
                            } else {
                                // Otherwise the groups and friends are fetched from the network
                                // before leaving this screen.
                                FriendDataSource.getInstance().getGroupsAndFriendsForNet(new HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>>() {

                                    @Override
                                    protected void onSafeSuccess(Pair<List<MyGroup>, List<Friend>> s) {
                                        handleGroupsAndFriends(s);
                                    }

                                    protected void handleGroupsAndFriends(Pair<List<MyGroup>, List<Friend>> s) {
                                        // Navigates home, logs into the IM service with the stored
                                        // user's uid and token, and then finishes the hosting
                                        // activity.
                                        HuluNavigator.navToHome(getActivity(), null, false, false);
                                        IMSDKManager.INSTANCE.login(user.uid, user.token);
                                        getActivity().finish();
                                    }

                                    @Override
                                    protected void onSafeFaile(DataSourceError error) {
                                        L.e(TAG, "onSafeFaile,error=" + error);
                                        // Account has already recorded the user at this point;
                                        // only the button is reset, so the user can tap sign-in
                                        // again.
                                        showToast("获取好友列表失败");
                                        resetSignInState();
                                    }
                                });
                            }
                        } else {
                            showToast(response.body().errmsg);
                            resetSignInState();
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                        L.e("登录失败:" + t.getMessage());
                        showToast(R.string.hint_login_fail);
                        resetSignInState();
                    }
                });
    }

    private void showLoginError(String errmsg) {
        if (!TextUtils.isEmpty(errmsg)) {
            showToast(errmsg);
        } else {
            showToast("哎呀出错了");
        }
        loadView.setVisibility(View.INVISIBLE);
        tvSignIn.setText("下一步");
        tvSignIn.setClickable(true);
    }

    /**
     * Clearing the code field fires its watcher, which greys the sign-in button again.
     */
    private void resetSignInState() {
        loadView.setVisibility(View.INVISIBLE);
        tvSignIn.setText(R.string.login_action_sign_in);
        tvSignIn.setClickable(true);
        etInputCheckCode.getText().clear();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_login_new;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // Created here and used by onStart, onStop and onDestroyView, so those depend on this
        // running first.
        mKeyboardStateHelper = new SoftKeyboardStateHelper(getActivity());

        // The phone watcher is attached further down, so filling in the saved number here does not
        // clear the code field or save the phone again.
        lastPhone = HuluConfig.getLastLoginPhone(getContext());
        if (lastPhone.length() > 0) {
            etPhone.setText(lastPhone);
            etPhone.setSelection(lastPhone.length());
        }
        // An 11-character saved number shows the get-code view straight away.
        if (lastPhone.length() == 11) {
            timerTextView.setVisibility(View.VISIBLE);
            timerTextView.setText("验证");
        }

        toUserAgreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserAgreenActivity.class);
                getActivity().startActivity(intent);
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    etPhone.setTypeface(Typeface.DEFAULT);
                }
                // Every keystroke saves the phone, so even a partly typed number is restored next
                // time.
                tempInputPhone = s.toString();
                HuluConfig.setLastLoginPhone(s.toString());
                // Exactly 11 characters reveal the get-code view. Any other length hides it and
                // puts the sign-in button back to its grey sign-in style.
                if (s.length() == 11) {
                    timerTextView.setVisibility(View.VISIBLE);
                } else {
                    timerTextView.setVisibility(View.INVISIBLE);
                    timerTextView.setText("验证");
                    tvSignIn.setText(R.string.login_action_sign_in);
                    tvSignIn.setTextColor(Color.argb(0xff, 204, 204, 204));
                    tvSignIn.setBackgroundResource(R.drawable.radius4_login);
                }
                // Any change to the phone clears the code, which also fires the code watcher
                // below.
                etInputCheckCode.setText("");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etInputCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    etInputCheckCode.setTypeface(Typeface.DEFAULT);
                    tvSignIn.setBackgroundResource(R.drawable.radius4_login);
                    tvSignIn.setTextColor(Color.argb(0xff, 204, 204, 204));
                }
                // The button is enabled only when the code has 4 characters and the phone has 11,
                // for example code 1234 with an 11-character number; every other state keeps it
                // grey.
                if (s.length() == 4 && etPhone.getText().length() == 11) {
                    actionLoginBtn();
                } else {
                    tvSignIn.setText(R.string.login_action_sign_in);
                    tvSignIn.setBackgroundResource(R.drawable.radius4_login);
                    tvSignIn.setTextColor(Color.argb(0xff, 204, 204, 204));
                }
            }
        });
        // The observer watches the SMS content provider and its descendants and reports through
        // checkCodeHandler; onDestroyView unregisters it.
        if (isAutoCheckCode) {
            // 检测短信
            smsContentObserver = new SMSContentObserver(getActivity(), checkCodeHandler);
            getActivity().getContentResolver().registerContentObserver(
                    Uri.parse("content://sms/"), true, smsContentObserver);
        }
    }

    /**
     * Puts the sign-in label back, so the next tap calls login, and gives the button a purple
     * background. The white text color must be set after showSignInText, because that method sets
     * blue.
     */
    public void actionLoginBtn() {
        tvSignIn.setText(R.string.login_action_sign_in);
        tvSignIn.setBackgroundResource(R.drawable.radius4_purple);
        showSignInText(getString(R.string.login_action_sign_in));
        tvSignIn.setTextColor(Color.argb(0xff, 255, 255, 255));

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onPrepareLoading() {

    }

    /**
     * Zero means no countdown; otherwise it holds the millisecond time of the last code request.
     */
    private long startTime = 0;
    private Handler timerHandler = new Handler();
    /**
     * Polls every 500 ms and derives whole seconds by truncation. Example: after 12,700 ms,
     * seconds is 12 and the label shows 48秒. Once 60,000 ms have passed, downTime is 0, so the
     * timer stops, startTime resets and the label returns to 验证. Polling at half-second steps
     * keeps the shown value at most about 0.5 s behind.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            int seconds = (int) (millis / 1000);
            int downTime = 60 - seconds;
            if (downTime > 0) {
                timerHandler.postDelayed(this, 500);

                // The label updates only while the phone field still matches lastPhone; after a
                // number change the countdown keeps running without touching the label.
                if (timerTextView != null && TextUtils.equals(lastPhone, tempInputPhone)) {
                    timerTextView.setText(downTime + "秒");
                }
            } else {
                timerHandler.removeCallbacks(timerRunnable);
                startTime = 0;
                if (timerTextView != null) {
                    timerTextView.setText("验证");
                }
            }
        }
    };

    /**
     * Sets the label and blue text, makes signInLayout visible and grows it horizontally from zero
     * width to full width around its center over 200 ms.
     */
    private void showSignInText(String text) {

        tvSignIn.setText(text);
        tvSignIn.setTextColor(Color.argb(0xff, 92, 172, 255));

        AnimationSet as = new AnimationSet(false);

        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        as.addAnimation(scaleAnim);
        as.setDuration(200);
        as.setStartOffset(0);

        signInLayout.setVisibility(View.VISIBLE);
        signInLayout.startAnimation(as);
    }

    /**
     * Cancels the padding animation, detaches the layout listener, stops the timer and unregisters
     * the SMS observer. Resetting startTime lets a recreated view request a code at once.
     */
    @Override
    public void onDestroyView() {

        if (mInputViewAnim != null) {
            if (mInputViewAnim.isRunning()) {
                mInputViewAnim.cancel();
            }
            mInputViewAnim = null;
        }
        mKeyboardStateHelper.removeGlobalLayoutListener();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            startTime = 0;
        }

        if (smsContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(
                    smsContentObserver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mKeyboardStateHelper.setSoftKeyboardStateListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mKeyboardStateHelper.removeSoftKeyboardStateListener();
    }

    /**
     * Raises the input panel by the keyboard height and hides the rest of the layout while the
     * keyboard is open.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        animateInputViewPadding(keyboardHeightInPx, true);
        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Uses the last known keyboard height, so the padding shrinks back from the same value it
        // grew to.
        animateInputViewPadding(mKeyboardStateHelper.getLastSoftKeyboardHeightInPx(), false);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Drives padding through a 1 to 100 percent value with integer division. Example: for an 800
     * px keyboard, value 50 gives 400 px in both directions; showing ends at 800 px and hiding
     * ends at 0 px.
     */
    private void animateInputViewPadding(int keyboardHeight, final boolean show) {
        if (mInputViewAnim != null && mInputViewAnim.isRunning()) {
            mInputViewAnim.cancel();
        }
        // A new animator replaces the old one on each call, and the old one is cancelled first so
        // two animations never set the padding at the same time.
        mInputViewAnim = ValueAnimator.ofInt(1, 100);
        mInputViewAnim.setDuration(300)
                .setInterpolator(new DecelerateInterpolator());
        final int finalKeyboardHeight = keyboardHeight;
        mInputViewAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (show) {
                    mLoginInputView.setPadding(0, 0, 0, value * finalKeyboardHeight / 100);
                } else {
                    mLoginInputView.setPadding(0, 0, 0, (100 - value)
                            * finalKeyboardHeight / 100);
                }
            }
        });

        if (mInputViewAnim.isRunning()) {
            mInputViewAnim.cancel();
        }
        mInputViewAnim.start();
    }
}
