/*
 * Fills the seven view fields of a topic view holder from a view source and clears them again on
 * unbind. The constructor does all lookups at once, so a binding exists only for a fully populated
 * holder. unbind nulls each field and then drops the target, so a binding can be released only
 * once.
 */
package com.raltalix.qsapp.adapter;

import android.support.percent.PercentRelativeLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcWonderfulTopicAdapter$WonTopicViewHolder_ViewBinding<T extends FcWonderfulTopicAdapter.WonTopicViewHolder> implements Unbinder {
  protected T target;

  public FcWonderfulTopicAdapter$WonTopicViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Each lookup is required: Butter Knife fails with an error naming the quoted field if the id
    // is absent from the source or the view is not of the given class.
    target.mCoverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", ImageView.class);
    target.mTopicName = finder.findRequiredViewAsType(source, R.id.topic_name, "field 'mTopicName'", TextView.class);
    target.mBtnRecordVideo = finder.findRequiredViewAsType(source, R.id.btn_record_video, "field 'mBtnRecordVideo'", RelativeLayout.class);
    target.mRootItem = finder.findRequiredViewAsType(source, R.id.root_item, "field 'mRootItem'", PercentRelativeLayout.class);
    target.mTvNum = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.openSchoolLayout = finder.findRequiredViewAsType(source, R.id.open_school_layout, "field 'openSchoolLayout'", RelativeLayout.class);
    target.openSchoolBtn = finder.findRequiredViewAsType(source, R.id.open_school_btn, "field 'openSchoolBtn'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoverView = null;
    target.mTopicName = null;
    target.mBtnRecordVideo = null;
    target.mRootItem = null;
    target.mTvNum = null;
    target.openSchoolLayout = null;
    target.openSchoolBtn = null;

    this.target = null;
  }
}
