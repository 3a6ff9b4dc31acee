/*
 * Binds the holder's content text view and routes clicks on the content layout to target.onClick,
 * after the base binding has run; unbind undoes both.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatRedVH_ViewBinding<T extends ChatRedVH> extends BaseChatVH_ViewBinding<T> {
  private View contentLayout;

  public ChatRedVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    contentLayout = finder.findRequiredView(source, R.id.content_layout, "method 'onClick'");
    // The Butter Knife debouncing listener drops repeat clicks that arrive in quick succession, so
    // a double tap reaches onClick once.
    contentLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.contentView = null;

    // Clearing the listener leaves the layout with no reference back to the target holder.
    contentLayout.setOnClickListener(null);
    contentLayout = null;
  }
}
