/*
 * Header row with three shortcut entries, leading to the QR code page, group creation and the
 * contact screen, plus a badge with the unhandled friend count. The ViewBinding wires the three
 * entries to onClick, and changeNum refreshes the badge from HuluConfig.
 */
package com.raltalix.qsapp.adapter.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.features.friend.CreateGroupActivityV2;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.statis.IFStatisticsHandler;

public class ChatListHeaderVH2 extends ChatListBaseVH {
    public ChatListHeaderVH2(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        super(itemView, adapter, holder);
    }

    @Override
    protected void onBindData(Chat info) {

    }

    @Override
    protected void onUnreadChange() {

    }

    @Override
    public void updateMsgStatus(int msgStatus, boolean isVideoType) {

    }

    @BindView(R.id.tv_new_friend_num)
    TextView numTv;

    @Override
    @OnClick({R.id.layout_sync_qrcode, R.id.layout_create_group, R.id.layout_addfriend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sync_qrcode: {
                // The QR page opens with page extra 1, and the tap is counted as a statistics
                // event.
                Intent intent = new Intent(v.getContext(), QrcodeActivity.class);
                intent.putExtra("page", 1);
                v.getContext().startActivity(intent);

                IFStatisticsHandler.getInstance().onActionCountEvent("20006");

                break;
            }
            case R.id.layout_create_group: {
                Intent intent = new Intent(v.getContext(), CreateGroupActivityV2.class);
                v.getContext().startActivity(intent);
                break;
            }
            case R.id.layout_addfriend: {
                HuluNavigator.navToContact(v.getContext(), null,-1);
                // The badge is hidden at once, but the stored count does not change here, so a
                // later changeNum shows it again while the count stays above zero.
                numTv.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    public void changeNum() {
        // The count is shown only when it is above zero. For example, 3 shows "3" and 0 hides the
        // badge.
        boolean noNum = HuluConfig.getUnHandledFriendCount() >  0;
        // numTv is null before binding and after unbind, so changeNum then does nothing.
        if (numTv != null) {
            numTv.setText("" + HuluConfig.getUnHandledFriendCount());
            numTv.setVisibility(noNum ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
