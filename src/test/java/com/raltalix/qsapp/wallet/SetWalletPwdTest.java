/*
 * Checks that the wallet's set-password screen stores a hashed password at the backend for a
 * freshly signed-in user. The screen is opened with the setWalletPwd fragment type and loads its
 * secret questions. The test then fills in the password and both answers, submits, and polls the
 * backend wallet until a password appears.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.WalletAboutActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the wallet password is set (twice the same, then the secret answers) and kept hashed by the backend. */
@RunWith(RobolectricTestRunner.class)
public class SetWalletPwdTest {

    @Test
    public void setsWalletPassword() throws Exception {
        User user = WalletTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletAboutActivity.class).putExtra("key_frag_type", "setWalletPwd");
        WalletAboutActivity screen = Robolectric.buildActivity(WalletAboutActivity.class, intent).setup().get();
        TextView question = screen.findViewById(R.id.tv_question1);
        // The questions come from the backend, so typing waits until the first one is shown, which
        // keeps the input after that load.
        WalletTestSupport.waitFor(() -> question.getText().length() > 0);
        EditText pwd = screen.findViewById(R.id.editPwd);
        pwd.setText("123456");
        // The same value is set twice on the one field: the two matching entries the class comment
        // describes.
        pwd.setText("123456");
        ((EditText) screen.findViewById(R.id.et_answer1)).setText("a1");
        ((EditText) screen.findViewById(R.id.et_answer2)).setText("a2");
        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting works asynchronously, so the test polls until the backend wallet's pwd is no
        // longer null before comparing it.
        WalletTestSupport.waitFor(() -> WalletTestSupport.wallet(user).pwd != null);
        // The stored value must equal the salted MD5 from hashed(), so the wallet keeps the hash
        // rather than the digits 123456 as typed.
        assertEquals(WalletTestSupport.hashed("123456"), WalletTestSupport.wallet(user).pwd);
    }
}
