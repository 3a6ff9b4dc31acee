package com.raltalix.qsapp.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.helper.IMChatListHelper;

/**
 * The unread hints: private chats and friend-circle messages.
 */
public class UnreadUtil {
    /** The tab of FcMsgActivity that lists comments (its only tab). */
    private static final int FC_TAB_COMMENT = 0;

    private static boolean sPriIM;

    /** Whether private chats have unread messages the drawer should point at. */
    public static void setPriIM(boolean hasUnread) {
        sPriIM = hasUnread;
    }

    public static boolean isPriIM() {
        return sPriIM;
    }

    /**
     * Shows the number of unread private-chat messages on countView (99+ above 99) with the hint
     * icon, or hides both when there are none.
     */
    public static void checkUnreadTotalMsgCount(TextView countView, ImageView hintView) {
        int count = IMChatListHelper.INSTANCE.getAllUnreadCount();
        setPriIM(count > 0);
        if (count > 0) {
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }
    }

    /** The friend-circle message tab to open first. */
    public static int getNeedShowFcTabIndex() {
        return FC_TAB_COMMENT;
    }

    /** Whether there are unread friend-circle messages (comments) to point at. */
    public static boolean isNeedHintFcComment() {
        return HuluConfig.getUnreadFcIMCount() > 0;
    }
}
