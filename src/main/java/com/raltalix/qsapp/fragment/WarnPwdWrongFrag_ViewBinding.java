/*
 * Binds the dialog's retry and find-password buttons to WarnPwdWrongFrag.onClick through
 * debouncing listeners. It keeps both buttons so that unbind can remove their listeners after the
 * base binding is undone.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class WarnPwdWrongFrag_ViewBinding<T extends WarnPwdWrongFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * The button views are kept only for unbind; only the constructor sets them.
   */
  private View viewBtnRetry;

  private View viewBtnFindPwd;

  public WarnPwdWrongFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_retry, "method 'onClick'");
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons route to one onClick, which switches on the view's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_find_pwd, "method 'onClick'");
    viewBtnFindPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // Detaching the listeners drops their link to the dialog fragment; a second unbind finds these
    // fields null.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnFindPwd.setOnClickListener(null);
    viewBtnFindPwd = null;
  }
}
