/*
 * Finds each child view of a FcListHeadViewV2 by id and stores it in the matching field, then
 * attaches debouncing click listeners to the retry and cancel views that call target.onClick.
 * Every lookup is required, so a missing id makes the constructor throw with the quoted field
 * name. unbind undoes this once: it nulls the fields and detaches both listeners, and a second
 * call throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcListHeadViewV2_ViewBinding<T extends FcListHeadViewV2> implements Unbinder {
  protected T target;

  /**
   * Keeps the retry view so unbind can remove its listener.
   */
  private View view2131559685;

  /**
   * Keeps the cancel view for the same reason.
   */
  private View view2131559691;

  public FcListHeadViewV2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.layoutUploading = finder.findRequiredView(source, R.id.fc_actionbar_uploading, "field 'layoutUploading'");
    target.videoCover = finder.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'videoCover'", ImageView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.uploadProgress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_re_upload_video, "field 'btnReUploadVideo'");
    target.btnReUploadVideo = view;
    view2131559685 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click's handling
    // has re-enabled it, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel'");
    target.ivCancel = view;
    view2131559691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fcListHeadView = finder.findRequiredViewAsType(source, R.id.fc_action_bar, "field 'fcListHeadView'", FcListHeadViewV2.class);
    target.layoutAll = finder.findRequiredView(source, R.id.fl_layout, "field 'layoutAll'");
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutUploading = null;
    target.videoCover = null;
    target.progressBar = null;
    target.btnReUploadVideo = null;
    target.ivCancel = null;
    target.fcListHeadView = null;
    target.layoutAll = null;
    target.line = null;
    target.tvStatus = null;

    view2131559685.setOnClickListener(null);
    view2131559685 = null;
    view2131559691.setOnClickListener(null);
    view2131559691 = null;

    this.target = null;
  }
}
