/*
 * Looks up each view field of SearchWantActivity in the source and assigns it. It then sends
 * clicks on the close, confirm and recharge views to the activity's onClick through debouncing
 * listeners. The three clicked views are held here, so unbind can detach their listeners after it
 * clears the activity's fields. A second unbind throws.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SearchWantActivity_ViewBinding<T extends SearchWantActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View confirmView;

  private View rechargeView;

  public SearchWantActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field, when an id is missing from the inflated layout,
    // so the layout must contain every id used here.
    target.ivUserSex = finder.findRequiredViewAsType(source, R.id.iv_use_sex, "field 'ivUserSex'", ImageView.class);
    target.onlyPaySwitch = finder.findRequiredViewAsType(source, R.id.switchForOnlyPay, "field 'onlyPaySwitch'", Switch.class);
    target.tvTags = finder.findRequiredView(source, R.id.tv_search_by_tags, "field 'tvTags'");
    target.rv = finder.findRequiredViewAsType(source, R.id.rv_tags, "field 'rv'", RecyclerView.class);
    target.tvMyCoin = finder.findRequiredViewAsType(source, R.id.tv_my_coin, "field 'tvMyCoin'", TextView.class);
    target.payInfoView = finder.findRequiredView(source, R.id.layout_pay_info, "field 'payInfoView'");
    target.layoutAuth = finder.findRequiredView(source, R.id.layout_auth, "field 'layoutAuth'");
    target.tvPayNum = finder.findRequiredViewAsType(source, R.id.tv_pay_num, "field 'tvPayNum'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Confirm is wired to the same onClick, which receives this view's id.
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_recharge, "method 'onClick'");
    rechargeView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserSex = null;
    target.onlyPaySwitch = null;
    target.tvTags = null;
    target.rv = null;
    target.tvMyCoin = null;
    target.payInfoView = null;
    target.layoutAuth = null;
    target.tvPayNum = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // released activity.
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;

    this.target = null;
  }
}
