/*
 * Looks up each of FcCommentItemViewV2's five bound views by id, checks its type and stores it in
 * the matching field. findRequiredViewAsType fails if an id is missing or the view has another
 * type. unbind nulls all five fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcCommentItemViewV2_ViewBinding<T extends FcCommentItemViewV2> implements Unbinder {
  protected T target;

  public FcCommentItemViewV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The view's fields are package-private, so this class in the same package can assign them
    // directly.
    target.mTvSendFali = finder.findRequiredViewAsType(source, R.id.tv_send_fali, "field 'mTvSendFali'", ImageView.class);
    target.mSendLoadingView = finder.findRequiredViewAsType(source, R.id.send_loading_view, "field 'mSendLoadingView'", ProgressBar.class);
    target.mRlSendHint = finder.findRequiredViewAsType(source, R.id.rl_send_hint, "field 'mRlSendHint'", RelativeLayout.class);
    target.mTvObserver = finder.findRequiredViewAsType(source, R.id.tv_observer, "field 'mTvObserver'", TextView.class);
    target.mTvContext = finder.findRequiredViewAsType(source, R.id.tv_context, "field 'mTvContext'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSendFali = null;
    target.mSendLoadingView = null;
    target.mRlSendHint = null;
    target.mTvObserver = null;
    target.mTvContext = null;

    this.target = null;
  }
}
