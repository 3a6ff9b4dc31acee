/*
 * Fills a music search holder's four view fields from the source, failing at once if an id is
 * missing or a view has the wrong type. It clears the fields again on unbind.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class MusicSearchListAdapter$MusicSearchListHolder_ViewBinding<T extends MusicSearchListAdapter.MusicSearchListHolder> implements Unbinder {
  protected T target;

  public MusicSearchListAdapter$MusicSearchListHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.imageIconIv = finder.findRequiredViewAsType(source, R.id.image_icon_iv, "field 'imageIconIv'", ImageView.class);
    target.playStatusIv = finder.findRequiredViewAsType(source, R.id.play_status_iv, "field 'playStatusIv'", ImageView.class);
    target.musicNameTv = finder.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameTv'", TextView.class);
    target.musicAlbumTitleTv = finder.findRequiredViewAsType(source, R.id.music_albumTitle_tv, "field 'musicAlbumTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once: target is nulled at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageIconIv = null;
    target.playStatusIv = null;
    target.musicNameTv = null;
    target.musicAlbumTitleTv = null;

    this.target = null;
  }
}
