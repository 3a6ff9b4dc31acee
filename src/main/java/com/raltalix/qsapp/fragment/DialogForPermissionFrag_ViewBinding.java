/*
 * Wires the permission dialog's cancel view to its clickEvents handler when constructed and
 * removes that listener on unbind. The superclass binding runs first in both directions.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForPermissionFrag_ViewBinding<T extends DialogForPermissionFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Kept only so that unbind can clear the listener it set.
   */
  private View cancelView;

  public DialogForPermissionFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails with this description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.dialog_per_cancel, "method 'clickEvents'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvents(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
