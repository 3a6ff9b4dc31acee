/*
 * Binds only tvNoData of a GroupListActivity and throws if that id is absent. unbind nulls the
 * field and throws when called a second time.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GroupListActivity_ViewBinding<T extends GroupListActivity> implements Unbinder {
  protected T target;

  public GroupListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvNoData = finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNoData'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNoData = null;

    this.target = null;
  }
}
