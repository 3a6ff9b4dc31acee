/*
 * Connects a FcVideoInteractiveView to the views of its layout. The constructor finds each view by
 * resource id in source through the Butter Knife Finder and stores it in a field of the target,
 * cast to the named class where one is given. Six of the views get a debounced click listener that
 * forwards to the target's single onClick. Those clickable views are also kept here so that unbind
 * can detach their listeners, clear every field it set and drop the target; unbind may run only
 * once per binding.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.frameanim.FrameGiftContainer;

public class FcVideoInteractiveView_ViewBinding<T extends FcVideoInteractiveView> implements Unbinder {
  /**
   * Held until unbind; a null value here marks a binding that has already been cleared.
   */
  protected T target;

  /**
   * These six references exist only so unbind can remove the click listeners; the last two have no
   * matching field on the target.
   */
  private View ivRewardView;

  private View tvInputView;

  private View rlBottomView;

  private View rlContentView;

  private View tvRechargeView;

  private View rlRedLayoutView;

  /**
   * Every lookup is required: a missing id makes the Finder throw with the quoted description, and
   * castView or findRequiredViewAsType throw if the view is not of the named class. The layout
   * must therefore hold all these ids with matching types.
   */
  public FcVideoInteractiveView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTextLayout = finder.findRequiredViewAsType(source, R.id.text_layout, "field 'mTextLayout'", ImageView.class);
    target.mHeadListBottom = finder.findRequiredViewAsType(source, R.id.head_list_bottom, "field 'mHeadListBottom'", LinearLayout.class);
    // Reused for each clickable view: it holds the raw found View, which gets the listener and
    // goes into the private field, while the cast copy goes to the target.
    View view;
    view = finder.findRequiredView(source, R.id.iv_reward, "field 'mIvReward' and method 'onClick'");
    target.mIvReward = finder.castView(view, R.id.iv_reward, "field 'mIvReward'", ImageView.class);
    ivRewardView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks so doClick runs once. All six
    // listeners call the same target.onClick, which must tell the views apart by the View passed
    // in, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_input, "field 'mTvInput' and method 'onClick'");
    target.mTvInput = finder.castView(view, R.id.tv_input, "field 'mTvInput'", TextView.class);
    tvInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'mRlBottom' and method 'onClick'");
    target.mRlBottom = finder.castView(view, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    rlBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTxtLbl = finder.findRequiredViewAsType(source, R.id.txt_lbl, "field 'mTxtLbl'", TextView.class);
    target.mTxtTitle = finder.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    // lay_line, container_gift_sp and hint_gift_is_loading are kept as plain View with no cast, so
    // any view class satisfies them.
    target.mLayLine = finder.findRequiredView(source, R.id.lay_line, "field 'mLayLine'");
    target.topicText = finder.findRequiredViewAsType(source, R.id.text_topic, "field 'topicText'", TextView.class);
    target.mTvSchool = finder.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    // Casts here name view classes from this same package, so the layout must declare these exact
    // widget types at these ids.
    target.mRlComment = finder.findRequiredViewAsType(source, R.id.rl_comment, "field 'mRlComment'", HLSuperRecyclerView.class);
    view = finder.findRequiredView(source, R.id.rl_content, "field 'mRlContent' and method 'onClick'");
    target.mRlContent = finder.castView(view, R.id.rl_content, "field 'mRlContent'", MaxHeightLayout.class);
    rlContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGiftsview = finder.findRequiredViewAsType(source, R.id.giftsview, "field 'mGiftsview'", GiftListViewV3.class);
    target.mBaseLine = finder.findRequiredViewAsType(source, R.id.base_line, "field 'mBaseLine'", FrameLayout.class);
    target.mTvNickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvSendGift = finder.findRequiredViewAsType(source, R.id.iv_send_gift, "field 'mIvSendGift'", ImageView.class);
    target.mLlSendGift = finder.findRequiredViewAsType(source, R.id.ll_send_gift, "field 'mLlSendGift'", LinearLayout.class);
    target.avatarWhoSend = finder.findRequiredViewAsType(source, R.id.avatar_who_send, "field 'avatarWhoSend'", ImageView.class);
    target.mGitAnimationContainer = finder.findRequiredViewAsType(source, R.id.git_animation_container, "field 'mGitAnimationContainer'", FrameGiftContainer.class);
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.giftContainerSp = finder.findRequiredView(source, R.id.container_gift_sp, "field 'giftContainerSp'");
    target.mTvNicknameSp = finder.findRequiredViewAsType(source, R.id.tv_nickname_sp, "field 'mTvNicknameSp'", TextView.class);
    target.mTvContentSp = finder.findRequiredViewAsType(source, R.id.tv_content_sp, "field 'mTvContentSp'", TextView.class);
    target.avatarWhoSendSp = finder.findRequiredViewAsType(source, R.id.avatar_who_send_sp, "field 'avatarWhoSendSp'", ImageView.class);
    target.hintGiftLoadingView = finder.findRequiredView(source, R.id.hint_gift_is_loading, "field 'hintGiftLoadingView'");
    target.rlCare = finder.findRequiredViewAsType(source, R.id.rl_care, "field 'rlCare'", LinearLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.ll_recycler_play, "field 'recyclerView'", RecyclerView.class);
    target.mBrowsNum = finder.findRequiredViewAsType(source, R.id.brows_num, "field 'mBrowsNum'", TextView.class);
    target.mFlTopic = finder.findRequiredViewAsType(source, R.id.fl_topic, "field 'mFlTopic'", FrameLayout.class);
    target.mFlSchool = finder.findRequiredViewAsType(source, R.id.fl_school, "field 'mFlSchool'", FrameLayout.class);
    target.mTvHintIcon = finder.findRequiredViewAsType(source, R.id.tv_hint_icon, "field 'mTvHintIcon'", TextView.class);
    // The recharge and red-layout views are looked up only to receive clicks; nothing is stored on
    // the target for them.
    view = finder.findRequiredView(source, R.id.tv_recharge, "method 'onClick'");
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_red_layout, "method 'onClick'");
    rlRedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local first, so the null check and the clearing below work on one
    // reference.
    T target = this.target;
    // A second call fails here, because the last step of a successful unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the target's hold on the layout's views; after this the target
    // must not use any of them.
    target.mTextLayout = null;
    target.mHeadListBottom = null;
    target.mIvReward = null;
    target.mTvInput = null;
    target.mRlBottom = null;
    target.mTxtLbl = null;
    target.mTxtTitle = null;
    target.mLayLine = null;
    target.topicText = null;
    target.mTvSchool = null;
    target.mRlComment = null;
    target.mRlContent = null;
    target.mGiftsview = null;
    target.mBaseLine = null;
    target.mTvNickname = null;
    target.mTvContent = null;
    target.mIvSendGift = null;
    target.mLlSendGift = null;
    target.avatarWhoSend = null;
    target.mGitAnimationContainer = null;
    target.mRootView = null;
    target.giftContainerSp = null;
    target.mTvNicknameSp = null;
    target.mTvContentSp = null;
    target.avatarWhoSendSp = null;
    target.hintGiftLoadingView = null;
    target.rlCare = null;
    target.recyclerView = null;
    target.mBrowsNum = null;
    target.mFlTopic = null;
    target.mFlSchool = null;
    target.mTvHintIcon = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures target and would otherwise keep it reachable from a view that outlives the binding.
    ivRewardView.setOnClickListener(null);
    ivRewardView = null;
    tvInputView.setOnClickListener(null);
    tvInputView = null;
    rlBottomView.setOnClickListener(null);
    rlBottomView = null;
    rlContentView.setOnClickListener(null);
    rlContentView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
    rlRedLayoutView.setOnClickListener(null);
    rlRedLayoutView = null;

    this.target = null;
  }
}
