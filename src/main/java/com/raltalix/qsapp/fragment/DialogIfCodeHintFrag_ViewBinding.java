/*
 * Connects the close and done views of DialogIfCodeHintFrag to its onClickActionButton handler.
 * The tapped view is passed along so the handler can switch on its id. The views are kept only so
 * that unbind can detach their listeners and drop the references.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogIfCodeHintFrag_ViewBinding<T extends DialogIfCodeHintFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnCloseView;

  private View tvDoneView;

  public DialogIfCodeHintFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails with an error naming the bound method if the layout lacks this id,
    // and the debouncing listener swallows rapid repeat taps.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    btnCloseView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClickActionButton'");
    tvDoneView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
