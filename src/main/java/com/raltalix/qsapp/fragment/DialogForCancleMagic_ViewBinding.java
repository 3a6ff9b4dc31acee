/*
 * Hooks the exit and btn_close views of a DialogForCancleMagic to its onClick through debounced
 * listeners after the base binding has run, keeping each view in a field. unbind calls the base
 * unbind, then clears both listeners and fields.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForCancleMagic_ViewBinding<T extends DialogForCancleMagic> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559292;

  private View view2131558416;

  public DialogForCancleMagic_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Throws if the layout has no exit view, naming the bound method in the error.
    view = finder.findRequiredView(source, R.id.exit, "method 'onClick'");
    view2131559292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    // Because the fields are nulled here, unbind must be called only once.
    view2131559292.setOnClickListener(null);
    view2131559292 = null;

    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
