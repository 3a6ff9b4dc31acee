/*
 * Shows friends in a RecyclerView in one of two modes set by mIsRecommend. In recommendation mode
 * each row gets a source label and an add button. In the other mode each row gets a refuse icon
 * and a superscript marking a nonzero money value. onCreateViewHolder picks one of two row layouts
 * by mIsMore, and onBindViewHolder hands each item to its holder, which fills the name, avatar,
 * red point and status button. Clicks either open another screen or call the AddFriendCallback
 * given through setListener, passing the item and the position from its latest bind. Recommended
 * rows also log a statistics event on every bind, chosen by the item's source and by
 * isFromAddFriend.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.friend.FriendRequestVideoActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.ImageLoader;

public class AddFriendAdapter<T extends Friend> extends BaseAdapter2<AddFriendAdapter.AddFriendHolder,T> {
    /**
     * Display states handed to updateStatusView. They are not the raw status codes on Friend;
     * bindData maps those codes onto these states.
     */
    public static final int  STATUS_NEED_VERIFY_ME = 0;
    public static final int  STATUS_NEED_VERIFY_BY_ME = 1;
    public static final int  STATUS_ADD_SUCCESS = 2;
    public static final int  STATUS_HINT_TO_ADD = 3;
    /**
     * Values for isFromAddFriend. In this class they only decide which statistics event a
     * recommended row logs.
     */
    public static final int FROME_MY_FRIEND = 0;
    public static final int FROME_CHAT_FRAG = 1;
    private boolean mIsRecommend;
    private AddFriendCallback mListener;
    private boolean mIsMore;

    public AddFriendCallback getListener() {
        return mListener;
    }

    public void setListener(AddFriendCallback listener) {
        this.mListener = listener;
    }

    private int isFromAddFriend;

    /**
     * No listener is set here. Until setListener is called, clicks that only call the callback do
     * nothing, but avatar clicks still navigate.
     */
    public AddFriendAdapter(boolean isRecommend, boolean isMore, int isFromAddFriend){
        this.mIsRecommend = isRecommend;
        this.mIsMore = isMore;
        this.isFromAddFriend = isFromAddFriend;
    }

    @Override
    public AddFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddFriendHolder holder;
        // mIsMore is fixed for each adapter, so every holder gets the same layout and viewType is
        // ignored. Inflating with attachToRoot false lets RecyclerView attach the row itself.
        if (mIsMore) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend1,parent,false);
             holder = new AddFriendHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_scroll,parent,false);
            holder = new AddFriendHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(AddFriendAdapter.AddFriendHolder holder, int position) {
         // The holder keeps the item and position from its latest bind, and all click handling
         // reads those stored values.
         holder.bindData(getData(position),position);
    }

    /**
     * Actions the holder cannot carry out itself. Each method except clearUnreadFriendReqest
     * receives the item and the position stored at bind time.
     */
    public interface AddFriendCallback {
        void addFriends(Friend friend, int position);

        void refuseFriends(Friend friend, int position);

        void changOneWayToTwoWay(Friend friend, int position);

        void showPacketDialog(Friend friend, int position);

        void waitForMe(Friend friend, int position);

        void clearUnreadFriendReqest();
    }

    /**
     * Inner, not static, so it can read the adapter's mIsRecommend, mListener and isFromAddFriend.
     */
    public class AddFriendHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name_view)
        TextView nameView;
        @BindView(R.id.hint_view)
        TextView hintFrom;
        @BindView(R.id.iv_status)
        ImageView ivStatus;
        @BindView(R.id.hint_need_verify)
        TextView hintNeedVerify;
        @BindView(R.id.phone)
        TextView phone;
        /**
         * Nullable because the binding looks these views up as optional, so they can be absent
         * from the inflated layout.
         */
        @Nullable
        @BindView(R.id.iv_superscript)
        ImageView ivSuperscript;
        @Nullable
        @BindView(R.id.tv_packet)
        TextView tvPacket;
        @Nullable
        @BindView(R.id.iv_refuse)
        ImageView tvRefuse;
        @BindView(R.id.iv_unread_redpoint)
        View redPoint;

        public AddFriendHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields and wires onClick through the ViewBinding class, so the
            // fields are ready before bindData runs.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Set by bindData and read by every click path.
         */
        int position;
        T friend;

        @Optional
        @OnClick({R.id.avatar, R.id.hint_need_verify, R.id.iv_refuse})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hint_need_verify:
                    // In recommendation mode the button adds the friend. Otherwise its action
                    // depends on status and money (see onContentClick).
                    if (mIsRecommend) onAddClick(); else onContentClick();
                    break;
                case R.id.avatar:
                    // Video requests open the request screen, which needs an Activity, so the row
                    // view's context must be one. Other rows open the user's profile by uid.
                    if (friend.isVideoReq()) {
                        FriendRequestVideoActivity.jumpTo((Activity) itemView.getContext(), friend);
                    }else {
                        UserCenterActivity.jumpTo(v.getContext(),friend.getUid());
                    }
                    break;
                case R.id.iv_refuse:
                    // Refusing is only offered outside recommendation mode, and only when a
                    // listener is set.
                    if (!mIsRecommend && mListener!=null)
                        mListener.refuseFriends(friend, position);
                    break;
            }
        }

        public void bindData(T data, int position) {
            this.friend = data;
            this.position = position;
            // TextUtils.isEmpty covers both a null and an empty remark, and either one falls back
            // to the username.
            String remark = friend.getRemark();
            String displayName = TextUtils.isEmpty(remark) ? friend.getUsername() : remark;
            nameView.setText(displayName);
            boolean isNeedHintNewFriend = friend.isNeedHintNewFriend();
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the red
            // point shows.
            redPoint.setVisibility(isNeedHintNewFriend ? View.VISIBLE : View.INVISIBLE);
            String headurl = friend.getHeadurl();
            ImageLoader.loadAvatar(avatar.getContext(), headurl, avatar);
        // Recommended rows hide the superscript and the refuse icon and use the phone view for the
        // source line.
        if (mIsRecommend) {
            ivSuperscript.setVisibility(View.INVISIBLE);
            tvRefuse.setVisibility(View.INVISIBLE);
            phone.setVisibility(View.VISIBLE);
            // Sources 4, 5 and 6 each get a fixed origin label and their own event. Any source
            // below 4 shows the mutual friend count instead; for example, source 2 with
            // sameFriendNum 3 shows text starting with 3.
            if (Integer.valueOf(friend.getSource()) >= 4) {
                switch (Integer.valueOf(friend.getSource())) {
                    case 4:
                        // The event id depends on which screen built the adapter. Any other
                        // isFromAddFriend value logs nothing.
                        if (isFromAddFriend==FROME_MY_FRIEND) {
                            IFStatisticsHandler.getInstance().onActionCountEvent("20018");
                        }else if(isFromAddFriend==FROME_CHAT_FRAG){
                            IFStatisticsHandler.getInstance().onActionCountEvent("20011");
                        }
                        phone.setText("来自微信好友");
                        break;
                    case 5:
                        if (isFromAddFriend==FROME_MY_FRIEND) {
                            IFStatisticsHandler.getInstance().onActionCountEvent("20019");
                        }else if(isFromAddFriend==FROME_CHAT_FRAG){
                            IFStatisticsHandler.getInstance().onActionCountEvent("20012");
                        }
                        phone.setText("来自QQ好友");
                        break;
                    case 6:
                        if (isFromAddFriend==FROME_MY_FRIEND) {
                            IFStatisticsHandler.getInstance().onActionCountEvent("20013");
                        }else if(isFromAddFriend==FROME_CHAT_FRAG){
                            IFStatisticsHandler.getInstance().onActionCountEvent("20020");
                        }
                        phone.setText("来自通讯录好友");
                        break;
                }
            } else {
                if (isFromAddFriend==FROME_MY_FRIEND) {
                    IFStatisticsHandler.getInstance().onActionCountEvent("20021");
                }else if(isFromAddFriend==FROME_CHAT_FRAG){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20014");
                }
                phone.setText(friend.sameFriendNum + "位共同好友");
            }
            // Codes 0 and 1 show the add button, 2 shows the accept or view button, 3 shows the
            // waiting-for-the-other-side text, and 4 to 7 show the added state. Other codes leave
            // the status views as the recycled holder had them.
            switch (friend.status) {
                case 0:
                    updateStatusView(STATUS_HINT_TO_ADD);
                    break;
                case 1:
                    updateStatusView(STATUS_HINT_TO_ADD);
                    break;
                case 2:
                    updateStatusView(STATUS_NEED_VERIFY_BY_ME);
                    break;
                case 3:
                    updateStatusView(STATUS_NEED_VERIFY_ME);
                    break;
                case 4:
                    updateStatusView(STATUS_ADD_SUCCESS);
                    break;
                case 5:
                case 6:
                case 7:
                    updateStatusView(STATUS_ADD_SUCCESS);
                    break;
            }
            } else {
            // Non-recommended rows show the refuse icon. Codes 1, 2 and 7 show the accept or view
            // button and codes 3 and 4 show the added state; any other code leaves the status
            // views untouched.
            tvRefuse.setVisibility(View.VISIBLE);
            switch (friend.getStatus()) {
                case 1:
                case 2:
                case 7:
                    updateStatusView(STATUS_NEED_VERIFY_BY_ME);
                    break;
                case 3:
                case 4:
                    updateStatusView(STATUS_ADD_SUCCESS);
                    break;
            }
            // The superscript appears only on rows whose money value is nonzero.
            if (!(friend.getMoney() == 0)) {
                ivSuperscript.setVisibility(View.VISIBLE);
            }else {
                ivSuperscript.setVisibility(View.INVISIBLE);
            }
        }
        }

        /**
         * 更新对应状态视图
         */
        private void updateStatusView(int status) {
            // The three button states keep ivStatus hidden but activated. Only the added state
            // hides the text button and shows ivStatus, with activated false and selected true.
            switch (status) {
                case STATUS_NEED_VERIFY_ME:
                    hintNeedVerify.setVisibility(View.VISIBLE);
                    hintNeedVerify.setText("等待对方验证");
                    ivStatus.setVisibility(View.INVISIBLE);
                    ivStatus.setActivated(true);
                    break;
                case STATUS_NEED_VERIFY_BY_ME:
                    hintNeedVerify.setVisibility(View.VISIBLE);
                    // Video requests read as view and all others as accept, matching the screen
                    // that the click opens.
                    hintNeedVerify.setText(friend.isVideoReq()?"查看":"接受");
                    ivStatus.setVisibility(View.INVISIBLE);
                    ivStatus.setActivated(true);
                    break;
                case STATUS_ADD_SUCCESS://two side added
                    hintNeedVerify.setVisibility(View.INVISIBLE);
                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setActivated(false);
                    ivStatus.setSelected(true);
                    break;
                case STATUS_HINT_TO_ADD://i not added target.
                    hintNeedVerify.setVisibility(View.VISIBLE);
                    hintNeedVerify.setText("添加");
                    ivStatus.setVisibility(View.INVISIBLE);
                    ivStatus.setActivated(true);
                    break;

                default:
                    break;
            }

        }

        /**
         * Video requests clear the unread marker when a listener exists and always open the
         * request screen. Every other row needs a listener and branches on status and money.
         */
        private void onContentClick() {
            if (friend.isVideoReq()) {
                if (mListener != null)
                    mListener.clearUnreadFriendReqest();
                FriendRequestVideoActivity.jumpTo((Activity) itemView.getContext(),friend);
            } else {
                if (mListener == null)
                    return;
                switch (friend.getStatus()) {
                    // Status 2: a nonzero money value opens the packet dialog, and zero calls
                    // waitForMe.
                    case 2:
                        //有红包时显示红包解锁，否则等待我验证
                        if (!(friend.getMoney() == 0)) {
                            mListener.showPacketDialog(friend, position);
                        } else {
                            mListener.waitForMe(friend, position);
                        }
                        break;
                    // Status 4 always opens the packet dialog.
                    case 4:
                        //显示红包解锁
                        if (mListener!=null)
                            mListener.showPacketDialog(friend, position);
                        break;
                    // Status 7: a nonzero money value opens the packet dialog, and zero calls
                    // changOneWayToTwoWay.
                    case 7:
                        if (!(friend.getMoney() == 0))
                            mListener.showPacketDialog(friend, position);
                        else
                            mListener.changOneWayToTwoWay(friend, position);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Only statuses 0 and 1, the ones shown as the add button, trigger addFriends. Any other
         * status ignores the click.
         */
        private void onAddClick() {
            switch (friend.getStatus()) {
                case 0:
                    if (mListener != null) {
                        mListener.addFriends(friend, position);
                    }
                    break;
                case 1:
                    if (mListener != null) {
                        mListener.addFriends(friend, position);
                    }
                    break;
            }
        }
    }
}
