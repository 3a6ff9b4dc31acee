/*
 * Shows phone-contact friends in a RecyclerView, one inflated tellistitem_1 row per TelFriend in
 * data. onBindViewHolder hands each item and its index to TelFriendViewHolder.bindView. bindView
 * fills the name, avatar and phone text and maps the friend's numeric status to a STATUS_
 * constant, which showStatus turns into a label or icon. Taps on the row or its label reach the
 * holder's onClick, which reports through the TelFriendCallback given to setListener.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class TelFriendListAdapterV2 extends RecyclerView.Adapter {
    public Context context;
    protected List<TelFriend> data;
    private TelFriendCallback mListener;
    //position of selected item
    public int selectedPosition = -1;     // 选中的位置

    /**
     * These are display states passed to showStatus, not TelFriend.status codes; bindView maps
     * codes onto them. STATUS_NEED_VERIFY_ME and STATUS_HINT_TO_ADD render identically.
     */
    public static final int STATUS_NEED_VERIFY_ME = 0;//添加
    public static final int STATUS_NEED_VERIFY_BY_ME = 1;//接受
    public static final int STATUS_ADD_SUCCESS = 2;//状态图标
    public static final int STATUS_HINT_TO_ADD = 3;//添加
    public static final int STATUS_HINT_BLACK = 4;//黑名单用户
    public static final int STATUS_HINT_INVITE = 5;//邀请


    public TelFriendListAdapterV2(Context context) {
        this.context = context;
    }

    public TelFriendListAdapterV2(Context context, List<TelFriend> data) {
        this.context = context;
        this.data = data;

    }

    public TelFriendCallback getListener() {
        return mListener;
    }

    public void setListener(TelFriendCallback listener) {
        mListener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public List<TelFriend> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference without notifying the adapter, so the caller must trigger
     * a notify call for the RecyclerView to redraw.
     */
    public void setData(List<TelFriend> data) {
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tellistitem_1, viewGroup, false);
        return new TelFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The index goes to the holder, which reports it back in callbacks, and is also set as the
        // row's tag.
        TelFriend friend = data.get(i);
        if (viewHolder instanceof TelFriendViewHolder) {
            ((TelFriendViewHolder) viewHolder).bindView(friend, i);
            viewHolder.itemView.setTag(i);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * The position itself serves as the id, so ids follow positions rather than friends and shift
     * when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The host implements these callbacks to act on a tapped friend. Within this adapter, onClick
     * calls only toUcenter and invite, passing the friend and its bound position.
     */
    public interface TelFriendCallback {

        void toUcenter(TelFriend friend, int position);

        void waitForAccess(TelFriend friend, int position);

        void addFriends(TelFriend phoneNumber, int position);

        void waitForMe(TelFriend phoneNumber, int position);

        void changOneWayToTwoWay(TelFriend friend, int startPosition);

        void invite(TelFriend friend, int startPosition);

        void dealFriendStatus(TelFriend friend);
    }

    public class TelFriendViewHolder extends RecyclerView.ViewHolder {

        public TelFriendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(TelFriend newFriend, int position) {
            L.d("TelFriendListAdapterV2",newFriend.toString());
            friend= newFriend;
            this.position = position;
            if (!TextUtils.isEmpty(newFriend.getRemark())) {
                mName.setText(friend.getRemark());
            } else {
                mName.setText(friend.getUsername());
            }
            // The letter avatar comes from the username's first character, so the username must be
            // non-null and non-empty. For a Chinese character, pinyin4j returns readings such as
            // "zhang1", giving "Z". For other characters it returns null, so the character itself
            // is upper-cased; for example, "amy" gives "A".
            String[] pinYinArray = PinyinHelper.toHanyuPinyinStringArray(friend.getUsername().charAt(0));

            String avatars;
            if (pinYinArray != null && pinYinArray.length > 0) {
                avatars = String.valueOf(pinYinArray[0].toUpperCase().charAt(0));
            } else {
                avatars = String.valueOf(friend.getUsername().toUpperCase().charAt(0));
            }
            // Statuses 1, 4 and 5 show the loaded head image and put the username on the phone
            // line. Any other status shows the letter avatar and the phone number.
            if (newFriend.status == 1 || newFriend.status == 4 || newFriend.status == 5) {
                ImageLoader.loadAvatar(context, newFriend.headurl, avatarView);
                avatarView.setVisibility(View.VISIBLE);
                mAvat.setVisibility(View.INVISIBLE);
                if (newFriend.getUsername() != null) {
                    phoneView.setText(newFriend.getUsername());
                }
            } else {
                mAvat.setText(avatars);
                avatarView.setVisibility(View.INVISIBLE);
                mAvat.setVisibility(View.VISIBLE);
                phoneView.setText(newFriend.getPhone());
            }
            // Status codes map to display states as follows: 99 to invite, 7 and 4 to added, 1 and
            // 10 to the add label, 2 to accept, 3 to STATUS_NEED_VERIFY_ME, and 5 and 6 to the
            // blacklist label. Any other code calls no showStatus, so mTtag and mIvStatus keep
            // their current state.
            switch (friend.status) {
                case 99:
                    showStatus(STATUS_HINT_INVITE);
                    break;
                case 7:

                case 4:
                    showStatus(STATUS_ADD_SUCCESS);
                    break;
                case 1:
                case 10:
                    showStatus(STATUS_HINT_TO_ADD);
                    break;

                case 2:
                    showStatus(STATUS_NEED_VERIFY_BY_ME);
                    break;
                case 3:
                    showStatus(STATUS_NEED_VERIFY_ME);
                    break;
                case 5://黑名单
                case 6:
                    showStatus(STATUS_HINT_BLACK);
                default:
                    break;
            }


        }
        @BindView(R.id.avat)
        TextView mAvat;
        @BindView(R.id.avatar)
        RelativeLayout mAvatar;
        @BindView(R.id.n_name)
        TextView mName;
        @BindView(R.id.rl_layout)
        RelativeLayout mRlLayout;
        @BindView(R.id.line_praise_bottom)
        View mLinePraiseBottom;
        @BindView(R.id.iv_status)
        ImageView mIvStatus;
        @BindView(R.id.ttag)
        TextView mTtag;
        @BindView(R.id.layout_status)
        RelativeLayout mLayoutStatus;
        @BindView(R.id.root_item)
        PercentRelativeLayout mRootItem;
        @BindView(R.id.iv_avatar)
        ImageView avatarView;
        @BindView(R.id.n_phone)
        TextView phoneView;
        /**
         * bindView sets these and onClick reads them, so a click reports the most recently bound
         * friend and index.
         */
        int position;
        TelFriend friend;

        /**
         * The icon is visible only for STATUS_ADD_SUCCESS, where it is deactivated and selected
         * and the label is hidden. The other branches show the label with its text ("add",
         * "accept", "blacklisted user" or "invite"). The blacklist branch hides the icon with
         * GONE, freeing its space, and leaves the activated flag untouched; the rest use INVISIBLE
         * and set activated.
         */
        private void showStatus(int status) {
            switch (status) {
                case STATUS_NEED_VERIFY_ME:
                    mTtag.setVisibility(View.VISIBLE);
                    mTtag.setText("添加");
                    mIvStatus.setVisibility(View.INVISIBLE);
                    mIvStatus.setActivated(true);
                    break;
                case STATUS_NEED_VERIFY_BY_ME:
                    mTtag.setVisibility(View.VISIBLE);
                    mTtag.setText("接受");
                    mIvStatus.setVisibility(View.INVISIBLE);
                    mIvStatus.setActivated(true);
                    break;
                case STATUS_ADD_SUCCESS:
                    mTtag.setVisibility(View.INVISIBLE);
                    mIvStatus.setVisibility(View.VISIBLE);
                    mIvStatus.setActivated(false);
                    mIvStatus.setSelected(true);
                    break;
                case STATUS_HINT_TO_ADD:
                    mTtag.setVisibility(View.VISIBLE);
                    mTtag.setText("添加");
                    mIvStatus.setVisibility(View.INVISIBLE);
                    mIvStatus.setActivated(true);
                    break;
                case STATUS_HINT_BLACK:
                    mIvStatus.setVisibility(View.GONE);
                    mTtag.setVisibility(View.VISIBLE);
                    mTtag.setText("黑名单用户");
                    break;
                case STATUS_HINT_INVITE:
                    mTtag.setVisibility(View.VISIBLE);
                    mTtag.setText("邀请");
                    mIvStatus.setVisibility(View.INVISIBLE);
                    mIvStatus.setActivated(true);
                    break;
                default:
                    break;
            }
        }

        /**
         * A row tap calls toUcenter when the friend's uid is non-empty. A label tap calls invite
         * for status 99, and otherwise behaves like a row tap.
         */
        @OnClick({R.id.rl_layout, R.id.ttag})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_layout:
                    if (!TextUtils.isEmpty(friend.uid)) {
                        mListener.toUcenter(friend, position);
                    }
                    break;
                case R.id.ttag:
                    // 99 is the code bindView maps to STATUS_HINT_INVITE, so the "invite" label
                    // leads here.
                    if (friend.getStatus()==99){
                      if (mListener!=null){
                          mListener.invite(friend, position);
                      }
                    }else {
                        if (!TextUtils.isEmpty(friend.uid)) {
                            mListener.toUcenter(friend, position);
                        }
                    }

                default:
                    break;
            }

        }
    }
}
