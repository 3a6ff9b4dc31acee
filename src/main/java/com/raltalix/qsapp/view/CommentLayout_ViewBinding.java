/*
 * Assigns CommentLayout's bound view fields by looking up their ids in the given source, and nulls
 * them again on unbind. The video container uses an optional lookup and may stay null, while the
 * other four are required lookups. After the first unbind the target reference is cleared, so a
 * second call throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;

public class CommentLayout_ViewBinding<T extends CommentLayout> implements Unbinder {
    protected T target;

    public CommentLayout_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.svContaier = finder.findOptionalView(source, R.id.chatVideoContainer);
        target.cirCleFrameLayout = finder.findRequiredViewAsType(source, R.id.smallVideoContainer, "field 'cirCleFrameLayout'", ViewGroup.class);
        target.circleView = finder.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", MessageCircleView.class);
        target.ringView = finder.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", MessageRingView.class);
        target.maskCancelRecordVideo = finder.findRequiredView(source, R.id.mask_small_video, "field 'maskCancelRecordVideo'");
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind lands here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.svContaier = null;
        target.cirCleFrameLayout = null;
        target.circleView = null;
        target.ringView = null;
        target.maskCancelRecordVideo = null;

        this.target = null;
    }
}
