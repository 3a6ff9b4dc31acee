/*
 * Looks up the full-screen holder's views in the given source after the superclass has bound the
 * shared chat views, assigning required ones with checked casts and optional ones that may come
 * back null. Each clickable optional view that is found gets a debouncing listener forwarding to
 * the holder's onClick and is remembered, so unbind detaches exactly the listeners it attached
 * before clearing every field it set.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.player.ExVideoPlayerView;

public class CVFullScreenBaseVH_ViewBinding<T extends CVFullScreenBaseVH> extends BaseChatDetailVH_ViewBinding<T> {
  /**
   * Views that received a click listener; each stays null when its optional view was absent, which
   * unbind checks.
   */
  private View btnPlayClickView;

  private View snapViewClickView;

  private View addFriendClickView;

  public CVFullScreenBaseVH_ViewBinding(final T target, Finder finder, Object source) {
    // Superclass binding runs first so the base holder fields are set before these.
    super(target, finder, source);

    View view;
    // Required lookups fail during binding if the id is missing or has the wrong type, so these
    // three fields are non-null after construction.
    target.videoContainer = finder.findRequiredViewAsType(source, R.id.container_of_video_player, "field 'videoContainer'", ExVideoPlayerView.class);
    target.layout_progress = finder.findRequiredView(source, R.id.layout_progress_bar, "field 'layout_progress'");
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", FCRingView.class);
    // Optional: a layout without a play button leaves btnPlay null and gets no listener.
    view = finder.findOptionalView(source, R.id.btn_play);
    target.btnPlay = view;
    if (view != null) {
      btnPlayClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.snap_view);
    // The raw view stays in view so the listener attaches to it, while the field receives the cast
    // LinearLayout.
    target.snapView = finder.castView(view, R.id.snap_view, "field 'snapView'", LinearLayout.class);
    if (view != null) {
      snapViewClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    target.ivHint = finder.findOptionalView(source, R.id.iv_hint_once_video);
    target.tvHint = finder.findOptionalViewAsType(source, R.id.tv_hint_once_video, "field 'tvHint'", TextView.class);
    view = finder.findOptionalView(source, R.id.tv_add_friend_video);
    target.addFriend = view;
    if (view != null) {
      addFriendClickView = view;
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
    // Target is captured before super.unbind so these fields can still be cleared afterward.
    T target = this.target;

    super.unbind();

    target.videoContainer = null;
    target.layout_progress = null;
    target.mProgressBar = null;
    target.btnPlay = null;
    target.snapView = null;
    target.ivHint = null;
    target.tvHint = null;
    target.addFriend = null;

    // Only listeners this binding attached are removed; a null field means that view was not
    // found.
    if (btnPlayClickView != null) {
      btnPlayClickView.setOnClickListener(null);
      btnPlayClickView = null;
    }
    if (snapViewClickView != null) {
      snapViewClickView.setOnClickListener(null);
      snapViewClickView = null;
    }
    if (addFriendClickView != null) {
      addFriendClickView.setOnClickListener(null);
      addFriendClickView = null;
    }
  }
}
