/*
 * Assigns UserCenterHeaderView's annotated view fields from the inflated source and hooks up the
 * four clickable views so their taps call target.onClick. findRequiredView and
 * findRequiredViewAsType throw when an id is absent, and the quoted field descriptions appear in
 * those error messages. The clickable views are kept in fields so that unbind can later detach
 * their listeners, clear every bound field and drop the target.
 */
package com.raltalix.qsapp.features.ucenter.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class UserCenterHeaderView_ViewBinding<T extends UserCenterHeaderView> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null target marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * Each of these four fields holds one clickable view, kept only so unbind can remove its
   * listener.
   */
  private View view2131558408;

  private View view2131560220;

  private View view2131558765;

  private View view2131560216;

  public UserCenterHeaderView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Views that also get a click handler are looked up first and then cast, which throws if the
    // view is not an ImageView.
    view = finder.findRequiredView(source, R.id.iv_user_bg, "field 'mIvUserBg' and method 'onClick'");
    target.mIvUserBg = finder.castView(view, R.id.iv_user_bg, "field 'mIvUserBg'", ImageView.class);
    view2131560216 = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a rapid
    // double tap reaches target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'mAvatarView' and method 'onClick'");
    target.mAvatarView = finder.castView(view, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    view2131558408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.mTvUsername = finder.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mIvUseSex = finder.findRequiredViewAsType(source, R.id.iv_use_sex, "field 'mIvUseSex'", ImageView.class);
    target.mIvSendVideo = finder.findRequiredViewAsType(source, R.id.iv_send_video, "field 'mIvSendVideo'", ImageView.class);
    target.mTvSendVideo = finder.findRequiredViewAsType(source, R.id.tv_send_video, "field 'mTvSendVideo'", TextView.class);
    view = finder.findRequiredView(source, R.id.layout_send_video, "field 'mLayoutSendVideo' and method 'onClick'");
    target.mLayoutSendVideo = finder.castView(view, R.id.layout_send_video, "field 'mLayoutSendVideo'", LinearLayout.class);
    view2131560220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_friend, "field 'mBtnAddFriend' and method 'onClick'");
    target.mBtnAddFriend = finder.castView(view, R.id.btn_add_friend, "field 'mBtnAddFriend'", Button.class);
    view2131558765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'mRlLayout'", RelativeLayout.class);
    target.mIvMostLike = finder.findRequiredViewAsType(source, R.id.iv_most_like, "field 'mIvMostLike'", ImageView.class);
    target.mTvMostLike = finder.findRequiredViewAsType(source, R.id.tv_most_like, "field 'mTvMostLike'", TextView.class);
    target.mLlCare = finder.findRequiredViewAsType(source, R.id.ll_care, "field 'mLlCare'", LinearLayout.class);
    // The field is declared as a plain View, so no cast is needed.
    target.mLayoutMostCare = finder.findRequiredView(source, R.id.layout_most_care, "field 'mLayoutMostCare'");
    target.mTvPresident = finder.findRequiredViewAsType(source, R.id.tv_president, "field 'mTvPresident'", TextView.class);
    target.mLlMaster = finder.findRequiredViewAsType(source, R.id.ll_master, "field 'mLlMaster'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields leaves target's bound views unset, so any later use of them throws
    // NullPointerException.
    target.mIvUserBg = null;
    target.mAvatarView = null;
    target.mTvUsername = null;
    target.mIvUseSex = null;
    target.mIvSendVideo = null;
    target.mTvSendVideo = null;
    target.mLayoutSendVideo = null;
    target.mBtnAddFriend = null;
    target.mRlLayout = null;
    target.mIvMostLike = null;
    target.mTvMostLike = null;
    target.mLlCare = null;
    target.mLayoutMostCare = null;
    target.mTvPresident = null;
    target.mLlMaster = null;

    // Removing the listeners breaks the link from each view back to the target held by the
    // anonymous listener classes.
    view2131560216.setOnClickListener(null);
    view2131560216 = null;
    view2131558408.setOnClickListener(null);
    view2131558408 = null;
    view2131560220.setOnClickListener(null);
    view2131560220 = null;
    view2131558765.setOnClickListener(null);
    view2131558765 = null;

    // Cleared last so the guard at the top rejects any further unbind call.
    this.target = null;
  }
}
