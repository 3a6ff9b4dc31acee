/*
 * Assigns each view of an item to its UcenterItemAdapter.ItemViewHolder field by resource id
 * during construction, and nulls those fields again on unbind. No click listeners are wired here,
 * because the holder registers itself on the item view.
 */
package com.raltalix.qsapp.adapter;

import android.support.percent.PercentRelativeLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

import pl.droidsonroids.gif.GifImageView;

public class UcenterItemAdapter$ItemViewHolder_ViewBinding<T extends UcenterItemAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public UcenterItemAdapter$ItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws if its id is missing or the view is not of the given class, so
    // the layout and the field types must agree.
    target.mCoverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", GifImageView.class);
    target.mTvRewardNum = finder.findRequiredViewAsType(source, R.id.tv_reward_num, "field 'mTvRewardNum'", TextView.class);
    target.mTvCommentNum = finder.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
    target.mRlLay = finder.findRequiredViewAsType(source, R.id.rl_lay, "field 'mRlLay'", RelativeLayout.class);
    target.mBtnRecordVideo = finder.findRequiredViewAsType(source, R.id.btn_record_video, "field 'mBtnRecordVideo'", RelativeLayout.class);
    target.mRootItem = finder.findRequiredViewAsType(source, R.id.root_item, "field 'mRootItem'", PercentRelativeLayout.class);
    target.mTvWonderful = finder.findRequiredViewAsType(source, R.id.tv_wonderful, "field 'mTvWonderful'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoverView = null;
    target.mTvRewardNum = null;
    target.mTvCommentNum = null;
    target.mRlLay = null;
    target.mBtnRecordVideo = null;
    target.mRootItem = null;
    target.mTvWonderful = null;

    this.target = null;
  }
}
