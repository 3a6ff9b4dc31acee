/*
 * Attaches the dialog's three click targets (delete, cancel and the outer dismiss area) to
 * DialogForDelFCFrag.onClickActionButton after the base binding has run. Each lookup is required,
 * so a layout lacking one of these ids fails at bind time. The listeners are ButterKnife's
 * debouncing kind, which drops a repeat click that arrives right after the first.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForDelFCFrag_ViewBinding<T extends DialogForDelFCFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Each view is kept so that unbind can detach its listener.
   */
  private View delView;

  private View cancelView;

  private View layoutDismissView;

  public DialogForDelFCFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.del, "method 'onClickActionButton'");
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_dismiss, "method 'onClickActionButton'");
    layoutDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The base unbind runs first; then each listener is cleared and its view reference dropped, so
    // the binding no longer holds the view tree.
    super.unbind();

    delView.setOnClickListener(null);
    delView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    layoutDismissView.setOnClickListener(null);
    layoutDismissView = null;
  }
}
