/*
 * Binds the views of a CreateGifView target to its fields by resource id, looking them up in a
 * source. It routes clicks on the pin-GIF switch and the take-picture button to the target's
 * onClick through debounced listeners. The constructor does all lookups and listener setup, and
 * unbind undoes it. Unbind can run only once per binding.
 */
package com.raltalix.qsapp.features.videoeffect.gifcreate;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.BlurGifImageView;

public class CreateGifView_ViewBinding<T extends CreateGifView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the take-picture button has no target field, so
   * this and btnTakePicView are the only references to those views.
   */
  private View btnPinGifView;

  private View btnTakePicView;

  public CreateGifView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when the id is missing from the layout, so a bad layout fails
    // here instead of leaving a null field on the target.
    target.mSurfaceView = finder.findRequiredViewAsType(source, R.id.surface_camera_preview, "field 'mSurfaceView'", GifCameraView.class);
    target.containerTakePic = finder.findRequiredView(source, R.id.container_take_pic, "field 'containerTakePic'");
    target.gifImageView = finder.findRequiredViewAsType(source, R.id.iv_load_gif, "field 'gifImageView'", BlurGifImageView.class);
    view = finder.findRequiredView(source, R.id.btn_switch_pin_gif, "field 'btnPinGIf' and method 'onClick'");
    target.btnPinGIf = view;
    btnPinGifView = view;
    // Both buttons share target.onClick, which must tell them apart by the clicked view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.timerView = finder.findRequiredViewAsType(source, R.id.count_down_timer_view, "field 'timerView'", Chronometer.class);
    target.shutterFlash = finder.findRequiredView(source, R.id.iv_shutter_flash, "field 'shutterFlash'");
    target.mEdiGifText = finder.findRequiredViewAsType(source, R.id.edit_gif_text, "field 'mEdiGifText'", EditText.class);
    target.placeHodler = finder.findRequiredView(source, R.id.place_holder_for_gif_edit, "field 'placeHodler'");
    view = finder.findRequiredView(source, R.id.btn_take_pic_for_gif, "method 'onClick'");
    btnTakePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSurfaceView = null;
    target.containerTakePic = null;
    target.gifImageView = null;
    target.btnPinGIf = null;
    target.timerView = null;
    target.shutterFlash = null;
    target.mEdiGifText = null;
    target.placeHodler = null;

    // Removing the listeners drops the anonymous classes that still reference the target.
    btnPinGifView.setOnClickListener(null);
    btnPinGifView = null;
    btnTakePicView.setOnClickListener(null);
    btnTakePicView = null;

    this.target = null;
  }
}
