/*
 * Screen that shows one red packet: its sender, its message, how many shares were opened, the list
 * of openers and, for some statuses, the amount the current user received. onCreate reads the
 * packet id, sender, group flag and status from the intent. It then either renders a Data object
 * passed in the extras or fetches one from the red packet service. Both routes end in
 * showRedPacketData, which relies on status, isGroup, isSendByMe and user already being set.
 */
package com.raltalix.qsapp.features.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.message.adapter.RedpackListAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RedPacketInfo;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class RedPackOpenActivity extends BaseActivity {

    @BindView(R.id.red_info_title_img)
    protected ImageView avatarView;
    @BindView(R.id.red_info_name)
    protected TextView nameView;
    @BindView(R.id.red_info_ex)
    protected TextView red_info;
    @BindView(R.id.red_info_money)
    protected TextView red_money;
    @BindView(R.id.red_info_show_num)
    protected TextView info_show_num;
    @BindView(R.id.red_hint_for_me)
    protected View hintForMe;
    @BindView(R.id.red_info_scroll)
    protected MyScrollView myScrollView;
    @BindView(R.id.red_info_list)
    protected ListView info_list;

    private boolean isSendByMe = false;
    private boolean isGroup = false;
    /**
     * Status passed in by the caller. Values 1 and 3 show the received amount and the hint view, 0
     * and 2 hide the hint, and any other value only hides the amount.
     */
    private int status;
    protected String gid;
    private User user;
    private Bundle args;
    private RedpackListAdapter redpackListAdapter;
    protected String redpacketid;
    protected String sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpackopen);
        myScrollView.smoothScrollTo(0, 0);
        // The intent must carry extras with a non-null sender uid, since both are dereferenced
        // without checks. The group id is read only for group packets.
        args = getIntent().getExtras();
        redpacketid = args.getString("key_redpacket_id");
        sender = args.getString("key_redpacket_sender_uid");
        isGroup = args.getBoolean("key_im_is_group");
        if(isGroup){
            gid = args.getString("key_redpacket_sender_gid");
        }
        user = Account.getUser();
        isSendByMe = sender.equals(user.uid);
        // Read before the data is shown: showRedPacketData shows the received amount by status.
        status = args.getInt("key_redpacket_status");
        // Only packets sent by someone else can be rendered from a Data passed in the extras; the
        // sender's own packets are always fetched from the server.
        if(!isSendByMe) {
            Serializable data = args.getSerializable("key_data");
            if (data instanceof Data) {
                showRedPacketData((Data) data);
            } else {
                loadRedPacketInfo(redpacketid);
            }
        }else{
            loadRedPacketInfo(redpacketid);
        }

        // Values outside 0 to 3 leave the hint view at its layout default.
        switch (status) {
            case 0:
            case 2:
                hintForMe.setVisibility(View.GONE);
                break;
            case 1:
            case 3:
                hintForMe.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void loadRedPacketInfo(String redPacketId) {
        // Only a successful reply renders anything; a rejected reply or a network failure leaves
        // the views empty with no message.
        ServiceManager.redPacketService.getRedPacketInfo(redPacketId).enqueue(new HuluCallback<Data<Data, Object>>() {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                Data data = response.body().data;
                showRedPacketData(data);
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {

            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }
        });
    }

    private void showRedPacketData(Data data) {
        ArrayList<RedPacketReceiverInfo> receiverInfo = data.openrecords;
        RedPacketInfo redPacketInfo = data.redpacketinfo;
        showSenderInfo(avatarView, nameView);
        showOpenCount(redPacketInfo);
        red_info.setText(redPacketInfo.words);

        // The packet counts as fully opened when the opened count equals the total, and both the
        // adapter and its group flag receive this.
        boolean isOver = redPacketInfo.beopens == redPacketInfo.intotal;
        redpackListAdapter = new RedpackListAdapter(this, receiverInfo, isOver);
        redpackListAdapter.setIsV(isGroup && isOver);
        info_list.setAdapter(redpackListAdapter);

        switch (status) {
            case 1:
            case 3:
                // Finds the current user's record and shows its money divided by 100 with two
                // decimals, e.g. 1234 becomes 12.34. If the user has no record, the amount shown
                // is empty.
                String rm = "";
                for (RedPacketReceiverInfo info : receiverInfo) {
                    if (info.uid.equals(user.uid)) {
                        rm = rm + String.format("%.2f", info.money / 100.0);
                        break;
                    }
                }
                red_money.setText(rm);
                red_money.setVisibility(View.VISIBLE);
                break;
            default:
                red_money.setVisibility(View.GONE);
                break;
        }
    }

    private void showOpenCount(RedPacketInfo redPacketInfo) {
        String openCount = "";
        if(isGroup){
            String finishTime = redPacketInfo.finishTime;
            String cost = "";
            // finishTime is taken as seconds and must parse as a long, or parseLong throws. Only
            // the largest non-zero unit is shown, so 3725 gives 1 hour and 125 gives 2 minutes.
            if(!TextUtils.isEmpty(finishTime)){
                Long time = Long.parseLong(finishTime);
                Long second = time % 60;
                Long minute = time / 60 % 60;
                Long hour = time / 60 / 60 % 60;
                cost = "," + (hour > 0 ? hour + "小时" : minute > 0 ? minute + "分钟" : second > 0 ? second + "秒" : "0秒") + "领完";
            }
            openCount = "已领取" + redPacketInfo.beopens + "/" + redPacketInfo.intotal + "个" + cost;
        }else {
            openCount = "已领取" + redPacketInfo.beopens + "/" + redPacketInfo.intotal + "个";
        }
        info_show_num.setText(openCount);
    }

    private void showSenderInfo(ImageView avatarView, TextView nameView) {
        // Starts from the current user's own name and avatar. These stay in place when the user
        // sent the packet or when the sender is not found in the local database.
        String username = Account.getUser().username;
        String headurl = Account.getUser().headurl;
        if(!isSendByMe){
            if(isGroup){
                MyGroupOne groupOneMember = DbManager2.getInstance().getGMemberByID(sender, gid);
                if (groupOneMember != null) {
                    // A non-empty remark takes priority over the member's username.
                    username = TextUtils.isEmpty(groupOneMember.getRemark()) ? groupOneMember.getUsername() : groupOneMember.getRemark();
                    headurl = groupOneMember.getHeadurl();
                }
            }else {
                Friend friend = DbManager2.getInstance().getFriendByID(sender);
                if (friend != null) {
                    username = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
                    headurl = friend.getHeadurl();
                }
            }
        }
        nameView.setText(username + "的红包");
        ImageLoader.loadAvatar(this, headurl, avatarView);
    }

    /**
     * Click handler that does the same as pressing the back key.
     */
    public void back(View v){
        onBackPressed();
    }
}
