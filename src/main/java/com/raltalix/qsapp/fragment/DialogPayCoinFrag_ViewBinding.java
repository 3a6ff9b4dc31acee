/*
 * Wires the dialog layout to DialogPayCoinFrag. It finds the wallet, Alipay and close buttons in
 * the source, stores the wallet button as btnUseChange, and routes clicks on all three to
 * onClickActionButton through debouncing listeners. unbind reverses this by clearing the field and
 * removing the listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogPayCoinFrag_ViewBinding<T extends DialogPayCoinFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnPayByWalletView;

  private View btnPayBayAliView;

  private View btnCloseView;

  public DialogPayCoinFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails if the id is absent. The description string names the field and
    // method that needed the view, for the error message.
    view = finder.findRequiredView(source, R.id.btnPayByWallet, "field 'btnUseChange' and method 'onClickActionButton'");
    target.btnUseChange = finder.castView(view, R.id.btnPayByWallet, "field 'btnUseChange'", TextView.class);
    btnPayByWalletView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not call
    // onClickActionButton twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayBayAli, "method 'onClickActionButton'");
    btnPayBayAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    btnCloseView = view;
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

    // Listeners are removed before the references are dropped, so the buttons no longer hold a
    // link back to the fragment.
    btnPayByWalletView.setOnClickListener(null);
    btnPayByWalletView = null;
    btnPayBayAliView.setOnClickListener(null);
    btnPayBayAliView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
