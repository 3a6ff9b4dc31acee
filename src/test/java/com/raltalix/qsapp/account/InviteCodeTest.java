/*
 * Drives DialogForInviteCode for a user who is already signed in, after a friend account is made
 * so that a real code exists at the backend. The test types a code and clicks the confirm view. It
 * then checks the result in three places: the backend record for me, the friends relation at the
 * backend, and the app's own Account.getUser() and HuluConfig flag. A refused code must leave the
 * dialog added and me.fifcode null. An accepted one must close the dialog and turn the prompt flag
 * off.
 */
package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.backend;
import static com.raltalix.qsapp.account.AccountFlows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.DialogForInviteCode;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import standin.backend.AccountApi;

/** A signed-in user enters a friend's iF code in DialogForInviteCode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteCodeTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    @Test
    public void enterInviteCode() throws Exception {
        AccountApi.Account friend = AccountFlows.otherDeviceSignsIn("13900000301");
        AccountApi.Account me = AccountFlows.signInNamedUser("13900000302", "林间");
        // Precondition: before any code is entered the app still wants the code prompt shown, and
        // the last assertion checks that entering one turns it off.
        assertTrue(HuluConfig.isShowIfCode());

        // nothing in the app opens this dialog yet; it is shown over a screen of the signed-in app
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogForInviteCode dialog = DialogForInviteCode.newInstance();
        dialog.show(host, host.getSupportFragmentManager(), "ifcode");
        // Runs the queued show transaction and view creation, so getView() on the next lines is
        // not null.
        shadowOf(Looper.getMainLooper()).idle();
        EditText etCode = dialog.getView().findViewById(R.id.et_ifcode);

        // a code nobody has is refused and the dialog stays
        etCode.setText("00000000".equals(friend.myifcode) ? "00000001" : "00000000");
        dialog.getView().findViewById(R.id.confrim).performClick();
        // A fixed two-second idle instead of idleUntil, because a refusal changes nothing that
        // could be waited for; the two assertions then check that nothing moved.
        AccountFlows.idle(Duration.ofSeconds(2));
        assertTrue(dialog.isAdded());
        assertNull(me.fifcode);

        etCode.setText(friend.myifcode);
        dialog.getView().findViewById(R.id.confrim).performClick();
        idleUntil("the dialog to close", () -> !dialog.isAdded());
        assertEquals(friend.myifcode, me.fifcode);
        assertTrue(backend().friends.areFriends(me, friend));
        // The app-side user must carry the friend's code too, not only the backend record read
        // above.
        assertEquals(friend.myifcode, Account.getUser().fifcode);
        assertFalse(Account.getUser().needifcode);
        assertFalse(HuluConfig.isShowIfCode());
    }
}
