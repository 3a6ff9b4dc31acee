/*
 * Assigns DragLayoutS's photoContainer from the source on construction and clears it in unbind.
 * findRequiredView fails when the id is absent.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class DragLayoutS_ViewBinding<T extends DragLayoutS> implements Unbinder {
  protected T target;

  public DragLayoutS_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.photoContainer = finder.findRequiredView(source, R.id.photoContainer, "field 'photoContainer'");
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once: it nulls target at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoContainer = null;

    this.target = null;
  }
}
