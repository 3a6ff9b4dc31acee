/*
 * Butter Knife binding for TelPersonsFrag: after the base binding runs, the constructor looks up
 * five views by id and assigns them to the fragment's fields. unbind clears those fields so the
 * fragment no longer holds the views.
 */
package com.raltalix.qsapp.features.friend.frag;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class TelPersonsFrag_ViewBinding<T extends TelPersonsFrag> extends BaseFragment_ViewBinding<T> {
  public TelPersonsFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.mLvShow = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'mLvShow'", RecyclerView.class);
    target.mNoData = finder.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rvFriends = finder.findRequiredViewAsType(source, R.id.rv_iffriends, "field 'rvFriends'", RecyclerView.class);
    target.rvContact = finder.findRequiredViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
  }

  @Override public void unbind() {
    // target is captured before super.unbind() so the fields can still be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.mLvShow = null;
    target.mNoData = null;
    target.etSearch = null;
    target.rvFriends = null;
    target.rvContact = null;

  }
}
