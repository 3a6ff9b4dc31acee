/*
 * Holds a fixed array of friend-game fragments for a pager and builds custom tab views for them.
 * getTabView inflates a tab, marks whether it is the first one, and sets its title, decorations
 * and unread badge from that. The first tab's badge follows the unread count that
 * NyedFriendsAdapter uses for its mode 2 tile, and the second tab's badge follows the mode 1
 * count.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;

public class NyedFriendsPagerAdapter extends FragmentPagerAdapter {

  private Context mContext;
  private Fragment[] mFrags;

  public NyedFriendsPagerAdapter(FragmentManager fm, Context contexts, Fragment[] frags) {
    super(fm);
    mContext = contexts;
    mFrags = frags;
  }

  @Override
  public Fragment getItem(int position) {
    return mFrags[position];
  }

  @Override
  public int getCount() {
    // A null array yields zero pages.
    return mFrags == null ? 0 : mFrags.length;
  }

  public View getTabView(int position) {
    View v = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
    // The two decorative points are shown only on the first tab and keep their space, but stay
    // hidden, on the others.
    int visibility = position == 0 ? View.VISIBLE : View.INVISIBLE;
    v.findViewById(R.id.point1).setVisibility(visibility);
    v.findViewById(R.id.point2).setVisibility(visibility);
    boolean isFirst = position == 0;
    ((TextView)v.findViewById(R.id.title)).setText(isFirst ? "抢财富换现金" : "吃土豪领红包");
    // The tab view carries a Boolean tag telling callers whether it is the first tab.
    v.setTag(isFirst);

    View unreadView = v.findViewById(R.id.iv_unread);
    if(isFirst){
      // GONE here, unlike INVISIBLE in the row badges, so a hidden badge takes up no space in the
      // tab.
      unreadView.setVisibility(HuluConfig.getUnreadMyOffiMsgCount()<=0 ? View.GONE :
        View.VISIBLE );
    }else {
      unreadView.setVisibility(HuluConfig.getUnreadMyMoneyMsgCount()<=0 ? View.GONE :
        View.VISIBLE );
    }
    return v;
  }
}
