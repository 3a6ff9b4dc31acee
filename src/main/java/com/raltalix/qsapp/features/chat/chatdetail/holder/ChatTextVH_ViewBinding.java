/*
 * Binds ChatTextVH's content view once and uses it both as the contentView field and as the
 * long-press source, whose events go to target.onLongClick.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatTextVH_ViewBinding<T extends ChatTextVH> extends BaseChatVH_ViewBinding<T> {
  private View longClickView;

  public ChatTextVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view = finder.findRequiredView(source, R.id.content_view, "field 'contentView' and method 'onLongClick'");
    target.contentView = finder.castView(view, R.id.content_view, "field 'contentView'", TextView.class);
    longClickView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.onLongClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.contentView = null;

    // Removing the listener before dropping the reference leaves the view with no link back to the
    // holder.
    longClickView.setOnLongClickListener(null);
    longClickView = null;
  }
}
