/*
 * Signs in a number that has no account yet through InviteLoginFragment, using another account's
 * invite code. The inviter exists first. The app is signed out and launched to AccountActivity,
 * and a verification code is requested for the new number. That code and the number reach the
 * fragment only through its argument Bundle. A wrong invite code must bring the button back,
 * create no backend account and start no activity. The right code must create the account, make it
 * a friend of the inviter, sign the app in as it and open SetUserNameActivity.
 */
package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.backend;
import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.InviteLoginFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.backend.AccountApi;

/** Signing in with a friend's invite code (login/loginyx) on InviteLoginFragment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteLoginTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    @Test
    public void signInWithInviteCode() throws Exception {
        AccountApi.Account inviter = AccountFlows.otherDeviceSignsIn("13900000601");
        String phone = "13900000602";
        AccountFlows.signedOut();
        AccountFlows.launch();
        Activity login = AppRunner.show(expectNext("com.raltalix.qsapp.activity.AccountActivity"));
        // The code the backend issued for this number, handed unchanged to the fragment below
        // under the key "code".
        String code = AccountFlows.requestCode(login, phone);

        // nothing in the app shows this screen; it is shown on the login screen with the number and code it was given
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("phone_number", phone);
        InviteLoginFragment invite = InviteLoginFragment.newInstance(args);
        ((BaseActivity) login).showFragmentWithAnimation(invite, "invite");
        ((BaseActivity) login).getSupportFragmentManager().executePendingTransactions();
        EditText et = invite.getView().findViewById(R.id.et_invite_code);
        View next = invite.getView().findViewById(R.id.tv_login_invite);

        // a code nobody has is refused and nobody is signed in
        et.setText("000000".equals(inviter.myincode) ? "000001" : "000000");
        next.performClick();
        // The button is disabled while the request runs, so waiting until it is enabled again
        // marks the end of the refused attempt.
        AccountFlows.idleUntil("the button back", next::isEnabled);
        assertNull(backend().accounts.byPhone(phone));
        // Half a second with no new activity confirms that the refusal stayed on this screen.
        assertNull(AppRunner.waitForNextActivity(Duration.ofMillis(500)));

        et.setText(inviter.myincode);
        next.performClick();
        expectNext("com.raltalix.qsapp.activity.SetUserNameActivity");
        // Looked up only now, because the wrong-code attempt must not have created it.
        AccountApi.Account me = backend().accounts.byPhone(phone);
        assertEquals(inviter.myincode, me.fincode);
        assertTrue(backend().friends.areFriends(me, inviter));
        assertEquals(me.uid, Account.getUser().uid);
    }
}
