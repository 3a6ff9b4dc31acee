/*
 * Wires a red-packet record row holder to its views and clicks. The constructor stores each
 * required view in its holder field and routes clicks on the avatar and the thumbnail to the
 * holder's onClick through debouncing listeners. unbind clears the fields, detaches both click
 * listeners and drops the holder, and it may run only once.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedRecordsAdapter$RecordViewHolder_ViewBinding<T extends NyedRecordsAdapter.RecordViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on the avatar view.
   */
  private View ivHeadView;

  private View ivThumbView;

  public NyedRecordsAdapter$RecordViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Find and cast are split so the raw view stays at hand for attaching the listener; a missing
    // id or wrong type fails here.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
    target.mIvHead = finder.castView(view, R.id.iv_head, "field 'mIvHead'", RoundImageView.class);
    ivHeadView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not start the
    // target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvEatmoney = finder.findRequiredViewAsType(source, R.id.tv_eatmoney, "field 'mTvEatmoney'", TextView.class);
    target.mTvGetmoney = finder.findRequiredViewAsType(source, R.id.tv_getmoney, "field 'mTvGetmoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb' and method 'onClick'");
    target.ivThumb = finder.castView(view, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    ivThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvHead = null;
    target.mTvEatmoney = null;
    target.mTvGetmoney = null;
    target.ivThumb = null;
    target.tvTime = null;

    // Removing the listeners drops the anonymous classes that still hold the target.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    ivThumbView.setOnClickListener(null);
    ivThumbView = null;

    this.target = null;
  }
}
