/*
 * Fills a SeeBigPicFrag's pager, title, count, send button and check box fields from its layout.
 * Clicks on btn_send and toolbar_left_view go to the fragment's onClick, and unbind reverses all
 * of it.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class SeeBigPicFrag_ViewBinding<T extends SeeBigPicFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Holds the send button view so unbind can remove its click listener; the next field does the
   * same for the toolbar's left view.
   */
  private View view2131558419;

  private View view2131558498;

  public SeeBigPicFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mPhotoRecyclerView = finder.findRequiredViewAsType(source, R.id.originalViewLayout, "field 'mPhotoRecyclerView'", RecyclerViewPager.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.photoSelectNum = finder.findRequiredViewAsType(source, R.id.photo_select_num, "field 'photoSelectNum'", TextView.class);
    View view;
    // btn_send is looked up once, kept as a field and given a listener, so its lookup message
    // names both uses.
    target.btnSend = finder.castView(view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'"), R.id.btn_send, "field 'btnSend'", TextView.class);
    view2131558419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCheckBox = finder.findRequiredViewAsType(source, R.id.btn_check, "field 'mCheckBox'", CheckBox.class);
    // toolbar_left_view is not stored on the fragment; only its listener is set.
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
    // Captured before super.unbind so the fields can be nulled on the same target afterwards.
    T target = this.target;
    super.unbind();

    target.mPhotoRecyclerView = null;
    target.titleView = null;
    target.photoSelectNum = null;
    target.btnSend = null;
    target.mCheckBox = null;

    view2131558419.setOnClickListener(null);
    view2131558419 = null;
    view2131558498.setOnClickListener(null);
    view2131558498 = null;
  }
}
