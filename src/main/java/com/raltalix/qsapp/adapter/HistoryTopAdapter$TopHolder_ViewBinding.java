/*
 * Looks up every view a history row holder needs in the given source, checks each one's type, and
 * stores it in the holder's fields. Six of those views also get click listeners that forward to
 * the holder's single onClick. The binding keeps the target and those six views so unbind can
 * later null the fields and detach the listeners. A missing id or a wrong view type makes
 * construction fail at once, so the row layout must contain every id used here.
 */
package com.raltalix.qsapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class HistoryTopAdapter$TopHolder_ViewBinding<T extends HistoryTopAdapter.TopHolder> implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, and that null also marks the binding as
   * already unbound.
   */
  protected T target;

  /**
   * Each of these six fields holds one clickable view, kept only so unbind can clear its listener.
   */
  private View view2131559871;

  private View view2131558986;

  private View view2131559879;

  private View view2131558990;

  private View view2131558991;

  private View view2131558992;

  public HistoryTopAdapter$TopHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mIvAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mIvTop = finder.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    target.mIvBottom = finder.findRequiredViewAsType(source, R.id.iv_bottom, "field 'mIvBottom'", ImageView.class);
    // Clickable views are fetched untyped first, so the same reference can be cast into the holder
    // field and also given a listener. The description string names both field and method for the
    // failure message.
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClick'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    view2131559871 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not run onClick twice. Every listener here calls the same onClick, which tells the buttons
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_report, "field 'mIvReport' and method 'onClick'");
    target.mIvReport = finder.castView(view, R.id.iv_report, "field 'mIvReport'", ImageView.class);
    view2131558986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvSmallPraise = finder.findRequiredViewAsType(source, R.id.iv_small_praise, "field 'mIvSmallPraise'", ImageView.class);
    target.mPraiseNum = finder.findRequiredViewAsType(source, R.id.praise_num, "field 'mPraiseNum'", TextView.class);
    target.mRlPraise = finder.findRequiredViewAsType(source, R.id.rl_praise, "field 'mRlPraise'", LinearLayout.class);
    target.mIvSmallCuke = finder.findRequiredViewAsType(source, R.id.iv_small_cuke, "field 'mIvSmallCuke'", ImageView.class);
    target.mTvCukeNum = finder.findRequiredViewAsType(source, R.id.tv_cuke_num, "field 'mTvCukeNum'", TextView.class);
    target.mIvSamllPeach = finder.findRequiredViewAsType(source, R.id.iv_samll_peach, "field 'mIvSamllPeach'", ImageView.class);
    target.mTvPeachNum = finder.findRequiredViewAsType(source, R.id.tv_peach_num, "field 'mTvPeachNum'", TextView.class);
    target.mRlImg = finder.findRequiredViewAsType(source, R.id.rl_img, "field 'mRlImg'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.iv_praise, "field 'mIvPraise' and method 'onClick'");
    target.mIvPraise = finder.castView(view, R.id.iv_praise, "field 'mIvPraise'", ImageView.class);
    view2131559879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_stamp, "field 'mIvStamp' and method 'onClick'");
    target.mIvStamp = finder.castView(view, R.id.iv_stamp, "field 'mIvStamp'", ImageView.class);
    view2131558990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_cuke, "field 'mIvCuke' and method 'onClick'");
    target.mIvCuke = finder.castView(view, R.id.iv_cuke, "field 'mIvCuke'", ImageView.class);
    view2131558991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_peach, "field 'mIvPeach' and method 'onClick'");
    target.mIvPeach = finder.castView(view, R.id.iv_peach, "field 'mIvPeach'", ImageView.class);
    view2131558992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llIsPay needs no cast because the holder field is a plain View.
    target.llIsPay = finder.findRequiredView(source, R.id.ll_ispay, "field 'llIsPay'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of writing to an already cleared holder, because target is
    // nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mIvTop = null;
    target.mIvBottom = null;
    target.mIvDelete = null;
    target.mIvReport = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mIvSmallPraise = null;
    target.mPraiseNum = null;
    target.mRlPraise = null;
    target.mIvSmallCuke = null;
    target.mTvCukeNum = null;
    target.mIvSamllPeach = null;
    target.mTvPeachNum = null;
    target.mRlImg = null;
    target.mIvPraise = null;
    target.mIvStamp = null;
    target.mIvCuke = null;
    target.mIvPeach = null;
    target.llIsPay = null;

    // Listeners are removed as well as references, because each anonymous listener captures target
    // and would keep the holder reachable from its view.
    view2131559871.setOnClickListener(null);
    view2131559871 = null;
    view2131558986.setOnClickListener(null);
    view2131558986 = null;
    view2131559879.setOnClickListener(null);
    view2131559879 = null;
    view2131558990.setOnClickListener(null);
    view2131558990 = null;
    view2131558991.setOnClickListener(null);
    view2131558991 = null;
    view2131558992.setOnClickListener(null);
    view2131558992 = null;

    // Clearing target last marks this binding as used up.
    this.target = null;
  }
}
