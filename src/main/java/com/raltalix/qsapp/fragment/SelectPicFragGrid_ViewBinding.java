/*
 * Binds SelectPicFragGrid to its layout. The constructor stores the photo list and send button in
 * fragment fields, and sends clicks from the send, cancel and folder buttons to the fragment's
 * single onClick, which switches on the view id. unbind clears those fields and detaches all three
 * listeners.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SelectPicFragGrid_ViewBinding<T extends SelectPicFragGrid> extends BaseFragment_ViewBinding<T> {
  /**
   * Each clickable view is kept here, even those without a fragment field, because unbind needs it
   * to remove the listener.
   */
  private View btnSend;

  private View btnCancel;

  private View btnViewPhotoFolder;

  public SelectPicFragGrid_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mPhotoRecyclerView = finder.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mPhotoRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'", TextView.class);
    btnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_view_photo_folder, "method 'onClick'");
    btnViewPhotoFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() runs, so the fragment's fields can still be
    // cleared after the base class finishes.
    T target = (T) this.target;

    super.unbind();

    target.mPhotoRecyclerView = null;
    target.btnSend = null;

    btnSend.setOnClickListener(null);
    btnSend = null;
    btnCancel.setOnClickListener(null);
    btnCancel = null;
    btnViewPhotoFolder.setOnClickListener(null);
    btnViewPhotoFolder = null;
  }
}
