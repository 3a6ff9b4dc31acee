/*
 * Sends the wallet, Alipay and close buttons to onClickActionButton, which switches on view id,
 * and fills btnUseChange from the wallet button. unbind runs the base unbind first, then clears
 * that field and all three listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogPayRewardFrag_ViewBinding<T extends DialogPayRewardFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View viewBtnpaybywallet;

  private View viewBtnpaybayali;

  private View viewBtnClose;

  public DialogPayRewardFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Every lookup is required, so a layout missing any of the three ids makes the constructor
    // throw.
    view = finder.findRequiredView(source, R.id.btnPayByWallet, "field 'btnUseChange' and method 'onClickActionButton'");
    // The wallet view is used twice: castView checks that it is a TextView for the field, and the
    // same view gets the listener.
    target.btnUseChange = finder.castView(view, R.id.btnPayByWallet, "field 'btnUseChange'", TextView.class);
    viewBtnpaybywallet = view;
    // A handled click blocks every debounced listener until the library's posted reset runs, so
    // two taps in the same moment do not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayBayAli, "method 'onClickActionButton'");
    viewBtnpaybayali = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.btnUseChange = null;

    viewBtnpaybywallet.setOnClickListener(null);
    viewBtnpaybywallet = null;
    viewBtnpaybayali.setOnClickListener(null);
    viewBtnpaybayali = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
