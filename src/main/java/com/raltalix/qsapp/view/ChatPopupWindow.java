/*
 * A popup for one chat message that offers copy, delete and retract. The constructor inflates the
 * layout and wires all three handlers at once. Copy is handled here through the clipboard, while
 * delete and retract go to the listener registered through setListener. Each handler reads the
 * message fields at click time.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.utils.ClipboardUtil;
import com.raltalix.qsapp.utils.ToastUtils;
import com.sankuai.xm.im.IMTextInfo;

public class ChatPopupWindow extends BasePopupWindow {

    View contentView;
    UIMessage message;

    private ClipboardUtil mClipboard;
    /**
     * While this is null, the delete and retract taps do nothing and the popup stays open.
     */
    public onItemClickListner listener;

    public ChatPopupWindow(Context context, UIMessage msg) {
        super(context);
        this.message = msg;
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_chat_popwindow, null);
        setContentView(contentView);
        // The transparent drawable makes only the inflated layout visible around the popup's
        // bounds.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(true);
        mClipboard = ClipboardUtil.getInstance();

        bindClickListeners();
    }

    private void bindClickListeners() {
        TextView tv_copy = (TextView) contentView.findViewById(R.id.tv_copy);
        TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);


        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message body must be an IMTextInfo here; any other body type makes the cast
                // throw when copy is tapped.
                String text = ((IMTextInfo) message.body).text;
                mClipboard.copyText("复制", text);
                ToastUtils.showToast("已复制到剪贴板");
                dismiss();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Delete identifies the message by its msgUuid, whereas retract below uses
                    // msgId turned into a string plus msgType.
                    listener.onDelete(message.msgUuid);
                    dismiss();
                }
            }
        });

        // Retraction is only offered for the current user's own messages
        View layout_retraction = contentView.findViewById(R.id.layout_retraction);
        if (message.sender == Account.getUid()) {
            layout_retraction.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the popup takes no space for a retract option it does
            // not offer.
            layout_retraction.setVisibility(View.GONE);
        }

        TextView tv_retraction = (TextView) contentView.findViewById(R.id.tv_retraction);
        // The listener is attached even when the layout is hidden; a GONE parent receives no taps,
        // so it only fires for the user's own messages.
        tv_retraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetra(String.valueOf(message.msgId), message.msgType);
                    dismiss();
                }
            }
        });
    }

    public void setListener(onItemClickListner listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the popup's owner; both callbacks fire only on tap, and the popup dismisses
     * itself right after each one.
     */
    public interface onItemClickListner {
        void onDelete(String msgUuid);

        void onRetra(String msgId, int msgType);
    }

}
