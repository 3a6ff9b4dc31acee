/*
 * Wires the views of a RandomChatActivity layout into the activity's fields and hooks five of them
 * to its onClick method. The constructor does every lookup against the given source at once, so a
 * missing id or a wrong widget type fails at bind time rather than on first use. unbind reverses
 * the work and may run only once. Clickable views are also kept in private fields, because unbind
 * has to clear their listeners after the target's own references are gone.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RandomChatActivity_ViewBinding<T extends RandomChatActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which also marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the same object is also stored in
   * target.mIvSupport.
   */
  private View viewIvSupport;

  private View viewIvStamp;

  private View viewIvCuke;

  private View viewIvPeach;

  private View viewIvReport;

  public RandomChatActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Plain field bindings use one typed lookup; the quoted text only appears in the error raised
    // when the view is missing or of another type.
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvSex = finder.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    // Clickable views are fetched untyped first so the same View can be cast into the field and
    // also given a listener.
    view = finder.findRequiredView(source, R.id.iv_support, "field 'mIvSupport' and method 'onClick'");
    target.mIvSupport = finder.castView(view, R.id.iv_support, "field 'mIvSupport'", ImageView.class);
    viewIvSupport = view;
    // Each listener forwards to the shared target.onClick, which must tell the five views apart by
    // id; the debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_stamp, "field 'mIvStamp' and method 'onClick'");
    target.mIvStamp = finder.castView(view, R.id.iv_stamp, "field 'mIvStamp'", ImageView.class);
    viewIvStamp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_cuke, "field 'mIvCuke' and method 'onClick'");
    target.mIvCuke = finder.castView(view, R.id.iv_cuke, "field 'mIvCuke'", ImageView.class);
    viewIvCuke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_peach, "field 'mIvPeach' and method 'onClick'");
    target.mIvPeach = finder.castView(view, R.id.iv_peach, "field 'mIvPeach'", ImageView.class);
    viewIvPeach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlPayMoney = finder.findRequiredViewAsType(source, R.id.ll_pay_money, "field 'mLlPayMoney'", LinearLayout.class);
    target.mIvGift = finder.findRequiredViewAsType(source, R.id.iv_gift, "field 'mIvGift'", ImageView.class);
    target.mRlBottom = finder.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    target.mTvAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'mTvAddFriend'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_report, "field 'mIvReport' and method 'onClick'");
    target.mIvReport = finder.castView(view, R.id.iv_report, "field 'mIvReport'", ImageView.class);
    viewIvReport = view;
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
    // A second unbind fails here instead of reaching the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTvName = null;
    target.mIvSex = null;
    target.mIvSupport = null;
    target.mIvStamp = null;
    target.mIvCuke = null;
    target.mIvPeach = null;
    target.mLlPayMoney = null;
    target.mIvGift = null;
    target.mRlBottom = null;
    target.mTvAddFriend = null;
    target.mIvReport = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listener and, through it, the activity.
    viewIvSupport.setOnClickListener(null);
    viewIvSupport = null;
    viewIvStamp.setOnClickListener(null);
    viewIvStamp = null;
    viewIvCuke.setOnClickListener(null);
    viewIvCuke = null;
    viewIvPeach.setOnClickListener(null);
    viewIvPeach = null;
    viewIvReport.setOnClickListener(null);
    viewIvReport = null;

    this.target = null;
  }
}
