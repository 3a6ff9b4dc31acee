/*
 * Connects the save and cancel views of DialogForQrCodeFrag to its single onClickActionButton
 * handler, which tells them apart by view id. unbind removes both listeners after the superclass
 * unbind.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForQrCodeFrag_ViewBinding<T extends DialogForQrCodeFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View tvSaveView;

  private View tvCancelView;

  public DialogForQrCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_save, "method 'onClickActionButton'");
    tvSaveView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap on save reaches
    // the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    // The local variable is reused, so each view is first saved in its own field so that unbind
    // can reach it.
    view = finder.findRequiredView(source, R.id.tv_cancle, "method 'onClickActionButton'");
    tvCancelView = view;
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

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
