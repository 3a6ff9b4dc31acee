/*
 * Checks the launch flow with a stored user. The launcher intent shows the splash screen and then
 * MainActivity. The home pager starts on the camera tab, and the chat button moves it to the chat
 * tab with the chat list fragment resumed. The drawer opens over the pager with the menu fragment,
 * and its friend-circle entry closes it on the friend-circle tab. The chat button still works
 * after that.
 */
package com.raltalix.qsapp.features.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.SplashActivity;
import com.raltalix.qsapp.features.chat.chatlist.ChatListFrag;
import com.raltalix.qsapp.fragment.FcListFragV3;
import com.raltalix.qsapp.fragment.MenuFragment;
import com.raltalix.qsapp.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 1: with a stored user the launcher opens the home screen: drawer over chat list, camera and friend circle. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
    }

    @Test
    public void launcherOpensHomeWithDrawerAndTabs() throws Exception {
        ChatUsers.storedUser("小王");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Waits for two activities and returns them in start order: the splash screen first, then
        // the home screen.
        List<Activity> shown = AppRunner.start(launch, 2);
        assertEquals(SplashActivity.class, shown.get(0).getClass());
        MainActivity home = (MainActivity) shown.get(1);
        ViewPager pager = home.findViewById(R.id.main_view_pager);
        // The camera tab is the default page before any tap.
        assertEquals(MainActivity.TAB_CAMERA, pager.getCurrentItem());

        ChatUsers.tap(home.findViewById(R.id.btn_to_msg_list));
        assertEquals(MainActivity.TAB_CHAT, pager.getCurrentItem());
        // The chat list fragment must be resumed, not only added, showing that the tab is really
        // current.
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChatListFrag && f.isResumed()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_navigation_container).getVisibility());

        // The drawer is opened by calling the activity method directly instead of swiping.
        home.showDrawer();
        View menu = home.findViewById(R.id.main_menu_frame);
        assertTrue(menu.isShown());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame) instanceof MenuFragment);
        // the drawer's friend-circle link closes it on the friend circle
        home.switchContent(R.id.drawer_fc_list);
        // Choosing the friend-circle entry both closes the drawer and switches the pager, as the
        // next lines check.
        assertFalse(menu.isShown());
        assertEquals(MainActivity.TAB_FC, pager.getCurrentItem());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FcListFragV3));

        // Switching back after the drawer closes checks that the chat button still moves the
        // pager.
        ChatUsers.tap(home.findViewById(R.id.btn_to_msg_list));
        assertEquals(MainActivity.TAB_CHAT, pager.getCurrentItem());
    }
}
