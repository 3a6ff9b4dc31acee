/*
 * Shows a plain text message and reports long presses on it. bindData lets the base class fill the
 * shared holder state, then sets the text only when the body is an IMTextInfo. A long press passes
 * the view's window position and the bound message to the listener.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.sankuai.xm.im.IMTextInfo;

public class ChatTextVH extends BaseChatVH {

    @BindView(R.id.content_view)
    TextView contentView;

    public ChatTextVH(View itemView, ChatAdapter adapter, onMsgLongClickListener listener) {
        super(itemView, adapter);
        this.listener = listener;
    }

    public onMsgLongClickListener listener;

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        if (info.body instanceof IMTextInfo) {
            IMTextInfo textInfo = (IMTextInfo) info.body;
            contentView.setText(textInfo.text);
        }
    }

    @Override
    public void updateFileStatus(int status) {
    }

    /**
     * Returns true even without a listener, so Android treats the long press as consumed.
     */
    @OnLongClick(R.id.content_view)
    boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.content_view:
                if (listener != null) {
                    // getLocationInWindow fills the array with the view's left and top edges in
                    // window coordinates.
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    listener.onMsgLongClick(location[0], location[1], msg);
                }
                break;
        }

        return true;
    }

    public void setListener(onMsgLongClickListener listener) {
        this.listener = listener;
    }

    public interface onMsgLongClickListener {
        public void onMsgLongClick(int x, int y, UIMessage msg);
    }
}
