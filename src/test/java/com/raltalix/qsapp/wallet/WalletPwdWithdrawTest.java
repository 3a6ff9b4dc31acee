/*
 * Drives a cash withdrawal from WalletActivity through WithDrawFrag in WalletAboutActivity to its
 * password dialog. walletWith30Yuan() prepares the backend wallet and the signed-in user.
 * openWithdraw() waits for the balance and follows the withdraw button. askToWithdraw() fills the
 * form and returns the dialog's view once it is attached. The tests then type a password and check
 * the backend cash in fen.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.WalletAboutActivity;
import com.raltalix.qsapp.activity.WalletActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.WalletApi;

/** Job 1: the cash wallet's withdraw (WithDrawFrag in WalletAboutActivity) asks the wallet password (DialogInputPwdFrag); a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class WalletPwdWithdrawTest {

    /** A signed-in user with 30 yuan, the wallet password 123456 and a bound Alipay account. */
    private static WalletApi.Wallet walletWith30Yuan() throws Exception {
        User user = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = WalletTestSupport.wallet(user);
        wallet.pwd = WalletTestSupport.hashed("123456");
        // 3000 fen is the 30 yuan the cash wallet must show as "30.00".
        BackendServer.get().wallets.moveCash(user.uid, 3000, "红包退回");
        // Marking the local user as Alipay-bound lets the withdraw screen proceed to the password
        // step.
        Account.getUser().isbindalipay = 1;
        return wallet;
    }

    /** The cash wallet, once it shows 30.00, opens the withdraw screen. */
    private static Activity openWithdraw() throws Exception {
        WalletActivity cash = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The withdraw button is used only after the balance has loaded, so the next screen gets
        // the real balance.
        WalletTestSupport.waitFor(() -> ((TextView) cash.findViewById(R.id.wallet_remain)).getText().toString().equals("30.00"));
        cash.findViewById(R.id.wallet_getmoney).performClick();
        Intent next = WalletTestSupport.nextStarted();
        assertEquals(WalletAboutActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is run as an activity, because a started intent alone does not create
        // the screen.
        return AppRunner.show(next);
    }

    /** Asks to withdraw the amount to 张三's account; returns the password dialog's view once it shows. */
    private static View askToWithdraw(Activity about, String amount) throws Exception {
        ((EditText) about.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) about.findViewById(R.id.et_real_name)).setText("张三");
        about.findViewById(R.id.btn_withdraw).performClick();
        // The withdraw fragment is taken as the first one in the activity's manager; the password
        // dialog is its child, found under the tag inputPwd.
        Fragment withdraw = ((WalletAboutActivity) about).getSupportFragmentManager().getFragments().get(0);
        WalletTestSupport.waitFor(() -> withdraw.getChildFragmentManager().findFragmentByTag("inputPwd") != null
                && withdraw.getChildFragmentManager().findFragmentByTag("inputPwd").getView() != null);
        return withdraw.getChildFragmentManager().findFragmentByTag("inputPwd").getView();
    }

    @Test
    public void withdrawsWithTheWalletPassword() throws Exception {
        WalletApi.Wallet wallet = walletWith30Yuan();
        Activity about = openWithdraw();
        View dialog = askToWithdraw(about, "12.5");
        EditText pwd = dialog.findViewById(R.id.editPwd);
        TextView error = dialog.findViewById(R.id.tv_error);

        // No confirm button is clicked; filling in the six digits is enough to make the dialog
        // check the password.
        pwd.setText("111111");
        WalletTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误", error.getText().toString());
        // A refused password leaves all 3000 fen in the wallet.
        assertEquals(3000, wallet.cash);

        pwd.setText("123456");
        WalletTestSupport.waitFor(about::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
        // 12.5 yuan is 1250 fen, so 3000 - 1250 leaves 1750.
        assertEquals(1750, wallet.cash);
    }

    /** An amount whose float value times 100 falls just below the cents typed (4.99) is withdrawn in full. */
    @Test
    public void withdrawsTheCentsTyped() throws Exception {
        WalletApi.Wallet wallet = walletWith30Yuan();
        Activity about = openWithdraw();
        ((EditText) askToWithdraw(about, "4.99").findViewById(R.id.editPwd)).setText("123456");
        WalletTestSupport.waitFor(about::isFinishing);
        // 4.99 as a float times 100 is about 498.99997; cutting it off would give 498, so 2501 fen
        // left proves 499 fen were taken.
        assertEquals(3000 - 499, wallet.cash);
    }
}
