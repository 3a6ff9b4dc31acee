package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.statis.IFStatisticsHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.backend.AccountApi;
import standin.backend.BackendServer;

/** Logging out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    /** At a phone's size the settings page scrolls down to 退出登录, and a tap where it then shows opens the quit dialog. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void logout() throws Exception {
        AccountApi.Account me = SettingsTest.namedUser("13900000203", "北辰");
        FragmentActivity settings = SettingsTest.openSettings(me);
        assertTrue(HuluConfig.hasLoginBusiness());
        IFStatisticsHandler.getInstance().onActionCountEvent("20043");

        shadowOf(Looper.getMainLooper()).idle();
        TextView logout = settings.findViewById(R.id.setting_logout_btn);
        assertEquals("退出登录", logout.getText().toString());
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View window = settings.getWindow().getDecorView();
        int[] at = new int[2];
        logout.getLocationInWindow(at);
        float x = at[0] + logout.getWidth() / 2f;
        float y = at[1] + logout.getHeight() / 2f;
        assertTrue("退出登录 on the screen: " + at[1] + " +" + logout.getHeight(),
                logout.getHeight() > 0 && at[1] >= 0 && at[1] + logout.getHeight() <= window.getHeight());
        AppRunner.touch(window, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settingsFrag = settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        settingsFrag.getChildFragmentManager().executePendingTransactions();
        DialogFragment quit = (DialogFragment) settingsFrag.getChildFragmentManager().findFragmentByTag("quitDialog");
        assertNotNull("the quit dialog is shown", quit);
        // the tap that opened the dialog holds off further taps until the main looper runs
        shadowOf(Looper.getMainLooper()).idle();
        quit.getView().findViewById(R.id.btn_quit).performClick();

        expectNext("com.raltalix.qsapp.activity.AccountActivity");
        assertFalse(HuluConfig.hasLoginBusiness());
        assertFalse(Account.isOnLine());
        // what was queued before the quit goes to the log service, under the user who was signed in
        AppRunner.waitUntil(() -> BackendServer.get().logs.batches("log/reportUserActionData").stream()
                .flatMap(List::stream).anyMatch(e -> "20043".equals(e.get("eventId")) && me.uid.equals(e.get("uid"))));

        // the next start goes to the login screen without asking the backend
        AccountFlows.launch();
        expectNext("com.raltalix.qsapp.activity.AccountActivity");
    }
}
