/*
 * Binds a wallet detail row holder's four TextViews to views found in the source by id, and clears
 * them again on unbind. The constructor fills tvTitle, tvStatus, tvTime and tvDetail through
 * findRequiredViewAsType, which fails with the quoted field name when a view is missing or has
 * another type.
 */
package com.raltalix.qsapp.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class WalletDetailActivity2$WalletDetailAdapter$DetailViewHolder_ViewBinding<T extends WalletDetailActivity2.WalletDetailAdapter.DetailViewHolder> implements Unbinder {
  protected T target;

  public WalletDetailActivity2$WalletDetailAdapter$DetailViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.title_view, "field 'tvTitle'", TextView.class);
    target.tvStatus = finder.findRequiredViewAsType(source, R.id.status_view, "field 'tvStatus'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tvTime'", TextView.class);
    target.tvDetail = finder.findRequiredViewAsType(source, R.id.wallet_amount_view, "field 'tvDetail'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvStatus = null;
    target.tvTime = null;
    target.tvDetail = null;

    this.target = null;
  }
}
