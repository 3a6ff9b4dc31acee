/*
 * Decides where the app goes at launch. onCreate stores the screen size in HuluConfig and then
 * checks the cached account. If the user is missing, the business login flag is off, or the
 * username flag is not 1, it goes straight to login. Otherwise it calls the fast-login service,
 * updates the cached user and logs in to IM. It then maps the returned error number either to the
 * login screen or to a 400 ms delayed jump to username setup, home or login. The delayed path then
 * finishes the splash.
 */
package com.raltalix.qsapp.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.L;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reused buffer that getSize fills with the display width and height in pixels.
     */
    private Point size = new Point();

    @BindView(R.id.root_item)
    LinearLayout rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        // Runs before checkLoginState, so the sizes are stored before any navigation starts.
        initScreenSize();
        checkLoginState();

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void showStartAnimation() {

    }

    @Override
    protected void showBackAnimation() {

    }

    @Override
    protected void notifyForgroundAndTryToAutoLogin(){
        // Same three-part check as checkLoginState: only a logged-in user whose username flag is 1
        // makes the message manager hear that the app is in the foreground.
        User us = Account.getUser();
        boolean hasLogined = HuluConfig.hasLoginBusiness();
        if(us != null && hasLogined && us.isunamevalid == 1){
            MsgManager.INSTANCE.notifyAppOnForeground();
        }
    }

    @SuppressWarnings({"ConstantConditions", "UnnecessaryLocalVariable"})
    private void checkLoginState() {

        L.i(TAG, "checkHasLogined");
        final User us = Account.getUser();
        boolean hasLogined = HuluConfig.hasLoginBusiness();

        // All three must hold before the server is asked. A null user, no business login or any
        // flag value other than 1 goes to login with no request.
        if (us != null && hasLogined && us.isunamevalid == 1) {

            verifyLoginOnServer(us);

        } else {

            L.i(TAG, "use is not valid,navToLogin");
            HuluNavigator.navToLogin(this);
        }
    }

    private void verifyLoginOnServer(final User user){

        L.e(TAG, "checkIfIsKickedOff");

        // Passed to fastLogin as the string "2".
        int loginType = 2;

        ServiceManager.userService.fastLogin(String.valueOf(loginType)).enqueue(new HuluCallback<Data<User, Object>>(this) {
            @Override
            protected void onOk(Call<Data<User, Object>> call, @NonNull Response<Data<User, Object>> response) {
                User us = response.body().data;
                // Null data leaves the cached user as it was and skips the IM login, but the error
                // number is still handled below.
                if (us != null) {
                    Account.updateUser(us);

                    // log in to IM with the refreshed token
                    long uid = Long.parseLong(user.uid);
                    // The uid comes from the cached user passed in, while the token comes from the
                    // server reply; Long.parseLong throws NumberFormatException if uid is not a
                    // decimal number.
                    IMSDKManager.INSTANCE.login(uid, us.token);

                }

                onFastLoginResult(response.body().errno);
            }

            @Override
            protected void onNotOk(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                onFastLoginResult(response.body().errno);
            }

            @Override
            public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                // A network failure is treated as errno 0. That value falls to the default branch,
                // so the app goes on with the cached login instead of sending the user to login.
                onFastLoginResult(0);
            }
        });
    }

    private void onFastLoginResult(int errno){

        L.i(TAG, "onFastLoginResult,errno=" + errno);
        // Only -1001 and 1001 force a new login. For example, errno 0 from a failure, or any other
        // code, goes to navigateAfterDelay.
        switch (errno) {
            case -1001:
            case 1001:
                HuluNavigator.navToLogin(this);
                break;
            default:
                navigateAfterDelay();
                break;
        }

    }
    private void navigateAfterDelay(){
        L.i(TAG, "checkStatus");
        // The user and the login flag are read when this method runs, not when the runnable fires,
        // so changes during the 400 ms wait are not seen.
        final User user = Account.getUser();
        final boolean hasLogined = HuluConfig.hasLoginBusiness();

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (user != null && hasLogined) {
                    // Per-user preferences are set up from the uid before leaving for username
                    // setup or home.
                    HuluConfig.initUserRelatedSharePreference(SplashActivity.this, user.uid);
                    // A flag of 0 sends the user to pick a username first; any other value goes
                    // home.
                    if (user.isunamevalid == 0) {
                        HuluNavigator.navToSetUsername(SplashActivity.this);
                    } else {
                        HuluNavigator.navToHome(SplashActivity.this, null, false, false);
                    }
                } else {
                    HuluNavigator.navToLogin(SplashActivity.this);
                }
                // Reached on every branch, so the splash closes once the next screen has been
                // started.
                finish();
            }
        }, 400);
    }
    private void initScreenSize() {
        getWindowManager().getDefaultDisplay().getSize(size);
        HuluConfig.setScreenWidth(size.x);
        HuluConfig.setScreenHeight(size.y);
    }

    @Override
    public void onClick(View v) {
        // Both ids close the screen; all other clicks are ignored.
        switch (v.getId()) {
            case R.id.btn_know:
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }
}
