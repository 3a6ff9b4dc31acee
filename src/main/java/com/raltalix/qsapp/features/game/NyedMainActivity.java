/*
 * Shows two pages of NyedFriendsFrag in a ViewPager with custom tabs, each tab's badge dots
 * visible only while it is selected and an unread icon driven by HuluConfig counts. The two
 * fragments are held in an array that survives recreation: onSaveInstanceState stores their tags
 * and setupPager looks them up again. A money change returned by another screen goes to both
 * fragments, and a positive change also shows a timed popup whose pending runnables and window are
 * cleared in onDestroy.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.adapter.NyedFriendsPagerAdapter;
import com.raltalix.qsapp.features.game.fragment.NyedFriendsFrag;
import com.raltalix.qsapp.features.game.presenter.NyedFriendsPresenter;
import com.raltalix.qsapp.utils.StatusBarUtil;

public class NyedMainActivity extends BaseActivity<NyedFriendsPresenter> implements View.OnClickListener {

    @BindView(R.id.vp_view_pager)
    ViewPager mVpViewPager;

    @BindView(R.id.tl_tab)
    TabLayout mTlTab;

    @BindView(R.id.rl_back)
    View mRlBack;
    private NyedFriendsPagerAdapter mPagerAdapter;
    @BindView(R.id.root_view)
    View mRootView;

    /**
     * Index 0 holds the page created with argument 2 and index 1 the page created with argument 1;
     * both are non-null once setupPager has run.
     */
    private NyedFriendsFrag[] fragments;

    @BindView(R.id.tv_rule)
    TextView mTvRule;
    private PopupWindow window;
    /**
     * Kept so onDestroy can cancel these if they have not run yet.
     */
    private Runnable mShowHint;
    private Runnable mDismissHint;
    @BindView(R.id.top)
    View mTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_main);
        // Top padding equal to the status bar height keeps the content below the status bar;
        // onResume passes this same view to switchImmersiveMode.
        mRootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        setupPager(savedInstanceState);
    }

    @Override
    public void onResume() {
        switchImmersiveMode(false, mRootView);
        super.onResume();
    }

    /**
     * 按保存的tag恢复Fragment，找不到时新建
     */
    private void setupPager(Bundle savedInstanceState) {
        fragments = new NyedFriendsFrag[2];
        // The tags are present only if onSaveInstanceState ran with fragments set, and each lookup
        // may still return null, which the fallback below covers.
        if (savedInstanceState != null && savedInstanceState.getStringArray("tags") != null) {
            String[] tags = savedInstanceState.getStringArray("tags");
            fragments[0] = (NyedFriendsFrag) getSupportFragmentManager().findFragmentByTag(tags[0]);
            fragments[1] = (NyedFriendsFrag) getSupportFragmentManager().findFragmentByTag(tags[1]);
        }
        fragments[0] = fragments[0] != null ? fragments[0] : NyedFriendsFrag.newInstance(2);
        fragments[1] = fragments[1] != null ? fragments[1] : NyedFriendsFrag.newInstance(1);
        mPagerAdapter = new NyedFriendsPagerAdapter(getSupportFragmentManager(), this, fragments);
        mVpViewPager.setAdapter(mPagerAdapter);
        mTlTab.setupWithViewPager(mVpViewPager);
        //设置自定义的
        for (int i = 0; i < mTlTab.getTabCount(); i++) {
            // setupWithViewPager must run first, because it creates the tabs whose custom views
            // are set here from the adapter.
            mTlTab.getTabAt(i).setCustomView(mPagerAdapter.getTabView(i));
        }
        setupListeners();
    }

    private void setupListeners() {
        mTvRule.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mTlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabBadge(tab, View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabBadge(tab, View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Shows or hides both badge dots with the tab's selection, but sets the unread icon
            // from counts alone: a true Boolean tag on the view picks getUnreadMyOffiMsgCount,
            // false picks getUnreadMyMoneyMsgCount, and a count of 0 or less hides it. Each custom
            // tab view must carry a Boolean tag, or the cast fails.
            public void updateTabBadge(TabLayout.Tab tab, int visibility) {
                View view = tab.getCustomView();
                View p1 = view.findViewById(R.id.point1);
                p1.setVisibility(visibility);
                View p2 = view.findViewById(R.id.point2);
                p2.setVisibility(visibility);
                boolean isTop = (boolean) view.getTag();
                View icon = view.findViewById(R.id.iv_unread);
                if (isTop)
                    icon.setVisibility(HuluConfig.getUnreadMyOffiMsgCount() <= 0 ? View.GONE : View.VISIBLE);
                else
                    icon.setVisibility(HuluConfig.getUnreadMyMoneyMsgCount() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_rule:
                startActivity(new Intent(this, NyedRuleActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any successful result carrying key_recharge_money
        // updates both pages; a missing extra reads as 0, which updates with 0 and skips the hint.
        if (resultCode == Activity.RESULT_OK&&data!=null){
            int money=data.getIntExtra("key_recharge_money",0);
            if (fragments!=null) {
                fragments[0].updateMoney(money);
                fragments[1].updateMoney(money);
            }
            // Only a positive change shows the popup, so a negative value such as the one
            // GoinWalletActivity returns just updates the pages.
            if (money>0)
            hint(money);
        }
    }

    public void hint(int money){
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_cut_down,null);
        // window and the two runnables are replaced on each call, and onDestroy acts on whichever
        // were set last.
        window = new PopupWindow(popupView);
        TextView tvCutTime = (TextView) popupView.findViewById(R.id.tv_cut_time);
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        window.setBackgroundDrawable(dw);
        // Integer division drops the remainder before multiplying: money 250 gives 250/100 = 2,
        // times 3 = 6, shown as -6 followed by the minutes suffix; any money below 100 shows -0.
        tvCutTime.setText("-"+money/100*3+"分钟");
        // Both delays count from this call, so the popup appears after 500 ms and is dismissed at
        // 3000 ms, staying up about 2.5 seconds.
        mRootView.postDelayed(mShowHint = new Runnable() {
            @Override
            public void run() {
                window.showAtLocation(mRootView, Gravity.CENTER,0,0);
            }
        },500);

        mRootView.postDelayed(mDismissHint = new Runnable() {
            @Override
            public void run() {
                window.dismiss();
            }
        },3000);

    }

    @Override
    public void onDestroy() {
        // Cancelling the pending runnables first stops them from showing or dismissing the popup
        // after the activity is gone.
        if (mShowHint != null) mRootView.removeCallbacks(mShowHint);
        if (mDismissHint != null) mRootView.removeCallbacks(mDismissHint);
        if (window != null && window.isShowing()) window.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /**
         * 只有保存了tag才能在onCreate中恢复,否则每次都重新添建产生含多个Fragment
         */
        if (fragments != null) {
            // setupPager reads the tags back by index, so this order must match fragments[0] and
            // fragments[1].
            String[] tags = {fragments[0].getTag(), fragments[1].getTag()};
            outState.putStringArray("tags", tags);
        }
        super.onSaveInstanceState(outState);
    }
}
