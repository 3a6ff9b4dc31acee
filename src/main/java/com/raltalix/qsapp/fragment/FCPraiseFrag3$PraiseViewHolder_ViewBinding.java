/*
 * Looks up the row views of a PraiseViewHolder in source and stores them in the holder's fields.
 * Clicks on the avatar and on the whole item go to the holder's onClick through debouncing
 * listeners. unbind reverses this: it nulls the fields, detaches both listeners and clears target,
 * so it can run only once.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FCPraiseFrag3$PraiseViewHolder_ViewBinding<T extends FCPraiseFrag3.PraiseViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the avatar's click listener.
   */
  private View view2131558408;

  /**
   * Kept so unbind can remove the item view's click listener.
   */
  private View view2131559810;

  public FCPraiseFrag3$PraiseViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatar' and method 'onClick'");
    target.avatar = finder.castView(view, R.id.avatar_view, "field 'avatar'", ImageView.class);
    view2131558408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvName'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tvTime'", TextView.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'ivCover'", ImageView.class);
    target.tvPraiseMoney = finder.findRequiredViewAsType(source, R.id.tv_praise_money, "field 'tvPraiseMoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.item_view, "method 'onClick'");
    view2131559810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.ivCover = null;
    target.tvPraiseMoney = null;

    view2131558408.setOnClickListener(null);
    view2131558408 = null;
    view2131559810.setOnClickListener(null);
    view2131559810 = null;

    this.target = null;
  }
}
