/*
 * Links IfCodeView's mTvCode field to the required tv_code TextView when constructed. unbind
 * clears that field and the target reference, and a second unbind throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class IfCodeView_ViewBinding<T extends IfCodeView> implements Unbinder {
    protected T target;

    public IfCodeView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mTvCode = finder.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvCode = null;

        this.target = null;
    }
}
