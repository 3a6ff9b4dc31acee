/*
 * Butter Knife binding for PayActivity: the constructor looks up the amount field, the submit
 * button and the warning text by id into the activity's fields. Clicks on the submit button and
 * pay_back go to onClick through debouncing listeners. Both click views are kept so unbind can
 * detach their listeners and null every field it set, and a second unbind throws.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  private View btnPutMoneyView;

  private View payBackView;

  public PayActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.paymoney = finder.findRequiredViewAsType(source, R.id.pay_money_amount, "field 'paymoney'", EditText.class);
    // btnPutMoney is both a field and a click target, so one required lookup serves both before
    // the cast to TextView.
    view = finder.findRequiredView(source, R.id.btnPutMoney, "field 'btnPutMoney' and method 'onClick'");
    target.btnPutMoney = finder.castView(view, R.id.btnPutMoney, "field 'btnPutMoney'", TextView.class);
    btnPutMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.beyoundWarning = finder.findRequiredViewAsType(source, R.id.beyound_warning, "field 'beyoundWarning'", TextView.class);
    view = finder.findRequiredView(source, R.id.pay_back, "method 'onClick'");
    payBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled last and serves as the bound flag, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paymoney = null;
    target.btnPutMoney = null;
    target.beyoundWarning = null;

    btnPutMoneyView.setOnClickListener(null);
    btnPutMoneyView = null;
    payBackView.setOnClickListener(null);
    payBackView = null;

    this.target = null;
  }
}
