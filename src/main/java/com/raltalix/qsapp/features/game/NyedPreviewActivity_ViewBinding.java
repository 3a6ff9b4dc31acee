/*
 * Fills the preview activity's bound view fields from source through the Finder and attaches a
 * click listener on the back view that calls onBlack. The back view is kept in llBackView so that
 * unbind can remove that listener. unbind also sets the five view fields and target to null, and a
 * second call throws.
 */
package com.raltalix.qsapp.features.game;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.CustomVideoView;

public class NyedPreviewActivity_ViewBinding<T extends NyedPreviewActivity> implements Unbinder {
  protected T target;

  private View llBackView;

  /**
   * target is final because the anonymous click listener captures it.
   */
  public NyedPreviewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", CustomVideoView.class);
    target.mBtnSnapChat = finder.findRequiredViewAsType(source, R.id.btn_snap_chat, "field 'mBtnSnapChat'", ImageButton.class);
    target.mTvReceiver = finder.findRequiredViewAsType(source, R.id.tv_receiver, "field 'mTvReceiver'", TextView.class);
    target.mBtnSendVideo = finder.findRequiredViewAsType(source, R.id.btn_send_video, "field 'mBtnSendVideo'", ImageButton.class);
    target.mRlSend = finder.findRequiredView(source, R.id.rl_send, "field 'mRlSend'");
    view = finder.findRequiredView(source, R.id.ll_back, "method 'onBlack'");
    llBackView = view;
    // DebouncingOnClickListener ignores a click that follows an accepted one too quickly, so a
    // fast double tap calls onBlack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;
    target.mBtnSnapChat = null;
    target.mTvReceiver = null;
    target.mBtnSendVideo = null;
    target.mRlSend = null;

    // The listener is removed before the reference is dropped, so the view no longer reaches
    // target through it.
    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
