/*
 * Binds DialogVisionFrag's message TextView and routes taps on both its update and cancel buttons
 * to the single onClickActionButton, which tells them apart by view id. Both buttons are kept in
 * fields so unbind() can detach their listeners after clearing the text field.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogVisionFrag_ViewBinding<T extends DialogVisionFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnChangeView;

  private View btnCancelView;

  public DialogVisionFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Reused for each clickable lookup, while the fields below keep each button.
    View view;
    target.vision_text = finder.findRequiredViewAsType(source, R.id.vision_text, "field 'vision_text'", 
        TextView.class);
    view = finder.findRequiredView(source, R.id.btnChange, "method 'onClickActionButton'");
    btnChangeView = view;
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
    DialogVisionFrag target = this.target;
    super.unbind();

    target.vision_text = null;

    // Each listener captures the fragment, so it is removed before the button reference is
    // dropped.
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
