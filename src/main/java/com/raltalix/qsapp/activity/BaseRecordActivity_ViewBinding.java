/*
 * Binds the views of BaseRecordActivity by id and routes their clicks to its handlers. The views
 * include the title bar, timer, record and effect buttons, music views, filter list, camera
 * gesture view, hints, btn_switch_meiyan and the back button. Each clickable view gets a
 * DebouncingOnClickListener and is kept in a field so unbind can remove that listener later. Two
 * views, iv_record_hint and btn_switch_front, are optional and may be absent from the layout; all
 * the others are required. unbind nulls every field on the target, detaches the listeners and then
 * drops the target, so it can run only once.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.CameraGestureView;
import com.raltalix.qsapp.widgets.RotateImageView;

public class BaseRecordActivity_ViewBinding<T extends BaseRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners.
   */
  private View view2131558906;

  private View view2131559005;

  private View view2131558740;

  private View view2131558741;

  private View view2131558737;

  private View view2131558734;

  public BaseRecordActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups throw at bind time when the layout lacks the id, so a layout change that
    // drops one of these views fails here.
    target.mRootView = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mHeadRl = finder.findRequiredViewAsType(source, R.id.camera_rl_title, "field 'mHeadRl'", RelativeLayout.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvTitle'", TextView.class);
    target.mTimerView = finder.findRequiredViewAsType(source, R.id.camera_timer_view, "field 'mTimerView'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_record_video, "field 'btnRecord' and method 'onRecordVideoClick'");
    target.btnRecord = view;
    view2131558906 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks and passes the rest to doClick,
    // which calls the handler on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordVideoClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_effect, "field 'mEffectBtn'");
    target.mEffectBtn = finder.castView(view, R.id.btn_effect, "field 'mEffectBtn'", ViewGroup.class);
    view2131559005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEffectClick(p0);
      }
    });
    target.mMusicLayout = finder.findRequiredViewAsType(source, R.id.record_music_layout, "field 'mMusicLayout'", ViewGroup.class);
    target.mMusicTv = finder.findRequiredViewAsType(source, R.id.music_tv_tip, "field 'mMusicTv'", TextView.class);
    target.mMusicIv = finder.findRequiredViewAsType(source, R.id.music_iv_btn, "field 'mMusicIv'", RotateImageView.class);
    target.mMusicOverlay = finder.findRequiredView(source, R.id.music_overlay, "field 'mMusicOverlay'");
    target.layoutTx = finder.findRequiredViewAsType(source, R.id.layout_tx, "field 'layoutTx'", LinearLayout.class);
    target.filterRv = finder.findRequiredViewAsType(source, R.id.filter_rv, "field 'filterRv'", RecyclerView.class);
    target.mCameraGestureView = finder.findRequiredViewAsType(source, R.id.base_camera_gesture_view, "field 'mCameraGestureView'", CameraGestureView.class);
    target.specificTip = finder.findRequiredViewAsType(source, R.id.specific_tip, "field 'specificTip'", TextView.class);
    // Optional lookup: ivRecordHint is left null when the layout lacks iv_record_hint, so code
    // that uses it must check for null.
    target.ivRecordHint = finder.findOptionalViewAsType(source, R.id.iv_record_hint, "field 'ivRecordHint'", ImageView.class);
    target.tvRecordHint = finder.findRequiredViewAsType(source, R.id.tv_record_hint, "field 'tvRecordHint'", TextView.class);
    // btn_switch_front is also optional. Its listener and saved reference are set only when the
    // view exists, which is why unbind checks that reference for null.
    view = finder.findOptionalView(source, R.id.btn_switch_front);
    target.btnSwitchFront = finder.castView(view, R.id.btn_switch_front, "field 'btnSwitchFront'", ImageView.class);
    if (view != null) {
      view2131558740 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onEffectClick(p0);
        }
      });
    }
    view = finder.findRequiredView(source, R.id.btn_switch_meiyan, "field 'mMeiYanSwitchView' and method 'onSwitchMeiYanClick'");
    target.mMeiYanSwitchView = finder.castView(view, R.id.btn_switch_meiyan, "field 'mMeiYanSwitchView'", ImageView.class);
    view2131558741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchMeiYanClick(p0);
      }
    });
    target.faceTrackLoading = finder.findRequiredViewAsType(source, R.id.tv_facetracking, "field 'faceTrackLoading'", TextView.class);
    // btn_back and camera have no field on the activity; they are looked up only to attach click
    // handlers.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    view2131558737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera, "method 'onCameraClick'");
    view2131558734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEffectClick(p0);
        target.onCameraClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootView = null;
    target.mHeadRl = null;
    target.mTvTitle = null;
    target.mTimerView = null;
    target.btnRecord = null;
    target.mEffectBtn = null;
    target.mMusicLayout = null;
    target.mMusicTv = null;
    target.mMusicIv = null;
    target.mMusicOverlay = null;
    target.layoutTx = null;
    target.filterRv = null;
    target.mCameraGestureView = null;
    target.specificTip = null;
    target.ivRecordHint = null;
    target.tvRecordHint = null;
    target.btnSwitchFront = null;
    target.mMeiYanSwitchView = null;
    target.faceTrackLoading = null;

    // Listeners are removed from the saved views so they no longer reference the activity.
    view2131558906.setOnClickListener(null);
    view2131558906 = null;
    view2131559005.setOnClickListener(null);
    view2131559005 = null;
    // This reference is set only if btn_switch_front was found at bind time.
    if (view2131558740 != null) {
      view2131558740.setOnClickListener(null);
      view2131558740 = null;
    }
    view2131558741.setOnClickListener(null);
    view2131558741 = null;
    view2131558737.setOnClickListener(null);
    view2131558737 = null;
    view2131558734.setOnClickListener(null);
    view2131558734 = null;

    this.target = null;
  }
}
