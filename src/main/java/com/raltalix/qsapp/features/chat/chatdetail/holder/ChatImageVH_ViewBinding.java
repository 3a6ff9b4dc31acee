/*
 * Adds the required cover image to the base bindings. It sends taps on it to ChatImageVH.onClick,
 * and on unbind it clears them after the base fields.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ChatImageVH_ViewBinding<T extends ChatImageVH> extends BaseChatVH_ViewBinding<T> {
  private View contentClickView;

  public ChatImageVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Required lookup: a layout without content_view fails at bind time.
    view = finder.findRequiredView(source, R.id.content_view, "field 'coverView' and method 'onClick'");
    target.coverView = finder.castView(view, R.id.content_view, "field 'coverView'", ImageView.class);
    contentClickView = view;
    // This replaces the listener the base binding set on the same view, so content taps reach
    // onClick and not onClickContentView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is read first because super.unbind sets this.target to null.
    ChatImageVH target = (ChatImageVH) this.target;

    super.unbind();

    target.coverView = null;

    contentClickView.setOnClickListener(null);
    contentClickView = null;
  }
}
