/*
 * Binds DialogForSlowFrag's close view to its mBtnClose field and to onClick, and its confirm view
 * to onClick only. unbind undoes both after the superclass unbind.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForSlowFrag_ViewBinding<T extends DialogForSlowFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnCloseView;

  private View tvConfirmView;

  public DialogForSlowFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClick'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'", RelativeLayout.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm view has a handler but no field, so it is found without a cast and kept only in
    // tvConfirmView.
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied before super.unbind so that mBtnClose is cleared on this same object.
    T target = this.target;

    super.unbind();

    target.mBtnClose = null;

    // The listeners are removed so the views no longer hold the fragment through them.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
