package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class BaseChatDetailVH_ViewBinding<T extends BaseChatDetailVH> implements Unbinder {
  protected T target;

  private View avatarClickView;

  private View failClickView;

  private View contentClickView;

  public BaseChatDetailVH_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Every lookup here is optional. A missing id leaves the field null and attaches no listener.
    target.titleLayout = finder.findOptionalView(source, R.id.title_layout);
    view = finder.findOptionalView(source, R.id.avatar_view);
    target.avatarView = finder.castView(view, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    if (view != null) {
      avatarClickView = view;
      // Debounced listeners send avatar, fail and content taps to onClickView, which dispatches by
      // view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    target.nameView = finder.findOptionalViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.timeView = finder.findOptionalViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    view = finder.findOptionalView(source, R.id.fail_view);
    target.failView = finder.castView(view, R.id.fail_view, "field 'failView'", ImageView.class);
    if (view != null) {
      failClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    target.loadingView = finder.findOptionalView(source, R.id.loading_view);
    // content_view gets a listener here but is stored only in the subclass binding's field.
    view = finder.findOptionalView(source, R.id.content_view);
    if (view != null) {
      contentClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.avatarView = null;
    target.nameView = null;
    target.timeView = null;
    target.failView = null;
    target.loadingView = null;

    if (avatarClickView != null) {
      avatarClickView.setOnClickListener(null);
      avatarClickView = null;
    }
    if (failClickView != null) {
      failClickView.setOnClickListener(null);
      failClickView = null;
    }
    if (contentClickView != null) {
      contentClickView.setOnClickListener(null);
      contentClickView = null;
    }

    this.target = null;
  }
}
