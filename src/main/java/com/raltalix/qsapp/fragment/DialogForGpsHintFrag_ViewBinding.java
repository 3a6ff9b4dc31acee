/*
 * Binds DialogForGpsHintFrag's layout by routing taps on btn_close and tv_done to
 * onClickActionButton through debouncing listeners. Both views are kept in target1 and target2 so
 * unbind can remove those listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForGpsHintFrag_ViewBinding<T extends DialogForGpsHintFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View target1;

  private View target2;

  public DialogForGpsHintFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails if the layout lacks the id; the quoted text names the bound method in
    // that error.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    target1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClickActionButton'");
    target2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    // Clearing each listener drops the reference from the view back to this binding and the
    // fragment.
    target1.setOnClickListener(null);
    target1 = null;
    target2.setOnClickListener(null);
    target2 = null;
  }
}
