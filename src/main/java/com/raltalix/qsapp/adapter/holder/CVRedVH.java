/*
 * Shows a red packet message and lets the user open it. bindData picks a status and amount from
 * the cached OpenRedInfo JSON in the message extension, or, when there is none, treats the packet
 * as unopened and shows the body's total; setRedStatus then toggles the views for that status.
 * Tapping the open button spins yView and calls openRedPacket; the callbacks stop the spin, and on
 * success write the result into the message's extension and MsgManager so later binds show it.
 * Each callback compares the message captured at request time with msg by reference, so a holder
 * rebound to another message keeps its views.
 */
package com.raltalix.qsapp.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.OpenRedInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.AnimationDrawableUtils;
import com.raltalix.qsapp.utils.ArithUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 红包 view holder
 */

public class CVRedVH extends BaseChatDetailVH {

    @BindView(R.id.top_red_layout)
    View top;
    @BindView(R.id.layout_see_detail)
    View bottom;

    @BindView(R.id.content_view)
    TextView contentView;
    @BindView(R.id.money_view)
    TextView moneyView;
    @BindView(R.id.layout_money_of_red)
    View moneyLayout;
    @BindView(R.id.btn_open_red)
    ImageView btnOpenRed;
    @BindView(R.id.btn_show_bomb)
    ImageView btnShowBomb;
    @BindView(R.id.btn_red_packet_info)
    TextView btnRedInfo;
    @BindView(R.id.tv_into_wallet)
    View inWallet;
    @BindView(R.id.btn_open_red_y)
    View yView;
    @BindView(R.id.iv_red_packet_head)
    View redHead;

    /**
     * Body of the last bound message; setRedStatus reads its content, and the click handlers read
     * its rid and totalamount.
     */
    private PIMCustomRedPacket body;

    public CVRedVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        // Throws ClassCastException for any other body type, so only red packet messages may reach
        // this holder.
        body = (PIMCustomRedPacket) info.body;

        OpenRedInfo openRedInfo = null;
        // Gson returns null for null or empty input, and malformed JSON is caught here, so both
        // cases leave openRedInfo null and take the unopened branch.
        try {
            openRedInfo = new Gson().fromJson(info.extension, OpenRedInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(openRedInfo==null){
            double money = 0D;
            try{
                if(!TextUtils.isEmpty(body.totalamount)){
                        // Amounts are held in hundredths: "1234" becomes 12.34 before
                        // ArithUtils.round. A non-numeric string throws NumberFormatException,
                        // which is caught, so the row shows "0.0".
                        money= Double.valueOf(body.totalamount)*0.01;
                    money = ArithUtils.round(money,2);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }

            // No cached result means status 0, the unopened layout.
            setRedStatus(0,String.valueOf(money));
        }else{
            // The cached money uses the same hundredths scale, and its status replaces the default
            // 0.
            double money = ArithUtils.round(openRedInfo.money*0.01,2);
            setRedStatus(openRedInfo.status,String.valueOf(money));
        }

        btnRedInfo.setText(isGroup ? R.string.send_red_group : R.string.send_red_single);
        updateMsgStatus();
    }

    /**
     * Status 0 is unopened, 1 received, 2 expired and 3 all taken; any other value matches no case
     * and leaves every view as the previous bind set it.
     */
    private void setRedStatus(int status,String amount) {
        switch (status) {
            case 0:
                // isSending in a group shows the open button and hides the amount; isSending in a
                // single chat hides the button and shows the amount; otherwise only the open
                // button shows and the bottom label is hidden.
                if(isSending){
                    if(isGroup) {
                        btnOpenRed.setVisibility(View.VISIBLE);
                        moneyLayout.setVisibility(View.INVISIBLE);
                    }else {
                        btnOpenRed.setVisibility(View.INVISIBLE);
                        moneyView.setText(amount);
                        moneyLayout.setVisibility(View.VISIBLE);
                    }
                    bottom.setVisibility(View.VISIBLE);
                }else{
                    bottom.setVisibility(View.INVISIBLE);
                    moneyLayout.setVisibility(View.INVISIBLE);
                    btnOpenRed.setVisibility(View.VISIBLE);
                }
                inWallet.setVisibility(View.INVISIBLE);
                contentView.setText(body.content);
                break;
            case 1://已领取
                moneyView.setText(amount);
                moneyLayout.setVisibility(View.VISIBLE);
                btnOpenRed.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.VISIBLE);
                contentView.setText(body.content);
                inWallet.setVisibility(View.VISIBLE);
                break;
            case 2://红包过期
                moneyLayout.setVisibility(View.INVISIBLE);
                btnOpenRed.setVisibility(View.INVISIBLE);
                // Statuses 2 and 3 replace body.content with fixed text; 3 keeps the bottom label
                // visible, 2 hides it.
                contentView.setText("红包已过期");
                inWallet.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.INVISIBLE);
                break;
            case 3://红包被抢完
                moneyLayout.setVisibility(View.INVISIBLE);
                contentView.setText("来晚了，红包已被抢完了");
                btnOpenRed.setVisibility(View.INVISIBLE);
                inWallet.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateFileStatus(int progress) {

    }

    @OnClick({R.id.btn_open_red, R.id.btn_red_packet_info})
    public void onClick(View view) {
        switch (view.getId()) {
            // The spin starts before the request is sent, and each request callback cancels it.
            case R.id.btn_open_red://抢红包
                startRotation();
                requestOpenRed(body.rid);
                break;
            case R.id.btn_red_packet_info://红包记录
                openRedDetail();
                break;
        }
    }

    /**
     * Held so the request callbacks can cancel the spin; set back to null once a callback has
     * cancelled it.
     */
    ObjectAnimator rotateAnimator;

    private void startRotation() {
        // One full turn every 2000 ms, repeated without end at even speed, so only cancel() stops
        // it.
        rotateAnimator = ObjectAnimator.ofFloat(yView, "rotationY", 0, 360);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The spinning yView takes the open button's place for as long as the request
                // runs.
                super.onAnimationStart(animation);
                yView.setVisibility(View.VISIBLE);
                btnOpenRed.setVisibility(View.INVISIBLE);
            }
        });
        rotateAnimator.start();
    }

    private void resetAnimation(){

    }

    /**
     * 领到红包了
     */
    private void onRedOpened(HuluResponse<OpenRedInfo> response) {
        //设置漫天飞钱动画
        final UIMessage target = msg;
        // Centers the coin view on the open button's vertical middle; integer division drops the
        // odd pixel. For a button at y 100 with height 81, y is 140 (81 / 2 = 40); a coin view 60
        // high then sits at 110.
        float y = btnOpenRed.getY() + btnOpenRed.getMeasuredHeight() / 2;
        float y1 = y - (btnShowBomb.getMeasuredHeight() / 2);
        btnShowBomb.setY(y1);
        // The first Runnable shows the coin view over the hidden open button; the second hides it,
        // then applies and caches the result.
        AnimationDrawableUtils.animateRawManuallyFromXML(R.drawable.coin_animation, btnShowBomb
        , new Runnable() {
            @Override
            public void run() {
                btnShowBomb.setVisibility(View.VISIBLE);
                btnOpenRed.setVisibility(View.INVISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // This callback applies the server result to the views while this holder still
                // shows the message, and then caches it.
                btnShowBomb.setVisibility(View.INVISIBLE);

                // The response money uses the same hundredths scale as the cached value read in
                // bindData.
                double money = ArithUtils.round(response.data.money*0.01,2);
                // The holder can be rebound during the coin animation, so the views change only
                // while it still shows the captured message; the cache update below runs either
                // way.
                if (msg == target) {
                    setRedStatus(response.data.status,String.valueOf(money));
                }

                // 更新消息缓存
                OpenRedInfo openRedInfo = new OpenRedInfo(response.data.status, response.data.money);
                // Writing status and money into the extension makes the next bindData of this
                // message parse them as OpenRedInfo instead of falling back to status 0.
                target.extension = new Gson().toJson(openRedInfo, OpenRedInfo.class);
                MsgManager.INSTANCE.updateMsg(
                        target.msgUuid, target.isGroup, target.extension, true, 65536);
            }
        });
    }

    private void playDropAnimation() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(redHead, "translationY", -(redHead.getHeight
                () / 4), 20.0f);
        oa.setDuration(1000);
        oa.setInterpolator(new BounceInterpolator());
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        oa.start();
    }

    private void requestOpenRed(String redId) {
        // Captured because the holder may be rebound to another message before the response
        // arrives.
        final UIMessage target = msg;
        ServiceManager.redPacketService.openRedPacket(redId).enqueue(new
                                                                             HuluCallback<HuluResponse<OpenRedInfo>>() {
            @Override
            protected void onOk(Call<HuluResponse<OpenRedInfo>> call, @NonNull Response<HuluResponse<OpenRedInfo>> response) {
                HuluResponse<OpenRedInfo> result = response.body();
                // All three callbacks stop the spin first; cancel() ends the infinite repeat.
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                // Rebound holder: the captured message and the MsgManager cache still get the
                // result, but these views now belong to another message, so no animation or status
                // change runs.
                if (msg != target) {
                    target.extension = new Gson().toJson(
                            new OpenRedInfo(result.data.status, result.data.money), OpenRedInfo.class);
                    MsgManager.INSTANCE.updateMsg(
                            target.msgUuid, target.isGroup, target.extension, true, 65536);
                    return;
                }
                // Still the same message, so the coin animation plays and then applies the result.
                onRedOpened(result);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<OpenRedInfo>> call, Response<HuluResponse<OpenRedInfo>>
                    response) {
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                // On an error response nothing is cached, and the open button returns so the user
                // can try again; onSafeFailure does the same for a failed call.
                btnOpenRed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<OpenRedInfo>> call, Throwable t) {
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                btnOpenRed.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 打开红包详情
     */
    private void openRedDetail() {
        // Passes status 0, the inherited showUsername and showAvatar for the sender, and
        // body.totalamount unconverted, still in hundredths, under "money".
        Bundle bundle = new Bundle();
        bundle.putInt("key_redpacket_status", 0);
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));
        bundle.putString("key_redpacket_sender_name", showUsername);
        bundle.putString("key_redpacket_sender_head", showAvatar);
        bundle.putString("key_redpacket_sender_attach", body.content);
        bundle.putString("money",body.totalamount);
        HuluNavigator.navToRedInfo(itemView.getContext(), bundle, -1);
    }

}
