/*
 * Assigns GoinWalletActivity's five view fields from views found by id, failing at once if any
 * view is missing or has the wrong type. No listeners are attached here, because the activity sets
 * its own in setupViews. unbind only clears the fields and throws if called twice.
 */
package com.raltalix.qsapp.features.game;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GoinWalletActivity_ViewBinding<T extends GoinWalletActivity> implements Unbinder {
  protected T target;

  public GoinWalletActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvAmount = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.rootView=finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mEtMoneyLimit = finder.findRequiredViewAsType(source, R.id.et_money_limit, "field 'mEtMoneyLimit'", EditText.class);
    target.mTvGoPay = finder.findRequiredViewAsType(source, R.id.tv_go_pay, "field 'mTvGoPay'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Nulling target at the end makes any second unbind hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvAmount = null;
    target.rootView=null;
    target.mIvBack = null;
    target.mEtMoneyLimit = null;
    target.mTvGoPay = null;

    this.target = null;
  }
}
