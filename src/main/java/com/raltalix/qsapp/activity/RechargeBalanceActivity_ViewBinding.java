/*
 * Binds the account labels, balance list and toolbar title into RechargeBalanceActivity, and
 * routes the next-step button and the toolbar left view to its single onClick, which has to switch
 * on the view id. Every lookup is required, so a layout lacking any of these ids fails at bind
 * time. unbind may run only once.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RechargeBalanceActivity_ViewBinding<T extends RechargeBalanceActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views have no fields on the activity; these references exist so unbind can
   * remove their listeners.
   */
  private View viewBtnNextStep;

  private View viewToolbarLeft;

  public RechargeBalanceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvAccountType = finder.findRequiredViewAsType(source, R.id.charge_account_type, "field 'tvAccountType'", TextView.class);
    target.tvAccountName = finder.findRequiredViewAsType(source, R.id.charge_account_name, "field 'tvAccountName'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.balance_list, "field 'mRecyclerView'", RecyclerView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'tvTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'onClick'");
    viewBtnNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeft = view;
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

    target.tvAccountType = null;
    target.tvAccountName = null;
    target.mRecyclerView = null;
    target.tvTitle = null;

    // Listeners are cleared before the references are dropped, so neither view keeps the activity
    // reachable through its listener.
    viewBtnNextStep.setOnClickListener(null);
    viewBtnNextStep = null;
    viewToolbarLeft.setOnClickListener(null);
    viewToolbarLeft = null;

    this.target = null;
  }
}
