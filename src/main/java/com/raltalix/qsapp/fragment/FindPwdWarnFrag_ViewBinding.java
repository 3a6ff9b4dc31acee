/*
 * Routes clicks on the close button, the done action and the dialog layout of FindPwdWarnFrag to
 * its onClick through debouncing listeners. Each view is kept so unbind can detach its listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FindPwdWarnFrag_ViewBinding<T extends FindPwdWarnFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Kept only for unbind; the dialog itself holds no field for these views.
   */
  private View btnCloseView;

  private View actionDoneView;

  private View dialogLayoutView;

  public FindPwdWarnFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    // DebouncingOnClickListener ignores repeated clicks that come in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_done, "method 'onClick'");
    actionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialogLayout, "method 'onClick'");
    dialogLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    super.unbind();

    // Clearing each listener before nulling the view stops the views from keeping a reference to
    // the target after unbind.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    actionDoneView.setOnClickListener(null);
    actionDoneView = null;
    dialogLayoutView.setOnClickListener(null);
    dialogLayoutView = null;
  }
}
