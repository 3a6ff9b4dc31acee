package com.raltalix.qsapp.features.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;


import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.backend.BackendServer;

/** Users of the chat tests: others act straight against the backend stand-in; the app's user is stored in the app. */
public final class ChatUsers {
    private static final Gson gson = new Gson();
    private static final OkHttpClient http = new OkHttpClient.Builder()
            .dns(host -> Collections.singletonList(InetAddress.getByName(BackendServer.host()))).build();
    private static final AtomicLong phones = new AtomicLong(13700000000L + System.nanoTime() % 90000000L);

    private ChatUsers() {
    }

    /** A new user with a name, signed in on another phone. */
    public static User signUp(String name) throws Exception {
        String phone = String.valueOf(phones.incrementAndGet());
        post(null, "login/sms_codev2", "phone_number", phone);
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = gson.fromJson(post(null, "login/loginv2", "phone_number", phone, "code", code).get("data"), User.class);
        post(user.token, "login/setusernamev1", "username", name);
        user.username = name;
        user.isunamevalid = 1;
        return user;
    }

    /** A new user stored in the app as signed in, as a start after an earlier login finds it; on wifi. */
    public static User storedUser(String name) throws Exception {
        AppRunner.onWifi();
        User user = signUp(name);
        HuluConfig.setUser(com.raltalix.qsapp.LibApp.getAppContext(), Account.gson.toJson(user));
        HuluConfig.setHasLoginBusiness(true);
        return user;
    }

    public static JsonObject post(String token, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (token != null) {
            form.add("token", token);
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        String url = "https://dev.app-backend.example:" + Integer.getInteger("backend.port", 443) + "/api/" + path;
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return gson.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Runs the main looper (and so the app's callbacks) until the condition holds, at most 5 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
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
