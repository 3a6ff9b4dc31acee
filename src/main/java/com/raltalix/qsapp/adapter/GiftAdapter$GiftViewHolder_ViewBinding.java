/*
 * Fills the eighteen view fields of a gift view holder from a view source and clears them on
 * unbind. All lookups run in the constructor, so a binding exists only for a holder whose every
 * field is set. unbind nulls each field and then the target, so each binding can be released once.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GiftAdapter$GiftViewHolder_ViewBinding<T extends GiftAdapter.GiftViewHolder> implements Unbinder {
  protected T target;

  public GiftAdapter$GiftViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field when the id is missing from
    // the source or holds a view of another class.
    target.mIvAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mRlAvar = finder.findRequiredViewAsType(source, R.id.rl_avar, "field 'mRlAvar'", RelativeLayout.class);
    target.mIvAlreadySent = finder.findRequiredViewAsType(source, R.id.iv_already_sent, "field 'mIvAlreadySent'", ImageView.class);
    target.mTvSendHint = finder.findRequiredViewAsType(source, R.id.tv_send_hint, "field 'mTvSendHint'", TextView.class);
    target.mLlSentLayout = finder.findRequiredViewAsType(source, R.id.ll_sent_layout, "field 'mLlSentLayout'", RelativeLayout.class);
    target.mIvFixTime = finder.findRequiredViewAsType(source, R.id.iv_fix_time, "field 'mIvFixTime'", ImageView.class);
    target.mIvGift = finder.findRequiredViewAsType(source, R.id.iv_gift, "field 'mIvGift'", ImageView.class);
    target.mTvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvIfcoin = finder.findRequiredViewAsType(source, R.id.tv_ifcoin, "field 'mTvIfcoin'", TextView.class);
    target.mTvLbl = finder.findRequiredViewAsType(source, R.id.tv_lbl, "field 'mTvLbl'", TextView.class);
    target.mTvDiamond = finder.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
    target.mLlCoin = finder.findRequiredViewAsType(source, R.id.ll_coin, "field 'mLlCoin'", LinearLayout.class);
    target.mTvAleradyBuy = finder.findRequiredViewAsType(source, R.id.tv_alerady_buy, "field 'mTvAleradyBuy'", TextView.class);
    target.mIvSelected = finder.findRequiredViewAsType(source, R.id.iv_selected, "field 'mIvSelected'", ImageView.class);
    target.mRlNoSent = finder.findRequiredViewAsType(source, R.id.rl_no_sent, "field 'mRlNoSent'", RelativeLayout.class);
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mRootItem = finder.findRequiredViewAsType(source, R.id.root_item, "field 'mRootItem'", RelativeLayout.class);
    // The circle view is kept as a plain View, so it is looked up without a type check.
    target.mCircleView = finder.findRequiredView(source, R.id.circle_view, "field 'mCircleView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the holder outlive its views without keeping them referenced.
    target.mIvAvatar = null;
    target.mRlAvar = null;
    target.mIvAlreadySent = null;
    target.mTvSendHint = null;
    target.mLlSentLayout = null;
    target.mIvFixTime = null;
    target.mIvGift = null;
    target.mTvDesc = null;
    target.mTvIfcoin = null;
    target.mTvLbl = null;
    target.mTvDiamond = null;
    target.mLlCoin = null;
    target.mTvAleradyBuy = null;
    target.mIvSelected = null;
    target.mRlNoSent = null;
    target.mRootView = null;
    target.mRootItem = null;
    target.mCircleView = null;

    // Dropping the target is what makes a later unbind throw.
    this.target = null;
  }
}
