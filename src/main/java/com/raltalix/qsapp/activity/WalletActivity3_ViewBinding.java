/*
 * Binds WalletActivity3's four annotated fields to views in source and attaches listeners to the
 * five ids that its onClick handles. The clickable views are kept in fields so unbind can remove
 * their listeners before dropping them. Unlike the WalletActivity2 binding, it has no cash or
 * get-money views and adds the unread-hint image.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class WalletActivity3_ViewBinding<T extends WalletActivity3> implements Unbinder {
  protected T target;

  private View viewToolbarLeft;

  private View viewLayoutCoin;

  private View viewLayoutGift;

  private View viewWalletGetCoin;

  private View viewGiftExchange;

  /**
   * Each required lookup throws if the id is missing from source, so a layout mismatch fails at
   * bind time instead of on first use.
   */
  public WalletActivity3_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'title'", TextView.class);
    target.tvCoin = finder.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.tvGift = finder.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    // Must succeed, because WalletActivity3.onResume sets this view's visibility each time the
    // screen is shown.
    target.hintUnread = finder.findRequiredViewAsType(source, R.id.iv_new_msg_hint, "field 'hintUnread'", ImageView.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeft = view;
    // Every listener calls the same target.onClick, which switches on the view id; ButterKnife's
    // debouncing listener drops a click that follows another too closely.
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
    // A second unbind finds target null and throws instead of running again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.tvCoin = null;
    target.tvGift = null;
    target.hintUnread = null;

    // Listeners come off before the references are dropped, so views that outlive this binding no
    // longer hold callbacks that reach the activity.
    viewToolbarLeft.setOnClickListener(null);
    viewToolbarLeft = null;
    viewLayoutCoin.setOnClickListener(null);
    viewLayoutCoin = null;
    viewLayoutGift.setOnClickListener(null);
    viewLayoutGift = null;
    viewGiftExchange.setOnClickListener(null);
    viewGiftExchange = null;
    viewWalletGetCoin.setOnClickListener(null);
    viewWalletGetCoin = null;

    this.target = null;
  }
}
