/*
 * Fills ChatListBaseVH's view fields from a row and wires its click handling, then undoes both in
 * unbind. Every lookup is optional, so a view missing from a layout leaves its field null and gets
 * no listener. Clicks on btn_record_video, cover_view and snap_view go through debouncing
 * listeners to target.onClick, and those three views are kept here so unbind can detach their
 * listeners.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListBaseVH_ViewBinding<T extends ChatListBaseVH> implements Unbinder {
    protected T target;

    private View recordVideoClickView;

    private View coverClickView;

    /**
     * snap_view has no field on the target; this reference is the only handle for removing its
     * listener.
     */
    private View snapClickView;

    public ChatListBaseVH_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findOptionalView(source, R.id.btn_record_video);
        target.btnRecordVideo = view;
        if (view != null) {
            recordVideoClickView = view;
            // The debouncing listener drops repeated taps arriving in quick succession, so one
            // burst of taps opens the chat once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
        target.nameView = finder.findOptionalViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
        target.failViewVideo = finder.findOptionalView(source, R.id.fail_view_video);
        target.loadingView = finder.findOptionalView(source, R.id.loading_view);
        target.failView = finder.findOptionalView(source, R.id.fail_view);
        view = finder.findOptionalView(source, R.id.cover_view);
        // castView checks that a found cover view is an ImageView before assigning it.
        target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'", ImageView.class);
        if (view != null) {
            coverClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
        view = finder.findOptionalView(source, R.id.snap_view);
        if (view != null) {
            snapClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind fails here instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnRecordVideo = null;
        target.nameView = null;
        target.failViewVideo = null;
        target.loadingView = null;
        target.failView = null;
        target.coverView = null;

        if (recordVideoClickView != null) {
            recordVideoClickView.setOnClickListener(null);
            recordVideoClickView = null;
        }

        if (coverClickView != null) {
            coverClickView.setOnClickListener(null);
            coverClickView = null;
        }

        if (snapClickView != null) {
            snapClickView.setOnClickListener(null);
            snapClickView = null;
        }

        this.target = null;
    }
}
