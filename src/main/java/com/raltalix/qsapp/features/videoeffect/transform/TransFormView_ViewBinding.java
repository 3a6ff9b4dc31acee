/*
 * Fills TransFormView's view fields and wires the two edit buttons to its onClick, then undoes
 * both on unbind. The constructor looks up each required view by id and casts it to the field's
 * type. It keeps the two button views so unbind can remove their listeners. Unbind clears every
 * field and can run only once.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.deform.DeformSurfaceView;

public class TransFormView_ViewBinding<T extends TransFormView> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View view2131560385;

  private View view2131560386;

  public TransFormView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mEditFacePointView = finder.findRequiredViewAsType(source, R.id.shape_of_face_point, "field 'mEditFacePointView'", TouchFollowView.class);
    target.ivHintFaceDetectResult = finder.findRequiredViewAsType(source, R.id.result_of_face_detect, "field 'ivHintFaceDetectResult'", ImageView.class);
    target.hintFaceDetetctStatus = finder.findRequiredViewAsType(source, R.id.hint_face_detect_status, "field 'hintFaceDetetctStatus'", TextView.class);
    target.mShowView = finder.findRequiredViewAsType(source, R.id.edit_deform_surfaceView, "field 'mShowView'", DeformSurfaceView.class);
    // The face button is looked up once as a plain view, then cast for the field, so one view
    // serves both the field and the listener.
    view = finder.findRequiredView(source, R.id.btn_edit_face, "field 'btnEditFace' and method 'onClick'");
    target.btnEditFace = finder.castView(view, R.id.btn_edit_face, "field 'btnEditFace'", ImageView.class);
    view2131560385 = view;
    // The debouncing listener drops rapid repeat taps before forwarding the tap to the target's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit_eye, "field 'btnEditEye' and method 'onClick'");
    target.btnEditEye = finder.castView(view, R.id.btn_edit_eye, "field 'btnEditEye'", ImageView.class);
    view2131560386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutSwitchEditMode = finder.findRequiredView(source, R.id.layout_switch_edit_mode, "field 'layoutSwitchEditMode'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditFacePointView = null;
    target.ivHintFaceDetectResult = null;
    target.hintFaceDetetctStatus = null;
    target.mShowView = null;
    target.btnEditFace = null;
    target.btnEditEye = null;
    target.layoutSwitchEditMode = null;

    // Removing the listeners drops their references to the target.
    view2131560385.setOnClickListener(null);
    view2131560385 = null;
    view2131560386.setOnClickListener(null);
    view2131560386 = null;

    this.target = null;
  }
}
