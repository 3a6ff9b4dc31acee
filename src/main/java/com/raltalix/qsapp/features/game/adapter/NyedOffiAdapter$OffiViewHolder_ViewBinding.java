/*
 * Fills the views of a NyedOffiAdapter row holder from its layout and routes taps on the avatar
 * and thumbnail to the holder's onClick. The constructor looks up each required view by id and
 * assigns it to the holder's field. unbind reverses this by nulling every field and detaching both
 * click listeners. The two clickable views are kept in fields so that unbind can reach them again.
 * One binding serves one holder: after unbind, target is null and a second unbind throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedOffiAdapter$OffiViewHolder_ViewBinding<T extends NyedOffiAdapter.OffiViewHolder> implements Unbinder {
  /**
   * Holder being filled. It is null once unbind has run, which is what makes a repeated unbind
   * fail.
   */
  protected T target;

  private View avatarClick;

  private View thumbClick;

  public NyedOffiAdapter$OffiViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mLlLay = finder.findRequiredViewAsType(source, R.id.ll_lay, "field 'mLlLay'", LinearLayout.class);
    View view;
    // The avatar is fetched untyped first so that the same reference can be cast into the field
    // and also kept for detaching its listener later.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'", RoundImageView.class);
    avatarClick = view;
    // Each accepted tap is forwarded to the holder's onClick, which tells avatar from thumbnail by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvImage2 = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage2'", ImageView.class);
    target.mTvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mLlLayout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLlLayout'", RelativeLayout.class);
    target.mLine2 = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mTvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    target.gameInvi = finder.findRequiredViewAsType(source, R.id.game_invi, "field 'gameInvi'", ImageView.class);
    target.gameShareSucess = finder.findRequiredViewAsType(source, R.id.game_share_sucess, "field 'gameShareSucess'", ImageView.class);
    target.rlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
    // Same pattern as the avatar: the thumbnail is kept in thumbClick so that unbind can remove
    // its listener.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb'");
    target.ivThumb = finder.castView(view, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    thumbClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlLay = null;
    target.mAvatar = null;
    target.mIvImage2 = null;
    target.mTvMoney = null;
    target.mLlLayout = null;
    target.mLine2 = null;
    target.mTvText = null;
    target.gameInvi = null;
    target.gameShareSucess = null;
    target.rlLayout = null;
    target.ivThumb = null;
    target.tvTime = null;
    target.tvAddFriend = null;

    // Listeners are cleared before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the holder.
    avatarClick.setOnClickListener(null);
    avatarClick = null;
    thumbClick.setOnClickListener(null);
    thumbClick = null;

    this.target = null;
  }
}
