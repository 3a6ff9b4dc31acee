/*
 * Supplies a fixed list of ranking fragments to a pager and names their tabs from a type chosen at
 * construction. Page titles depend only on that type and on whether the page is first.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalix.qsapp.features.game.NyedTopActivity;

import java.util.List;

public class FragPageAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private int mType;

  public FragPageAdapter(FragmentManager fm, List<Fragment> fragments, int type) {
    super(fm);
    this.mType = type;
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // A null list yields zero pages instead of failing.
    return fragments != null ? fragments.size() : 0;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // A type matching neither constant keeps this empty title.
    String title = "";
    switch (mType) {
      case NyedTopActivity.TYPE_OFFI:
        // Only position 0 gets the daily title; every other position gets the overall-ranking
        // title.
        title =  position == 0 ? "今日财富榜" : "总榜";
        break;
      case NyedTopActivity.TYPE_MONEY:
        title =  position == 0 ? "今日土豪榜" : "总榜";
        break;
    }
    return title;
  }
}
