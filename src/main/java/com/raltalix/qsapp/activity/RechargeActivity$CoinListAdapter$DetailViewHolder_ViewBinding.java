/*
 * Fills the four view fields of a coin-list row holder from its item view and routes taps on the
 * price label to the holder's onClick. Lookups are scoped to the source view, so the row's
 * tv_count id resolves inside the item layout and not in the activity. unbind clears the fields
 * and the listener, and fails if called again.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RechargeActivity$CoinListAdapter$DetailViewHolder_ViewBinding<T extends RechargeActivity.CoinListAdapter.DetailViewHolder> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the price label's listener.
   */
  private View viewTvPrice;

  public RechargeActivity$CoinListAdapter$DetailViewHolder_ViewBinding(final T target,
      Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.ivGive = finder.findRequiredViewAsType(source, R.id.iv_give, "field 'ivGive'", ImageView.class);
    target.tvGive = finder.findRequiredViewAsType(source, R.id.tv_give, "field 'tvGive'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice' and method 'onClick'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'", TextView.class);
    viewTvPrice = view;
    // The holder's onClick reads the row position from this view's tag, so bindItem must have set
    // it before a tap arrives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCount = null;
    target.ivGive = null;
    target.tvGive = null;
    target.tvPrice = null;

    viewTvPrice.setOnClickListener(null);
    viewTvPrice = null;

    this.target = null;
  }
}
