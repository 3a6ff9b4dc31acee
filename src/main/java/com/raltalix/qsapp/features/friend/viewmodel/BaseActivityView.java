/*
 * Abstract screen helper that inflates a layout, installs it as the activity's content view and
 * then calls the subclass's init.
 */
package com.raltalix.qsapp.features.friend.viewmodel;

import android.view.LayoutInflater;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;

@Deprecated
public abstract class BaseActivityView implements View.OnClickListener {

    protected BaseActivity context;
    protected View rootView;
    public BaseActivityView(BaseActivity context, int resLayoutId)
    {
        this.context=context;
        rootView = LayoutInflater.from(context).inflate(resLayoutId, null);
        context.setContentView(rootView);
        // init runs from this constructor, before any subclass field initialisers have run.
        init();
    }

    public abstract void init();
}
