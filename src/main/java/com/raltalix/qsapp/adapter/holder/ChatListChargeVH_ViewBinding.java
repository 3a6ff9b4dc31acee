/*
 * Adds the required unread-label binding on top of ChatListTrendVH_ViewBinding and clears it on
 * unbind.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListChargeVH_ViewBinding<T extends ChatListChargeVH> extends ChatListTrendVH_ViewBinding<T> {
    public ChatListChargeVH_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.tvUnPlayMsg = finder.findRequiredViewAsType(source, R.id.tv_unread_msg_num, "field 'tvUnPlayMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied into a local before super.unbind(), so the label field is cleared on the same
        // target after the parent bindings are released.
        T target = this.target;

        super.unbind();

        target.tvUnPlayMsg = null;
    }
}
