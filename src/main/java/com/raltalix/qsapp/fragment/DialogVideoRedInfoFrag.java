/*
 * Shows a red packet's details in a dialog: the sender's name and avatar, the greeting, how many
 * were claimed, and the list of claims. Arguments carry the packet id, the sender uid, the group
 * id and whether the chat is a group. A Data object passed under key_data is shown directly;
 * otherwise the packet is fetched by id and shown when the reply arrives. The group flag picks
 * where the sender is looked up and whether the claim count includes the finish time.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.message.adapter.RedpackListAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RedPacketInfo;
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

/**
 * ...点击视频会话中得视频收到得红包
 */

public class DialogVideoRedInfoFrag extends BaseDialogFragment {

    @BindView(R.id.red_info_title_img)
    protected ImageView avatarView;
    @BindView(R.id.red_info_name)
    protected TextView nameView;
    @BindView(R.id.red_info_ex)
    protected TextView red_info;

    @BindView(R.id.red_info_show_num)
    protected TextView info_show_num;

    @BindView(R.id.red_info_list)
    protected ListView info_list;
    @BindView(R.id.red_info_scroll)
    protected MyScrollView myScrollView;

    private RedpackListAdapter redpackListAdapter;

    private Bundle args;

    protected String redpacketid;
    protected String senderId;
    protected String gid;
    /**
     * Selects a group member lookup or a friend lookup, appends the finish time to the count, and
     * is combined with a fully opened packet for the adapter's setIsV.
     */
    private boolean isGroup = false;

    public static DialogVideoRedInfoFrag newInstance(@NonNull Bundle args) {
        DialogVideoRedInfoFrag fragment = new DialogVideoRedInfoFrag();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_red_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myScrollView.smoothScrollTo(0, 0);

        args = getArguments();

        redpacketid = args.getString("key_redpacket_id");
        senderId = args.getString("key_redpacket_sender_uid");
        gid = args.getString("key_redpacket_sender_gid");
        isGroup = args.getBoolean("key_im_is_group");

        // A prefetched Data under key_data avoids the network call; anything else, including a
        // missing value, triggers loadRedPacket.
        Serializable dt = args.getSerializable("key_data");
        if (dt instanceof Data) {
            showRedPacket((Data) dt);
        } else {
            loadRedPacket(redpacketid);
        }

    }


    @Override
    protected void setStyle() {
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NotTransparent);
    }

    @OnClick(R.id.btn_close)
    public void onClick(View v) {
        dismiss();
    }

    private void loadRedPacket(String rid) {

        // Only a success reply is acted on; non-OK replies and failures leave the dialog without
        // packet details.
        Call<Data<Data, Object>> call = ServiceManager.redPacketService.getRedPacketInfo(rid);
        call.enqueue(new HuluCallback<Data<Data, Object>>() {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                Data<Data, Object> webdata = response.body();
                showRedPacket(webdata.data);

            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {

            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Expects data.redpacketinfo to be present. show is true when every packet has been opened,
     * e.g. beopens 5 of intotal 5; it is passed to the adapter, and setIsV receives it only in
     * group chats.
     */
    private void showRedPacket(Data data) {
        ArrayList openrecords = data.openrecords;
        RedPacketInfo redpacketinfo = data.redpacketinfo;
        showSender(avatarView, nameView);
        showOpenCount(redpacketinfo);
        red_info.setText(redpacketinfo.words);
        boolean show = redpacketinfo.beopens == redpacketinfo.intotal;

        redpackListAdapter = new RedpackListAdapter(getContext(),
                openrecords,
                show);
        redpackListAdapter.setIsV(isGroup && show);
        info_list.setAdapter(redpackListAdapter);
    }

    private void showSender(ImageView avatarView1, TextView nameView1) {
        String nickname = "";
        String headurl = "";

        // A non-empty remark wins over the username. If no record is found, the name and avatar
        // url stay empty, so the title is just the suffix and loadAvatar gets an empty url.
        if (isGroup) {
            MyGroupOne myGroupOne = DbManager2.getInstance().getGMemberByID(senderId, gid);

            if (myGroupOne != null) {
                nickname = TextUtils.isEmpty(myGroupOne.getRemark()) ? myGroupOne.getUsername() : myGroupOne.getRemark();
                headurl = myGroupOne.getHeadurl();
            }

        } else {
            Friend friend = DbManager2.getInstance().getFriendByID(senderId);

            if (friend != null) {

                nickname = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
                headurl = friend.getHeadurl();
            }

        }
        nickname = nickname + "的红包";

        nameView1.setText(nickname);

        ImageLoader.loadAvatar(this, headurl, avatarView1);

    }

    private void showOpenCount(RedPacketInfo info) {

        String str;
        if (isGroup) {
            // finishTime is read as whole seconds, and only the largest non-zero unit is shown:
            // 3725 gives 1 hour, 125 gives 2 minutes, 45 gives 45 seconds, and 0 gives 0 seconds.
            // A non-numeric value makes parseLong throw NumberFormatException.
            String times = info.finishTime;
            String strTimes = "";
            if (!TextUtils.isEmpty(times)) {
                Long timeLong = Long.parseLong(times);
                long sec = timeLong % 60;
                long min = (timeLong / 60) % 60;
                long hour = ((timeLong / 60) / 60) % 60;
                strTimes = (hour > 0 ? "," + hour + "小时" : min > 0 ? "," + min + "分钟" : sec > 0 ? "," + sec + "秒" : ",0秒") + "领完";
            }

            // Group text is claimed over total plus the finish-time suffix, e.g. 3/5 with no
            // suffix when finishTime is empty.
            str = "已领取" + info.beopens + "/" + info.intotal + "个" + strTimes;
        } else {
            str =
                    "已领取" + info.beopens + "/" + info.intotal + "个";
        }

        info_show_num.setText(str);

    }


}
