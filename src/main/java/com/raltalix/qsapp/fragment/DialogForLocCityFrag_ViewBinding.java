/*
 * Wires DialogForLocCityFrag's close button, done button and outer layout to onClickActionButton.
 * It binds no view fields. Each clicked view is kept so unbind() can remove its listener.
 */
package com.raltalix.qsapp.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForLocCityFrag_ViewBinding<T extends DialogForLocCityFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View viewClose;
  private View viewDone;
  private View viewPopLayout;

  @UiThread
  public DialogForLocCityFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Each required lookup fails fast if the id is absent from the layout, and the message names
    // the method it was meant for.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClickActionButton'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.popLayout, "method 'onClickActionButton'");
    viewPopLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  /**
   * Only the listeners are cleared here, because the target has no bound fields to null.
   */
  @Override
  public void unbind() {
    super.unbind();

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewPopLayout.setOnClickListener(null);
    viewPopLayout = null;
  }
}
