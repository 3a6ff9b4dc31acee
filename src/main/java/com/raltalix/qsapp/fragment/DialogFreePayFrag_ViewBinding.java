/*
 * Binds DialogFreePayFrag's count text view and routes its confirm and close views to
 * onClickActionButton, which tells them apart by id. unbind clears the field and both listeners
 * after the superclass unbind.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogFreePayFrag_ViewBinding<T extends DialogFreePayFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View tvConfirmView;

  private View btnCloseView;

  public DialogFreePayFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // tvCount must exist and be a TextView, or binding fails with this field description.
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClickActionButton'");
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Held in a local so that tvCount is cleared on this same object after super.unbind.
    T target = this.target;

    super.unbind();

    target.tvCount = null;

    // Dropping the listeners removes the views' references back to the fragment.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
