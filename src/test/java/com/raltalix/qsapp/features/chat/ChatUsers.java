package com.raltalix.qsapp.features.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;

import java.util.ArrayList;
import java.util.List;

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
