/*
 * Binds ComposeDialog's progress bar, schedule text and cancel button by id on top of the base
 * dialog binding. The cancel button's clicks are routed to target.onClick through a debouncing
 * listener. Unbind nulls the fields and detaches that listener.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class ComposeDialog_ViewBinding<T extends ComposeDialog> extends BaseDialogFragment_ViewBinding<T> {
    /**
     * Holds the cancel button so unbind can remove its click listener.
     */
    private View btnCancelView;

    public ComposeDialog_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        View view;
        target.mComposeLoading = finder.findRequiredViewAsType(source, R.id.compose_loading, "field 'mComposeLoading'", ProgressBar.class);
        target.mTvSchedule = finder.findRequiredViewAsType(source, R.id.tv_schedule, "field 'mTvSchedule'", TextView.class);
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
        target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
        btnCancelView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind() {
        // Kept in a local so the fields can still be cleared after the base unbind has run.
        T target = this.target;

        super.unbind();

        target.mComposeLoading = null;
        target.mTvSchedule = null;
        target.mBtnCancel = null;

        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
