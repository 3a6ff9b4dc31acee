/*
 * Fills a RedOpenHolder's avatar, name and time fields from its item view and clears them again on
 * unbind. The constructor looks up each id through Finder, which fails when a view is missing or
 * has another type. It keeps the target so that unbind can null those same fields later.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatRedOpenAdapter$RedOpenHolder_ViewBinding<T extends ChatRedOpenAdapter.RedOpenHolder> implements Unbinder {
  protected T target;

  public ChatRedOpenAdapter$RedOpenHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nameView = null;
    target.timeView = null;

    this.target = null;
  }
}
