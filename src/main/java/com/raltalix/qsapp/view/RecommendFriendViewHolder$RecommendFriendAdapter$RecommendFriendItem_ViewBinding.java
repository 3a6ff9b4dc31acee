/*
 * Binds the twelve views of one recommended-friend item to its fields and clears them on unbind.
 * The constructor looks up every view in the source by id and keeps the target. unbind sets each
 * field and the stored target to null. A second unbind throws, so each binding can be released
 * only once.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RecommendFriendViewHolder$RecommendFriendAdapter$RecommendFriendItem_ViewBinding<T extends RecommendFriendViewHolder.RecommendFriendAdapter.RecommendFriendItem> implements Unbinder {
  protected T target;

  public RecommendFriendViewHolder$RecommendFriendAdapter$RecommendFriendItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops binding with an error
    // naming the field.
    target.mBtnCancle = finder.findRequiredViewAsType(source, R.id.btnCancle, "field 'mBtnCancle'", ImageView.class);
    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    target.mLayoutFindFriend = finder.findRequiredViewAsType(source, R.id.layout_find_friend, "field 'mLayoutFindFriend'", RelativeLayout.class);
    target.mAboutLayout = finder.findRequiredViewAsType(source, R.id.about_layout, "field 'mAboutLayout'", RelativeLayout.class);
    target.mImage1 = finder.findRequiredViewAsType(source, R.id.image_1, "field 'mImage1'", ImageView.class);
    target.mImage2 = finder.findRequiredViewAsType(source, R.id.image_2, "field 'mImage2'", ImageView.class);
    target.mImage3 = finder.findRequiredViewAsType(source, R.id.image_3, "field 'mImage3'", ImageView.class);
    target.mLlFriends = finder.findRequiredViewAsType(source, R.id.ll_friends, "field 'mLlFriends'", LinearLayout.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvSamefriendnum = finder.findRequiredViewAsType(source, R.id.tv_samefriendnum, "field 'mTvSamefriendnum'", TextView.class);
    target.loadView = finder.findRequiredViewAsType(source, R.id.loading_view, "field 'loadView'", ProgressBar.class);
    target.tvAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target becomes null only at the end of a first unbind, so this check rejects repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnCancle = null;
    target.mAvatarView = null;
    target.mLayoutFindFriend = null;
    target.mAboutLayout = null;
    target.mImage1 = null;
    target.mImage2 = null;
    target.mImage3 = null;
    target.mLlFriends = null;
    target.mTvName = null;
    target.mTvSamefriendnum = null;
    target.loadView = null;
    target.tvAddFriend = null;

    // Clearing the reference last marks the binding as used, which the check above relies on.
    this.target = null;
  }
}
