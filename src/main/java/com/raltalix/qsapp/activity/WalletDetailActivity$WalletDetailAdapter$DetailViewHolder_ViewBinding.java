/*
 * Links a wallet row holder to its four text views and detaches them again. The constructor finds
 * each view by id in the source and stores it in the holder's matching field. unbind nulls those
 * fields and drops the holder, so a binding can be undone once.
 */
package com.raltalix.qsapp.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class WalletDetailActivity$WalletDetailAdapter$DetailViewHolder_ViewBinding<T extends WalletDetailActivity.WalletDetailAdapter.DetailViewHolder> implements Unbinder {
  protected T target;

  public WalletDetailActivity$WalletDetailAdapter$DetailViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.title_view, "field 'tvTitle'", TextView.class);
    target.tvStatus = finder.findRequiredViewAsType(source, R.id.status_view, "field 'tvStatus'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tvTime'", TextView.class);
    target.tvDetail = finder.findRequiredViewAsType(source, R.id.wallet_amount_view, "field 'tvDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvStatus = null;
    target.tvTime = null;
    target.tvDetail = null;

    this.target = null;
  }
}
