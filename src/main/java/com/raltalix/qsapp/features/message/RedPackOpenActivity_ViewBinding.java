/*
 * Holds the Butter Knife bindings for RedPackOpenActivity. The constructor looks up eight views in
 * the source and assigns them to the activity's fields, and unbind sets those fields back to null.
 */
package com.raltalix.qsapp.features.message;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.MyScrollView;

public class RedPackOpenActivity_ViewBinding<T extends RedPackOpenActivity> implements Unbinder {
  protected T target;

  public RedPackOpenActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so binding fails if the layout lacks any of these ids or holds a
    // view of another type. The quoted field names appear in that error.
    target.avatarView = finder.findRequiredViewAsType(source, R.id.red_info_title_img, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.red_info_name, "field 'nameView'", TextView.class);
    target.red_info = finder.findRequiredViewAsType(source, R.id.red_info_ex, "field 'red_info'", TextView.class);
    target.red_money = finder.findRequiredViewAsType(source, R.id.red_info_money, "field 'red_money'", TextView.class);
    target.info_show_num = finder.findRequiredViewAsType(source, R.id.red_info_show_num, "field 'info_show_num'", TextView.class);
    target.hintForMe = finder.findRequiredView(source, R.id.red_hint_for_me, "field 'hintForMe'");
    target.myScrollView = finder.findRequiredViewAsType(source, R.id.red_info_scroll, "field 'myScrollView'", MyScrollView.class);
    target.info_list = finder.findRequiredViewAsType(source, R.id.red_info_list, "field 'info_list'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once. The target reference is cleared at the end, so a second call
    // throws instead of touching the released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nameView = null;
    target.red_info = null;
    target.red_money = null;
    target.info_show_num = null;
    target.hintForMe = null;
    target.myScrollView = null;
    target.info_list = null;

    this.target = null;
  }
}
