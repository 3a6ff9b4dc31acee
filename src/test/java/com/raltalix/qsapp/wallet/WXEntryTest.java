/*
 * Feeds WXEntryActivity a WeChat sign-in answer through the intent extras the WeChat SDK reads:
 * command type SENDAUTH, an error code and an auth code. The test registers itself on the default
 * EventBus to count bind events. It checks that a cancelled answer binds nothing, and that a
 * granted one stores the code as the wxpay account and posts exactly one bind event.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.ifme.wxapi.WXEntryActivity;
import com.raltalix.qsapp.model.User;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Job 7: WeChat's sign-in answer binds WeChat as the withdraw account and posts the event the withdraw screen waits for. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    /**
     * Counts bind events posted while this test is registered; it starts at zero for each test
     * instance.
     */
    private final AtomicInteger bound = new AtomicInteger();

    @Subscribe
    public void onEvent(CommonEvent<Boolean> event) {
        // Only events equal to the bind key are counted, so other CommonEvent posts on the bus do
        // not change the count.
        if (event.equals("event_bind_wx_update")) {
            bound.incrementAndGet();
        }
    }

    /**
     * Builds and runs the entry screen through setup(), which is where it reads the answer from
     * the extras.
     */
    private static WXEntryActivity open(int errCode, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void grantedSignInBindsWeChat() throws Exception {
        User user = WalletTestSupport.signIn();
        EventBus.getDefault().register(this);
        try {
            // A cancelled answer must finish the screen at once and leave no wxpay entry in the
            // backend wallet.
            assertTrue(open(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
            assertNull(WalletTestSupport.wallet(user).bound.get("wxpay"));

            WXEntryActivity granted = open(BaseResp.ErrCode.ERR_OK, "wx-code-1");
            // Binding goes through the backend, so the test waits until the screen finishes before
            // checking the count and the bound code.
            WalletTestSupport.waitFor(granted::isFinishing);
            assertEquals(1, bound.get());
            assertEquals("wx-code-1", WalletTestSupport.wallet(user).bound.get("wxpay"));
        } finally {
            // Unregistering in finally keeps this instance off the default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
