/*
 * Wires a dialog's two buttons, btn_open4g and btn_close, to the target's single onClick handler
 * and removes that wiring on unbind; both views are required lookups, so a layout lacking either
 * id fails while binding.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class Dialog4gOpenFrag_ViewBinding<T extends Dialog4gOpenFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131560108;

  private View view2131558416;

  public Dialog4gOpenFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Both buttons reach the same onClick through DebouncingOnClickListener, which filters rapid
    // repeat taps, so the handler must tell them apart by view id.
    view = finder.findRequiredView(source, R.id.btn_open4g, "method 'onClick'");
    view2131560108 = view;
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

    // Clearing each listener drops the anonymous class that holds the target, and nulling the
    // field releases the view.
    view2131560108.setOnClickListener(null);
    view2131560108 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
