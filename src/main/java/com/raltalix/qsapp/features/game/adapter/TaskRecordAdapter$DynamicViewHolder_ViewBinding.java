/*
 * Looks up the avatar, record and name views of a DynamicViewHolder by id in source and stores
 * them in the holder's fields; unbind later nulls those fields. A missing id makes the lookup
 * fail. Because unbind clears target, a second call throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class TaskRecordAdapter$DynamicViewHolder_ViewBinding<T extends TaskRecordAdapter.DynamicViewHolder> implements Unbinder {
  protected T target;

  public TaskRecordAdapter$DynamicViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatar'", ImageView.class);
    target.taskRecord = finder.findRequiredViewAsType(source, R.id.tv_task_record, "field 'taskRecord'", TextView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.taskRecord = null;
    target.nameView = null;

    this.target = null;
  }
}
