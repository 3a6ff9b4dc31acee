/*
 * Fills a StarViewHolder's avatar and name fields from the views with the matching ids, failing if
 * either is missing or of another type. It keeps the holder so that unbind can null both fields
 * once.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StarAdapter$StarViewHolder_ViewBinding<T extends StarAdapter.StarViewHolder> implements Unbinder {
  protected T target;

  public StarAdapter$StarViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatarView = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", ImageView.class);
    target.nicknameView = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'nicknameView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the holder already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nicknameView = null;

    this.target = null;
  }
}
