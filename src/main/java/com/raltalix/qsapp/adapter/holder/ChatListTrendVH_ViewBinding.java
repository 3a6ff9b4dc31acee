package com.raltalix.qsapp.adapter.holder;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListTrendVH_ViewBinding<T extends ChatListTrendVH> extends ChatListBaseVH_ViewBinding<T> {
    public ChatListTrendVH_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.hintUnreadNum = finder.findOptionalViewAsType(source, R.id.hintUnreadVideoNum, "field 'hintUnreadNum'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.hintUnreadNum = null;
    }
}
