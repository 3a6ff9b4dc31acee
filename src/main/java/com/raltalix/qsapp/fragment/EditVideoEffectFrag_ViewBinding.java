/*
 * Wires an EditVideoEffectFrag's views to its fields and sends clicks on four controls to the
 * fragment's onClick, then undoes this on unbind. The constructor first lets the base binding bind
 * its part. It then looks up each required view by id in the source and casts the typed ones. For
 * the undo, preview, finish and top-back views it keeps a private reference, so that unbind can
 * detach their listeners. Unbind runs the base unbind, nulls the target's fields, then clears each
 * stored listener; the stored views are used without a null check, so the constructor must have
 * completed.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.videoeffect.dub.DubEditView;
import com.raltalix.qsapp.features.videoeffect.gifcreate.CreateGifView;
import com.raltalix.qsapp.features.videoeffect.transform.TransFormView;
import com.raltalix.qsapp.player.EditVideoPlayerView;
import com.raltalix.qsapp.view.fcstickers.FcStickersEditView;
import com.raltalix.qsapp.view.palette.ColorsPaletteView;

public class EditVideoEffectFrag_ViewBinding<T extends EditVideoEffectFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listener set on this view; the three fields below
   * serve the same purpose.
   */
  private View viewUndo;

  private View viewPreview;

  private View viewFinish;

  private View viewTopBack;

  public EditVideoEffectFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails with the given description when the id is not in the source, so every
    // id here must exist in the fragment's layout.
    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.mPlayerView = finder.findRequiredViewAsType(source, R.id.edit_player_view, "field 'mPlayerView'", EditVideoPlayerView.class);
    target.mContainerCreateGif = finder.findRequiredViewAsType(source, R.id.container_create_gif, "field 'mContainerCreateGif'", CreateGifView.class);
    target.mContainerForDub = finder.findRequiredViewAsType(source, R.id.container_create_dub, "field 'mContainerForDub'", DubEditView.class);
    target.mPaletteView = finder.findRequiredViewAsType(source, R.id.cpv_palette_view, "field 'mPaletteView'", ColorsPaletteView.class);
    target.mTransformView = finder.findRequiredViewAsType(source, R.id.container_transform_video, "field 'mTransformView'", TransFormView.class);
    target.mStickerEditView = finder.findRequiredViewAsType(source, R.id.container_fc_stickers, "field 'mStickerEditView'", FcStickersEditView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.edit_play_progressbar, "field 'mProgressBar'", SeekBar.class);
    target.mBottomBtns = finder.findRequiredView(source, R.id.edit_play_bottom_rl, "field 'mBottomBtns'");
    // One lookup serves both the field and the onClick method, so the description names both; the
    // cast that follows reports a type mismatch against the field alone.
    view = finder.findRequiredView(source, R.id.edit_play_bottom_left_tv, "field 'mUndoTv' and method 'onClick'");
    target.mUndoTv = finder.castView(view, R.id.edit_play_bottom_left_tv, "field 'mUndoTv'", TextView.class);
    viewUndo = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick; all four
    // controls forward to the same target.onClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_play_bottom_mid_iv, "field 'mPreviewIv' and method 'onClick'");
    target.mPreviewIv = finder.castView(view, R.id.edit_play_bottom_mid_iv, "field 'mPreviewIv'", ImageView.class);
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_play_bottom_right_tv, "field 'mFinishTv' and method 'onClick'");
    target.mFinishTv = finder.castView(view, R.id.edit_play_bottom_right_tv, "field 'mFinishTv'", TextView.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_play_top_back_tv, "field 'mTopBackTv' and method 'onClick'");
    target.mTopBackTv = finder.castView(view, R.id.edit_play_top_back_tv, "field 'mTopBackTv'", TextView.class);
    viewTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.maskOnEditGifText = finder.findRequiredView(source, R.id.mask_on_edit_gif_text, "field 'maskOnEditGifText'");
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind, because the base unbind may clear the shared
    // target reference.
    T target = this.target;
    super.unbind();

    target.rootView = null;
    target.mPlayerView = null;
    target.mContainerCreateGif = null;
    target.mContainerForDub = null;
    target.mPaletteView = null;
    target.mTransformView = null;
    target.mStickerEditView = null;
    target.mProgressBar = null;
    target.mBottomBtns = null;
    target.mUndoTv = null;
    target.mPreviewIv = null;
    target.mFinishTv = null;
    target.mTopBackTv = null;
    target.maskOnEditGifText = null;

    // Removing the listeners drops the anonymous classes, which capture the fragment as target.
    viewUndo.setOnClickListener(null);
    viewUndo = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
  }
}
