/*
 * Looks up btn_recharge in source, throwing if it is absent, and stores it on the target as a
 * plain View with no listener; unbind clears it and throws if called a second time.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
  protected T target;

  public WalletActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.btnRecharge = finder.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnRecharge = null;

    this.target = null;
  }
}
