/*
 * Binds DialogForFcRedFrag's layout: the constructor finds the two EditTexts, the send view and
 * the hint text, and routes taps on send, close and popLayout to onClickActionButton through
 * debouncing listeners. The three clickable views are kept in target1 to target3 so unbind can
 * detach their listeners after clearing the fragment's fields.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForFcRedFrag_ViewBinding<T extends DialogForFcRedFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View target1;

  private View target2;

  private View target3;

  public DialogForFcRedFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.etAmount = finder.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'", EditText.class);
    target.etCount = finder.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
    View view;
    // layout_send is both a bound field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.layout_send, "field 'layoutSend' and method 'onClickActionButton'");
    target.layoutSend = view;
    target1 = view;
    // DebouncingOnClickListener ignores taps that come in rapid succession, so a quick double tap
    // on send reaches onClickActionButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    target2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.popLayout, "method 'onClickActionButton'");
    target3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local copy of target from before the base unbind runs, and clears the fragment's
    // fields through that copy.
    T target = this.target;
    super.unbind();

    target.etAmount = null;
    target.etCount = null;
    target.layoutSend = null;
    target.tvHint = null;

    // Each clickable view loses its listener, so it no longer refers to this binding or the
    // fragment.
    target1.setOnClickListener(null);
    target1 = null;
    target2.setOnClickListener(null);
    target2 = null;
    target3.setOnClickListener(null);
    target3 = null;
  }
}
