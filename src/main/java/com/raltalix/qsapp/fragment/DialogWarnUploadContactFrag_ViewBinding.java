/*
 * Wires the agree and cancel buttons of DialogWarnUploadContactFrag to its onClickActionButton
 * without storing any views in the fragment's fields. As a result, unbind() only removes the two
 * listeners and forgets the buttons.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogWarnUploadContactFrag_ViewBinding<T extends DialogWarnUploadContactFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnAgreeView;

  private View btnCancelView;

  public DialogWarnUploadContactFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // One variable is reused for both lookups, while each button is kept in its own field for
    // unbind().
    View view;
    view = finder.findRequiredView(source, R.id.btnAgree, "method 'onClickActionButton'");
    btnAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onClickActionButton'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    // Each listener captures the fragment, and clearing it lets the fragment be released.
    btnAgreeView.setOnClickListener(null);
    btnAgreeView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
