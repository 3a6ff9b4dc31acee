/*
 * Attaches the close button's listener once the base binding's constructor has run, and unbind
 * removes it again; findRequiredView throws if the layout lacks btn_close.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class Dialog4gNotOpenFrag_ViewBinding<T extends Dialog4gNotOpenFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View viewBtnClose;

  public Dialog4gNotOpenFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    viewBtnClose = view;
    // The listener is debounced, so a second tap that lands before the library's reset runs does
    // not call onClick twice.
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

    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
