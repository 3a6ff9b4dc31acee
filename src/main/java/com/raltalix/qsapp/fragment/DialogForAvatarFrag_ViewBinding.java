/*
 * Attaches debounced click listeners to the btnGallery and btnCancel views of a
 * DialogForAvatarFrag, both routed into onClickActionButton, which tells the buttons apart by view
 * id. Each found view is kept in a field so unbind can detach its listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForAvatarFrag_ViewBinding<T extends DialogForAvatarFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559295;

  private View view2131559296;

  public DialogForAvatarFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Throws if the inflated layout lacks btnGallery; the quoted text labels the error.
    view = finder.findRequiredView(source, R.id.btnGallery, "method 'onClickActionButton'");
    view2131559295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onClickActionButton'");
    view2131559296 = view;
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
    // The fields are nulled after use, so a second unbind would throw.
    view2131559295.setOnClickListener(null);
    view2131559295 = null;

    view2131559296.setOnClickListener(null);
    view2131559296 = null;
  }
}
