/*
 * Connects a comment row holder to its layout. The constructor looks up six views by id and stores
 * them in the holder's fields, then attaches a click listener to the row container that forwards
 * to the holder's onClick. unbind reverses all of this once and clears the stored target, so a
 * second unbind is rejected.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcCommentFrag3$CommentViewHolder_ViewBinding<T extends FcCommentFrag3.CommentViewHolder> implements Unbinder {
  protected T target;

  private View itemView;

  public FcCommentFrag3$CommentViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
    target.tv_time = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tv_time'", TextView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.comment_content, "field 'tvContent'", TextView.class);
    target.tvMsgStatus = finder.findRequiredViewAsType(source, R.id.msg_status_view, "field 'tvMsgStatus'", TextView.class);
    // The row container is looked up as a plain View because only its click listener is needed,
    // and the binding keeps it so unbind can detach that listener.
    itemView = finder.findRequiredView(source, R.id.item_view, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not open the detail screen twice.
    itemView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.coverView = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tvContent = null;
    target.tvMsgStatus = null;

    // The listener holds a reference to the holder, so it is removed before the view reference is
    // dropped.
    itemView.setOnClickListener(null);
    itemView = null;

    this.target = null;
  }
}
