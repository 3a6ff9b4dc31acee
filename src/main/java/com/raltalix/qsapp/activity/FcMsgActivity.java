/*
 * Builds a two-page pager, comments first and praise second, under a sliding tab strip, and opens
 * the page chosen by UnreadUtil. When a different page is selected, that page's fragment is told
 * to refresh through onVisible. The "onlyNew" extra, set by jumpFrom, is passed to both fragments
 * and decides whether the comment tab starts highlighted. refreshTabTitles writes comment and
 * praise totals into both the adapter titles and the strip.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.fragment.FCPraiseFrag3;
import com.raltalix.qsapp.fragment.FcCommentFrag3;
import com.raltalix.qsapp.model.TabTitle;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.UnreadUtil;
import com.raltalix.qsapp.view.SlidingTabLayout;

/**
 * Friend-circle message screen: a ViewPager of tab fragments under a sliding tab strip.
 * initTabLayout adds the comment tab and the praise (reward) tab.
 */
public class FcMsgActivity extends BaseActivity {
    private static final String TAG = "FcInteractActivity";
    @BindView(R.id.sliding_tabs_layout)
    protected SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    private SectionsPagerAdapter mAdapter;
    /**
     * Index of the selected page. refreshChildFragment falls back to it when it is given a
     * negative position.
     */
    private int currentPosition = 0;
    //Tab View resId
    private int[] tabViewIds = {R.layout.tab_indicator_comment, R.layout.tab_indicator_praise};

    public static void jumpFrom(Activity from, boolean onlyNew){
        Intent intent = new Intent(from, FcMsgActivity.class);
        intent.putExtra("onlyNew",onlyNew);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_fc_history);

        // initTabLayout must run first, since setCurrentItem and setViewPager need the adapter to
        // be set.
        initTabLayout();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                L.i(TAG,"onPageSelected:position="+position);
                // Selecting the page that is already current does nothing. Moving to the praise
                // page (index 1) also clears the strip highlight.
                if (currentPosition != position) {
                    currentPosition = position;
                    L.i(TAG,"currentPosition="+currentPosition);
                    if(currentPosition == 1){
                        mSlidingTabLayout.highLight(false);
                    }
                    refreshChildFragment(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only two pages, a limit of 5 keeps both fragments alive.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(5);
        // currentPosition is set before setCurrentItem. If onPageSelected fires for this jump, it
        // sees the same index and skips the refresh.
        currentPosition = UnreadUtil.getNeedShowFcTabIndex();
        L.i(TAG,"currentPosition="+currentPosition);
        mViewPager.setCurrentItem(currentPosition);
        boolean onlyNew = getIntent().getBooleanExtra("onlyNew",false);
        if(onlyNew){
            // The highlight is on only when the pager starts on the comment page and UnreadUtil
            // reports a comment hint. Starting on index 1 turns it off.
            boolean highLightComment = (currentPosition == 0 && UnreadUtil.isNeedHintFcComment());
            mSlidingTabLayout.highLight(highLightComment);
        }
    }

    public void refreshChildFragment(int position){
        L.i(TAG,"refreshChildFragment");
        if(position < 0){
            position = currentPosition;
        }
        // The cast requires every page fragment to extend BaseFragment; otherwise it throws
        // ClassCastException.
        BaseFragment fragment = (BaseFragment) mAdapter.getItem(position);
        fragment.onVisible(null);

    }

    /**
     * 更新当前页tab红点或者文字
     * @param data
     */
    private void refreshTabTitles(FriendCircle data){
        if(data == null){
            L.e(TAG,"modTabStatus,data==null");
            return;
        }else {
            L.i(TAG,"data.total_comment="+data.total_comment +"data.total_praise="+ data.total_praise);
            // Index 0 is the comment tab and index 1 the praise tab, matching the order of addTab
            // in initTabLayout. Only the praise title takes its flag from the data (ispraise); the
            // comment flag is always false.
            mAdapter.setPageTitle(0, new TabTitle(String.valueOf(data.total_comment),false));
            mAdapter.setPageTitle(1, new TabTitle(String.valueOf(data.total_praise),data.ispraise));
            mSlidingTabLayout.refreshTabStrip(0,new TabTitle(String.valueOf(data.total_comment), false));
            mSlidingTabLayout.refreshTabStrip(1,new TabTitle(String.valueOf(data.total_praise),data.ispraise));
        }
    }

    private void initTabLayout() {
        L.i(TAG,"initTabLayout");
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        boolean onlyNew = getIntent().getBooleanExtra("onlyNew",false);
        int newComment = HuluConfig.getFcNewComment();
        HuluConfig.getFcNewReward();
        // Each tab title starts empty, and its flag is true when the stored new-item count is
        // above zero.
        mAdapter.addTab(new TabTitle("",newComment > 0),
                FcCommentFrag3.newInstance(onlyNew),
                1);
        mAdapter.addTab(new TabTitle("", HuluConfig.getFcNewReward() > 0), FCPraiseFrag3.newInstance(onlyNew), 2);

        mViewPager.setAdapter(mAdapter);

        // tabViewIds supplies one layout per tab, in tab order. tab_text_title is the id of the
        // text view inside each layout.
        mSlidingTabLayout.setCustomTabView(tabViewIds, R.id.tab_text_title);

        Resources resource = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(resource.getColor(R.color.fc_video_tab_line));
        mSlidingTabLayout.setDistributeEvenly(true);
        // The strip reads its tabs from the pager's adapter, so this comes after setAdapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @OnClick({R.id.toolbar_left_view})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                onBackPressed();
                break;
        }
    }

    /**
     * Delegates to TabsAdapter. getItem is what refreshChildFragment uses to reach a page's
     * fragment.
     */
    public class SectionsPagerAdapter extends TabsAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return super.getItem(position);
        }

    }

}
