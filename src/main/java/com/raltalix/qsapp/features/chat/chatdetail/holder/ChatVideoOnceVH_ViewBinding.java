/*
 * Binds ChatVideoOnceVH's thumbnail, hint, eye and progress views on top of the base chat holder
 * binding. It routes taps on the thumbnail to the holder's onClick through a debouncing listener.
 * unbind runs the base unbind first, then nulls these fields and removes the thumbnail's listener.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;

public class ChatVideoOnceVH_ViewBinding<T extends ChatVideoOnceVH> extends BaseChatVH_ViewBinding<T> {
  /**
   * Holds the thumbnail view so its click listener can still be removed after screenShotView is
   * nulled.
   */
  private View view2131558425;

  public ChatVideoOnceVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // One lookup serves both the field and the click method, so the error text names both;
    // castView then checks that the view is an ImageView.
    view = finder.findRequiredView(source, R.id.content_view, "field 'screenShotView' and method 'onClick'");
    target.screenShotView = finder.castView(view, R.id.content_view, "field 'screenShotView'", ImageView.class);
    view2131558425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.snapHintImage = finder.findRequiredView(source, R.id.iv_hint_snap_video, "field 'snapHintImage'");
    target.snapHintText = finder.findRequiredViewAsType(source, R.id.tv_hint_snap_video, "field 'snapHintText'", TextView.class);
    target.layout_progress = finder.findRequiredView(source, R.id.layout_progress_bar, "field 'layout_progress'");
    target.eyeForHintPlayed = finder.findRequiredView(source, R.id.iv_eye_hint_played, "field 'eyeForHintPlayed'");
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", NumberCircleProgressBar.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), so the fields below can still be cleared whatever the base
    // leaves in this.target.
    T target = this.target;

    super.unbind();

    target.screenShotView = null;
    target.snapHintImage = null;
    target.snapHintText = null;
    target.layout_progress = null;
    target.eyeForHintPlayed = null;
    target.mProgressBar = null;

    view2131558425.setOnClickListener(null);
    view2131558425 = null;
  }
}
