/*
 * Connects DialogForMeiyanFrag's open button and outer layout to clickEvents, and keeps both views
 * so unbind() can remove their listeners.
 */
package com.raltalix.qsapp.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForMeiyanFrag_ViewBinding<T extends DialogForMeiyanFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View viewMeiyanOpen;
  private View viewDialogLayout;

  @UiThread
  public DialogForMeiyanFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // These are looked up by id with no field on the target, so only click handling is wired.
    view = finder.findRequiredView(source, R.id.dialog_meiyan_open, "method 'clickEvents'");
    viewMeiyanOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvents(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialogLayout, "method 'clickEvents'");
    viewDialogLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvents(p0);
      }
    });
  }

  /**
   * Detaches both listeners after the base unbind, leaving no reference back to the fragment.
   */
  @Override
  public void unbind() {
    super.unbind();

    viewMeiyanOpen.setOnClickListener(null);
    viewMeiyanOpen = null;
    viewDialogLayout.setOnClickListener(null);
    viewDialogLayout = null;
  }
}
