/*
 * Assigns ChatListCommonVH's bound view fields from the item view, and nulls them again on unbind.
 * The base-class binding runs first for the fields it owns. Every lookup is required, so a missing
 * id, or a view of the wrong type, fails binding at once instead of leaving a null field.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListCommonVH_ViewBinding<T extends ChatListCommonVH> extends ChatListBaseVH_ViewBinding<T> {
  public ChatListCommonVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // The description string only appears in the exception raised when the view is missing or
    // cannot be cast.
    target.action_layout = finder.findRequiredViewAsType(source, R.id.action_layout, "field 'action_layout'", RelativeLayout.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    target.locationView = finder.findRequiredView(source, R.id.location_view, "field 'locationView'");
    target.hintView = finder.findRequiredViewAsType(source, R.id.hint_view, "field 'hintView'", TextView.class);
    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    target.dividerView = finder.findRequiredView(source, R.id.chat_list_divider, "field 'dividerView'");
  }

  @Override public void unbind() {
    ChatListCommonVH target = (ChatListCommonVH) this.target;

    // Base-class fields are released first, then this class's own seven fields are set to null.
    super.unbind();

    target.action_layout = null;
    target.avatarView = null;
    target.timeView = null;
    target.locationView = null;
    target.hintView = null;
    target.contentView = null;
    target.dividerView = null;
  }
}
