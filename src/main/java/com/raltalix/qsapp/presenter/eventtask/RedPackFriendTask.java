/*
 * Turns a friend record into one add-friend request and reports its outcome on the event bus. The
 * String constructor parses the JSON and delegates to the Friend constructor. That constructor
 * picks the free or the paid request, enqueues it and returns at once, and the result arrives
 * later through the HuluCallback. Each of the three callback paths posts a result event, with
 * success true only in onOk.
 */
package com.raltalix.qsapp.presenter.eventtask;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends a friend request, with the paid red packet of friend.orderId when there is one, and
 * posts the outcome as CommonEvent "event_add_friend_result" (Pair of success and the friend).
 */
public class RedPackFriendTask {

    /** The friend as kept (as JSON) while the payment ran. */
    public RedPackFriendTask(String friendJson) {
        // When friendJson is null or empty, Gson returns null, and the other constructor then
        // sends nothing and posts no result event.
        this(new Gson().fromJson(friendJson, Friend.class));
    }

    public RedPackFriendTask(final Friend friend) {
        // With no friend there is no request and no event, so a listener waiting for the result
        // never hears one.
        if (friend == null) {
            return;
        }
        // A null or empty orderId selects the free request; otherwise the paid request carries the
        // order id, with its other arguments passed as empty strings.
        Call<HuluResponse<ItemData<Friend>>> call = TextUtils.isEmpty(friend.orderId)
                ? ServiceManager.userService.addFriend(friend.getUid(), "")
                : ServiceManager.userService.addfriendwithmoney(friend.getUid(), "", friend.orderId, "", "", "");
        call.enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> c, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                ItemData<Friend> data = response.body().data;
                // Prefers the server's copy of the friend and falls back to the friend that was
                // sent when data or its items are missing.
                Friend result = data != null && data.items != null ? data.items : friend;
                EventBus.getDefault().post(new CommonEvent<>("event_add_friend_result", Pair.create(true, result)));
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> c, Response<HuluResponse<ItemData<Friend>>> response) {
                // The server's error message is shown only when a body was parsed, but the failure
                // event is posted either way.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().errmsg);
                }
                EventBus.getDefault().post(new CommonEvent<>("event_add_friend_result", Pair.create(false, friend)));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> c, Throwable t) {
                // Network and parse failures post the same failure event as a server rejection, so
                // listeners cannot tell them apart.
                EventBus.getDefault().post(new CommonEvent<>("event_add_friend_result", Pair.create(false, friend)));
            }
        });
    }
}
