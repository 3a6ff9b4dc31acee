/*
 * Adds the grid RecyclerView to the bindings that the base chat holder binding sets up, and clears
 * it after the base unbind has run.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatVideoMiniVH_ViewBinding<T extends ChatVideoMiniVH> extends BaseChatVH_ViewBinding<T> {
  public ChatVideoMiniVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), so this class's field can still be cleared whatever the base
    // leaves in this.target.
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
  }
}
