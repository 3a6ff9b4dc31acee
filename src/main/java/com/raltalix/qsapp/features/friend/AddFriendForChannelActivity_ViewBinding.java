/*
 * Wires the channel add-friend screen's views into its activity. The constructor looks up the
 * title text view and sends the back view's clicks to target.onClick, and unbind undoes both. The
 * back view is kept in a field only so that unbind can remove its listener. A second call to
 * unbind throws, because the first one nulls the target.
 */
package com.raltalix.qsapp.features.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class AddFriendForChannelActivity_ViewBinding<T extends AddFriendForChannelActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  public AddFriendForChannelActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
