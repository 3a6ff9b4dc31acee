/*
 * Hands WXPayEntryActivity WeChat pay results built from SDK extras and records which EventBus
 * events it posts. Each event is recorded as "red" or "pay" according to its key. A cancelled
 * payment must finish the screen without posting. A successful one with ext data "pay" must finish
 * the screen and leave exactly the list ["red"].
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.ifme.wxapi.WXPayEntryActivity;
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

import java.util.ArrayList;
import java.util.List;

/** Job 7: WeChat's pay result becomes the EventBus event the pay screens wait for; a cancel posts none. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    /**
     * Events are recorded in order, so the final check also proves that no second event was
     * posted.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CommonEvent<Boolean> event) {
        if (event.equals("key_send_red_by_wx") || event.equals("event_pay_by_wx_update")) {
            // Each event is reduced to a short tag, which lets the whole sequence be compared with
            // List.of in a single assertion.
            events.add(event.equals("key_send_red_by_wx") ? "red" : "pay");
        }
    }

    @Test
    public void payResultPostsEvent() {
        EventBus.getDefault().register(this);
        try {
            // After the cancel, an empty list shows that no event of either key was posted.
            assertTrue(open(BaseResp.ErrCode.ERR_USER_CANCEL, "pay").isFinishing());
            assertEquals(0, events.size());
            assertTrue(open(BaseResp.ErrCode.ERR_OK, "pay").isFinishing());
            // With ERR_OK and ext data "pay", the test expects only the red-packet event key to be
            // posted.
            assertEquals(List.of("red"), events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static WXPayEntryActivity open(int errCode, String extData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_PAY_EXT_DATA, extData);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
