/*
 * Fills a DynamicViewHolder's avatar and text fields from views looked up by id in its item view,
 * and clears them on unbind. After one unbind, target is null and a second call throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class DynamicAdapter$DynamicViewHolder_ViewBinding<T extends DynamicAdapter.DynamicViewHolder> implements Unbinder {
  protected T target;

  public DynamicAdapter$DynamicViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this lookup throw while the row is being
    // created.
    target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RoundImageView.class);
    target.mTvTxt = finder.findRequiredViewAsType(source, R.id.tv_txt, "field 'mTvTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mTvTxt = null;

    this.target = null;
  }
}
