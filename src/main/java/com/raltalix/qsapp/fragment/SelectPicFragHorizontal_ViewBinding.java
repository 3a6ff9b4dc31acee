/*
 * Binds SelectPicFragHorizontal to its layout. The photo list, the view-photos view and the send
 * button become fragment fields, and both buttons forward clicks to the fragment's onClick. unbind
 * nulls the three fields and removes both listeners.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SelectPicFragHorizontal_ViewBinding<T extends SelectPicFragHorizontal> extends BaseFragment_ViewBinding<T> {
  private View btnViewPhotos;

  private View btnSend;

  public SelectPicFragHorizontal_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mPhotoRecyclerView = finder.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mPhotoRecyclerView'", RecyclerView.class);
    View view;
    // One view serves as the fragment's titleView and as a clickable button. It is saved in the
    // fragment and also in btnViewPhotos, so unbind can detach its listener.
    view = finder.findRequiredView(source, R.id.btn_view_photos, "field 'titleView' and method 'onClick'");
    target.titleView = view;
    btnViewPhotos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    // castView checks that the found view is a TextView before it is assigned to the typed field.
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'", TextView.class);
    btnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = (T) this.target;

    super.unbind();

    target.mPhotoRecyclerView = null;
    target.titleView = null;
    target.btnSend = null;

    btnViewPhotos.setOnClickListener(null);
    btnViewPhotos = null;
    btnSend.setOnClickListener(null);
    btnSend = null;
  }
}
