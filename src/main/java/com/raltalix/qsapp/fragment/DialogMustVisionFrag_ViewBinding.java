/*
 * Binds the update dialog's text, progress ring, progress label, progress container and two
 * buttons onto DialogMustVisionFrag, and routes taps on cancel and change to its
 * onClickActionButton. Each lookup is required, so a missing id fails at bind time with the quoted
 * field or method name. Lookups typed with a class also check the view's type. unbind nulls every
 * field and detaches both listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.FCRingView;

public class DialogMustVisionFrag_ViewBinding<T extends DialogMustVisionFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnCancelClickView;

  private View btnChangeClickView;

  public DialogMustVisionFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.vision_text = finder.findRequiredViewAsType(source, R.id.vision_text, "field 'vision_text'", TextView.class);
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickActionButton'");
    target.btnCancel = view;
    btnCancelClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", FCRingView.class);
    target.tvProgress = finder.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'tvProgress'", TextView.class);
    target.fllayout = finder.findRequiredView(source, R.id.fl_progress, "field 'fllayout'");
    view = finder.findRequiredView(source, R.id.btnChange, "field 'btnChange' and method 'onClickActionButton'");
    // btnChange needs a TextView, so the looked-up view is cast with a type check, while the
    // listener is set on the uncast view kept in btnChangeClickView.
    target.btnChange = finder.castView(view, R.id.btnChange, "field 'btnChange'", TextView.class);
    btnChangeClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local, then after super.unbind() clears every field it bound and removes
    // both click listeners.
    DialogMustVisionFrag target = this.target;

    super.unbind();
    target.vision_text = null;
    target.btnCancel = null;
    target.progressBar = null;
    target.tvProgress = null;
    target.fllayout = null;
    target.btnChange = null;
    btnCancelClickView.setOnClickListener(null);
    btnCancelClickView = null;
    btnChangeClickView.setOnClickListener(null);
    btnChangeClickView = null;
  }
}
