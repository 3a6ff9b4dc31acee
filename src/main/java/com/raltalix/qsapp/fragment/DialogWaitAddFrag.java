/*
 * Status dialog about a pending friend add, driven by the Friend passed under the "friend"
 * argument. If the friend's issend flag is set, it sets the red packet amount from addtype, shows
 * that amount highlighted and offers only a dismiss. Otherwise it apologises, and its action
 * button opens DialogAddFriendRedpacket with the same Friend. The friend field is filled in
 * onInflated and read again by onClick, so clicks assume the dialog has been inflated.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.TextViewUtil;

public class DialogWaitAddFrag extends BaseDialogFragment {
    @BindView(R.id.btn_close)
    RelativeLayout mClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.tv_action)
    TextView mTvAction;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.popLayout)
    FrameLayout mPopLayout;
    private Friend friend;
    private DialogAddFriendRedpacket frag;

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_try_pocket_add;
    }

    public static DialogWaitAddFrag newInstance(Bundle args) {
        DialogWaitAddFrag frag = new DialogWaitAddFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        showFriendStatus();
    }

    private void showFriendStatus() {
        // A Friend must be supplied, because the field is dereferenced immediately.
        friend = (Friend) getArguments().getSerializable("friend");
        if (friend.issend) {
            mTvTitle.setText("等待对方添加");
            // Only addtype 1, 2 and 3 overwrite money (52, 520 and 5200); any other value keeps
            // the amount already stored.
            if (friend.addtype == 1) {
                friend.money = 52;
            } else if (friend.addtype == 2) {
                friend.money = 520;
            } else if (friend.addtype == 3) {
                friend.money = 5200;
            }
            mTvMessage.setText("你已经发送了¥" + friend.getMoney() + "红包\n对方还未添加你，再等等");

            // Offsets count into the fixed prefix above: 6 is where ¥ sits, and 7 plus the digit
            // count is just past the amount, so for an amount printed as 52 the range is 6 to 9.
            // Changing the prefix means changing these numbers.
            TextViewUtil.setPartTextColor(mTvMessage, mTvMessage.getText().toString().trim(), 6, 7 + String.valueOf(friend.getMoney()).length(), Color.argb(255, 255, 115, 115));
            mTvAction.setText("知道了");
        } else {
            mTvTitle.setText("抱歉");
            mTvMessage.setText("Ta未添加你为好友\n你还不能发送私信哦");
            mTvAction.setText("试试红包添加");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick({R.id.btn_close, R.id.tv_action})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.tv_action:
                if (friend.issend) {
                    this.dismiss();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friend", friend);
                    // The follow-up dialog gets the same Friend under the same key and is kept in
                    // the frag field.
                    frag = DialogAddFriendRedpacket.newInstance(bundle);
                    frag.show(this, getActivity().getSupportFragmentManager(), "redpacketAddFriend");
                    this.dismiss();
                }
                break;
        }
    }
}
