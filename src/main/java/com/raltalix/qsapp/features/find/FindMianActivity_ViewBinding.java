/*
 * Looks up the activity's six views by id and assigns its fields. It also wires the back,
 * certification, location and history views to the activity's onClick. unbind reverses this: it
 * nulls the fields, removes each click listener and drops its own references. After that it cannot
 * run again.
 */
package com.raltalix.qsapp.features.find;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FindMianActivity_ViewBinding<T extends FindMianActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners set here.
   */
  private View rlBackClickView;
  private View tvAutheClickView;
  private View tvLocationClickView;
  private View tvHistoryClickView;

  public FindMianActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener. The cast checks the view is a
    // RelativeLayout before it is stored.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'mRlBack' and method 'onClick'");
    target.mRlBack = finder.castView(view, R.id.rl_back, "field 'mRlBack'", RelativeLayout.class);
    rlBackClickView = view;
    // DebouncingOnClickListener ignores a tap that follows too closely on one already handled, so
    // a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mTop and switchForOnLine get no click listener here; the activity attaches the switch's
    // listener itself.
    target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.tv_authe, "field 'mTvAuthe' and method 'onClick'");
    target.mTvAuthe = finder.castView(view, R.id.tv_authe, "field 'mTvAuthe'", TextView.class);
    tvAutheClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_location, "field 'mTvLocation' and method 'onClick'");
    target.mTvLocation = finder.castView(view, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    tvLocationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_history, "field 'mTvHistory' and method 'onClick'");
    target.mTvHistory = finder.castView(view, R.id.tv_history, "field 'mTvHistory'", TextView.class);
    tvHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchForOnLine = finder.findRequiredViewAsType(source, R.id.switchForOnLine, "field 'switchForOnLine'", Switch.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlBack = null;
    target.mTop = null;
    target.mTvAuthe = null;
    target.mTvLocation = null;
    target.mTvHistory = null;
    target.switchForOnLine = null;

    // Detaching the listeners keeps a late tap from calling onClick on a target whose fields are
    // now null.
    rlBackClickView.setOnClickListener(null);
    rlBackClickView = null;
    tvAutheClickView.setOnClickListener(null);
    tvAutheClickView = null;
    tvLocationClickView.setOnClickListener(null);
    tvLocationClickView = null;
    tvHistoryClickView.setOnClickListener(null);
    tvHistoryClickView = null;

    this.target = null;
  }
}
