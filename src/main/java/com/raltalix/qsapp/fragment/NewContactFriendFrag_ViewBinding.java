/*
 * Looks up the lvShow RecyclerView in source and stores it in the fragment's recyclerView field,
 * failing if the id is missing. unbind sets the field back to null after the base binding is
 * released.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class NewContactFriendFrag_ViewBinding<T extends NewContactFriendFrag> extends BaseFragment_ViewBinding<T> {
  public NewContactFriendFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.recyclerView = null;
  }
}
