/*
 * Looks up the five video-message views of a ChatVideoVH by resource id after the base holder's
 * views are bound, and clears them again on unbind.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.widget.ImageView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;

public class ChatVideoVH_ViewBinding<T extends ChatVideoVH> extends BaseChatVH_ViewBinding<T> {
  public ChatVideoVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup is required, so a layout lacking one of these ids fails binding rather than
    // leaving the field null.
    target.coverView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'coverView'", ImageView.class);
    target.btnPlay = finder.findRequiredViewAsType(source, R.id.action_view, "field 'btnPlay'", ImageView.class);
    target.layout_progress = finder.findRequiredView(source, R.id.layout_progress_bar, "field 'layout_progress'");
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", NumberCircleProgressBar.class);
    target.eyeForHintPlayed = finder.findRequiredView(source, R.id.iv_eye_hint_played, "field 'eyeForHintPlayed'");
  }

  @Override public void unbind() {
    // Kept in a local so the field clears below use the target held before super.unbind() runs.
    T target = this.target;

    super.unbind();

    target.coverView = null;
    target.btnPlay = null;
    target.layout_progress = null;
    target.mProgressBar = null;
    target.eyeForHintPlayed = null;
  }
}
