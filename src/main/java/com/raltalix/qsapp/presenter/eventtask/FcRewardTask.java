package com.raltalix.qsapp.presenter.eventtask;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.model.friendcircle.FcRewardParame;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Gives a paid reward on a friend-circle post once its payment is done; the reward is posted as
 * CommonEvent "event_update_fcreward" (a Pair of the reward and its comment, none here).
 */
public class FcRewardTask {

    /** The reward as kept (as JSON) while the payment ran. */
    public FcRewardTask(String paramJson) {
        this(new Gson().fromJson(paramJson, FcRewardParame.class));
    }

    public FcRewardTask(FcRewardParame param) {
        if (param == null) {
            return;
        }
        ServiceManager.fcService.getFcReward(param.fuid, param.msgId, param.rewardAmount)
                .enqueue(new HuluCallback<HuluResponse<FcReward>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<FcReward>> call, @NonNull Response<HuluResponse<FcReward>> response) {
                        EventBus.getDefault().post(new CommonEvent<>("event_update_fcreward",
                                Pair.create(response.body().data, null)));
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<FcReward>> call, Response<HuluResponse<FcReward>> response) {
                        if (response.body() != null) {
                            ToastUtils.showToast(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<FcReward>> call, Throwable t) {
                    }
                });
    }
}
