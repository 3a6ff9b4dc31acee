package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FindFriendActivity;
import com.raltalix.qsapp.activity.SettingsActivity;
import com.raltalix.qsapp.activity.WalletActivity3;
import com.raltalix.qsapp.features.friend.AddFriendForChannelActivity;
import com.raltalix.qsapp.features.game.NyedMainActivity;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.helper.IMChatListHelper;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.UnreadUtil;

public class MenuFragment extends BaseFragment {

    private User user;

    @BindView(R.id.tv_new_friend_hint)
    TextView tvNewFriendMsg;

    @BindView(R.id.iv_red_packet_hint)
    View mIvRedPacketHint;

    @BindView(R.id.ll_friend_num_hint)
    View mLLFirnedUnReadHint;

    @BindView(R.id.red_point_hint_wallet_msg)
    View redPointWalletMsg;

    @BindView(R.id.iv_avatar)
    ImageView avatarView;

    @BindView(R.id.tv_name)
    TextView tvName;

    public static MenuFragment newInstance() {

        Bundle args = new Bundle();

        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        this.user = Account.getUser();
        tvName.setText(Account.getUser().username);
        checkMenuStatus(true);
        initUnreadHints();
        refreshAvatar();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_main_menu;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    @OnClick({R.id.iv_avatar
            ,R.id.tv_name
            ,R.id.drawer_game
            ,R.id.friends
            ,R.id.wallet
            ,R.id.setting
            ,R.id.find_friends
            ,R.id.ll_friend_num_hint
            ,R.id.iv_qrcode})
    @Optional
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.drawer_fc_list:
                checkMenuStatus(true);
                if(getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).switchContent(v.getId());
                }
                break;
            case R.id.drawer_msg_list: // 私信
                checkMenuStatus(false);
                UnreadUtil.setPriIM(false);
                if(getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).switchContent(v.getId());
                }
                break;
            case R.id.friends: // 好友
                mLLFirnedUnReadHint.setVisibility(View.INVISIBLE);
                HuluNavigator.navToContact(getActivity(), null, -1);
                break;
            case R.id.wallet: // 钱包
                Intent walletIntent = new Intent(getActivity(), WalletActivity3.class);
                startActivity(walletIntent);
                break;
            case R.id.drawer_game: //游戏
                if (HuluConfig.getShowGameHint()) {
                    HuluConfig.setShowGameHint(false);
                }
                startActivity(new Intent(getActivity(), NyedMainActivity.class));
                break;
            case R.id.setting: // 设置
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.find_friends:
                FindFriendActivity.jumpTo(getActivity());
                break;
            case R.id.iv_avatar: // 头像
            case R.id.tv_name: // 昵称
                UserCenterActivity.jumpTo(getActivity(), user.uid);
                break;
            case R.id.ll_friend_num_hint: //新好友
                mLLFirnedUnReadHint.setVisibility(View.INVISIBLE);
                AddFriendForChannelActivity.jumpTo(getActivity(), 1, 1);
                break;
            case R.id.iv_qrcode: // 二维码
                QrcodeActivity.startQrcodeActivity(getActivity(), user.uid);
                break;
        }
    }

    private void initUnreadHints() {

    }

    public void refreshAvatar() {
        ImageLoader.loadAvatar(MenuFragment.this, Account.getUser().headurl, avatarView);
    }

    public void checkMenuStatus(boolean isChannelSelected) {

    }

    public void checkNewMsgCount() {
        L.i(TAG, "checkNewMsgCount");

        int newFriendCount = HuluConfig.getUnHandledFriendCount();
        if (newFriendCount > 0) {
            tvNewFriendMsg.setText(newFriendCount + "个新好友");
            tvNewFriendMsg.setVisibility(View.VISIBLE);
            mIvRedPacketHint.setVisibility(HuluConfig.getUnHandledReqFriendRedPacket() ? View.VISIBLE : View.GONE);
            mLLFirnedUnReadHint.setVisibility(View.VISIBLE);
        } else {
            mLLFirnedUnReadHint.setVisibility(View.INVISIBLE);
        }

        int channelMsgCount = HuluConfig.getNeedHintFcMsgCount();
        int newFcCount = HuluConfig.getNewFcCount();

        int walletUnreadCount = HuluConfig.getUnreadWalletMsgCount();
        redPointWalletMsg.setVisibility(walletUnreadCount > 0 ? View.VISIBLE: View.INVISIBLE);
    }

    private void checkPriIMUnread() {
        int needHintCount = IMChatListHelper.INSTANCE.getAllUnreadCount();
        if (needHintCount > 0) {
            if(needHintCount > 0) {
                UnreadUtil.setPriIM(true);
            }
        }
    }
}
