/*
 * Finds ExchangeActivity's views through the Finder and assigns them to the activity's fields.
 * Taps on the exchange layout, the back view and the exchange-all view are all routed to the
 * activity's single onClick through debouncing listeners. The binding keeps the three tapped views
 * so that unbind() can detach their listeners. unbind() nulls every bound field and throws if it
 * is called a second time.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ExchangeActivity_ViewBinding<T extends ExchangeActivity> implements Unbinder {
  protected T target;

  /**
   * The tapped views are held here because unbind() needs them to remove their listeners. Their
   * views are not fields on the activity; only layout_exchange is also bound as a field there.
   */
  private View layoutExchangeView;

  private View walletBreakView;

  private View tvExchangeAllView;

  public ExchangeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tvCount'", TextView.class);
    target.etCount = finder.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
    // This view is both a field and a click target. The description string is what the Finder
    // reports if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.layout_exchange, "field 'layoutExcange' and method 'onClick'");
    target.layoutExcange = view;
    layoutExchangeView = view;
    // DebouncingOnClickListener drops taps that come in quick succession before it forwards them
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvExchange = finder.findRequiredViewAsType(source, R.id.tv_exchange, "field 'tvExchange'", TextView.class);
    target.ivExchange = finder.findRequiredViewAsType(source, R.id.iv_exchange, "field 'ivExchange'", ImageView.class);
    view = finder.findRequiredView(source, R.id.wallet_break, "method 'onClick'");
    walletBreakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exchange_all, "method 'onClick'");
    tvExchangeAllView = view;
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
    // target is nulled at the end of unbind(), so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCount = null;
    target.etCount = null;
    target.layoutExcange = null;
    target.tvExchange = null;
    target.ivExchange = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    layoutExchangeView.setOnClickListener(null);
    layoutExchangeView = null;
    walletBreakView.setOnClickListener(null);
    walletBreakView = null;
    tvExchangeAllView.setOnClickListener(null);
    tvExchangeAllView = null;

    this.target = null;
  }
}
