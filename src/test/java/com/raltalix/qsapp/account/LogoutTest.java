package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.SettingsActivity;
import com.raltalix.qsapp.statis.IFStatisticsHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void logout() throws Exception {
        AccountApi.Account me = AccountFlows.signInNamedUser("13900000203", "北辰");
        assertTrue(HuluConfig.hasLoginBusiness());
        IFStatisticsHandler.getInstance().onActionCountEvent("20043");

        FragmentActivity settings = (FragmentActivity) AppRunner.show(
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.setting_logout_btn).performClick();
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
