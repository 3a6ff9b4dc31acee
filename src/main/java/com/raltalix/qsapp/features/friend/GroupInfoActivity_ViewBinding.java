/*
 * Binds GroupInfoActivity's views and clicks. The constructor assigns five view fields and routes
 * clicks on five views to the activity's single onClick, and unbind clears all of them. Each
 * clickable view is kept in a field so that unbind can detach its listener. The target is nulled
 * last, so a second unbind throws.
 */
package com.raltalix.qsapp.features.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GroupInfoActivity_ViewBinding<T extends GroupInfoActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  protected T target;

  private View viewToolbarLeftView;

  private View viewTvGroupName;

  private View viewBtnAddMember;

  private View viewBtnDelMember;

  private View viewBtnQuitGroup;

  public GroupInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'tvTitle'", TextView.class);
    target.rvMembers = finder.findRequiredViewAsType(source, R.id.rv_group_members, "field 'rvMembers'", RecyclerView.class);
    target.switchSaveGroup = finder.findRequiredViewAsType(source, R.id.switch_save_group, "field 'switchSaveGroup'", CompoundButton.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeftView = view;
    // Clicks pass through ButterKnife's debouncing listener, which hands the view to the
    // activity's onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_group_name is both a field and a click target, so it is found once as a plain view and
    // then cast to TextView for the field.
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'onClick'");
    target.tvGroupName = finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    viewTvGroupName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_member, "method 'onClick'");
    viewBtnAddMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnDelMember is declared as a View, so the field is set without a cast.
    view = finder.findRequiredView(source, R.id.btn_del_member, "field 'btnDelMember' and method 'onClick'");
    target.btnDelMember = view;
    viewBtnDelMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_quit_group, "method 'onClick'");
    viewBtnQuitGroup = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views of the unbound layout.
    target.tvTitle = null;
    target.tvGroupName = null;
    target.rvMembers = null;
    target.btnDelMember = null;
    target.switchSaveGroup = null;

    viewToolbarLeftView.setOnClickListener(null);
    viewToolbarLeftView = null;
    viewTvGroupName.setOnClickListener(null);
    viewTvGroupName = null;
    viewBtnAddMember.setOnClickListener(null);
    viewBtnAddMember = null;
    viewBtnDelMember.setOnClickListener(null);
    viewBtnDelMember = null;
    viewBtnQuitGroup.setOnClickListener(null);
    viewBtnQuitGroup = null;

    this.target = null;
  }
}
