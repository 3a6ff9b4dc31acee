/*
 * Looks up five views by id in a source and stores them on a RedInfoHolder's fields. The unbind
 * method later nulls those fields and the held target, so a binding can be cleared only once.
 */
package com.raltalix.qsapp.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RedInfoHolder_ViewBinding<T extends RedInfoHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an error naming the field if the id is missing or the view has another
   * type, so the layout must hold all five views.
   */
  public RedInfoHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'timeView'", TextView.class);
    target.moneyView = finder.findRequiredViewAsType(source, R.id.tv_red_money, "field 'moneyView'", TextView.class);
    target.bestView = finder.findRequiredViewAsType(source, R.id.tv_the_best, "field 'bestView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nameView = null;
    target.timeView = null;
    target.moneyView = null;
    target.bestView = null;

    this.target = null;
  }
}
