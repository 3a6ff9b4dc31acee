/*
 * Fills the view fields of a FcListHeadView from its layout and routes clicks on up to five views
 * to target.onClick through debouncing listeners. Views that back fields are required lookups and
 * throw if absent. btnSetFcPermission, fc_icon, btn_send_fc and btn_hint_new_msg are optional and
 * get a listener only when the layout has them. The five view fields record which views received
 * listeners, so unbind detaches exactly those and skips the optional ones left null.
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

public class FcListHeadView_ViewBinding<T extends FcListHeadView> implements Unbinder {
  protected T target;

  /**
   * Always set, because the retry button is a required lookup.
   */
  private View view2131559685;

  /**
   * This field and the next three stay null when their optional view is absent from the layout.
   */
  private View view2131559679;

  private View view2131559687;

  private View view2131559681;

  private View view2131559680;

  public FcListHeadView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.layoutUploading = finder.findRequiredView(source, R.id.fc_actionbar_uploading, "field 'layoutUploading'");
    target.videoCover = finder.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'videoCover'", ImageView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.uploadProgress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_re_upload_video, "field 'btnReUploadVideo'");
    target.btnReUploadVideo = view;
    view2131559685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutHintNewMsg = finder.findRequiredView(source, R.id.fc_hint_new_msg, "field 'layoutHintNewMsg'");
    target.tvUnreadMsg = finder.findRequiredViewAsType(source, R.id.tv_unread_msg_num, "field 'tvUnreadMsg'", TextView.class);
    target.fcListHeadView = finder.findRequiredViewAsType(source, R.id.fc_action_bar, "field 'fcListHeadView'", FcListHeadView.class);
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    // findOptionalView returns null instead of throwing, so the layout may leave this button out;
    // no target field keeps it, only the listener.
    view = finder.findOptionalView(source, R.id.btnSetFcPermission);
    if (view != null) {
      view2131559681 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.fc_icon);
    if (view != null) {
      view2131559679 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_send_fc);
    if (view != null) {
      view2131559680 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_hint_new_msg);
    if (view != null) {
      view2131559687 = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutUploading = null;
    target.videoCover = null;
    target.progressBar = null;
    target.btnReUploadVideo = null;
    target.layoutHintNewMsg = null;
    target.tvUnreadMsg = null;
    target.fcListHeadView = null;
    target.line = null;

    view2131559685.setOnClickListener(null);
    view2131559685 = null;
    // These null checks match the optional lookups, while view2131559685 needs none because its
    // lookup was required.
    if (view2131559681 != null) {
      view2131559681.setOnClickListener(null);
      view2131559681 = null;
    }
    if (view2131559679 != null) {
      view2131559679.setOnClickListener(null);
      view2131559679 = null;
    }
    if (view2131559680 != null) {
      view2131559680.setOnClickListener(null);
      view2131559680 = null;
    }
    if (view2131559687 != null) {
      view2131559687.setOnClickListener(null);
      view2131559687 = null;
    }

    this.target = null;
  }
}
