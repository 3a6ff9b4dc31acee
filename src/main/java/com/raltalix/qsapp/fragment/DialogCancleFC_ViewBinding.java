/*
 * Wires the btn_cancel and btn_close views of a DialogCancleFC so that a click on either calls its
 * onClickQuit, and undoes that wiring in unbind. The constructor runs the base binding first, then
 * finds each view, keeps it in a field and attaches a debounced listener; unbind later uses those
 * fields to detach.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogCancleFC_ViewBinding<T extends DialogCancleFC> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131558414;

  private View view2131558416;

  public DialogCancleFC_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView throws if the layout has no such view, and the quoted text labels the
    // binding in that error.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickQuit'");
    view2131558414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickQuit'");
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    // Each field is nulled after its listener is cleared, so unbind must run at most once; a
    // second call would throw NullPointerException.
    view2131558414.setOnClickListener(null);
    view2131558414 = null;

    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
