/*
 * Fills the amount and msgAmount fields of DialogReturnMoneyFrag and hooks the confirm button to
 * onClick; unbind() clears the fields and the listener again.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogReturnMoneyFrag_ViewBinding<T extends DialogReturnMoneyFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131560141;

  public DialogReturnMoneyFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredViewAsType also checks that the view is a TextView, so a type change in the
    // layout fails here and not later at setText.
    target.amount = finder.findRequiredViewAsType(source, R.id.returnmoney_amount, "field 'amount'", TextView.class);
    target.msgAmount = finder.findRequiredViewAsType(source, R.id.returnmoney_msgamount, "field 'msgAmount'", TextView.class);
    view = finder.findRequiredView(source, R.id.returnmoney_sure, "method 'onClick'");
    view2131560141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind(), so the field clearing below does not rely
    // on this.target afterwards.
    T target = this.target;

    super.unbind();

    target.amount = null;
    target.msgAmount = null;

    view2131560141.setOnClickListener(null);
    view2131560141 = null;
  }
}
