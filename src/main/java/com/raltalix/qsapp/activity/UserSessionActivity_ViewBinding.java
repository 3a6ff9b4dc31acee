/*
 * Wires UserSessionActivity's views: the constructor looks up the avatar, name and title views by
 * id into the target's fields, then attaches debouncing click listeners to three views that
 * forward to target.onClick. Each clickable view is kept in a field so unbind can detach its
 * listener. unbind nulls the target's fields, the listeners and finally the target reference, so a
 * second call throws IllegalStateException.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class UserSessionActivity_ViewBinding<T extends UserSessionActivity> implements Unbinder {
  protected T target;

  private View view2131559075;

  private View view2131559076;

  private View view2131558498;

  public UserSessionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The required lookups report a missing id using the quoted field or method description.
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'title'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_view_user_info, "method 'onClick'");
    view2131559075 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_create_group, "method 'onClick'");
    view2131559076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    view2131558498 = view;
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
    // target doubles as the bound flag; it is null only after unbind has finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nameView = null;
    target.title = null;

    view2131559075.setOnClickListener(null);
    view2131559075 = null;
    view2131559076.setOnClickListener(null);
    view2131559076 = null;
    view2131558498.setOnClickListener(null);
    view2131558498 = null;

    this.target = null;
  }
}
