/*
 * Binds the row's inner RecyclerView and title TextView by id and clears both on unbind. A second
 * unbind throws because the target is set to null after the first.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RecommendFriendViewHolder_ViewBinding<T extends RecommendFriendViewHolder> implements Unbinder {
  protected T target;

  public RecommendFriendViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups: a missing id or wrong view type stops binding with an error naming the
    // field.
    target.mVpFriends = finder.findRequiredViewAsType(source, R.id.vp_friends, "field 'mVpFriends'", RecyclerView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpFriends = null;
    target.tvTitle = null;

    this.target = null;
  }
}
