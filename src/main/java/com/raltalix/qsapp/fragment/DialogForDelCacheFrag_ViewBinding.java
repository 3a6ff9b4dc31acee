/*
 * Butter Knife binding for DialogForDelCacheFrag. It finds the required clear and cancel views,
 * sends their debounced clicks to onClickActionButton and keeps them so that unbind can remove the
 * listeners. No fragment fields are assigned. A layout without either view fails binding.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForDelCacheFrag_ViewBinding<T extends DialogForDelCacheFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View clearView;
  private View cancelView;

  public DialogForDelCacheFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.clear, "method 'onClickActionButton'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickActionButton(view);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickActionButton(view);
      }
    });
  }

  @Override public void unbind() {
    super.unbind();

    clearView.setOnClickListener(null);
    clearView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
