package com.raltalix.qsapp.features.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of the friend tests: other people act from their own phones straight against the backend
 * stand-in; the app's own user signs in through the app's Account.
 */
public final class StandInUsers {

    private StandInUsers() {
    }

    /** A user signed in in the app, as the login screen signs in: the account, then IM. */
    public static User signInApp(String name) throws Exception {
        User user = AppRunner.signUp(name);
        Account.onLoginServerSuccess(user);
        IMSDKManager.INSTANCE.login(user.uid, user.token);
        return user;
    }

    /** A new user who asked me from their phone and whom I accepted: two-way friends. */
    public static User friendOf(User me, String name) throws Exception {
        User other = AppRunner.signUp(name);
        AppRunner.post(other.token, "friend/addfriendv2", "fuid", me.uid, "source", "2");
        AppRunner.post(me.token, "friend/changeOneWaytoTwoWayFriendv1", "fuid", other.uid, "status", "1", "orderId", "");
        return other;
    }

    /** Where other stands as user sees them, by the stand-in. */
    public static int status(User user, User other) throws Exception {
        return AppRunner.post(user.token, "friend/getfriendallstatus", "fuid", other.uid).getAsJsonObject("data").get("status").getAsInt();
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
