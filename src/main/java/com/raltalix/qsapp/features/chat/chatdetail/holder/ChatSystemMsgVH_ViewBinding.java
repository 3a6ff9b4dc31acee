/*
 * Binds ChatSystemMsgVH's content text view on top of the base bindings, failing if source lacks
 * that view, and clears the field again on unbind.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatSystemMsgVH_ViewBinding<T extends ChatSystemMsgVH> extends BaseChatVH_ViewBinding<T> {
  public ChatSystemMsgVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.contentView = null;
  }
}
