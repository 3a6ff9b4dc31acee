/*
 * Gives the btnPermissionMe, btnPermissionFriend, btnPermissionAll and btn_close views of a
 * DialogPermissonFrag debounced click listeners that all call onClickActionButton, where the view
 * id picks the privacy level or closes. The constructor runs the base binding, then finds each
 * view, keeps it in a field and attaches its listener; unbind runs the base unbind and detaches
 * all four in the same order.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogPermissonFrag_ViewBinding<T extends DialogPermissonFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559373;

  private View view2131559374;

  private View view2131559375;

  private View view2131558416;

  public DialogPermissonFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Each lookup throws if the layout lacks the view, so the layout must contain all four; the
    // quoted text names the bound method in the error.
    view = finder.findRequiredView(source, R.id.btnPermissionMe, "method 'onClickActionButton'");
    view2131559373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPermissionFriend, "method 'onClickActionButton'");
    view2131559374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPermissionAll, "method 'onClickActionButton'");
    view2131559375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    view2131558416 = view;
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
    // The fields are nulled after detaching, so a second unbind would throw NullPointerException.
    view2131559373.setOnClickListener(null);
    view2131559373 = null;

    view2131559374.setOnClickListener(null);
    view2131559374 = null;

    view2131559375.setOnClickListener(null);
    view2131559375 = null;

    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
