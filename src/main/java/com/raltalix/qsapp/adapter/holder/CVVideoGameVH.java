/*
 * Shows a full-screen game video message in a chat and lets the receiver check and start a
 * counter-game. bindData relies on the parent binding, picks the money label, and uses isChatVideo
 * to decide whether the record panel applies. The record comes from JSON cached in the message's
 * extension and is fetched again from the play-log service when it is missing or at least ten
 * seconds old; each fetch is written back to the message and persisted. A click on the eat-back
 * button disables it, queries the game status, and then either shows a toast or hands off to the
 * adapter.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.game.GameManager;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedRecord;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ToastUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

/**
 * game video msg
 */

public class CVVideoGameVH extends CVFullScreenBaseVH {

    @BindView(R.id.layout_game_record)
    View gameRecordLayout;
    @BindView(R.id.layout_game_score)
    View gameScroeView;
    @BindView(R.id.layout_game_redpacket)
    View gameredpacketView;
    @BindView(R.id.tv_game_score)
    TextView tvGameScore;
    @BindView(R.id.tv_game_redpacket)
    TextView tvGameRedpacket;
    @BindView(R.id.view_hint_msg_direction)
    TextView hintMsgDirection;
    @BindView(R.id.rl_eat_back)
    View btnWinGame;
    @BindView(R.id.tv_is_offical)
    TextView tvIsOffical;

    public CVVideoGameVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        // Holder views are reused, so a button that an earlier click left disabled is enabled
        // again on every bind.
        btnWinGame.setEnabled(true);

        //moneyType 类型 1 元土豪红包类型 2 官方豪气标识
        int moneyType = 0;
        try {
            // A missing or non-numeric value leaves moneyType at 0, which takes the else branch
            // below.
            moneyType = Integer.parseInt(videoInfo.moneyType);
        }catch (NumberFormatException e){
            L.e(e.toString());
        }

        if (moneyType == 1) {
            tvIsOffical.setText("元土豪红包");
        }else {
            tvIsOffical.setText("官方财富");
        }

        // Tags the item as not being a snap video; the snap holder sets the same tag to true.
        itemView.setTag(R.id.view_tag_if_snap_video, false);
        hideVideoHints();

    }

    /**
     * 元豪成就点击查询回吃状态
     */
    @OnClick(R.id.rl_eat_back)
    public void onClickWinRecord() {
        // The button stays disabled while the request runs, so repeated taps send no duplicate
        // queries. The two failure callbacks enable it again, and the success path leaves it
        // disabled until the next bind.
        btnWinGame.setEnabled(false);
        final int moneyType = videoInfo.getMoneyType();
        // A money type of 2 queries the status under "offi"; every other value queries it under
        // "v2".
        String gameType = moneyType == 2 ? "offi" : "v2";
        ServiceManager.gameService.getFstatus(gameType, String.valueOf(msg.chatId)).enqueue(new HuluCallback<HuluResponse<GameStatus>>() {
            @Override
            protected void onOk(Call<HuluResponse<GameStatus>> call, @NonNull Response<HuluResponse<GameStatus>> response) {
                GameStatus status = response.body().data;
                // Status 2 only shows a toast. Any other status records 2 for this chat locally,
                // then has the adapter open the game with the chat id, name and money type.
                if (status.status == 2) {
                    ToastUtils.showToast("已经吃过了哦，稍后再来吧!", this);
                } else {
                    GameManager.setGameEatStatus(String.valueOf(msg.chatId), 2);
                    mAdapter.toNeyGame(String.valueOf(msg.chatId), showUsername, moneyType);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<GameStatus>> call, Response<HuluResponse<GameStatus>> response) {
                btnWinGame.setEnabled(true);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<GameStatus>> call, Throwable t) {
                btnWinGame.setEnabled(true);
            }
        });

    }

    /**
     * 不是本聊天的游戏视频时隐藏记录布局，否则显示缓存记录并按需重新请求
     */
    private void hideVideoHints() {
        // Group chats and videos from another chat hide both the panel and the button with
        // INVISIBLE, which keeps their space.
        if (!isChatVideo()) {
            gameRecordLayout.setVisibility(View.INVISIBLE);
            btnWinGame.setVisibility(View.INVISIBLE);
        } else {
            NyedRecord nyedRecord = null;
            if (!TextUtils.isEmpty(msg.extension)) {
                //有缓存显示
                nyedRecord = new Gson().fromJson(msg.extension, NyedRecord.class);
                showGameRecord(nyedRecord);
            } else {
                btnWinGame.setVisibility(View.INVISIBLE);
            }
            //有缓存  十秒钟内  不重新请求网络
            if ((nyedRecord == null || System.currentTimeMillis() - nyedRecord.lastFetchTime >= 10000L)) {
                // The message is captured so that the callback can tell whether this holder has
                // since been rebound to another message.
                final UIMessage requestMsg = msg;
                ServiceManager.gameService.playLog(videoInfo.videoId).enqueue(new HuluCallback<HuluResponse<NyedRecord>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedRecord>> call, @NonNull Response<HuluResponse<NyedRecord>> response) {
                        NyedRecord nyedRecord = response.body().data;
                        // The views are updated only if the holder still shows the same message,
                        // but the result is cached on the original message either way.
                        if (msg == requestMsg) {
                            showGameRecord(nyedRecord);
                        }
                        // Stamping the fetch time before serialising is what lets the ten-second
                        // check work on the next bind.
                        nyedRecord.lastFetchTime = System.currentTimeMillis();
                        requestMsg.extension = new Gson().toJson(nyedRecord, NyedRecord.class);
                        MsgManager.INSTANCE.updateMsg(requestMsg.msgUuid, requestMsg.isGroup, requestMsg.extension, true, 65536);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedRecord>> call, Response<HuluResponse<NyedRecord>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedRecord>> call, Throwable t) {
                    }
                });
            }
        }
    }

    private boolean isChatVideo() {
        if (isGroup) {
            return false;
        }
        String chatId = "";
        // The text of the video id before its first underscore is taken as the owning chat id. For
        // example, "42_xyz" matches chat 42, while an id with no underscore compares the chat id
        // against an empty string.
        int index = videoInfo.videoId.indexOf("_");
        if (index > -1) {
            chatId = videoInfo.videoId.substring(0, index);
        }
        return TextUtils.equals(String.valueOf(msg.chatId), chatId);
    }

    private void showGameRecord(NyedRecord nyedRecord) {
        gameRecordLayout.setVisibility(View.VISIBLE);
        // The sender sees the result label and no button. The receiver sees the other label, and
        // the button appears only when GameManager allows it for this chat.
        if (isSending) {
            btnWinGame.setVisibility(View.INVISIBLE);
            hintMsgDirection.setText("吃货大作战获得");
        } else {
            hintMsgDirection.setText("吃了你");
            if (GameManager.canShowEatBack(String.valueOf(msg.chatId))) {
                btnWinGame.setVisibility(View.VISIBLE);
            } else {
                btnWinGame.setVisibility(View.INVISIBLE);
            }
        }
        tvGameScore.setText(String.valueOf(nyedRecord.score));
        // rp_amount is in hundredths: 1234 is shown as 12.34 and 5 as 0.05, always with two
        // decimals.
        double redpacketAcount = nyedRecord.rp_amount / 100.00;
        DecimalFormat myformat = new DecimalFormat("#0.00");
        tvGameRedpacket.setText(myformat.format(redpacketAcount));
        gameScroeView.setVisibility(View.VISIBLE);

        // A zero amount removes the red-packet row with GONE, so unlike the INVISIBLE views it
        // takes no space.
        if (redpacketAcount != 0) {
            gameredpacketView.setVisibility(View.VISIBLE);
        } else {
            gameredpacketView.setVisibility(View.GONE);
        }
    }
}
