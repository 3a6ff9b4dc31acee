/*
 * Connects a DialogVideoRedInfoFrag to its inflated layout. The constructor looks up six views by
 * id, stores them in the fragment's fields, and wires the close button to the fragment's onClick.
 * Each lookup is required, so a layout missing any of these ids fails at bind time. unbind()
 * reverses the work by clearing the fields and detaching the click listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.MyScrollView;

public class DialogVideoRedInfoFrag_ViewBinding<T extends DialogVideoRedInfoFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Kept only so unbind() can remove the listener it set.
   */
  private View btnCloseView;

  public DialogVideoRedInfoFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.avatarView = finder.findRequiredViewAsType(source, R.id.red_info_title_img, 
        "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.red_info_name, "field 'nameView'", 
        TextView.class);
    target.red_info = finder.findRequiredViewAsType(source, R.id.red_info_ex, "field 'red_info'", 
        TextView.class);
    target.info_show_num = finder.findRequiredViewAsType(source, R.id.red_info_show_num, "field 'info_show_num'", 
        TextView.class);
    target.myScrollView = finder.findRequiredViewAsType(source, R.id.red_info_scroll, "field 'myScrollView'", 
        MyScrollView.class);
    target.info_list = finder.findRequiredViewAsType(source, R.id.red_info_list, "field 'info_list'", 
        ListView.class);
    View view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    // The anonymous listener holds the fragment, and its debouncing base drops rapid repeat clicks
    // before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogVideoRedInfoFrag target = this.target;
    super.unbind();

    target.avatarView = null;
    target.nameView = null;
    target.red_info = null;
    target.info_show_num = null;
    target.myScrollView = null;
    target.info_list = null;

    // The listener captures the fragment, so it is removed first to break the view's reference to
    // it.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
