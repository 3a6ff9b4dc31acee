/*
 * A dialog fragment that reads a serialized Friend from its arguments and shapes its layout by
 * friend.status: status 2, and 7 with a video, show the friend's avatar and a pending-request
 * hint, while 3 and 10 show a camera image and a prompt to greet again. Taps on the close button,
 * avatar or camera all go through onClickActionButton. That method closes the dialog, opens the
 * friend's request video, or lets handleCameraAction choose between sending a red packet in a chat
 * video screen, opening the request video, or starting a video recording.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.activity.PayActivity;
import com.raltalix.qsapp.features.friend.FriendRequestVideoActivity;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;

public class DialogAddFriendCamerFrag extends BaseDialogFragment {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_wait)
    TextView mTvWait;
    @BindView(R.id.carmer)
    ImageView mCarmer;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_bottom_hint)
    TextView mTvBottomHint;
    @BindView(R.id.btn_close)
    TextView mBtnClose;
    @BindView(R.id.layout)
    LinearLayout mLayout;
    @BindView(R.id.popLayout)
    FrameLayout mPopLayout;
    
    /**
     * Only read here: when true and the host is ChatVideoActivity, a camera tap sends a red packet
     * instead of following the status rules; it stays false unless set from the same package.
     */
    boolean fromChat;

    public static DialogAddFriendCamerFrag newInstance(Bundle bundle){
        DialogAddFriendCamerFrag f = new DialogAddFriendCamerFrag();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Set from the 'friend' argument in initFromFriend; every click path and the recording helper
     * read it.
     */
    private Friend friend;

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_pay_carmer;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        initFromFriend();
    }

    /**
     * Requires a Serializable 'friend' argument; a status other than 2, 3, 7 or 10, or 7 with an
     * empty video, leaves the views as the layout inflated them.
     */
    private void initFromFriend() {
        friend = (Friend) getArguments().getSerializable("friend");

        if(friend.status == 2){
            showAddFriendHint();
        }else if(friend.status == 7){
            if(!TextUtils.isEmpty(friend.video)){
                showAddFriendHint();
            }
        }else if(friend.status == 3 || friend.status == 10){
            mCarmer.setVisibility(View.VISIBLE);
            mIvAvatar.setVisibility(View.GONE);
            mTvHint.setVisibility(View.GONE);
            mTvWait.setVisibility(View.GONE);
            mTvTitle.setText("Ta还没接受？再打个招呼");
            // Shows the add_friend_carmer drawable on the camera image and turns on the bottom
            // hint, which the avatar layout hides.
            mCarmer.setBackground(getResources().getDrawable(R.drawable.add_friend_carmer));

            mTvBottomHint.setText("Ta添加你之后就可以私聊啦");
            mTvBottomHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by status 2 and by status 7 with a video: swaps the camera for the avatar loaded from
     * headurl, so a tap on it opens the request video.
     */
    private void showAddFriendHint() {//显示好友请求提示
        mTvTitle.setText("添加好友");
        mTvHint.setText("哎呀");
        mTvWait.setText("Ta给你发送过\n好友请求哎～快看看");
        mTvHint.setVisibility(View.VISIBLE);
        mTvWait.setVisibility(View.VISIBLE);

        mCarmer.setVisibility(View.GONE);
        mIvAvatar.setVisibility(View.VISIBLE);
        ImageLoader.loadAvatar(getActivity(), friend.headurl, mIvAvatar);

        mTvBottomHint.setVisibility(View.GONE);
    }

    @OnClick({R.id.btn_close, R.id.iv_avatar, R.id.carmer})
    void onClickActionButton(View v) {
        // Every branch ends by dismissing; the avatar branch opens the request video whatever the
        // status, and the camera branch defers to handleCameraAction.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.iv_avatar:
                FriendRequestVideoActivity.jumpTo(getActivity(), friend);
                dismiss();
                break;
            case R.id.carmer:
                handleCameraAction();
                dismiss();
                break;

        }
    }

    /**
     * Checks the chat red-packet path first, then the status: 1, 3 and 10 record a new request
     * video, 2 opens the friend's video, and 7 opens it when friend.video is non-empty and records
     * otherwise. For example, status 7 with an empty video string records; any other status does
     * nothing beyond the caller's dismiss.
     */
    private void handleCameraAction() {
        if (friend != null) {
            if(fromChat && getActivity() instanceof ChatVideoActivity){
                dismiss();
                ((ChatVideoActivity)getActivity()).sendRedPacket(getArguments().getString("videokey"));
            }else {
                if (friend.status == 1) {
                    startRecordVideo();
                } else if (friend.status == 3) {
                    startRecordVideo();
                } else if(friend.status == 10) {
                    startRecordVideo();
                }else if (friend.status == 2) {
                    FriendRequestVideoActivity.jumpTo(getActivity(), friend);
                } else if (friend.status == 7) {
                    if (!TextUtils.isEmpty(friend.video)) {
                        FriendRequestVideoActivity.jumpTo(getActivity(), friend);
                    } else {
                        startRecordVideo();
                    }
                }
            }
        }
    }

    /**
     * Gives the recorder the display name, the friend's uid and the long add-friend request type,
     * flagged as coming from a dialog.
     */
    private void startRecordVideo() {
        String remark = friend.remark;
        // A null or empty remark falls back to username; otherwise the remark is shown.
        String name = TextUtils.isEmpty(remark) ? friend.username : remark;
        Bundle bundle = new Bundle();
        bundle.putString("key_send_fname_str", name);
        bundle.putString("key_send_fuid_str", friend.getUid());
        bundle.putInt("key_int_record_type", Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ);
        bundle.putBoolean("key_from_dialog",true);
        HuluNavigator.navBaseRecordVideo(getContext(),bundle,-1);
    }

    /**
     * Opens PayActivity with a red-packet cap, money type 1 and the receiver's uid.
     */
    private void startRedPacketPay(){
        Bundle bundle = new Bundle();
        // The cast applies to upperLimit before dividing, so the division is in float: upperLimit
        // 150 gives 1.5, not 1.
        bundle.putFloat("key_red_max_money", (float)friend.upperLimit/100);
        bundle.putInt("key_red_money_type", 1);
        bundle.putString("key_red_receive_id",friend.uid);
        startActivity(new Intent(getActivity(), PayActivity.class).putExtras(bundle));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to the view the base class created
        // before returning it.
        ButterKnife.bind(this, view);
        return view;
    }
}
