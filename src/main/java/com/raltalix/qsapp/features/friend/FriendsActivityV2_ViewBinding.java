/*
 * Fills the nine view fields of a FriendsActivityV2 from source by id and clears them again on
 * unbind. Each lookup goes through the Finder and throws when the id is missing or, for typed
 * lookups, when the view has another class; the quoted text names the field in that error. No
 * click listeners are attached, so unbind only nulls the fields and then target. A second unbind
 * throws IllegalStateException.
 */
package com.raltalix.qsapp.features.friend;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.widgets.IndexBar;

public class FriendsActivityV2_ViewBinding<T extends FriendsActivityV2> implements Unbinder {
  protected T target;

  public FriendsActivityV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mFcount = finder.findRequiredViewAsType(source, R.id.fcount, "field 'mFcount'", TextView.class);
    target.mTopActionLayout = finder.findRequiredViewAsType(source, R.id.top_action_layout, "field 'mTopActionLayout'", RelativeLayout.class);
    target.mDividerLineTop = finder.findRequiredView(source, R.id.divider_line_top, "field 'mDividerLineTop'");
    target.mSearchActionLayout = finder.findRequiredViewAsType(source, R.id.search_action_layout, "field 'mSearchActionLayout'", LinearLayout.class);
    target.mDividerLineBottom = finder.findRequiredView(source, R.id.divider_line_bottom, "field 'mDividerLineBottom'");
    target.mRvFriends = finder.findRequiredViewAsType(source, R.id.rv_friends, "field 'mRvFriends'", RecyclerView.class);
    target.tvAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
    target.redPoint = finder.findRequiredViewAsType(source, R.id.iv_unread_redpoint, "field 'redPoint'", TextView.class);
    target.indexBar = finder.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFcount = null;
    target.mTopActionLayout = null;
    target.mDividerLineTop = null;
    target.mSearchActionLayout = null;
    target.mDividerLineBottom = null;
    target.mRvFriends = null;
    target.tvAddFriend = null;
    target.redPoint = null;
    target.indexBar = null;

    this.target = null;
  }
}
