/*
 * Binds the long video holder's views after the superclass binding, with the player, progress
 * layout, loading image and play button required and the add-friend view optional. Both clickable
 * views forward debounced clicks to the holder's onClick, and unbind clears every field and
 * detaches those listeners.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.player.ExVideoPlayerView;

public class CVLongVideoVH_ViewBinding<T extends CVLongVideoVH> extends BaseChatDetailVH_ViewBinding<T> {
  private View btnPlayClickView;

  private View addFriendClickView;

  public CVLongVideoVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.videoContainer = finder.findRequiredViewAsType(source, R.id.container_of_video_player, "field 'videoContainer'", ExVideoPlayerView.class);
    target.layout_progress = finder.findRequiredView(source, R.id.layout_progress_bar, "field 'layout_progress'");
    target.playerLoadingBar = finder.findRequiredViewAsType(source, R.id.progress_loading, "field 'playerLoadingBar'", ImageView.class);
    // Required, so btnPlayClickView is always set and unbind clears its listener without a null
    // check.
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
    target.btnPlay = view;
    btnPlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // Captured before super.unbind so the fields can still be cleared afterward.
    T target = this.target;

    super.unbind();

    target.videoContainer = null;
    target.layout_progress = null;
    target.playerLoadingBar = null;
    target.btnPlay = null;
    target.addFriend = null;

    btnPlayClickView.setOnClickListener(null);
    btnPlayClickView = null;
    if (addFriendClickView != null) {
      addFriendClickView.setOnClickListener(null);
      addFriendClickView = null;
    }
  }
}
