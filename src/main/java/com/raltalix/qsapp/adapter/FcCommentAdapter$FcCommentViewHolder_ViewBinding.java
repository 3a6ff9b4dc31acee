/*
 * Fills the comment view holder's view fields from the inflated item layout and clears them again.
 * The constructor looks up eleven ids through the ButterKnife Finder, casts each to its field's
 * widget type, and keeps the holder as target. Later, unbind nulls the same fields and the target.
 * Calls must come in that order, and unbind works once per binding: a second call fails because
 * the target is already gone.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcCommentAdapter$FcCommentViewHolder_ViewBinding<T extends FcCommentAdapter.FcCommentViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a layout missing any of these ids makes binding fail, and the
   * quoted field name is used in the error. rl_sen_status is fetched as a plain View and needs no
   * cast.
   */
  public FcCommentAdapter$FcCommentViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvSendStatus = finder.findRequiredViewAsType(source, R.id.iv_send_status, "field 'mIvSendStatus'", ImageView.class);
    target.rlSendStatus = finder.findRequiredView(source, R.id.rl_sen_status, "field 'rlSendStatus'");
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressBar.class);
    target.rlComment = finder.findRequiredViewAsType(source, R.id.rl_layout_comment, "field 'rlComment'", LinearLayout.class);
    target.ivGift = finder.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", ImageView.class);
    target.rlLay = finder.findRequiredViewAsType(source, R.id.rl_lay, "field 'rlLay'", RelativeLayout.class);
    target.ivItemBg = finder.findRequiredViewAsType(source, R.id.iv_item_bg, "field 'ivItemBg'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran for this binding, so a repeat call throws instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvContent = null;
    target.mTvTime = null;
    target.mIvSendStatus = null;
    target.rlSendStatus = null;
    target.loadingView = null;
    target.rlComment = null;
    target.ivGift = null;
    target.rlLay = null;
    target.ivItemBg = null;

    // Dropping the target last releases the holder and leaves the binding spent for the check
    // above.
    this.target = null;
  }
}
