/*
 * Wires NyedResultActivity's views to its fields and click handlers through ButterKnife's Finder,
 * and undoes that wiring in unbind. The constructor looks up each required view in source, stores
 * typed references on the target and attaches debounced click listeners. The back image calls
 * onClose. The four share rows all call the single onClick(View), so the target has to tell them
 * apart by the clicked view's id. Views that carry listeners are also kept in private fields so
 * unbind can detach them, and unbind may run only once.
 */
package com.raltalix.qsapp.features.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class NyedResultActivity_ViewBinding<T extends NyedResultActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View llCircleFriendView;

  private View llQqSpaceView;

  private View llWebchatFriendView;

  private View llQqFriendView;

  public NyedResultActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout instead of returning null. The
    // description string names the field and the method so that the failure message points at what
    // needed the view.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClose'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has finished
    // dispatching, so a quick double tap on back reaches onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
    target.mTvRecive = finder.findRequiredViewAsType(source, R.id.tv_recive, "field 'mTvRecive'", TextView.class);
    target.mTvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mRvDynamic = finder.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'mRvDynamic'", AutoRollRecyleView.class);
    // mNoDataView is bound as a plain View without a cast, so tv_nodata may be any view type in
    // the layout.
    target.mNoDataView = finder.findRequiredView(source, R.id.tv_nodata, "field 'mNoDataView'");
    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.tvShareHint = finder.findRequiredViewAsType(source, R.id.tv_share_hint, "field 'tvShareHint'", TextView.class);
    // The share rows are bound only for their click and get no target field. Each still needs its
    // own View field because unbind has to clear each listener separately.
    view = finder.findRequiredView(source, R.id.ll_circle_friend, "method 'onClick'");
    llCircleFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_space, "method 'onClick'");
    llQqSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_webchat_friend, "method 'onClick'");
    llWebchatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_friend, "method 'onClick'");
    llQqFriendView = view;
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
    // target doubles as the bound flag and is nulled at the end of this method. A repeated unbind
    // therefore throws here, before it touches views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTop = null;
    target.mTvRecive = null;
    target.mTvScore = null;
    target.mTvHint = null;
    target.mRvDynamic = null;
    target.mNoDataView = null;
    target.rootView = null;
    target.tvShareHint = null;

    // Removing the anonymous listeners drops their captured reference to target, so the views no
    // longer hold the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llCircleFriendView.setOnClickListener(null);
    llCircleFriendView = null;
    llQqSpaceView.setOnClickListener(null);
    llQqSpaceView = null;
    llWebchatFriendView.setOnClickListener(null);
    llWebchatFriendView = null;
    llQqFriendView.setOnClickListener(null);
    llQqFriendView = null;

    this.target = null;
  }
}
