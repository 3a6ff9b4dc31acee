/*
 * Connects the views of a UserCenterActivity layout to the activity's fields and sends five clicks
 * to its onClickView. The constructor finds each view by id in source and assigns it to the
 * target. It remembers the clickable views so that unbind can remove their listeners before
 * clearing every field and the target. A binding can be unbound exactly once.
 */
package com.raltalix.qsapp.features.ucenter;

import android.support.v7.widget.RecyclerView;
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

public class UserCenterActivity_ViewBinding<T extends UserCenterActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind, and its nullness is how unbind tells whether the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * These five fields exist only for unbind; uback and uback2 have no field on the activity at
   * all.
   */
  private View moreView;

  private View closeView;

  private View retryView;

  private View backView;

  private View back2View;

  public UserCenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Here the recycler view is taken as a plain RecyclerView, so any RecyclerView subclass in the
    // layout is accepted.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvUname = finder.findRequiredViewAsType(source, R.id.tv_uname, "field 'mTvUname'", TextView.class);
    View view;
    // The view is found first and cast afterwards so the same View object can receive the click
    // listener and be stored for unbind.
    view = finder.findRequiredView(source, R.id.ibtn_umore, "field 'mIbtnUmore' and method 'onClickView'");
    target.mIbtnUmore = finder.castView(view, R.id.ibtn_umore, "field 'mIbtnUmore'", ImageButton.class);
    moreView = view;
    // The debounced listener keeps quick repeated taps from each reaching onClickView. All five
    // views use this same target method, which must switch on the clicked view.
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
    // The back views have click handling only, so their lookup message mentions just the method.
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
    // Calling unbind twice throws IllegalStateException.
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

    // The listeners are detached because each captures target, and leaving them in place would
    // keep the activity reachable from its views.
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

    // Nulling target last makes the binding reject any further unbind.
    this.target = null;
  }
}
