/*
 * Wires the views of one inflated list item into the fields of a FcListViewHolderV3 target, and
 * sends clicks on eight of those views to the target's single onClick method. The constructor
 * looks up each view by resource id through the Finder, casting it when the field needs a specific
 * widget type. Each clickable view is also kept in a private field of this binding. That lets
 * unbind detach every listener after the target's own fields have been cleared. After unbind has
 * run, the target is dropped, so calling unbind again throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.player.NormVideoPlayerView;

public class FcListViewHolderV3_ViewBinding<T extends FcListViewHolderV3> implements Unbinder {
  /**
   * Holds the holder being bound until unbind runs; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * These private view fields hold the clickable views so unbind can remove their listeners. Two
   * of them, ll_more and rl_player_parent, have no matching field on the target.
   */
  private View viewBtnAddRecommend;

  private View viewEtSendCommtent;

  private View viewIvReward;

  private View viewLlMore;

  private View viewAvatarView;

  private View viewTvClose;

  private View viewRlPlayerParent;

  private View viewIvSendFail;

  /**
   * The target parameter is final because the anonymous click listeners below capture it. The
   * source is the object the Finder searches for views by id.
   */
  public FcListViewHolderV3_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // The description names both the field and the onClick method, so a missing tv_close view is
    // reported against both of its uses.
    view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onClick'");
    target.mTvClose = finder.castView(view, R.id.tv_close, "field 'mTvClose'", ImageView.class);
    viewTvClose = view;
    // ButterKnife's debouncing listener ignores a repeat click until its re-enable step has been
    // posted and run, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same target.onClick, which has to
        // tell the views apart by the View it receives.
        target.onClick(p0);
      }
    });
    target.mRlRecommend = finder.findRequiredViewAsType(source, R.id.rl_recommend, "field 'mRlRecommend'", RelativeLayout.class);
    // Plain View fields such as this divider use findRequiredView with no cast, because no
    // specific widget type is needed.
    target.mLine = finder.findRequiredView(source, R.id.line, "field 'mLine'");
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'mAvatarView' and method 'onClick'");
    target.mAvatarView = finder.castView(view, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    viewAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
    target.mIvRecommendOffi = finder.findRequiredViewAsType(source, R.id.iv_recommend_offi, "field 'mIvRecommendOffi'", ImageView.class);
    target.mLlLayout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLlLayout'", LinearLayout.class);
    target.mSubTitleView = finder.findRequiredViewAsType(source, R.id.sub_title_view, "field 'mSubTitleView'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_add_recommend, "field 'mBtnAddRecommend' and method 'onClick'");
    target.mBtnAddRecommend = finder.castView(view, R.id.btn_add_recommend, "field 'mBtnAddRecommend'", ImageView.class);
    viewBtnAddRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlRecommend = finder.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLlRecommend'", LinearLayout.class);
    target.mMsgLayout = finder.findRequiredViewAsType(source, R.id.msg_layout, "field 'mMsgLayout'", RelativeLayout.class);
    target.mPlayerView = finder.findRequiredViewAsType(source, R.id.VideoPlayerView, "field 'mPlayerView'", NormVideoPlayerView.class);
    target.mLinePraiseBottom = finder.findRequiredView(source, R.id.line_praise_bottom, "field 'mLinePraiseBottom'");
    target.mRvRewardList = finder.findRequiredViewAsType(source, R.id.rv_reward_list, "field 'mRvRewardList'", LinearLayout.class);
    target.mLinePraiseRankBottom = finder.findRequiredView(source, R.id.line_praise_rank_bottom, "field 'mLinePraiseRankBottom'");
    target.mTvHintPerson = finder.findRequiredViewAsType(source, R.id.tv_hint_person, "field 'mTvHintPerson'", HuluRichTextView.class);
    target.mLlHint = finder.findRequiredViewAsType(source, R.id.ll_hint, "field 'mLlHint'", LinearLayout.class);
    target.mLineCommentBottom = finder.findRequiredView(source, R.id.line_comment_bottom, "field 'mLineCommentBottom'");
    view = finder.findRequiredView(source, R.id.et_send_commtent, "field 'mEtSendCommtent' and method 'onClick'");
    target.mEtSendCommtent = finder.castView(view, R.id.et_send_commtent, "field 'mEtSendCommtent'", TextView.class);
    viewEtSendCommtent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.iv_reward, "field 'ivReward' and method 'onClick'");
    target.ivReward = finder.castView(view, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    viewIvReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNum = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.mCommentView = finder.findRequiredViewAsType(source, R.id.comments, "field 'mCommentView'", HLLoopRecyclerView.class);
    target.mComListParent = finder.findRequiredViewAsType(source, R.id.comment_list_parent, "field 'mComListParent'", MaxHeightLayout.class);
    target.tvLookNum = finder.findRequiredViewAsType(source, R.id.tv_look_num, "field 'tvLookNum'", TextView.class);
    target.mLlReward = finder.findRequiredViewAsType(source, R.id.ll_reward, "field 'mLlReward'", RelativeLayout.class);
    target.tvCareHint = finder.findRequiredViewAsType(source, R.id.tv_care_hint, "field 'tvCareHint'", TextView.class);
    target.rlLookView = finder.findRequiredView(source, R.id.rl_look_view, "field 'rlLookView'");
    // The field name differs from its id here: tvBackCoin is bound to R.id.tv_reward_coin, so
    // search the layout by the id, not by the field name.
    target.tvBackCoin = finder.findRequiredViewAsType(source, R.id.tv_reward_coin, "field 'tvBackCoin'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_send_fail, "field 'mIvSendFail' and method 'onClick'");
    target.mIvSendFail = finder.castView(view, R.id.iv_send_fail, "field 'mIvSendFail'", ImageView.class);
    viewIvSendFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvRedpacket = finder.findRequiredViewAsType(source, R.id.iv_red_packet, "field 'mIvRedpacket'", ImageView.class);
    // Only a click listener is bound here, with no target field, so viewLlMore is the only
    // reference this binding keeps to the view.
    view = finder.findRequiredView(source, R.id.ll_more, "method 'onClick'");
    viewLlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The player's parent container is bound for clicks only, just like ll_more, and its listener
    // also goes to target.onClick.
    view = finder.findRequiredView(source, R.id.rl_player_parent, "method 'onClick'");
    viewRlPlayerParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the holder's views and listeners. Call it at most once for each binding.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of dereferencing the cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field stops the holder from keeping the inflated views reachable through
    // this binding.
    target.mTvContent = null;
    target.mTvClose = null;
    target.mRlRecommend = null;
    target.mLine = null;
    target.mAvatarView = null;
    target.mTitleView = null;
    target.mIvRecommendOffi = null;
    target.mLlLayout = null;
    target.mSubTitleView = null;
    target.mBtnAddRecommend = null;
    target.mLlRecommend = null;
    target.mMsgLayout = null;
    target.mPlayerView = null;
    target.mLinePraiseBottom = null;
    target.mRvRewardList = null;
    target.mLinePraiseRankBottom = null;
    target.mTvHintPerson = null;
    target.mLlHint = null;
    target.mLineCommentBottom = null;
    target.mEtSendCommtent = null;
    target.mRootView = null;
    target.ivReward = null;
    target.tvNum = null;
    target.mCommentView = null;
    target.mComListParent = null;
    target.tvLookNum = null;
    target.mLlReward = null;
    target.tvCareHint = null;
    target.rlLookView = null;
    target.tvBackCoin = null;
    target.mIvSendFail = null;
    target.mIvRedpacket = null;

    // Listeners are removed through the private view fields, because the matching target fields
    // have already been set to null above.
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewAvatarView.setOnClickListener(null);
    viewAvatarView = null;
    viewBtnAddRecommend.setOnClickListener(null);
    viewBtnAddRecommend = null;
    viewEtSendCommtent.setOnClickListener(null);
    viewEtSendCommtent = null;
    viewIvReward.setOnClickListener(null);
    viewIvReward = null;
    viewIvSendFail.setOnClickListener(null);
    viewIvSendFail = null;
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
    viewRlPlayerParent.setOnClickListener(null);
    viewRlPlayerParent = null;

    // Clearing target last is what makes any later unbind call hit the already-cleared check.
    this.target = null;
  }
}
