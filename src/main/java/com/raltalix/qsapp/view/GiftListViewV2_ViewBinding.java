/*
 * Connects GiftListViewV2's annotated fields to views found in the source and routes the clicks of
 * three views to its onClick. The constructor does every lookup at once, so a missing id or a
 * wrong type fails there. unbind reverses all of it and may run only once.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GiftListViewV2_ViewBinding<T extends GiftListViewV2> implements Unbinder {
  protected T target;

  /**
   * Holds the recharge view so unbind can detach its listener; the next two fields do the same for
   * send and the bottom bar.
   */
  private View view2131560346;

  private View view2131560347;

  private View view2131560345;

  public GiftListViewV2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view is not of the given type, and the
    // quoted text names the field in that error.
    target.mLlTopGift = finder.findRequiredViewAsType(source, R.id.ll_top_gift, "field 'mLlTopGift'", LinearLayout.class);
    target.mLlBottomGift = finder.findRequiredViewAsType(source, R.id.ll_bottom_gift, "field 'mLlBottomGift'", LinearLayout.class);
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_recharge, "field 'mTvRecharge' and method 'onClick'");
    target.mTvRecharge = finder.castView(view, R.id.tv_recharge, "field 'mTvRecharge'", TextView.class);
    view2131560346 = view;
    // The debouncing listener ignores a tap that follows another too quickly, then calls the
    // target's onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = finder.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    view2131560347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bottom_gift, "field 'mRlBottomGift' and method 'onClick'");
    target.mRlBottomGift = finder.castView(view, R.id.rl_bottom_gift, "field 'mRlBottomGift'", RelativeLayout.class);
    view2131560345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvIfcoin = finder.findRequiredViewAsType(source, R.id.tv_ifcoin, "field 'mTvIfcoin'", TextView.class);
    target.mTvDiamond = finder.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlTopGift = null;
    target.mLlBottomGift = null;
    target.mTvHint = null;
    target.mTvRecharge = null;
    target.mTvSend = null;
    target.mRlBottomGift = null;
    target.mTvIfcoin = null;
    target.mTvDiamond = null;

    // Removing the listeners stops detached views from calling back into the target.
    view2131560346.setOnClickListener(null);
    view2131560346 = null;
    view2131560347.setOnClickListener(null);
    view2131560347 = null;
    view2131560345.setOnClickListener(null);
    view2131560345 = null;

    this.target = null;
  }
}
