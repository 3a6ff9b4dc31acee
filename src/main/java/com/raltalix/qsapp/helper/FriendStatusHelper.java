/*
 * Each status request is recorded under the host that asked, until one of its callbacks runs.
 * onUIDestroy cancels whatever a host is still waiting on. The reply is acted on only through the
 * host's FragmentActivity: a fragment's own activity, or the activity itself. Dialogs are shown
 * against that same host with the tag "friendStatus".
 */
package com.raltalix.qsapp.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.fragment.DialogAddFriendCamerFrag;
import com.raltalix.qsapp.fragment.DialogWaitAddFrag;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

/**
 * Before a friend is added, asks the server where the two users stand
 * (friend/getfriendallstatus) and shows the matching step: for a two-way friend the chat (when
 * asked to) or a hint, for a red-packet request already sent DialogWaitAddFrag, otherwise
 * DialogAddFriendCamerFrag, which picks its layout and action from friend.status.
 */
public class FriendStatusHelper {
    /**
     * Calls still in flight, grouped by the Fragment or Activity that started them; a host can
     * have several at once when the user asks twice.
     */
    private final Map<Object, List<Call<HuluResponse<Friend>>>> mPending = new HashMap<>();

    public void getFriendStatus(String uid, Fragment host) {
        request(uid, false, host);
    }

    public void getFriendStatus(String uid, Activity host) {
        request(uid, false, host);
    }

    /**
     * openChat: a two-way friend's chat is opened instead of the "already friends" hint.
     */
    public void getFriendStatus(String uid, boolean openChat, Activity host) {
        request(uid, openChat, host);
    }

    /** Drops the answers still due to the host, which is going away. */
    public void onUIDestroy(Object host) {
        // Removing the entry first means each callback that still runs for these calls finds no
        // list in done and leaves the map alone.
        List<Call<HuluResponse<Friend>>> calls = mPending.remove(host);
        if (calls != null) {
            for (Call<HuluResponse<Friend>> call : calls) {
                call.cancel();
            }
        }
    }

    private void request(String uid, final boolean openChat, final Object host) {
        // The call is registered as pending before it is enqueued, so onUIDestroy can cancel it as
        // soon as it exists.
        final Call<HuluResponse<Friend>> call = ServiceManager.userService.getFriendStatus(uid);
        List<Call<HuluResponse<Friend>>> calls = mPending.get(host);
        if (calls == null) {
            calls = new ArrayList<>();
            mPending.put(host, calls);
        }
        calls.add(call);
        // Only a host that implements SafeCaller is handed to HuluCallback; any other host gets
        // null there.
        SafeCaller caller = host instanceof SafeCaller ? (SafeCaller) host : null;
        call.enqueue(new HuluCallback<HuluResponse<Friend>>(caller) {
            @Override
            protected void onOk(Call<HuluResponse<Friend>> c, @NonNull Response<HuluResponse<Friend>> response) {
                // Each callback first takes its call off the pending list, whatever the outcome,
                // so finished calls are not kept or cancelled later.
                done(host, call);
                // A reply without data shows nothing.
                Friend friend = response.body().data;
                if (friend != null) {
                    showStep(friend, openChat, host);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<Friend>> c, Response<HuluResponse<Friend>> response) {
                done(host, call);
                // A failed reply with no body ends silently, as does a network failure in
                // onSafeFailure.
                if (response.body() != null) {
                    ToastUtils.showToast(response.body().errmsg, host);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Friend>> c, Throwable t) {
                done(host, call);
            }
        });
    }

    private void done(Object host, Call<HuluResponse<Friend>> call) {
        List<Call<HuluResponse<Friend>>> calls = mPending.get(host);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                mPending.remove(host);
            }
        }
    }

    private void showStep(Friend friend, boolean openChat, Object host) {
        // A fragment no longer attached returns a null activity, and a host that is neither type
        // gives null too; either way nothing is shown.
        FragmentActivity activity = host instanceof Fragment ? ((Fragment) host).getActivity()
                : host instanceof FragmentActivity ? (FragmentActivity) host : null;
        if (activity == null) {
            return;
        }
        if (friend.isTwoWayFriend()) {
            if (openChat) {
                Bundle args = new Bundle();
                // friend.uid must be a decimal number, since parseLong throws otherwise. Type 1 is
                // the one used for non-group chats, as IMChatListHelper.toChat does.
                args.putLong("key_chat_id", Long.parseLong(friend.uid));
                args.putShort("key_chat_type", (short) 1);
                args.putString("key_chat_name", friend.getDisplayName());
                HuluNavigator.navToChatVideo(activity, args, -1);
            } else {
                ToastUtils.showToast("你们已经是好友了", host);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        // issend picks the waiting dialog; both dialogs get the Friend serialized under "friend".
        if (friend.issend) {
            DialogWaitAddFrag dialog = DialogWaitAddFrag.newInstance(bundle);
            show(dialog, host, activity);
        } else {
            DialogAddFriendCamerFrag dialog = DialogAddFriendCamerFrag.newInstance(bundle);
            show(dialog, host, activity);
        }
    }

    private void show(com.raltalix.qsapp.BaseDialogFragment dialog, Object host, FragmentActivity activity) {
        // A fragment host shows the dialog through its own show overload; an activity host uses
        // the activity overload. Both use the activity's support fragment manager.
        if (host instanceof Fragment) {
            dialog.show((Fragment) host, activity.getSupportFragmentManager(), "friendStatus");
        } else {
            dialog.show(activity, activity.getSupportFragmentManager(), "friendStatus");
        }
    }
}
