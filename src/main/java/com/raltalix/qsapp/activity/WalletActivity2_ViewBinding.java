/*
 * Wires a WalletActivity2 to its layout: four text views are looked up and stored on the target,
 * and seven views get click listeners that all call the target's single onClick. Each clickable
 * view is also kept in a field here, because unbind needs it later to detach its listener. The
 * constructor does all lookups in one pass. unbind reverses that work and may run only once per
 * instance.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * target is non-null from construction until unbind; its null state is how a second unbind is
 * detected.
 */
public class WalletActivity2_ViewBinding<T extends WalletActivity2> implements Unbinder {
  protected T target;

  private View viewToolbarLeft;

  private View viewLayoutCash;

  private View viewLayoutCoin;

  private View viewLayoutGift;

  private View viewWalletGetMoney;

  private View viewGiftExchange;

  private View viewWalletGetCoin;

  /**
   * Each required lookup throws if the id is absent from source, so a layout lacking any of these
   * ids fails here at bind time rather than later on a click.
   */
  public WalletActivity2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'title'", TextView.class);
    target.tvCash = finder.findRequiredViewAsType(source, R.id.tv_cash, "field 'tvCash'", TextView.class);
    target.tvCoin = finder.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.tvGift = finder.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeft = view;
    // All seven listeners forward to the same target.onClick, which must tell the sources apart by
    // the clicked view's id; ButterKnife's DebouncingOnClickListener drops a click that follows
    // another too closely, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_cash, "method 'onClick'");
    viewLayoutCash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_coin, "method 'onClick'");
    viewLayoutCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_gift, "method 'onClick'");
    viewLayoutGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_getmoney, "method 'onClick'");
    viewWalletGetMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wallet_gift_exchange, "method 'onClick'");
    viewGiftExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_getcoin, "method 'onClick'");
    viewWalletGetCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy plus the null check make a repeated unbind throw instead of touching fields
    // that were already cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.tvCash = null;
    target.tvCoin = null;
    target.tvGift = null;

    // Each listener is removed before its view reference is dropped, because the views may outlive
    // this binding and would otherwise keep the anonymous listeners, and through them the target,
    // reachable.
    viewToolbarLeft.setOnClickListener(null);
    viewToolbarLeft = null;
    viewLayoutCash.setOnClickListener(null);
    viewLayoutCash = null;
    viewLayoutCoin.setOnClickListener(null);
    viewLayoutCoin = null;
    viewLayoutGift.setOnClickListener(null);
    viewLayoutGift = null;
    viewWalletGetMoney.setOnClickListener(null);
    viewWalletGetMoney = null;
    viewGiftExchange.setOnClickListener(null);
    viewGiftExchange = null;
    viewWalletGetCoin.setOnClickListener(null);
    viewWalletGetCoin = null;

    // Cleared last, so the check above only trips after every other field has been released.
    this.target = null;
  }
}
