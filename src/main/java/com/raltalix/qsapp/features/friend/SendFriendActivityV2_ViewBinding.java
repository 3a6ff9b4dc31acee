/*
 * Fills each bound view field of SendFriendActivityV2 by looking up its id when constructed, and
 * sets them all back to null on unbind. The binding holds the activity only until unbind, and
 * unbind is allowed once.
 */
package com.raltalix.qsapp.features.friend;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SendFriendActivityV2_ViewBinding<T extends SendFriendActivityV2> implements Unbinder {
  protected T target;

  public SendFriendActivityV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class; the quoted
    // field name is used in that error.
    target.mRvSelect = finder.findRequiredViewAsType(source, R.id.send_rv_select, "field 'mRvSelect'", RecyclerView.class);
    target.mTipcount = finder.findRequiredViewAsType(source, R.id.tipcount, "field 'mTipcount'", TextView.class);
    target.mBotcontent = finder.findRequiredViewAsType(source, R.id.botcontent, "field 'mBotcontent'", LinearLayout.class);
    target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
    target.mEvsearch = finder.findRequiredViewAsType(source, R.id.fsearch, "field 'mEvsearch'", EditText.class);
    target.mSearchC = finder.findRequiredViewAsType(source, R.id.search_c, "field 'mSearchC'", ImageView.class);
    target.mSearchBar = finder.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", LinearLayout.class);
    target.mTvNodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mTvNodata'", TextView.class);
    target.mLvShow = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'mLvShow'", RecyclerView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // cancle is declared as a plain View, so no type check or cast is needed.
    target.cancle = finder.findRequiredView(source, R.id.ibtn_cancle, "field 'cancle'");
  }

  @Override public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvSelect = null;
    target.mTipcount = null;
    target.mBotcontent = null;
    target.mTop = null;
    target.mEvsearch = null;
    target.mSearchC = null;
    target.mSearchBar = null;
    target.mTvNodata = null;
    target.mLvShow = null;
    target.title = null;
    target.cancle = null;

    this.target = null;
  }
}
