/*
 * Binds RedVideoActivity's views and routes the clicks of its five clickable views to
 * onClickActionButton through debouncing listeners. The constructor looks up each required view,
 * fills the target's fields and keeps every clicked view, so that unbind can later detach the
 * listeners and clear the fields.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RedVideoActivity_ViewBinding<T extends RedVideoActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View view2131559354;

  private View view2131559355;

  private View view2131558416;

  private View view2131559356;

  private View view2131559342;

  public RedVideoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the layout lacks the view, so a
    // missing id fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.btnPayByWallet, "field 'btnUseChange' and method 'onClickActionButton'");
    target.btnUseChange = finder.castView(view, R.id.btnPayByWallet, "field 'btnUseChange'", TextView.class);
    view2131559354 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not start
    // two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.tvPayCount = finder.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'tvPayCount'", TextView.class);
    view = finder.findRequiredView(source, R.id.layout_pay_free, "field 'layoutFreePay' and method 'onClickActionButton'");
    target.layoutFreePay = view;
    view2131559342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    // The Alipay, close and WeChat views are needed only for their click listeners, so no target
    // field is set for them.
    view = finder.findRequiredView(source, R.id.btnPayBayAli, "method 'onClickActionButton'");
    view2131559355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayByWX, "method 'onClickActionButton'");
    view2131559356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnUseChange = null;
    target.tvPayCount = null;
    target.layoutFreePay = null;

    // Listeners are removed so the views no longer hold a reference to the activity.
    view2131559354.setOnClickListener(null);
    view2131559354 = null;
    view2131559342.setOnClickListener(null);
    view2131559342 = null;
    view2131559355.setOnClickListener(null);
    view2131559355 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
    view2131559356.setOnClickListener(null);
    view2131559356 = null;

    this.target = null;
  }
}
