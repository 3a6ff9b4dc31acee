/*
 * Adds the text view of the opened-packet notice and a click on its content layout on top of the
 * base bindings. Both are required, so a layout missing either fails at bind time.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ChatOpenRedVH_ViewBinding<T extends ChatOpenRedVH> extends BaseChatVH_ViewBinding<T> {
  private View contentLayoutClickView;

  public ChatOpenRedVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    // Kept in a field only so unbind can remove the listener.
    contentLayoutClickView = finder.findRequiredView(source, R.id.content_layout, "method 'seeRedPacketInfo'");
    contentLayoutClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeRedPacketInfo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before super.unbind, which clears this.target.
    ChatOpenRedVH target = (ChatOpenRedVH) this.target;

    super.unbind();

    target.contentView = null;

    contentLayoutClickView.setOnClickListener(null);
    contentLayoutClickView = null;
  }
}
