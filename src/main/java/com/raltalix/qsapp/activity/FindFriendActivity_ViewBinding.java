/*
 * Connects FindFriendActivity to its layout. The constructor looks up six views into the
 * activity's fields and attaches click listeners to eight more ids, all forwarding to the
 * activity's onClick. unbind reverses both by clearing the fields and detaching the listeners, and
 * it works only once. The activity must not use the bound fields before the constructor finishes
 * or after unbind.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FindFriendActivity_ViewBinding<T extends FindFriendActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * These views are kept only so unbind can detach their listeners.
   */
  private View searchActionLayoutView;
  private View copyView;
  private View scanQrView;
  private View addFriendView;
  private View qqView;
  private View qzoneView;
  private View weixinView;
  private View weixinCircleView;

  public FindFriendActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is absent from source
    // or the view is not a TextView.
    target.tvCode = finder.findRequiredViewAsType(source, R.id.tv_my_code, "field 'tvCode'", TextView.class);
    target.tvUnRead = finder.findRequiredViewAsType(source, R.id.iv_unread_redpoint, "field 'tvUnRead'", TextView.class);
    target.tvReward = finder.findRequiredViewAsType(source, R.id.tv_invite_reward, "field 'tvReward'", TextView.class);
    target.tvSearch = finder.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tvInviteNum = finder.findRequiredViewAsType(source, R.id.tv_invite_num, "field 'tvInviteNum'", TextView.class);
    // No type check is done here, because the field is a plain View.
    target.layoutInviteNum = finder.findRequiredView(source, R.id.layout_invite_num, "field 'layoutInviteNum'");

    searchActionLayoutView = finder.findRequiredView(source, R.id.search_action_layout, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been re-enabled on the main thread. As a result, a fast double tap across any of these views
    // reaches onClick only once.
    searchActionLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    // This listener and each one below forward to the same onClick, which switches on the view id.
    copyView = finder.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    copyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    scanQrView = finder.findRequiredView(source, R.id.layout_scan_qr, "method 'onClick'");
    scanQrView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    addFriendView = finder.findRequiredView(source, R.id.tv_add_friend, "method 'onClick'");
    addFriendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    qqView = finder.findRequiredView(source, R.id.layout_qq, "method 'onClick'");
    qqView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    qzoneView = finder.findRequiredView(source, R.id.layout_qzone, "method 'onClick'");
    qzoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    weixinView = finder.findRequiredView(source, R.id.layout_wx, "method 'onClick'");
    weixinView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    weixinCircleView = finder.findRequiredView(source, R.id.layout_wxcircle, "method 'onClick'");
    weixinCircleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the activity's references to the layout's views.
    target.tvCode = null;
    target.tvUnRead = null;
    target.tvReward = null;
    target.tvSearch = null;
    target.tvInviteNum = null;
    target.layoutInviteNum = null;

    // Each listener is removed before its view reference is dropped, so clicks can no longer reach
    // the activity.
    searchActionLayoutView.setOnClickListener(null);
    searchActionLayoutView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    scanQrView.setOnClickListener(null);
    scanQrView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    qzoneView.setOnClickListener(null);
    qzoneView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    weixinCircleView.setOnClickListener(null);
    weixinCircleView = null;

    // Cleared last; this is the value the guard above checks.
    this.target = null;
  }
}
