/*
 * Checks what a launch does with a session token stored by an earlier sign-in. When the token is
 * still good, the launcher goes straight to MainActivity with the same token and is online. When
 * the backend no longer takes it, the launch lands on AccountActivity. That happens either because
 * the same number signed in on another device or because the token was logged out. Each failing
 * case first asks the backend directly for login/fastlogin's errno, so the expected error is known
 * before the app's launch is checked.
 */
package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.backend;
import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.AccountApi;

/** A stored session at the next start: fast login, or a kicked-off or invalid token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    @Test
    public void storedUserFastLoginFromLauncher() throws Exception {
        String phone = "13900000201";
        AccountApi.Account server = AccountFlows.signInNamedUser(phone, "青禾");

        Activity splash = AccountFlows.launch();
        expectNext("com.raltalix.qsapp.main.MainActivity");
        // The launched activity is already finishing once home has been started.
        assertTrue(splash.isFinishing());
        assertEquals(server.token, Account.getUser().token);
        assertTrue(Account.isOnLine());
    }

    @Test
    public void kickedOffOrInvalidTokenGoesToLogin() throws Exception {
        String phone = "13900000202";
        AccountFlows.signInNamedUser(phone, "远山");
        // Read before the other device signs in, because that sign-in is what ends this token.
        String kickedToken = Account.getUser().token;

        // the same number signs in on another device: this device's token is kicked off (-1001)
        AccountFlows.otherDeviceSignsIn(phone);
        // Asks the backend directly, outside the app's launch path, to confirm the stored token is
        // now refused with -1001.
        assertEquals(-1001, AppRunner.post(null, "login/fastlogin", "token", kickedToken, "appid", "2").get("errno").getAsInt());
        AccountFlows.launch();
        expectNext("com.raltalix.qsapp.activity.AccountActivity");

        // signed in again, then the token is ended on the backend: no longer valid (1001)
        AccountFlows.signInNamedUser(phone, "远山");
        String token = Account.getUser().token;
        // Ends the token only at the backend; the app still holds it when it is launched below.
        AppRunner.post(null, "login/logout", "token", token);
        assertEquals(1001, AppRunner.post(null, "login/fastlogin", "token", token, "appid", "2").get("errno").getAsInt());
        AccountFlows.launch();
        expectNext("com.raltalix.qsapp.activity.AccountActivity");
    }
}
