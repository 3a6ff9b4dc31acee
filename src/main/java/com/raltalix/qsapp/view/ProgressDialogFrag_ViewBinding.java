/*
 * Fills ProgressDialogFrag's progress bar, its surrounding layout and its text view from the
 * inflated source, after the parent binding has set up the base fields. unbind clears the same
 * three fields after the parent unbinds, so the fragment holds no view references.
 */
package com.raltalix.qsapp.view;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;

public class ProgressDialogFrag_ViewBinding<T extends ProgressDialogFrag> extends BaseDialogFragment_ViewBinding<T> {
  public ProgressDialogFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name goes into that error.
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", NumberCircleProgressBar.class);
    target.mLayoutProgressBar = finder.findRequiredViewAsType(source, R.id.layout_progress_bar, "field 'mLayoutProgressBar'", FrameLayout.class);
    target.tvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override public void unbind() {
    // Kept in a local before super.unbind(), so the fields below are cleared on the same target
    // whatever the parent does to its own reference.
    T target = this.target;

    super.unbind();

    target.mProgressBar = null;
    target.mLayoutProgressBar = null;
    target.tvText = null;
  }
}
