/*
 * Assigns FcVideoLayout's view fields from the source when constructed, and unbind clears them all
 * and the target reference. playerView and svContaier are optional and stay null when their ids
 * are absent, while the other four must be present. A second unbind throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;

public class FcVideoLayout_ViewBinding<T extends FcVideoLayout> implements Unbinder {
    protected T target;

    public FcVideoLayout_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Optional lookup: null when the layout has no VideoPlayerView.
        target.playerView = finder.findOptionalView(source, R.id.VideoPlayerView);
        target.cirCleFrameLayout = finder.findRequiredViewAsType(source, R.id.smallVideoContainer, "field 'cirCleFrameLayout'", ViewGroup.class);
        target.circleView = finder.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", MessageCircleView.class);
        target.ringView = finder.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", MessageRingView.class);
        // Taken as a plain View, with no type check.
        target.maskCancelRecordVideo = finder.findRequiredView(source, R.id.mask_small_video, "field 'maskCancelRecordVideo'");
        target.svContaier = finder.findOptionalView(source, R.id.chatVideoContainer);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.playerView = null;
        target.cirCleFrameLayout = null;
        target.circleView = null;
        target.ringView = null;
        target.maskCancelRecordVideo = null;
        // Both optional fields are cleared here as well, even if they were never found.
        target.svContaier = null;

        this.target = null;
    }
}
