/*
 * Starts the app from its manifest launcher intent through AppRunner.start, following two screens.
 * It checks that the splash screen leads to the login screen and that the login screen shows its
 * phone field and get-code button. The same must hold when a stored user's name is not marked
 * valid (isunamevalid 0).
 */
package com.raltalix.qsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.AccountActivity;
import com.raltalix.qsapp.activity.SplashActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void assertLoginScreen(List<Activity> shown) {
        assertEquals(SplashActivity.class, shown.get(0).getClass());
        Activity login = shown.get(1);
        assertEquals(AccountActivity.class, login.getClass());
        EditText phone = login.findViewById(R.id.edit_view);
        assertTrue(phone.isShown());
        // Typing a phone number must not hide the get-code button.
        phone.setText("13800138000");
        assertTrue(login.findViewById(R.id.tvGetCheckCode).isShown());
    }

    @Test
    public void freshInstallStartsAtLogin() throws Exception {
        assertLoginScreen(AppRunner.start(launcher(), 2));
    }

    @Test
    public void storedUserWithoutValidNameIsSentToLogin() throws Exception {
        User user = new User();
        user.uid = "1001";
        user.token = "t";
        user.isunamevalid = 0;
        // Written before the app starts, so the splash screen finds a signed-in user and must
        // still send them to login.
        storeUser(user);
        assertLoginScreen(AppRunner.start(launcher(), 2));
    }

    private static void storeUser(User user) {
        // Serialised with Account's own Gson, so the JSON has the shape the app reads back.
        HuluConfig.setUser(LibApp.getAppContext(), Account.gson.toJson(user));
        HuluConfig.setHasLoginBusiness(true);
    }
}
