/*
 * Connects the views of a UserCenterActivityV2 layout to the activity's fields and routes five
 * clicks to its onClickView. The constructor looks up each view by id in source and stores it in
 * the target. It keeps the five clickable views so that unbind can later detach their listeners
 * and clear every field. unbind may run only once per binding.
 */
package com.raltalix.qsapp.features.ucenter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class UserCenterActivityV2_ViewBinding<T extends UserCenterActivityV2> implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the marker that the bindings are still
   * live.
   */
  protected T target;

  /**
   * The clickable views are held here only so that unbind can remove their listeners; the target
   * keeps no field for uback or uback2.
   */
  private View moreView;

  private View closeView;

  private View retryView;

  private View backView;

  private View back2View;

  public UserCenterActivityV2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The recycler view is cast to UcenterRecy, so the layout must declare that type under
    // recycler_view or the cast fails.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", UcenterRecy.class);
    target.mTvUname = finder.findRequiredViewAsType(source, R.id.tv_uname, "field 'mTvUname'", TextView.class);
    View view;
    // The lookup and the cast are separate steps so the uncast View stays available for the
    // listener. The description string names the field and method in the error raised when the id
    // is missing.
    view = finder.findRequiredView(source, R.id.ibtn_umore, "field 'mIbtnUmore' and method 'onClickView'");
    target.mIbtnUmore = finder.castView(view, R.id.ibtn_umore, "field 'mIbtnUmore'", ImageButton.class);
    moreView = view;
    // The debounced listener stops a burst of rapid taps from calling onClickView several times.
    // Every clickable view shares this one handler, so onClickView has to tell them apart by the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mLayoutTop = finder.findRequiredViewAsType(source, R.id.layout_top, "field 'mLayoutTop'", RelativeLayout.class);
    target.mTvMask = finder.findRequiredViewAsType(source, R.id.tv_mask, "field 'mTvMask'", TextView.class);
    target.mGroupRoot = finder.findRequiredViewAsType(source, R.id.group_root, "field 'mGroupRoot'", RelativeLayout.class);
    target.mRlOper = finder.findRequiredViewAsType(source, R.id.rl_oper, "field 'mRlOper'", RelativeLayout.class);
    target.mTvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClickView'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_retry, "field 'mIvRetry' and method 'onClickView'");
    target.mIvRetry = finder.castView(view, R.id.iv_retry, "field 'mIvRetry'", ImageView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mRlReqFriend = finder.findRequiredViewAsType(source, R.id.rl_req_friend, "field 'mRlReqFriend'", RelativeLayout.class);
    target.mProSend = finder.findRequiredViewAsType(source, R.id.pro_send, "field 'mProSend'", ProgressBar.class);
    // The back buttons are bound only for their click, so the description names just the method.
    view = finder.findRequiredView(source, R.id.uback, "method 'onClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.uback2, "method 'onClickView'");
    back2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mTvUname = null;
    target.mIbtnUmore = null;
    target.mLayoutTop = null;
    target.mTvMask = null;
    target.mGroupRoot = null;
    target.mRlOper = null;
    target.mTvTip = null;
    target.mIvClose = null;
    target.mIvRetry = null;
    target.mRlReqFriend = null;
    target.mProSend = null;

    // Removing the listeners breaks the views' references to the anonymous handlers, which capture
    // target.
    moreView.setOnClickListener(null);
    moreView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
    back2View.setOnClickListener(null);
    back2View = null;

    // Cleared last, so the null check above rejects any later call.
    this.target = null;
  }
}
