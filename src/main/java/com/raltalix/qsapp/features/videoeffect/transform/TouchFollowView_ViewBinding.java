/*
 * Binds a TouchFollowView with Butter Knife. The constructor finds six views in source and stores
 * them in the target's fields. One shared listener routes every drag point's touches to the
 * target. The binding keeps its own references to the drag points, so unbind can detach their
 * listeners after the target's fields are cleared. unbind can run only once.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class TouchFollowView_ViewBinding<T extends TouchFollowView> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has already been
   * released, and a second unbind then throws.
   */
  protected T target;

  private View viewDragPoint1;

  private View viewDragPoint2;

  private View viewDragPoint3;

  private View viewDragPoint4;

  /**
   * The four drag points and both eye views are required; each drag point reports its touches to
   * onTouch.
   */
  public TouchFollowView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The same listener serves all four points; onTouch gets the touched view so the target can
    // tell them apart, and its result decides whether the touch is consumed.
    View.OnTouchListener touch = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    };
    // The description string only appears in the error findRequiredView raises when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.drag_point_1, "field 'pointView1' and method 'onTouch'");
    target.pointView1 = view;
    viewDragPoint1 = view;
    view.setOnTouchListener(touch);
    view = finder.findRequiredView(source, R.id.drag_point_2, "field 'pointView2' and method 'onTouch'");
    target.pointView2 = view;
    viewDragPoint2 = view;
    view.setOnTouchListener(touch);
    view = finder.findRequiredView(source, R.id.drag_point_3, "field 'pointView3' and method 'onTouch'");
    target.pointView3 = view;
    viewDragPoint3 = view;
    view.setOnTouchListener(touch);
    view = finder.findRequiredView(source, R.id.drag_point_4, "field 'pointView4' and method 'onTouch'");
    target.pointView4 = view;
    viewDragPoint4 = view;
    view.setOnTouchListener(touch);
    // The eye views are cast to ImageView and get no listener, so unbind only nulls them.
    target.mLeftEyeView = finder.findRequiredViewAsType(source, R.id.scale_eye_view_left, "field 'mLeftEyeView'", ImageView.class);
    target.mRightEyeView = finder.findRequiredViewAsType(source, R.id.scale_eye_view_right, "field 'mRightEyeView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pointView1 = null;
    target.pointView2 = null;
    target.pointView3 = null;
    target.pointView4 = null;
    target.mLeftEyeView = null;
    target.mRightEyeView = null;

    // The target's fields are already null at this point, so the listeners are removed through the
    // binding's own references.
    viewDragPoint1.setOnTouchListener(null);
    viewDragPoint1 = null;
    viewDragPoint2.setOnTouchListener(null);
    viewDragPoint2 = null;
    viewDragPoint3.setOnTouchListener(null);
    viewDragPoint3 = null;
    viewDragPoint4.setOnTouchListener(null);
    viewDragPoint4 = null;

    this.target = null;
  }
}
