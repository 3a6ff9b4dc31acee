/*
 * Wires the edit-video fragment's views and click handling. The constructor looks up each required
 * view in source and stores it on the target fragment's fields. Clicks on five views (add-in text,
 * undo, confirm, back and modify text) all go to the target's single onClick(View), which tells
 * them apart by view id. Those five views are also kept in this binding's own fields so unbind()
 * can detach their listeners. unbind() nulls every field it set on the target and expects to run
 * once, after the constructor.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.player.bmpplayer.EditBitmapPlayer;

public class EditMyVideoFrag_ViewBinding<T extends EditMyVideoFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * These are the views that carry click listeners, kept so unbind() can clear them; the target's
   * own fields are nulled separately.
   */
  private View tvAddInView;
  private View btnUndoView;
  private View btnConfirmView;
  private View btnBackView;
  private View tvModifyView;

  /**
   * Each lookup fails with the quoted description when source lacks the id, so the layout must
   * contain every id used here. findRequiredViewAsType and castView also check the view's class,
   * so magic_player_view, for example, must be an EditBitmapPlayer.
   */
  public EditMyVideoFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRootView = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mPlayerView = finder.findRequiredViewAsType(source, R.id.magic_player_view, "field 'mPlayerView'", EditBitmapPlayer.class);
    target.mViewStub = finder.findRequiredViewAsType(source, R.id.stub_handle_effect, "field 'mViewStub'", ViewStub.class);
    target.mBottomSelectorView = finder.findRequiredViewAsType(source, R.id.bottom_selector_for_effect, "field 'mBottomSelectorView'", RecyclerView.class);
    target.mSeekBar = finder.findRequiredViewAsType(source, R.id.edit_play_seek_bar, "field 'mSeekBar'", SeekBar.class);
    View view = finder.findRequiredView(source, R.id.tv_add_in_video, "field 'tvAddIn' and method 'onClick'");
    target.tvAddIn = finder.castView(view, R.id.tv_add_in_video, "field 'tvAddIn'", TextView.class);
    tvAddInView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'onClick'");
    target.btnUndo = view;
    btnUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = view;
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = view;
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_modify_text, "field 'tvModify' and method 'onClick'");
    target.tvModify = finder.castView(view, R.id.tv_modify_text, "field 'tvModify'", TextView.class);
    tvModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTouchableMaskView = finder.findRequiredView(source, R.id.iv_mask_intercept_touch, "field 'mTouchableMaskView'");
  }

  @Override
  public void unbind() {
    // Reading target into a local before super.unbind() means the clears below use that copy,
    // whatever the base class does to this.target.
    T target = this.target;

    super.unbind();

    target.mRootView = null;
    target.mPlayerView = null;
    target.mViewStub = null;
    target.mBottomSelectorView = null;
    target.mSeekBar = null;
    target.tvAddIn = null;
    target.btnUndo = null;
    target.btnConfirm = null;
    target.btnBack = null;
    target.tvModify = null;
    target.mTouchableMaskView = null;

    // These view fields are nulled right after their listeners are removed, so this binding
    // supports a single unbind() call.
    tvAddInView.setOnClickListener(null);
    tvAddInView = null;
    btnUndoView.setOnClickListener(null);
    btnUndoView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvModifyView.setOnClickListener(null);
    tvModifyView = null;
  }
}
