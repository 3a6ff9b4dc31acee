/*
 * Fills the activity's @BindView fields by looking up each view id in the source and casting it to
 * the field's type, then clears the same fields on unbind. Each lookup is required, so a layout
 * missing one of these ids or holding a view of another type fails at bind time with the field
 * name in the message.
 */
package com.raltalix.qsapp.features.friend;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CreateGroupActivityV2_ViewBinding<T extends CreateGroupActivityV2> implements Unbinder {
  protected T target;

  public CreateGroupActivityV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text names the field for the error raised when the view is absent or of the wrong
    // type.
    target.mTipcount = finder.findRequiredViewAsType(source, R.id.tipcount, "field 'mTipcount'", TextView.class);
    target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
    target.mEvsearch = finder.findRequiredViewAsType(source, R.id.fsearch, "field 'mEvsearch'", EditText.class);
    target.mSearchC = finder.findRequiredViewAsType(source, R.id.search_c, "field 'mSearchC'", ImageView.class);
    target.mSearchBar = finder.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", LinearLayout.class);
    target.mTvNodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mTvNodata'", TextView.class);
    target.mLvShow = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'mLvShow'", RecyclerView.class);
    target.mParentSend = finder.findRequiredViewAsType(source, R.id.parent_send, "field 'mParentSend'", LinearLayout.class);
    target.mScrollviewSend = finder.findRequiredViewAsType(source, R.id.scrollview_send, "field 'mScrollviewSend'", HorizontalScrollView.class);
    target.mBotcontent = finder.findRequiredViewAsType(source, R.id.botcontent, "field 'mBotcontent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTipcount = null;
    target.mTop = null;
    target.mEvsearch = null;
    target.mSearchC = null;
    target.mSearchBar = null;
    target.mTvNodata = null;
    target.mLvShow = null;
    target.mParentSend = null;
    target.mScrollviewSend = null;
    target.mBotcontent = null;

    // Dropping the target releases the activity and marks these bindings as cleared.
    this.target = null;
  }
}
