/*
 * Binds one reward row. The constructor finds the avatar, name, time, money and open-button views
 * inside the row and stores them on the holder. It then sends clicks on the open button to the
 * holder's onClick. unbind undoes all of this and works only once, because it clears target and
 * throws if called again.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcRewardListFrg$FcRewardViewholder_ViewBinding<T extends FcRewardListFrg.FcRewardViewholder> implements Unbinder {
  protected T target;

  /**
   * Holds the open-button view so that unbind can remove its click listener after the holder's own
   * field has been nulled.
   */
  private View view2131559857;

  public FcRewardListFrg$FcRewardViewholder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mIvAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mNameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    target.mTimeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'mTimeView'", TextView.class);
    target.mTvRewardMoney = finder.findRequiredViewAsType(source, R.id.tv_reward_money, "field 'mTvRewardMoney'", TextView.class);
    // Found first as a plain view because it is used twice: it is cast for the field and it also
    // gets the click listener.
    view = finder.findRequiredView(source, R.id.iv_reward_open, "field 'mIvRewardOpen' and method 'onClick'");
    target.mIvRewardOpen = finder.castView(view, R.id.iv_reward_open, "field 'mIvRewardOpen'", ImageView.class);
    view2131559857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mNameView = null;
    target.mTimeView = null;
    target.mTvRewardMoney = null;
    target.mIvRewardOpen = null;

    view2131559857.setOnClickListener(null);
    view2131559857 = null;

    this.target = null;
  }
}
