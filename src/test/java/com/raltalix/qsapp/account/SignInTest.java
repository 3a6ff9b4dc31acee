/*
 * Walks the login screen from a signed-out launch to the home screen, and a new number through
 * name and sex setup. Known numbers get a username through login/setusernamev1 first, so a correct
 * code leads to MainActivity. A number with no account leads to SetUserNameActivity, then
 * SetUserSexActivity, then ReportSchool. Refusals are checked by what did not happen, such as no
 * next activity within a second, no code stored for the number, a cleared code field or no login
 * flag. Success is checked against both the backend record and Account.getUser().
 */
package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.backend;
import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static com.raltalix.qsapp.account.AccountFlows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.backend.AccountApi;

/** Signing in with an SMS or voice code on the login screen, and a new user's name and sex. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    @Test
    public void signInWithSmsCode() throws Exception {
        String phone = "13900000101";
        AccountApi.Account known = AccountFlows.otherDeviceSignsIn(phone);
        AppRunner.post(null, "login/setusernamev1", "token", known.token, "username", "阿木");
        // Clears this device's session so the launch below opens AccountActivity.
        AccountFlows.signedOut();
        AccountFlows.launch();
        Activity login = AppRunner.show(expectNext("com.raltalix.qsapp.activity.AccountActivity"));

        // an empty phone number is refused before any code is asked for
        ((EditText) login.findViewById(R.id.edit_view)).setText("");
        login.findViewById(R.id.tvGetCheckCode).performClick();
        assertNull(AppRunner.waitForNextActivity(Duration.ofSeconds(1)));
        // The code entry area stays hidden because no code was asked for.
        assertEquals(View.GONE, login.findViewById(R.id.input_auth_container).getVisibility());
        // The backend holds no code for the number, so the request never reached it.
        assertFalse(backend().accounts.codes.containsKey(phone));

        String code = AccountFlows.requestCode(login, phone);

        // a wrong code is refused by the backend and cleared from the field
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        AccountFlows.typeCodeAndSignIn(login, wrong);
        EditText etCode = login.findViewById(R.id.edit_view_check_code);
        idleUntil("the refused sign-in", () -> etCode.getText().length() == 0);
        assertNull(AppRunner.waitForNextActivity(Duration.ofSeconds(1)));
        assertFalse(HuluConfig.hasLoginBusiness());

        // an empty code is refused before the backend is asked
        TextView signIn = login.findViewById(R.id.action_sign_in);
        signIn.performClick();
        // The unchanged sign-in label shows the click changed nothing visible, and the null next
        // activity shows it started nothing.
        assertEquals(login.getString(R.string.login_action_sign_in), signIn.getText().toString());
        assertNull(AppRunner.waitForNextActivity(Duration.ofSeconds(1)));

        AccountFlows.typeCodeAndSignIn(login, code);
        expectNext("com.raltalix.qsapp.main.MainActivity");
        assertTrue(login.isFinishing());

        AccountApi.Account server = backend().accounts.byPhone(phone);
        User user = Account.getUser();
        assertEquals(server.uid, user.uid);
        assertEquals(server.token, user.token);
        assertEquals("阿木", user.username);
        assertTrue(Account.isOnLine());
        assertEquals(phone, HuluConfig.getLastLoginPhone(login));
    }

    @Test
    public void signInWithVoiceCode() throws Exception {
        String phone = "13900000103";
        AccountApi.Account known = AccountFlows.otherDeviceSignsIn(phone);
        AppRunner.post(null, "login/setusernamev1", "token", known.token, "username", "听风");
        AccountFlows.signedOut();
        AccountFlows.launch();
        Activity login = AppRunner.show(expectNext("com.raltalix.qsapp.activity.AccountActivity"));
        AccountFlows.requestCode(login, phone);

        // no SMS arrives: the sign-in button now offers a voice code, which the backend sends instead
        TextView signIn = login.findViewById(R.id.action_sign_in);
        // Right after requestCode, with no code typed, the same button reads as the voice-code
        // offer.
        assertEquals(login.getString(R.string.login_voice_code), signIn.getText().toString());
        signIn.performClick();
        // The notice is a PopupWindow, found as the latest popup on the application's shadow, and
        // it is closed and checked hidden before typing.
        idleUntil("the voice code notice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        notice.getContentView().findViewById(R.id.close).performClick();
        assertFalse(notice.isShowing());

        // Uses the code the backend holds now, after the voice request, instead of the one
        // requestCode returned.
        AccountFlows.typeCodeAndSignIn(login, backend().accounts.codes.get(phone));
        expectNext("com.raltalix.qsapp.main.MainActivity");
        assertEquals(backend().accounts.byPhone(phone).token, Account.getUser().token);
    }

    @Test
    public void newUserSetsNameAndSex() throws Exception {
        String phone = "13900000102";
        // No account exists for this number, so signing in makes one whose name is not yet valid
        // (isunamevalid 0), and the app asks for a name.
        AccountFlows.signInFromLauncher(phone);
        Intent next = expectNext("com.raltalix.qsapp.activity.SetUserNameActivity");
        AccountApi.Account server = backend().accounts.byPhone(phone);
        assertEquals(server.token, Account.getUser().token);
        assertEquals(0, Account.getUser().isunamevalid);

        Activity setName = AppRunner.show(next);
        EditText etName = setName.findViewById(R.id.set_username_ed);
        // A name with an underscore and a digit after its first character is accepted, unlike the
        // digit-first name that SettingsTest shows refused.
        etName.setText("小满_2");
        setName.findViewById(R.id.set_username_btn).performClick();

        Activity setSex = AppRunner.show(expectNext("com.raltalix.qsapp.activity.SetUserSexActivity"));
        assertTrue(setName.isFinishing());
        assertEquals("小满_2", server.username);
        assertEquals("小满_2", Account.getUser().username);
        assertEquals(1, Account.getUser().isunamevalid);

        setSex.findViewById(R.id.set_woman).performClick();
        setSex.findViewById(R.id.set_usersex_btn).performClick();
        // For a new user, ReportSchool comes after sex setup.
        expectNext("com.raltalix.qsapp.features.report.ReportSchool");
        assertTrue(setSex.isFinishing());
        // Tapping set_woman sends sex 2, which is the int 2 at the backend and the string "2" on
        // the app's user.
        assertEquals(2, server.sex);
        assertEquals("2", Account.getUser().sex);
    }
}
