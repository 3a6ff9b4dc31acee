/*
 * Attaches a VideoMiniHolder's view fields and click handling to its item view, and detaches them
 * again. The constructor looks up each view by id in the source and stores it on the holder. It
 * wires the video view, and the fail view when the layout has one, to the holder's onClick through
 * a debouncing listener. unbind reverses this once: it nulls the holder fields, removes the
 * listeners and drops the target, so a second call throws.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.CommentRingView;

public class ChatVideoMiniVH$VideoMiniHolder_ViewBinding<T extends ChatVideoMiniVH.VideoMiniHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the video view so unbind can remove its click listener after the holder's own field is
   * nulled.
   */
  private View view2131558508;

  /**
   * The fail view whose listener was set; it stays null when the layout has no such view, which
   * unbind checks.
   */
  private View view2131558439;

  public ChatVideoMiniVH$VideoMiniHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups fail when the id is missing, and the quoted text names the field in that
    // error.
    target.videoContainer = finder.findRequiredView(source, R.id.smallVideoContainer, "field 'videoContainer'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = view;
    view2131558508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.coverLoading = finder.findRequiredView(source, R.id.video_cover_un_prepared, "field 'coverLoading'");
    target.mini_solid = finder.findRequiredViewAsType(source, R.id.mini_solid, "field 'mini_solid'", CommentRingView.class);
    target.iv_mini_voice = finder.findRequiredViewAsType(source, R.id.iv_mini_voice, "field 'iv_mini_voice'", ImageView.class);
    // Optional because the layout need not contain a fail view; the holder's onClick is marked
    // @Optional to match.
    view = finder.findOptionalView(source, R.id.fail_view);
    if (view != null) {
      view2131558439 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind ends here, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoContainer = null;
    target.videoView = null;
    target.coverView = null;
    target.coverLoading = null;
    target.mini_solid = null;
    target.iv_mini_voice = null;

    view2131558508.setOnClickListener(null);
    view2131558508 = null;
    if (view2131558439 != null) {
      view2131558439.setOnClickListener(null);
      view2131558439 = null;
    }

    this.target = null;
  }
}
