/*
 * Binds sixteen required view fields of FcListFragV3 and attaches clicks for seven optional views,
 * found by numeric id, to its single onClick. The base binding's constructor runs first. unbind
 * calls the base unbind first, then nulls the sixteen fields and removes whichever of the seven
 * listeners were attached. A layout missing any required id makes the constructor throw, while
 * missing optional ids are simply skipped.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.widget.CirCleFrameLayout;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.view.FcLayout;
import com.raltalix.qsapp.view.MyRecyclerView;

public class FcListFragV3_ViewBinding<T extends FcListFragV3> extends BaseFragment_ViewBinding<T> {
  /**
   * One field per optional view; each stays null when the layout lacks that id, and unbind relies
   * on this.
   */
  private View view2131560059;

  private View view2131559529;

  private View view2131559454;

  private View view2131558498;

  private View view2131559530;

  private View view2131559685;

  private View view2131559691;

  public FcListFragV3_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // mDividerLine is a plain View, so findRequiredView is enough; the fields below use
    // findRequiredViewAsType, which also throws if the found view is not of the expected class.
    target.mDividerLine = finder.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", MyRecyclerView.class);
    target.mTitleOfFcList = finder.findRequiredViewAsType(source, R.id.title_of_fc_list, "field 'mTitleOfFcList'", TextView.class);
    target.mIvFcCamer = finder.findRequiredViewAsType(source, R.id.iv_fc_camer, "field 'mIvFcCamer'", ImageView.class);
    target.mLayoutNodata = finder.findRequiredViewAsType(source, R.id.layout_nodata, "field 'mLayoutNodata'", RelativeLayout.class);
    target.mLayoutImageHint = finder.findRequiredViewAsType(source, R.id.layout_image_hint, "field 'mLayoutImageHint'", RelativeLayout.class);
    target.mLoadingView = finder.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ProgressBar.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", RecyclerRefreshLayout.class);
    target.mLayoutFindFriendChat = finder.findRequiredViewAsType(source, R.id.layout_find_friend_chat, "field 'mLayoutFindFriendChat'", RelativeLayout.class);
    target.mTopActionLayout = finder.findRequiredViewAsType(source, R.id.top_action_layout, "field 'mTopActionLayout'", RelativeLayout.class);
    // For the custom classes such as FcLayout, MessageCircleView and CirCleFrameLayout, the view
    // in the layout must be that class or a subclass for the check to pass.
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", FcLayout.class);
    target.mCircleView = finder.findRequiredViewAsType(source, R.id.circleView, "field 'mCircleView'", MessageCircleView.class);
    target.mRingView = finder.findRequiredViewAsType(source, R.id.ringView, "field 'mRingView'", MessageRingView.class);
    target.mChatVideoContainer = finder.findRequiredViewAsType(source, R.id.chatVideoContainer, "field 'mChatVideoContainer'", FrameLayout.class);
    target.mSmallVideoContainer = finder.findRequiredViewAsType(source, R.id.smallVideoContainer, "field 'mSmallVideoContainer'", CirCleFrameLayout.class);
    target.mMaskSmallVideo = finder.findRequiredViewAsType(source, R.id.mask_small_video, "field 'mMaskSmallVideo'", ImageView.class);
    // findOptionalView returns null instead of throwing, so the same binding works for layouts
    // with or without this view.
    view = finder.findOptionalView(source, 2131560059);
    if (view != null) {
      // Stored only when found, so unbind knows whether there is a listener to remove.
      view2131560059 = view;
      // Every optional view routes to the same onClick, which receives the clicked view to tell
      // them apart.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // The remaining blocks repeat this pattern with a different id; the seven ids are independent,
    // so any subset of them may be present.
    view = finder.findOptionalView(source, 2131559529);
    if (view != null) {
      view2131559529 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131559454);
    if (view != null) {
      view2131559454 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131558498);
    if (view != null) {
      view2131558498 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131559530);
    if (view != null) {
      view2131559530 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131559685);
    if (view != null) {
      view2131559685 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // This is the last optional lookup; after it the constructor is done, and onClick can receive
    // taps from any view that was found.
    view = finder.findOptionalView(source, 2131559691);
    if (view != null) {
      view2131559691 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // After this, any code in FcListFragV3 that touches these fields, such as a callback arriving
    // late, sees null.
    target.mDividerLine = null;
    target.mRecyclerView = null;
    target.mTitleOfFcList = null;
    target.mIvFcCamer = null;
    target.mLayoutNodata = null;
    target.mLayoutImageHint = null;
    target.mLoadingView = null;
    target.mSwipeRefreshLayout = null;
    target.mLayoutFindFriendChat = null;
    target.mTopActionLayout = null;
    target.mRootView = null;
    target.mCircleView = null;
    target.mRingView = null;
    target.mChatVideoContainer = null;
    target.mSmallVideoContainer = null;
    target.mMaskSmallVideo = null;

    // Null-checked because an optional view may never have been found; without the check unbind
    // would throw for layouts that lack it.
    if (view2131560059 != null) {
      view2131560059.setOnClickListener(null);
      view2131560059 = null;
    }
    if (view2131559529 != null) {
      view2131559529.setOnClickListener(null);
      view2131559529 = null;
    }
    if (view2131559454 != null) {
      view2131559454.setOnClickListener(null);
      view2131559454 = null;
    }
    if (view2131558498 != null) {
      view2131558498.setOnClickListener(null);
      view2131558498 = null;
    }
    if (view2131559530 != null) {
      view2131559530.setOnClickListener(null);
      view2131559530 = null;
    }
    if (view2131559685 != null) {
      view2131559685.setOnClickListener(null);
      view2131559685 = null;
    }
    if (view2131559691 != null) {
      view2131559691.setOnClickListener(null);
      view2131559691 = null;
    }
  }
}
