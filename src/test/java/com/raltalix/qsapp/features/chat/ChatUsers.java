package com.raltalix.qsapp.features.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.chatdetail.ChatActivity;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.protobase.ProtoPacket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Users of the chat tests: others act straight against the backend stand-in; the app's user is stored in the app. */
public final class ChatUsers {
    private ChatUsers() {
    }

    /** A new user stored in the app as signed in, as a start after an earlier login finds it; on wifi. */
    public static User storedUser(String name) throws Exception {
        AppRunner.onWifi();
        User user = AppRunner.signUp(name);
        HuluConfig.setUser(com.raltalix.qsapp.LibApp.getAppContext(), Account.gson.toJson(user));
        HuluConfig.setHasLoginBusiness(true);
        return user;
    }

    /** A message as the sender's client sends it. */
    public static PIMSendMsg message(User from, User to, int type, ProtoPacket body) {
        PIMSendMsg m = new PIMSendMsg();
        m.setAppId((short) 1);
        m.setDeviceType((byte) 1);
        m.setMsgUuid(UUID.randomUUID().toString());
        m.setFromUid(Long.parseLong(from.uid));
        m.setToUid(Long.parseLong(to.uid));
        m.setToAppId((short) 1);
        m.setType(type);
        m.setMessage(body.marshall());
        m.setFromName(from.username);
        return m;
    }

    /** The chat with a friend, as the chat list opens it. */
    public static ChatActivity chatWith(User friend) {
        Bundle args = new Bundle();
        args.putString("key_frag_type", "chatFrag");
        args.putLong("key_chat_id", Long.parseLong(friend.uid));
        args.putShort("key_chat_type", (short) 1);
        args.putString("key_chat_name", friend.username);
        MsgManager.INSTANCE.startChatActivity(RuntimeEnvironment.getApplication(), args);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Taps a view, then runs the main looper (the bindings' click listeners take one tap per frame). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down over a pull-to-refresh layout, from its top to past its trigger, and lets go. */
    public static void pullDown(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
