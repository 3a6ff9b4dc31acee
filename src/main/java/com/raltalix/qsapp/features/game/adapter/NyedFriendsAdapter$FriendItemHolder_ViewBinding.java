/*
 * Assigns the eight view fields of a FriendItemHolder from views found by id in the row, and nulls
 * them on unbind. Lookups happen in the constructor, so a missing id or a mistyped view throws
 * while the row is being created. unbind must be called at most once: after it, target is null and
 * a repeat call throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedFriendsAdapter$FriendItemHolder_ViewBinding<T extends NyedFriendsAdapter.FriendItemHolder> implements Unbinder {
  protected T target;

  public NyedFriendsAdapter$FriendItemHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    target.mNameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    // mWait and mIvUnread use the untyped lookup, so they are plain Views and only their
    // visibility is ever changed.
    target.mWait = finder.findRequiredView(source, R.id.rl_wait_come, "field 'mWait'");
    target.mTvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.eatStart = finder.findRequiredViewAsType(source, R.id.eat_start, "field 'eatStart'", ImageView.class);
    target.tOverPlus = finder.findRequiredViewAsType(source, R.id.tv_overplus, "field 'tOverPlus'", TextView.class);
    target.rlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
    target.mIvUnread = finder.findRequiredView(source, R.id.iv_unread, "field 'mIvUnread'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarView = null;
    target.mNameView = null;
    target.mWait = null;
    target.mTvMoney = null;
    target.eatStart = null;
    target.tOverPlus = null;
    target.rlLayout = null;
    target.mIvUnread = null;

    this.target = null;
  }
}
