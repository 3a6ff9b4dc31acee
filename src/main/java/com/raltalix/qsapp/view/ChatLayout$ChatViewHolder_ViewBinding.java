/*
 * Fills a ChatViewHolder's four view fields from source when it is built and clears them in
 * unbind. unbind works once; a second call throws IllegalStateException because target is already
 * null.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatLayout$ChatViewHolder_ViewBinding<T extends ChatLayout.ChatViewHolder> implements Unbinder {
  protected T target;

  public ChatLayout$ChatViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The three optional lookups leave their fields null when the layout lacks those ids, which is
    // why ChatLayout null-checks btnSmallVideo. textEditLayout uses a required lookup, which fails
    // instead.
    target.photoContainer = finder.findOptionalView(source, R.id.photoContainer);
    target.btnSmallVideo = finder.findOptionalView(source, R.id.btn_small_video);
    target.hintRecordSmallVideo = finder.findOptionalView(source, R.id.hint_record_small_video);
    target.textEditLayout = finder.findRequiredView(source, R.id.layout_bottom_action, "field 'textEditLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoContainer = null;
    target.btnSmallVideo = null;
    target.hintRecordSmallVideo = null;
    target.textEditLayout = null;

    this.target = null;
  }
}
