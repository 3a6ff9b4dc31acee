/*
 * Assigns each @BindView field of a PlayerLayout1 from the view hierarchy and clears them all
 * again on unbind. Required lookups fail when the view is missing or of the wrong type, while
 * optional lookups may leave their field null. The target is kept until unbind, which can run only
 * once.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.CommentRingView;

public class PlayerLayout1_ViewBinding<T extends PlayerLayout1> implements Unbinder {
    /**
     * Non-null until unbind; null marks that the bindings have been cleared.
     */
    protected T target;

    public PlayerLayout1_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Optional lookup: the field stays null when the layout has no such view.
        target.user_info = finder.findOptionalView(source, R.id.layout_user_info);
        // The text names the field for the error raised when this required view is missing or has
        // the wrong type.
        target.mini_solid = finder.findRequiredViewAsType(source, R.id.mini_solid, "field 'mini_solid'", CommentRingView.class);
        target.mini_video = finder.findRequiredViewAsType(source, R.id.mini_video, "field 'mini_video'", ScalableVideoView2.class);
        target.mini_progress = finder.findRequiredViewAsType(source, R.id.mini_progress, "field 'mini_progress'", ProgressBar.class);
        target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
        target.btn_play_video = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play_video'", ImageView.class);
        target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
        target.tv_time = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tv_time'", TextView.class);
        target.tv_at_name = finder.findOptionalViewAsType(source, R.id.tv_at_name, "field 'tv_at_name'", TextView.class);
        target.btnSmallVideo = finder.findRequiredView(source, R.id.btn_small_video_1, "field 'btnSmallVideo'");
        target.hintView = finder.findOptionalViewAsType(source, R.id.tv_record_hint, "field 'hintView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // All eleven bound fields are reset to null, so the layout must not use them after
        // unbinding.
        target.user_info = null;
        target.mini_solid = null;
        target.mini_video = null;
        target.mini_progress = null;
        target.coverView = null;
        target.btn_play_video = null;
        target.tv_name = null;
        target.tv_time = null;
        target.tv_at_name = null;
        target.btnSmallVideo = null;
        target.hintView = null;

        this.target = null;
    }
}
