/*
 * Binds SelectPicFolderFrag to its layout. The constructor finds the photo RecyclerView and the
 * cancel button, stores the list in the fragment, and routes cancel clicks to the fragment's
 * onClick; unbind undoes both steps.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SelectPicFolderFrag_ViewBinding<T extends SelectPicFolderFrag> extends BaseFragment_ViewBinding<T> {
  private View btnCancel;

  public SelectPicFolderFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancel = view;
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

    target.mRecyclerView = null;

    // The listener is removed before the reference is dropped, so later clicks cannot reach a
    // fragment whose views have been released.
    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
