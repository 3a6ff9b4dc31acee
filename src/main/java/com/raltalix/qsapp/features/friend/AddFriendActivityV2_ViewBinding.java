/*
 * Binds the views of AddFriendActivityV2's layout to the activity's fields and sends clicks on
 * eight of them to its single onClick(View) method. The constructor looks up each view by resource
 * id through the Finder and casts it where a typed field needs it. It then stores the view on the
 * target, and for each clickable view it also keeps the view here so the listener can be removed
 * later. unbind() reverses all of this. It must run after the constructor and at most once,
 * because a second call throws.
 */
package com.raltalix.qsapp.features.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * T is generic so that a subclass of AddFriendActivityV2 can reuse these bindings. target is the
 * only link back to the activity, and unbind() nulls it, which is how a repeated unbind is
 * detected.
 */
public class AddFriendActivityV2_ViewBinding<T extends AddFriendActivityV2> implements Unbinder {
  protected T target;

  /**
   * Each of these eight fields holds a view that was given a click listener, so unbind() can
   * detach the listener even from views that have no field on the target.
   */
  private View viewFsearch;

  private View viewLayoutInviteWechat;

  private View viewLayoutInviteQq;

  private View viewRlGoPerson;

  private View viewRlGoScanqr;

  private View viewTvLookNew;

  private View viewTvLookRecommend;

  private View viewBack;

  /**
   * Every lookup is required: if the source has no view with a given id, the Finder fails instead
   * of returning null, and the quoted description names the field or method in that error.
   */
  public AddFriendActivityV2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // This scratch variable is reused for each clickable view, so it always points at whichever
    // view is being wired at that moment.
    View view;
    target.mTvInvite = finder.findRequiredViewAsType(source, R.id.tv_invite, "field 'mTvInvite'", TextView.class);
    target.mLayoutTitle = finder.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
    target.mIvSearch = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    // A clickable view that also has a field takes two steps. An untyped lookup, whose description
    // names both the field and the method, is followed by castView to the field's type, so one
    // lookup serves both the field and the listener.
    view = finder.findRequiredView(source, R.id.fsearch, "field 'mFsearch' and method 'onClick'");
    target.mFsearch = finder.castView(view, R.id.fsearch, "field 'mFsearch'", TextView.class);
    viewFsearch = view;
    // DebouncingOnClickListener ignores further clicks until its pending re-enable has run, so a
    // fast double tap reaches onClick only once. Every listener here forwards to the same
    // target.onClick, which has to tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutSearch = finder.findRequiredViewAsType(source, R.id.layout_search, "field 'mLayoutSearch'", RelativeLayout.class);
    // mLineSearch is bound as a plain View, so no cast is done and a view of any type with this id
    // is accepted.
    target.mLineSearch = finder.findRequiredView(source, R.id.line_search, "field 'mLineSearch'");
    target.mSName = finder.findRequiredViewAsType(source, R.id.s_name, "field 'mSName'", TextView.class);
    target.mSImg = finder.findRequiredViewAsType(source, R.id.s_img, "field 'mSImg'", ImageView.class);
    target.mSCon = finder.findRequiredViewAsType(source, R.id.s_con, "field 'mSCon'", RelativeLayout.class);
    target.mStip = finder.findRequiredViewAsType(source, R.id.stip, "field 'mStip'", TextView.class);
    target.mTvMyIncode = finder.findRequiredViewAsType(source, R.id.tv_my_incode, "field 'mTvMyIncode'", TextView.class);
    target.mTvInviteHint = finder.findRequiredViewAsType(source, R.id.tv_invite_hint, "field 'mTvInviteHint'", TextView.class);
    target.mTvMyIncodeNum = finder.findRequiredViewAsType(source, R.id.tv_my_incode_num, "field 'mTvMyIncodeNum'", TextView.class);
    target.mTvQuick = finder.findRequiredViewAsType(source, R.id.tv_quick, "field 'mTvQuick'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mInviteCount = finder.findRequiredViewAsType(source, R.id.invite_count, "field 'mInviteCount'", TextView.class);
    target.mLayoutInviteCode = finder.findRequiredViewAsType(source, R.id.layout_invite_code, "field 'mLayoutInviteCode'", RelativeLayout.class);
    target.mIvWechat = finder.findRequiredViewAsType(source, R.id.iv_wechat, "field 'mIvWechat'", ImageView.class);
    view = finder.findRequiredView(source, R.id.layout_invite_wechat, "field 'mLayoutInviteWechat' and method 'onClick'");
    target.mLayoutInviteWechat = finder.castView(view, R.id.layout_invite_wechat, "field 'mLayoutInviteWechat'", RelativeLayout.class);
    viewLayoutInviteWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvQq = finder.findRequiredViewAsType(source, R.id.iv_qq, "field 'mIvQq'", ImageView.class);
    view = finder.findRequiredView(source, R.id.layout_invite_qq, "field 'mLayoutInviteQq' and method 'onClick'");
    target.mLayoutInviteQq = finder.castView(view, R.id.layout_invite_qq, "field 'mLayoutInviteQq'", RelativeLayout.class);
    viewLayoutInviteQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlInvite = finder.findRequiredViewAsType(source, R.id.ll_invite, "field 'mLlInvite'", LinearLayout.class);
    target.mTtip = finder.findRequiredViewAsType(source, R.id.ttip, "field 'mTtip'", TextView.class);
    target.mIvContact = finder.findRequiredViewAsType(source, R.id.iv_contact, "field 'mIvContact'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_go_person, "field 'mRlGoPerson' and method 'onClick'");
    target.mRlGoPerson = finder.castView(view, R.id.rl_go_person, "field 'mRlGoPerson'", RelativeLayout.class);
    viewRlGoPerson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvScan = finder.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_go_scanqr, "field 'mRlGoScanqr' and method 'onClick'");
    target.mRlGoScanqr = finder.castView(view, R.id.rl_go_scanqr, "field 'mRlGoScanqr'", RelativeLayout.class);
    viewRlGoScanqr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSubtop = finder.findRequiredViewAsType(source, R.id.subtop, "field 'mSubtop'", LinearLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlNewFriend = finder.findRequiredViewAsType(source, R.id.ll_new_friend, "field 'mLlNewFriend'", LinearLayout.class);
    target.mRcyView = finder.findRequiredViewAsType(source, R.id.rcy_view, "field 'mRcyView'", RecyclerView.class);
    target.mLlKonwnFriend = finder.findRequiredViewAsType(source, R.id.ll_konwn_friend, "field 'mLlKonwnFriend'", LinearLayout.class);
    // tv_look_new, tv_look_recommend and back have no field on the target. They are looked up only
    // to attach a listener, and the view stored here is the only reference later used to detach
    // it.
    view = finder.findRequiredView(source, R.id.tv_look_new, "method 'onClick'");
    viewTvLookNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_look_recommend, "method 'onClick'");
    viewTvLookRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run. Throwing here stops the code below from
    // calling setOnClickListener on listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field drops the activity's references to its views, so they can be
    // garbage collected once the layout is gone.
    target.mTvInvite = null;
    target.mLayoutTitle = null;
    target.mIvSearch = null;
    target.mFsearch = null;
    target.mLayoutSearch = null;
    target.mLineSearch = null;
    target.mSName = null;
    target.mSImg = null;
    target.mSCon = null;
    target.mStip = null;
    target.mTvMyIncode = null;
    target.mTvInviteHint = null;
    target.mTvMyIncodeNum = null;
    target.mTvQuick = null;
    target.mTvTime = null;
    target.mInviteCount = null;
    target.mLayoutInviteCode = null;
    target.mIvWechat = null;
    target.mLayoutInviteWechat = null;
    target.mIvQq = null;
    target.mLayoutInviteQq = null;
    target.mLlInvite = null;
    target.mTtip = null;
    target.mIvContact = null;
    target.mRlGoPerson = null;
    target.mIvScan = null;
    target.mRlGoScanqr = null;
    target.mSubtop = null;
    target.mRecyclerView = null;
    target.mLlNewFriend = null;
    target.mRcyView = null;
    target.mLlKonwnFriend = null;

    // Each anonymous listener captures target, so removing the listener breaks the link from the
    // view back to the activity.
    viewFsearch.setOnClickListener(null);
    viewFsearch = null;
    viewLayoutInviteWechat.setOnClickListener(null);
    viewLayoutInviteWechat = null;
    viewLayoutInviteQq.setOnClickListener(null);
    viewLayoutInviteQq = null;
    viewRlGoPerson.setOnClickListener(null);
    viewRlGoPerson = null;
    viewRlGoScanqr.setOnClickListener(null);
    viewRlGoScanqr = null;
    viewTvLookNew.setOnClickListener(null);
    viewTvLookNew = null;
    viewTvLookRecommend.setOnClickListener(null);
    viewTvLookRecommend = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // target is nulled last; this is what marks the binding as cleared for the check at the start
    // of this method.
    this.target = null;
  }
}
