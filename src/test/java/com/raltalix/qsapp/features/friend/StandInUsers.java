package com.raltalix.qsapp.features.friend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.User;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.backend.BackendServer;

/**
 * Users of the friend tests: other people act from their own phones straight against the backend
 * stand-in; the app's own user signs in through the app's Account.
 */
public final class StandInUsers {
    private static final Gson gson = new Gson();
    private static final OkHttpClient http = new OkHttpClient.Builder()
            .dns(host -> Collections.singletonList(InetAddress.getByName(BackendServer.host()))).build();

    private StandInUsers() {
    }

    private static final java.util.concurrent.atomic.AtomicLong phones = new java.util.concurrent.atomic.AtomicLong(13900000000L + System.nanoTime() % 90000000L);

    /** A new user signed in on another phone, with a name. */
    public static User signUp(String name) throws Exception {
        String phone = String.valueOf(phones.incrementAndGet());
        post(null, "login/sms_codev2", "phone_number", phone);
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = gson.fromJson(post(null, "login/loginv2", "phone_number", phone, "code", code).get("data"), User.class);
        post(user.token, "login/setusernamev1", "username", name);
        user.username = name;
        return user;
    }

    /** A user signed in in the app, as the login screen signs in: the account, then IM. */
    public static User signInApp(String name) throws Exception {
        User user = signUp(name);
        Account.onLoginServerSuccess(user);
        IMSDKManager.INSTANCE.login(user.uid, user.token);
        return user;
    }

    /** One request to the backend stand-in as the user with this token; the whole reply. */
    public static JsonObject post(String token, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (token != null) {
            form.add("token", token);
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        String url = "https://apiuser.app-backend.example:" + Integer.getInteger("backend.port", 443) + "/api/" + path;
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return gson.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Where other stands as user sees them, by the stand-in. */
    public static int status(User user, User other) throws Exception {
        return post(user.token, "friend/getfriendallstatus", "fuid", other.uid).getAsJsonObject("data").get("status").getAsInt();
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

    /** The texts shown in a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown view with this text, or the nearest clickable view holding it. */
    public static View withText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return v;
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
