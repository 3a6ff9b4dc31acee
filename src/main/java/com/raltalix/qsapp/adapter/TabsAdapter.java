package com.raltalix.qsapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalix.qsapp.model.TabTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of tab fragments, each with its {@link TabTitle} (text and red dot) that
 * SlidingTabLayout shows.
 */
public class TabsAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TabTitle> mTitles = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends a tab; type tells which kind of tab it is and is kept with it.
     */
    public void addTab(TabTitle title, Fragment fragment, int type) {
        mTitles.add(title);
        mFragments.add(fragment);
        mTypes.add(type);
        notifyDataSetChanged();
    }

    public void setPageTitle(int position, TabTitle title) {
        if (position >= 0 && position < mTitles.size()) mTitles.set(position, title);
    }

    public TabTitle getTabTitle(int position) {
        return position >= 0 && position < mTitles.size() ? mTitles.get(position) : null;
    }

    public int getTabType(int position) {
        return mTypes.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabTitle title = getTabTitle(position);
        return title == null ? null : title.title;
    }
}
