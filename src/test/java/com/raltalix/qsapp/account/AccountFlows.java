package com.raltalix.qsapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.AccountApi;
import standin.backend.BackendServer;

/**
 * The steps the account tests share: starting the app from its launcher, signing in through the
 * login screen, and what another device does at the backend stand-in.
 */
final class AccountFlows {

    static final Duration WAIT = Duration.ofSeconds(10);

    private AccountFlows() {
    }

    /**
     * The stand-ins, once the test's Android environment is up: the backend's TLS set up before
     * Robolectric installs its security provider fails its handshakes with the app.
     */
    static void standIns() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    static BackendServer backend() {
        return BackendServer.get();
    }

    /**
     * A device without a session. HuluConfig keeps the SharedPreferences it opened in the first
     * test's application, so an earlier test's session would otherwise still read as signed in.
     */
    static void signedOut() {
        HuluConfig.setHasLoginBusiness(false);
    }

    /** Starts the app from the launcher the manifest names and returns the first screen. */
    static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return AppRunner.show(launch);
    }

    /** The next screen the app starts, which must be the given class; returns its intent. */
    static Intent expectNext(String className) throws Exception {
        Intent next = AppRunner.waitForNextActivity(WAIT);
        assertNotNull("no screen started, expected " + className, next);
        assertEquals(className, next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper and the app's background work until the condition holds. */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT.toMillis();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and the app's background work for a while. */
    static void idle(Duration duration) throws InterruptedException {
        long end = System.currentTimeMillis() + duration.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * On the login screen: types the phone number, asks for an SMS code and waits until the
     * stand-in's SMS gateway has sent it; returns the code.
     */
    static String requestCode(Activity login, String phone) throws InterruptedException {
        backend().accounts.codes.remove(phone);
        EditText etPhone = login.findViewById(R.id.edit_view);
        etPhone.setText(phone);
        login.findViewById(R.id.tvGetCheckCode).performClick();
        idleUntil("the SMS code for " + phone, () -> backend().accounts.codes.containsKey(phone));
        return backend().accounts.codes.get(phone);
    }

    /** On the login screen: types the code and taps sign in. */
    static void typeCodeAndSignIn(Activity login, String code) {
        EditText etCode = login.findViewById(R.id.edit_view_check_code);
        etCode.setText(code);
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.action_sign_in).performClick();
    }

    /** From the launcher, signs in on the login screen with an SMS code; returns the login screen. */
    static Activity signInFromLauncher(String phone) throws Exception {
        signedOut();
        launch();
        Activity login = AppRunner.show(expectNext("com.raltalix.qsapp.activity.AccountActivity"));
        String code = requestCode(login, phone);
        typeCodeAndSignIn(login, code);
        return login;
    }

    /** Signs a user with a name in, as a returning user of the app, and leaves them on the way home. */
    static AccountApi.Account signInNamedUser(String phone, String name) throws Exception {
        AccountApi.Account account = otherDeviceSignsIn(phone);
        AppRunner.post(null, "login/setusernamev1", "token", account.token, "username", name);
        signInFromLauncher(phone);
        expectNext("com.raltalix.qsapp.main.MainActivity");
        return backend().accounts.byPhone(phone);
    }

    /** Another device signs the phone's owner in (SMS code, then login/loginv2). */
    static AccountApi.Account otherDeviceSignsIn(String phone) throws Exception {
        AppRunner.post(null, "login/sms_codev2", "phone_number", phone, "device_id", "other-device", "appid", "2");
        String code = backend().accounts.codes.get(phone);
        JsonObject reply = AppRunner.post(null, "login/loginv2", "phone_number", phone, "code", code, "appid", "2");
        assertEquals(0, reply.get("errno").getAsInt());
        return backend().accounts.byPhone(phone);
    }

}
