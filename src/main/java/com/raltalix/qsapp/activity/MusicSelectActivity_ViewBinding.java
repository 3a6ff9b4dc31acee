/*
 * Butter Knife binding for MusicSelectActivity: the constructor fills the activity's six view
 * fields by id and wires tv_invite, back, show_search_text and cancel_btn to the activity's
 * onClick. Each listener is a DebouncingOnClickListener, which Butter Knife uses to filter out
 * rapid repeat clicks. The four clickable views are kept in fields so unbind can remove their
 * listeners. unbind then nulls every field it set and the target, and a second call throws
 * IllegalStateException.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class MusicSelectActivity_ViewBinding<T extends MusicSelectActivity> implements Unbinder {
  protected T target;

  private View tvInviteView;

  private View backView;

  private View showSearchTextView;

  private View cancelBtnView;

  /**
   * The findRequired calls throw when an id is absent from the layout. Browse rows are not wired
   * here; they get their listener in buildMusicList.
   */
  public MusicSelectActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mListRootView = finder.findRequiredViewAsType(source, R.id.list_root_view, "field 'mListRootView'", LinearLayout.class);
    target.showListView = finder.findRequiredViewAsType(source, R.id.show_list_view, "field 'showListView'", LinearLayout.class);
    target.searchMusicList = finder.findRequiredViewAsType(source, R.id.search_music_list, "field 'searchMusicList'", RecyclerView.class);
    target.searchListView = finder.findRequiredViewAsType(source, R.id.search_list_view, "field 'searchListView'", LinearLayout.class);
    target.mSearchInputEdt = finder.findRequiredViewAsType(source, R.id.search_input_edt, "field 'mSearchInputEdt'", EditText.class);
    // tv_invite is both a field and a click target, so one lookup serves both and is then cast to
    // TextView.
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'tvInvite' and method 'onClick'");
    target.tvInvite = finder.castView(view, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    tvInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show_search_text, "method 'onClick'");
    showSearchTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelBtnView = view;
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
    // target doubles as the bound flag and is nulled last, so a repeated unbind fails here instead
    // of on the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListRootView = null;
    target.showListView = null;
    target.searchMusicList = null;
    target.searchListView = null;
    target.mSearchInputEdt = null;
    target.tvInvite = null;

    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
    backView.setOnClickListener(null);
    backView = null;
    showSearchTextView.setOnClickListener(null);
    showSearchTextView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;

    this.target = null;
  }
}
