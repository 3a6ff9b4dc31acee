/*
 * Assigns RelationView's three required icon views by id in the constructor, and unbind nulls them
 * again; a missing id fails at bind time.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RelationView_ViewBinding<T extends RelationView> implements Unbinder {
  protected T target;

  public RelationView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.relation1Icon = finder.findRequiredViewAsType(source, R.id.relation1, "field 'q1'", ImageView.class);
    target.relation2Icon = finder.findRequiredViewAsType(source, R.id.relation2, "field 'q2'", ImageView.class);
    target.relation3Icon = finder.findRequiredViewAsType(source, R.id.relation3, "field 'q3'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.relation1Icon = null;
    target.relation2Icon = null;
    target.relation3Icon = null;

    this.target = null;
  }
}
