/*
 * Wires the guide fragment's done button to onClick through a debouncing listener, after the base
 * bindings. unbind removes that listener again.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcGuideFrag_ViewBinding<T extends FcGuideFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Held only so that unbind can clear its click listener.
   */
  private View tvDoneView;

  public FcGuideFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClick'");
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
