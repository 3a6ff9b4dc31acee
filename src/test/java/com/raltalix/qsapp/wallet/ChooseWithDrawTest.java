/*
 * Opens the withdraw-account screen with an Alipay sign string and taps the bind button twice. The
 * first tap has no preset Alipay answer, and the server wallet must stay unbound. The second tap
 * has a granted answer, whose auth code must end up bound under "alipay".
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alipay.sdk.app.AuthTask;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChooseWithDrawActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.backend.WalletApi;

/** Job 4: Alipay is bound as the withdraw account only when Alipay's sign-in answers granted. */
@RunWith(RobolectricTestRunner.class)
public class ChooseWithDrawTest {

    @Test
    public void bindsAlipayOnlyAfterItGrants() throws Exception {
        User user = WalletTestSupport.signIn();
        WalletApi.Wallet wallet = WalletTestSupport.wallet(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseWithDrawActivity.class)
                .putExtra("key_ali_pay_sign", "apiname=auth");
        ChooseWithDrawActivity screen = Robolectric.buildActivity(ChooseWithDrawActivity.class, intent).setup().get();
        // With no answer preset, this tap must not bind anything; the started intent is taken off
        // the queue before the check.
        screen.findViewById(R.id.tv_bind_ali).performClick();
        WalletTestSupport.nextStarted();
        assertFalse(wallet.bound.containsKey("alipay"));

        // The next AuthTask call returns this preset map; its auth_code, AC1, is the value the
        // server must store.
        Map<String, String> granted = new HashMap<>();
        granted.put("resultStatus", "9000");
        granted.put("result", "success=true&result_code=200&auth_code=AC1");
        AuthTask.setNextResult(granted);
        screen.findViewById(R.id.tv_bind_ali).performClick();
        // Binding happens through a server call, so the key is polled for instead of checked at
        // once.
        WalletTestSupport.waitFor(() -> wallet.bound.containsKey("alipay"));
        assertEquals("AC1", wallet.bound.get("alipay"));
    }
}
