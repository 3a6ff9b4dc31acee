/*
 * Links FcSendHeaderView's mRlLsit field to the rl_lsit RecyclerView when constructed. unbind
 * clears that field and the target reference; a second unbind throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcSendHeaderView_ViewBinding<T extends FcSendHeaderView> implements Unbinder {
    protected T target;

    public FcSendHeaderView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Required lookup, so a missing view or one of another type fails the bind.
        target.mRlLsit = finder.findRequiredViewAsType(source, R.id.rl_lsit, "field 'mRlLsit'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRlLsit = null;

        this.target = null;
    }
}
