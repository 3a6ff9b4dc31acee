/*
 * Fills FcTopicActivity's view fields by ID and routes four views' clicks to its onClick. The
 * clickable views are kept so unbind can detach their listeners.
 */
package com.raltalix.qsapp.features.friendcircle.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.R;

// Generated code from Butter Knife. Do not modify!
public class FcTopicActivity_ViewBinding<T extends FcTopicActivity> implements Unbinder {
  protected T target;

  private View ivCollectView;

  private View btnBackView;

  private View btnRecordTopicVideoView;

  private View ivIconView;

  /**
   * Each lookup is "required", so Finder reports a missing ID with the description string given.
   * The collect icon is looked up once and used both as a field and as a click source.
   */
  public FcTopicActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.title_view, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", RecyclerRefreshLayout.class);
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onClick'");
    target.mIvCollect = finder.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    ivCollectView = view;
    // DebouncingOnClickListener is Butter Knife's guard against near-simultaneous clicks; it sits
    // alongside the activity's own 1000 ms check on the record buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_topic_video, "method 'onClick'");
    btnRecordTopicVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_icon, "method 'onClick'");
    ivIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the activity's view fields and detaches every click listener. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mIvCollect = null;

    ivCollectView.setOnClickListener(null);
    ivCollectView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnRecordTopicVideoView.setOnClickListener(null);
    btnRecordTopicVideoView = null;
    ivIconView.setOnClickListener(null);
    ivIconView = null;

    this.target = null;
  }
}
