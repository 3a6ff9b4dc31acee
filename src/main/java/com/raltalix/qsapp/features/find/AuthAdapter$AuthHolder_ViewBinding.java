/*
 * Fills an AuthHolder's five view fields from its row view by resource id, and clears them again
 * on unbind so the holder stops referencing those views.
 */
package com.raltalix.qsapp.features.find;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class AuthAdapter$AuthHolder_ViewBinding<T extends AuthAdapter.AuthHolder> implements Unbinder {
  protected T target;

  public AuthAdapter$AuthHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails with an error naming the quoted field if the id is absent or the
    // view has the wrong type.
    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.adapter_list_index_tv_body, "field 'mTvName'", TextView.class);
    target.mTvGroupSize = finder.findRequiredViewAsType(source, R.id.tv_group_size, "field 'mTvGroupSize'", TextView.class);
    target.mTelImg = finder.findRequiredViewAsType(source, R.id.tel_img, "field 'mTelImg'", ImageView.class);
    target.mRootItemFriend = finder.findRequiredView(source, R.id.root_item_friend, "field 'mRootItemFriend'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mTvName = null;
    target.mTvGroupSize = null;
    target.mTelImg = null;
    target.mRootItemFriend = null;

    this.target = null;
  }
}
