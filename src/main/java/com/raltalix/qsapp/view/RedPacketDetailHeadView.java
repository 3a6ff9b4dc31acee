/*
 * Fills the header of a red packet detail screen from a Bundle and a RedPacketInfo. showSenderInfo
 * reads avatar, name, note and amount from the extras and stores the amount. showGetInfo must come
 * after it, because it parses that stored amount. showGetInfo then shows either the single
 * waiting-amount block or the received-count block, and setMyMoney separately toggles the viewer's
 * own amount row.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketInfo;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.utils.ImageLoader;

public class RedPacketDetailHeadView extends RelativeLayout {
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.tv_from_who)
    TextView nameView;
    @BindView(R.id.tv_red_info)
    TextView infoTv;
    @BindView(R.id.layout_my_receieve)
    View myMoneyLayout;
    @BindView(R.id.tv_my_receieve_count)
    TextView myMoneyView;
    @BindView(R.id.layout_red_info_single)
    View singleWaitView;
    @BindView(R.id.tv_red_money)
    TextView moneyWaitView;
    @BindView(R.id.layout_receieve)
    View receieveView;
    @BindView(R.id.tv_count)
    TextView countView;

    /**
     * Raw amount from the "money" extra, "0" when that key is absent; parsed later by showGetInfo.
     */
    private String moneyStr;

    public RedPacketDetailHeadView(Context context) {
        super(context);
    }


    public RedPacketDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static RedPacketDetailHeadView newInstance(ViewGroup parent) {
        return (RedPacketDetailHeadView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_red_detail, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bound views are null until this runs, so every setter needs the view inflated from its
        // layout first.
        ButterKnife.bind(this);
    }

    public void showSenderInfo(Bundle extras) {
        moneyStr = extras.getString("money", "0");
        setAvatar(extras.getString("key_redpacket_sender_head"));
        setName(extras.getString("key_redpacket_sender_name"));
        setInfo(extras.getString("key_redpacket_sender_attach"));

    }

    private void setAvatar(String url) {
        ImageLoader.loadAvatar(avatarView.getContext(), url, avatarView);
    }

    private void setName(String name) {
        // The name gets "的红包" appended; a null name gives the text "null的红包".
        nameView.setText(name+"的红包");
    }

    private void setInfo(String info) {
        // Blank or whitespace-only info leaves the TextView's existing text in place.
        if(!TextUtils.isEmpty(info.trim())) {
            infoTv.setText(info.trim());
        }
    }

    public void setMyMoney(boolean hasReceivedMoney, String myMoney) {
        if (hasReceivedMoney) {
            myMoneyLayout.setVisibility(VISIBLE);
            setMyMoney(myMoney);
        } else {
            myMoneyLayout.setVisibility(GONE);
        }
    }

    public void showGetInfo(boolean isMySend, boolean isChatGroupPage, RedPacketInfo redPacket) {
        double money = 0;
        try {
            // The stored value is scaled by 0.01 before rounding, so "1250" becomes 12.5.
            money = 0.01 * (Double.valueOf(moneyStr));
            money = ArithUtils.round(money, 2);
        } catch (NumberFormatException e) {
            // An unparseable amount leaves money at 0, which is shown as "0.0" in the waiting
            // view.
            e.printStackTrace();
        }
        // The waiting amount is shown only when the packet is the viewer's own, nobody has opened
        // it and the page is not a group chat; every other case shows the received count.
        if (isMySend) {
            if (redPacket.beopens > 0) {
                singleWaitView.setVisibility(GONE);
                receieveView.setVisibility(VISIBLE);
                setReceivedCount(isChatGroupPage, redPacket);
            } else {
                if (isChatGroupPage) {
                    singleWaitView.setVisibility(GONE);
                    receieveView.setVisibility(VISIBLE);
                    setReceivedCount(isChatGroupPage, redPacket);
                } else {
                    singleWaitView.setVisibility(VISIBLE);
                    receieveView.setVisibility(GONE);
                    setMoneyWait(String.valueOf(money));
                }
            }
        } else {
            singleWaitView.setVisibility(GONE);
            receieveView.setVisibility(VISIBLE);
            setReceivedCount(isChatGroupPage, redPacket);
        }
    }

    private void setMyMoney(String money) {
        myMoneyView.setText(money);
    }

    private void setMoneyWait(String money) {
        moneyWaitView.setText(money);
    }

    /**
     * 设置已领取信息
     *
     * @param isChatGroupPage true 群聊  false单聊
     */
    private void setReceivedCount(boolean isChatGroupPage, RedPacketInfo redPacketInfo) {
        String s = "";
        if (isChatGroupPage) {
            String time = redPacketInfo.finishTime;
            if (!TextUtils.isEmpty(time)) {
                // The value is split as a count of seconds, and only the largest non-zero unit is
                // shown: 3725 gives ",1小时领完", 125 gives ",2分钟领完", 0 gives ",0秒领完".
                Long ms = Long.parseLong(time);
                long second = ms % 60;
                long minute = ms / 60 % 60;
                long hour = ms / 60 / 60;
                s += ",";
                s += hour > 0 ? hour + "小时" : minute > 0 ? minute + "分钟" : second > 0 ? second + "秒" : "0秒";
                s += "领完";
            }
            // For example beopens 3, intotal 5 and 3725 give "已领取3/5个,1小时领完".
            s = "已领取" + redPacketInfo.beopens + "/" + redPacketInfo.intotal + "个" + s;
        } else {
            s = "已领取" + redPacketInfo.beopens + "/" + redPacketInfo.intotal + "个";
        }

        countView.setText(s);
    }

}
