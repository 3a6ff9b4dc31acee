/*
 * Fills the five view fields of a praise row holder by id when constructed, and nulls them on
 * unbind. Each lookup is required and typed, so a missing id or a wrong view type fails at bind
 * time. Unbind clears the stored target at the end, so a second call throws IllegalStateException.
 */
package com.raltalix.qsapp.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FCPraiseFrag2$PraiseViewHolder_ViewBinding<T extends FCPraiseFrag2.PraiseViewHolder> implements Unbinder {
  protected T target;

  public FCPraiseFrag2$PraiseViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvName'", TextView.class);
    target.tvPraiseNum = finder.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'tvPraiseNum'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tvTime'", TextView.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'ivCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.tvName = null;
    target.tvPraiseNum = null;
    target.tvTime = null;
    target.ivCover = null;

    this.target = null;
  }
}
