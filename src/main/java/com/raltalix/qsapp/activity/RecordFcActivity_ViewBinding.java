/*
 * Runs the base binding, then wires record_music_layout to onMusicClick through a debouncing click
 * listener. unbind first undoes the base bindings, then removes the listener and drops the stored
 * view.
 */
package com.raltalix.qsapp.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RecordFcActivity_ViewBinding<T extends RecordFcActivity> extends BaseRecordActivity_ViewBinding<T> {
  private View musicLayoutView;

  public RecordFcActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails when the view is absent; the text names the bound method for that
    // failure.
    view = finder.findRequiredView(source, R.id.record_music_layout, "method 'onMusicClick'");
    musicLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    musicLayoutView.setOnClickListener(null);
    musicLayoutView = null;
  }
}
