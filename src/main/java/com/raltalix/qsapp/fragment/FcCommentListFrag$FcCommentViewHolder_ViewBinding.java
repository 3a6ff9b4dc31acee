/*
 * Binds the seven views of a comment row to the holder's fields and later clears them. The
 * constructor looks each view up by id in the source and casts it to the field's type, and a
 * missing view or wrong type fails the lookup with the quoted field name in its message. unbind
 * nulls the same seven fields and drops the target.
 */
package com.raltalix.qsapp.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcCommentListFrag$FcCommentViewHolder_ViewBinding<T extends FcCommentListFrag.FcCommentViewHolder> implements Unbinder {
  protected T target;

  public FcCommentListFrag$FcCommentViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mNameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    target.mTimeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'mTimeView'", TextView.class);
    target.mTvCommentContext = finder.findRequiredViewAsType(source, R.id.tv_comment_context, "field 'mTvCommentContext'", TextView.class);
    target.mIvSendStatus = finder.findRequiredViewAsType(source, R.id.iv_send_status, "field 'mIvSendStatus'", ImageView.class);
    target.mIvThumb = finder.findRequiredViewAsType(source, R.id.iv_thumb, "field 'mIvThumb'", ImageView.class);
    target.mRlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'mRlLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mNameView = null;
    target.mTimeView = null;
    target.mTvCommentContext = null;
    target.mIvSendStatus = null;
    target.mIvThumb = null;
    target.mRlLayout = null;

    this.target = null;
  }
}
