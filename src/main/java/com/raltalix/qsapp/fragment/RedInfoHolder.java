/*
 * Row holder for one opened red-packet record. The constructor binds its views with ButterKnife,
 * and bind fills in the avatar, the name, the raw time value, the amount in yuan and the best-luck
 * label.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.utils.ImageLoader;

class RedInfoHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.tv_name)
    TextView nameView;
    @BindView(R.id.tv_time)
    TextView timeView;
    @BindView(R.id.tv_red_money)
    TextView moneyView;
    @BindView(R.id.tv_the_best)
    TextView bestView;

    public RedInfoHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(RedPacketReceiverInfo redPacketReceiverInfo) {
        ImageLoader.loadAvatar(avatarView.getContext(), redPacketReceiverInfo.headurl, avatarView);
        nameView.setText(redPacketReceiverInfo.username);
        timeView.setText(String.valueOf(redPacketReceiverInfo.time));
        // The amount is multiplied by 0.01 and rounded to two places; for example, 250 shows as
        // 2.5元.
        double money = ArithUtils.round(redPacketReceiverInfo.money * 0.01, 2);
        moneyView.setText(String.valueOf(money) + "元");
        // Both branches set visibility because holders are reused. INVISIBLE keeps the label's
        // space, so rows line up.
        if (redPacketReceiverInfo.isTheBest){
            bestView.setVisibility(View.VISIBLE);
        }else {
            bestView.setVisibility(View.INVISIBLE);
        }
    }
}
