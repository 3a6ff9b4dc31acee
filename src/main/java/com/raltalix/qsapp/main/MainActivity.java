package com.raltalix.qsapp.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.chat.chatlist.ChatListFrag;
import com.raltalix.qsapp.fragment.FcListFragV3;
import com.raltalix.qsapp.fragment.MenuFragment;
import com.raltalix.qsapp.helper.IMChatListHelper;
import com.raltalix.qsapp.main.fragment.CameraFragment;
import com.raltalix.qsapp.system.UpgradeChecker;
import com.raltalix.qsapp.view.slidingmenu.lib.SlidingMenu;

/**
 * Home screen: the MenuFragment drawer of a SlidingMenu over three pages, 0 the chat list,
 * 1 the camera and 2 the friend circle. The bottom bar with its unread badges is shown on the
 * chat and circle pages; the camera page has its own navigation.
 */
public class MainActivity extends BaseActivity {

    public static final int TAB_CHAT = 0;
    public static final int TAB_CAMERA = 1;
    public static final int TAB_FC = 2;

    SlidingMenu slidingMenu;
    View layoutDebugInfo;
    View btnToMsgList;
    View btnToFcList;
    TextView mTestTitle;
    View mBottomNavigationBar;
    TextView tvNewFcUnread;
    TextView tvNewChatUnread;

    private ViewPager mViewPager;
    private final Fragment[] mFragments = new Fragment[3];
    private int mCurrentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        boolean isNewUser = getIntent().getBooleanExtra("key_is_new_user", false);
        mFragments[TAB_CHAT] = ChatListFrag.newInstance(isNewUser);
        mFragments[TAB_CAMERA] = CameraFragment.newInstance(new Bundle());
        mFragments[TAB_FC] = FcListFragV3.newInstance();

        FrameLayout menuFrame = new FrameLayout(this);
        menuFrame.setId(R.id.main_menu_frame);
        slidingMenu.setMenu(menuFrame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_menu_frame, MenuFragment.newInstance())
                .commitAllowingStateLoss();

        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            /**
             * The pages read their context when made primary (the camera checks its permissions),
             * so a page not attached yet becomes primary on the pager's next pass.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (((Fragment) object).isAdded()) {
                    super.setPrimaryItem(container, position, object);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position, null);
            }
        });

        boolean debug = HuluConfig.showDebugInfo();
        layoutDebugInfo.setVisibility(debug ? View.VISIBLE : View.GONE);
        mTestTitle.setVisibility(debug ? View.VISIBLE : View.GONE);

        int index = getIntent().getBooleanExtra(Constants.KEY_GOTO_WONDERFUL, false) ? TAB_FC : TAB_CAMERA;
        switchToFragment(false, index, null);
        UpgradeChecker.check(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(Constants.KEY_GOTO_WONDERFUL, false)) {
            switchToFragment(false, TAB_FC, intent.getExtras());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnread();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_msg_list:
                switchToFragment(false, TAB_CHAT, null);
                break;
            case R.id.btn_to_fc_list:
                switchToFragment(false, TAB_FC, null);
                break;
            case R.id.btn_to_record_fc:
                switchToFragment(false, TAB_CAMERA, null);
                break;
        }
    }

    /**
     * Called by the drawer's menu items; closes the drawer.
     */
    public void switchContent(int viewId) {
        if (viewId == R.id.drawer_fc_list) {
            switchToFragment(false, TAB_FC, null);
        } else if (viewId == R.id.drawer_msg_list) {
            switchToFragment(false, TAB_CHAT, null);
        }
        slidingMenu.showContent();
    }

    public void showDrawer() {
        slidingMenu.showMenu();
    }

    /**
     * @param smoothScroll the pager scrolls to the page rather than jumping
     * @param index        TAB_CHAT, TAB_CAMERA or TAB_FC
     * @param args         handed to the shown page's onVisible
     */
    public void switchToFragment(boolean smoothScroll, int index, Bundle args) {
        if (index < 0 || index >= mFragments.length) {
            return;
        }
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, smoothScroll);
        }
        onTabChanged(index, args);
    }

    private void onTabChanged(int index, Bundle args) {
        if (index == mCurrentIndex) {
            return;
        }
        if (mCurrentIndex >= 0 && isShown(mFragments[mCurrentIndex])) {
            ((BaseFragment) mFragments[mCurrentIndex]).onNotVisible(null);
        }
        mCurrentIndex = index;
        if (isShown(mFragments[index])) {
            ((BaseFragment) mFragments[index]).onVisible(args);
        }
        mBottomNavigationBar.setVisibility(index == TAB_CAMERA ? View.GONE : View.VISIBLE);
        btnToMsgList.setSelected(index == TAB_CHAT);
        btnToFcList.setSelected(index == TAB_FC);
        refreshUnread();
    }

    /**
     * Only a page whose view exists is told it became (in)visible.
     */
    private static boolean isShown(Fragment fragment) {
        return fragment instanceof BaseFragment && fragment.getView() != null;
    }

    private void refreshUnread() {
        showCount(tvNewChatUnread, IMChatListHelper.INSTANCE.getAllUnreadCount());
        showCount(tvNewFcUnread, HuluConfig.getNeedHintFcMsgCount());
    }

    private static void showCount(TextView tv, int count) {
        if (count > 0) {
            tv.setText(count > 99 ? "99+" : String.valueOf(count));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else if (mCurrentIndex != TAB_CAMERA) {
            switchToFragment(false, TAB_CAMERA, null);
        } else {
            super.onBackPressed();
        }
    }
}
