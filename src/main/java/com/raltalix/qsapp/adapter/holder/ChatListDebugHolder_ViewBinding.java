package com.raltalix.qsapp.adapter.holder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListDebugHolder_ViewBinding<T extends ChatListDebugHolder> implements Unbinder {
  protected T target;

  public ChatListDebugHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvName = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvName'", TextView.class);
    target.tvMsgType = finder.findRequiredViewAsType(source, R.id.tvMsgType, "field 'tvMsgType'", TextView.class);
    target.tvMsgStatus = finder.findRequiredViewAsType(source, R.id.tvMsgStatus, "field 'tvMsgStatus'", TextView.class);
    target.tvUnread = finder.findRequiredViewAsType(source, R.id.hintUnreadVideoNum, "field 'tvUnread'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvMsgType = null;
    target.tvMsgStatus = null;
    target.tvUnread = null;

    this.target = null;
  }
}
