/*
 * Shows a chat row with a running money total, an auto-scrolling list of display names with the
 * amounts received, and a button that hands off to ChatDetailAdapter.toNeyGame. The layout manager
 * and DynamicAdapter are set up once per holder in the constructor; each bindData resets the
 * button and reloads the list for the message's chat. A click disables the button and asks the
 * server for that chat's status first; status 2 only shows a toast, and anything else continues to
 * toNeyGame.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.game.adapter.DynamicAdapter;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.AutoRollRecyleView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 干饭公示view holder
 */

public class CVSpendsMoneyVH extends BaseChatDetailVH{

    @BindView(R.id.btn_eat_friend_nyed)
    ImageView startEat;
    @BindView(R.id.recycler_view)
    protected AutoRollRecyleView mRecyclerView;
    @BindView(R.id.tv_spend_money)
    TextView tvSpendMoney;
    private LinearLayoutManager layoutManager;

    private AutoRollRecyleView.AutoRollAdapter mRollAdapter;

    public CVSpendsMoneyVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);

        layoutManager = new LinearLayoutManager(itemView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Each row reads display name, fixed text, then the amount with "元"; an amount of 2.5 ends
        // the row with "2.5元".
        mRollAdapter = new DynamicAdapter(3, new DynamicAdapter.DynamicCallback() {
            @Override
            public String getDisplayText(NyedFriend friend) {
                return friend.getDisplayName()+"在Ta家领取到" + String.valueOf(friend.getRp_amount()+"元");
            }
        });

        mRecyclerView.setAdapter(mRollAdapter);
    }

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);

        // onClick disables the button; a failed status request or a rebind enables it again.
        startEat.setEnabled(true);
        // Direction 0 hides the button and 1 shows it; any other value keeps the visibility from
        // the previous bind.
        if(info.direction ==0){
            startEat.setVisibility(View.INVISIBLE);
        }else if(info.direction ==1){
            startEat.setVisibility(View.VISIBLE);
        }
        updateMsgStatus();

        // Reloaded on every bind, since a recycled holder may now show another chat.
        loadRollFriends();
    }

    @Override
    public void updateFileStatus(int progress) {

    }

    @OnClick(R.id.btn_eat_friend_nyed)
    public void onClick(View view){
        startEat.setEnabled(false);
        ServiceManager.gameService.getFstatus("v2", String.valueOf(msg.chatId)).enqueue
                (new HuluCallback<HuluResponse<GameStatus>>(){
                    @Override
                    protected void onOk(Call<HuluResponse<GameStatus>> call, @NonNull  Response<HuluResponse<GameStatus>> response) {
                       GameStatus status = response.body().data;
                       // Status 2 shows a toast and the button stays disabled; any other status
                       // goes straight to joinNeyGame.
                       if(status.status==2){
                           ToastUtils.showToast("已经吃过了哦，稍后再来吧!",this);
                       }else {
                           joinNeyGame();
                       }

                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<GameStatus>> call, Response<HuluResponse<GameStatus>> response) {
                        startEat.setEnabled(true);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<GameStatus>> call, Throwable t) {
                        startEat.setEnabled(true);
                    }
                });
    }

    private void loadRollFriends(){
        // Captured as a string so the response can be matched to the chat the holder showed when
        // it asked.
        final String chatId = String.valueOf(msg.chatId);
        ServiceManager.gameService.drawMoneys("v2", chatId,0).enqueue(new
                                                                                             HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>() {
            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull  Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {

                // Drops the response when the holder now shows another chat; another message of
                // the same chat passes and reuses it.
                if(!chatId.equals(String.valueOf(msg.chatId))){
                    return;
                }
                NyedData<List<NyedFriend>> nyedData = response.body().data;

                tvSpendMoney.setText(String.valueOf(nyedData.getTotalmoney()));

                mRollAdapter.setData(nyedData.items);
                // start is called only when the list is not already rolling, so repeated binds do
                // not restart it.
                if(!mRecyclerView.isRuning()){
                    mRecyclerView.start(3000);
                }
            }

            // Error responses and failures change nothing, so the total and list keep whatever the
            // last successful load set.
            @Override
            protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {

            }
        });

    }

    private void clearRoll(){

    }

    private void joinNeyGame(){
        // Passes the chat id, the inherited showUsername and 1 to the adapter.
        mAdapter.toNeyGame(String.valueOf(msg.chatId),showUsername,1);
    }
}
