/*
 * Fills each @BindView field of FcGiftItemView by finding its id in the source view and casting it
 * to the declared type, then nulls them all on unbind. Every lookup is required, so a layout that
 * lacks an id, or holds it as another view type, fails during binding with the quoted field name
 * in the message. The id-to-field pairs must match the annotations in FcGiftItemView. A new bound
 * view there needs a matching line both in the constructor and in unbind.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcGiftItemView_ViewBinding<T extends FcGiftItemView> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  public FcGiftItemView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvFixTime = finder.findRequiredViewAsType(source, R.id.iv_fix_time, "field 'mIvFixTime'", ImageView.class);
    target.mIvGift = finder.findRequiredViewAsType(source, R.id.iv_gift, "field 'mIvGift'", ImageView.class);
    target.mTvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvIfcoin = finder.findRequiredViewAsType(source, R.id.tv_ifcoin, "field 'mTvIfcoin'", TextView.class);
    target.mTvLbl = finder.findRequiredViewAsType(source, R.id.tv_lbl, "field 'mTvLbl'", TextView.class);
    target.mTvDiamond = finder.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
    target.mIvSelected = finder.findRequiredViewAsType(source, R.id.iv_selected, "field 'mIvSelected'", ImageView.class);
    target.mIvAlreadySent = finder.findRequiredViewAsType(source, R.id.iv_already_sent, "field 'mIvAlreadySent'", ImageView.class);
    target.mIvAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.llSentLayout = finder.findRequiredViewAsType(source, R.id.ll_sent_layout, "field 'llSentLayout'", RelativeLayout.class);
    target.rlNoSent = finder.findRequiredViewAsType(source, R.id.rl_no_sent, "field 'rlNoSent'", RelativeLayout.class);
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mLlCoin = finder.findRequiredViewAsType(source, R.id.ll_coin, "field 'mLlCoin'", LinearLayout.class);
    target.mTvSendHint = finder.findRequiredViewAsType(source, R.id.tv_send_hint, "field 'mTvSendHint'", TextView.class);
    target.mTvAleradyBuy = finder.findRequiredViewAsType(source, R.id.tv_alerady_buy, "field 'mTvAleradyBuy'", TextView.class);
    target.mRlAvar = finder.findRequiredViewAsType(source, R.id.rl_avar, "field 'mRlAvar'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the target's view fields read as null, so FcGiftItemView's methods must not be
    // called once it is unbound.
    target.mIvFixTime = null;
    target.mIvGift = null;
    target.mTvDesc = null;
    target.mTvIfcoin = null;
    target.mTvLbl = null;
    target.mTvDiamond = null;
    target.mIvSelected = null;
    target.mIvAlreadySent = null;
    target.mIvAvatar = null;
    target.llSentLayout = null;
    target.rlNoSent = null;
    target.mRootView = null;
    target.mLlCoin = null;
    target.mTvSendHint = null;
    target.mTvAleradyBuy = null;
    target.mRlAvar = null;

    this.target = null;
  }
}
