/*
 * Shows a red-packet dialog for a friend request, where the arguments bundle supplies a Friend and
 * its list position and the amount decides both the look and what the confirm button does. After
 * inflation, initFromFriend reads the bundle and styles the views. onClick then either just
 * dismisses, or hands the friend and position to the AddFriendPacketCallback set by the host and
 * then dismisses. onClick reads the friend field, so it relies on initFromFriend having run first.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ArithUtils;

public class DialogGetAddFriendMoney extends BaseDialogFragment {
    @BindView(R.id.repocker_back)
    ImageView mRepockerBack;
    @BindView(R.id.repocket_money)
    TextView mRepocketMoney;
    @BindView(R.id.message)
    TextView mMessage;
    @BindView(R.id.popLayout)
    RelativeLayout mPopLayout;
    @BindView(R.id.tv_known)
    TextView tvKnown;
    @BindView(R.id.btn_close)
    View btnClose;

    /**
     * List position read from the "position" argument (Bundle.getInt gives 0 when the key is
     * absent) and passed back unchanged to the callback.
     */
    private int mPosition;

    public AddFriendPacketCallback getListener() {
        return listener;
    }

    public void setListener(AddFriendPacketCallback listener) {
        this.listener = listener;
    }

    /**
     * Optional; when it is null, tv_known does nothing for amounts other than 52 and the dialog
     * stays open.
     */
    private AddFriendPacketCallback listener;

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_pocket_friend;
    }

    /**
     * The bundle must carry "friend". Without it, initFromFriend fails on friend.getMoney().
     */
    public static DialogGetAddFriendMoney newInstance(Bundle bundle) {
        DialogGetAddFriendMoney dialog = new DialogGetAddFriendMoney();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        initFromFriend();
    }

    /**
     * Must run after the views are bound, because it writes to mRepocketMoney, mMessage, btnClose,
     * mRepockerBack and tvKnown.
     */
    private void initFromFriend() {
        friend = (Friend) getArguments().getSerializable("friend");
        mPosition = getArguments().getInt("position");
        mRepocketMoney.setText("¥" + ArithUtils.format(friend.getMoney()));
        // Three cases by amount: below 52 shows the close button and red styling, exactly 52 hides
        // close and switches to yellow with white text, and above 52 matches neither branch, so
        // the layout's own styling stays.
        if (friend.getMoney() < 52) {
            btnClose.setVisibility(View.VISIBLE);
            mMessage.setText("领取红包后\n将同意添加对方为好友");
            mRepocketMoney.setTextColor(Color.argb(255, 0xFC, 0xD5, 0x82));
            mRepockerBack.setImageResource(R.drawable.pop_pocket_red);
        } else if (friend.getMoney() == 52) {
            btnClose.setVisibility(View.INVISIBLE);
            mMessage.setText("自动存入钱包\n你们已成为好友");
            mMessage.setTextColor(getResources().getColor(R.color.white));
            mRepocketMoney.setTextColor(getResources().getColor(R.color.white));
            mRepockerBack.setImageResource(R.drawable.pop_pocket_yellow);
            tvKnown.setBackgroundResource(R.drawable.add_friend_packet_bg);
            tvKnown.setText("知道了");
            tvKnown.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private Friend friend;

    @OnClick({R.id.tv_known, R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_known:
                // 金额为52时直接关闭，否则按好友状态交给回调处理
                if (friend.getMoney() == 52) {
                    dismiss();
                } else if (listener != null) {
                    // Only status 2 and 7 are handled; for any other status the click does nothing
                    // and the dialog stays open. Example: amount 30 with status 7 calls
                    // changeOneToTwo(friend, mPosition) and then dismisses.
                    if (friend.status == 2) {
                        listener.getAndAddFriend(friend, mPosition);
                        dismiss();
                    } else if (friend.status == 7) {
                        listener.changeOneToTwo(friend, mPosition);
                        dismiss();
                    }
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Implemented by the host; both methods receive the Friend from the arguments and the position
     * read from "position".
     */
    public interface AddFriendPacketCallback {
        void getAndAddFriend(Friend Friend, int mPosition);

        void changeOneToTwo(Friend Friend, int mPosition);
    }
}
