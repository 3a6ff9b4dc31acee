/*
 * Feeds chat messages into a RecyclerView and picks a holder class for each row from the message's
 * view type. It also turns holder events into calls on a ChatDetailListener. getItemViewType maps
 * each UIMessage to a view type, onCreateViewHolder builds the matching holder and passes this
 * adapter to it, and onBindViewHolder hands the message to that holder's bindData. Holders call
 * back through the public forwarding methods, and each of those does nothing when no listener was
 * supplied. CVRedOpenVH also gets the inflater, and CVTaskVH gets both the inflater and the
 * activity.
 */
package com.raltalix.qsapp.adapter;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailVH;
import com.raltalix.qsapp.adapter.holder.CVLongVideoVH;
import com.raltalix.qsapp.adapter.holder.CVRedOpenVH;
import com.raltalix.qsapp.adapter.holder.CVRedVH;
import com.raltalix.qsapp.adapter.holder.CVSpendsMoneyVH;
import com.raltalix.qsapp.adapter.holder.CVTaskVH;
import com.raltalix.qsapp.adapter.holder.CVVideoGameVH;
import com.raltalix.qsapp.adapter.holder.CVVideoNormalVH;
import com.raltalix.qsapp.adapter.holder.CVVideoSnapVH;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMVideoInfo;

public class ChatDetailAdapter extends BaseAdapter2<BaseChatDetailVH, UIMessage> {
    private LayoutInflater mLayoutInflater;
    private ChatDetailListener mListener;
    /**
     * Kept only to pass to CVTaskVH when a task row is created.
     */
    private ChatVideoActivity context;

    /**
     * Host-side callbacks that the forwarding methods of this adapter delegate to.
     */
    public interface ChatDetailListener {
        void onContentClicked(BaseChatDetailVH vh, int pos);

        void onVideoCompletion(BaseChatDetailVH rvh);

        void onVideoPreparing(BaseChatDetailVH vh);

        void viewUserCenter(String tradeNo);

        void toGameForNey(String orderNo, String tradeNo, int type);

        void toTaskFrag(String tradeNo, long time, long second);

        void toTaskhelp(String url);

        void hideSoftInputFromWindow();

        void showSoftInputFromWindow(EditText mEtYear);

        int getFriendStatus();

        void onBindData(int position);

        void showToast(@StringRes int resId);
    }

    /**
     * listener may be null; every forwarding method below checks it before calling.
     */
    public ChatDetailAdapter(ChatVideoActivity context, ChatDetailListener listener, LayoutInflater inflater) {

        mListener = listener;
        mLayoutInflater = inflater;
        this.context = context;
    }

    @Override
    public BaseChatDetailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every layout is inflated with attachToRoot false because RecyclerView attaches the row
        // itself. A viewType with no case leaves vh null, so every value getItemViewType can
        // return needs a case here.
        BaseChatDetailVH vh = null;
        // viewType is the message type, or 3 for snap videos
        switch (viewType) {
            case 49:
                vh = new CVVideoGameVH(mLayoutInflater.inflate(R.layout.item_video_game, parent, false), this);
                break;
            case 14:
                vh = new CVVideoNormalVH(mLayoutInflater.inflate(R.layout.item_video_aggre, parent, false), this);
                break;
            case 3:
                vh = new CVVideoSnapVH(mLayoutInflater.inflate(R.layout.item_video_aggre_snap, parent, false), this);
                break;
            case 15:
                vh = new CVRedVH(mLayoutInflater.inflate(R.layout.item_msg_aggre_red, parent, false), this);
                break;
            case 32:
                vh = new CVRedOpenVH(mLayoutInflater.inflate(R.layout.item_msg_aggre_red_open, parent, false), mLayoutInflater, this);
                break;
            case 50:
                vh = new CVSpendsMoneyVH(mLayoutInflater.inflate(R.layout.item_msg_spend_money, parent, false), this);
                break;
            // These four message types share one task holder and layout.
            case 58:
            case 59:
            case 60:
            case 61:
                vh = new CVTaskVH(mLayoutInflater.inflate(R.layout.item_msg_task, parent, false), this,mLayoutInflater,context);
                break;
            // These three message types share the long-video holder and layout.
            case 57:
            case 72:
            case 75:
                vh = new CVLongVideoVH(mLayoutInflater.inflate(R.layout.item_video_long, parent, false), this);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseChatDetailVH holder, int position) {
        // The row's content comes only from the holder's bindData; the position itself isn't
        // passed on.
        holder.bindData(getData(position));

    }

    @Override
    public int getItemViewType(int position) {
        UIMessage msg = getData(position);
        // The snap check runs before msgType, so a video body with type "1" gets view type 3
        // whatever its msgType; TextUtils.equals treats a null type as no match. Example: msgType
        // 14 with type "1" gives 3 (CVVideoSnapVH), while msgType 14 with type "0" gives 14
        // (CVVideoNormalVH).
        if (msg.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) msg.body).type, "1")) {
            return 3;
        } else {
            return msg.msgType;
        }

    }


    /**
     * This and each method below pass their arguments unchanged, in the same order, to the
     * listener method of similar name, and do nothing when the listener is null. Parameter names
     * here differ from the interface's, so match them by position.
     */
    public void onContentClicked(BaseChatDetailVH vh, int position) {
        if (mListener != null) {
            mListener.onContentClicked(vh, position);
        }
    }

    public void onVideoCompletion(BaseChatDetailVH vh) {
        if (mListener != null) {
            mListener.onVideoCompletion(vh);
        }
    }

    public void onVideoPrepare(BaseChatDetailVH vh) {
        if (mListener != null) {
            mListener.onVideoPreparing(vh);
        }
    }

    public void viewUserCenter(String uid) {
        if (mListener != null) {
            mListener.viewUserCenter(uid);
        }
    }

    public void toNeyGame(String uid, String name, int type) {
        if (mListener != null) {
            mListener.toGameForNey(uid, name, type);
        }
    }

    public void toTaskShare(String taskId, long sucessTime, long startTime) {
        if (mListener != null) {
            mListener.toTaskFrag(taskId, sucessTime, startTime);
        }
    }

    public void toTaskHelp(String taskId) {
        if (mListener != null) {
            mListener.toTaskhelp(taskId);
        }
    }

    public void hideSoftInputFromWindow() {
        if (mListener != null) {
            mListener.hideSoftInputFromWindow();
        }
    }

    public void showSoftInputFromWindow(EditText mEtYear) {
        if (mListener != null) {
            mListener.showSoftInputFromWindow(mEtYear);
        }
    }


    public int getFriendStatus() {
        // With no listener this returns the fallback value 4 instead of asking the host.
        return mListener != null ? mListener.getFriendStatus() : 4;
    }

    /**
     * The value arrives at the listener's onBindData, whose parameter is named position.
     */
    public void onBindData(int msgType) {
        if (mListener != null) {
            mListener.onBindData(msgType);
        }
    }


    public void showToast(@StringRes int resInt) {
        if (mListener != null) {
            mListener.showToast(resInt);
        }
    }
}
