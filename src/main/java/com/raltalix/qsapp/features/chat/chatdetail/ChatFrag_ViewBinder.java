/*
 * Creates the binding for a ChatFrag by handing the fragment, finder and source to
 * ChatFrag_ViewBinding and returning it as the unbinder.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatFrag_ViewBinder implements ViewBinder<ChatFrag> {
  @Override public Unbinder bind(Finder finder, ChatFrag target, Object source) {
    return new ChatFrag_ViewBinding<>(target, finder, source);
  }
}
