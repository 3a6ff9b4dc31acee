/*
 * Connects a GiftViewHolder's fields to views found in its item layout and sends gift-image taps
 * to the holder's onClick. The constructor looks up each required view and stores it in the
 * holder, keeping the clickable view so its listener can be removed later. unbind reverses all of
 * this and clears the target reference it checks first, so it can succeed only once.
 */
package com.raltalix.qsapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GiftListAdapter$GiftViewHolder_ViewBinding<T extends GiftListAdapter.GiftViewHolder> implements Unbinder {
  protected T target;

  private View giftClickView;

  public GiftListAdapter$GiftViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A missing view makes findRequiredView throw instead of returning null. The view is also kept
    // in giftClickView so unbind can detach the listener.
    view = finder.findRequiredView(source, R.id.iv_gift, "field 'mIvGift' and method 'onClick'");
    target.mIvGift = finder.castView(view, R.id.iv_gift, "field 'mIvGift'", ImageView.class);
    giftClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvIfcoin = finder.findRequiredViewAsType(source, R.id.tv_coin, "field 'mTvIfcoin'", TextView.class);
    target.mTvLbl = finder.findRequiredViewAsType(source, R.id.tv_lbl, "field 'mTvLbl'", TextView.class);
    target.mTvDiamond = finder.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
    target.mLlCoin = finder.findRequiredViewAsType(source, R.id.ll_coin, "field 'mLlCoin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws; callers must
    // unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvGift = null;
    target.mTvIfcoin = null;
    target.mTvLbl = null;
    target.mTvDiamond = null;
    target.mLlCoin = null;

    giftClickView.setOnClickListener(null);
    giftClickView = null;

    this.target = null;
  }
}
