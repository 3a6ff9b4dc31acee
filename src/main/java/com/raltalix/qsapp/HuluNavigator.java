/*
 * Static helpers that open the app's screens. Each builds an explicit intent from a class name
 * under com.raltalix.qsapp, copies the optional bundle into its extras and adds any flags the
 * screen needs. It then hands the intent to start, which picks a plain launch, a launch for a
 * result or a new-task launch from the kind of context and the request code.
 */
package com.raltalix.qsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens. Targets are named by class so that a screen can be reached from
 * anywhere without the caller depending on it.
 */
public class HuluNavigator {

    /**
     * Joined in front of each screen path, e.g. "main.MainActivity" becomes
     * com.raltalix.qsapp.main.MainActivity.
     */
    private static final String PKG = "com.raltalix.qsapp.";

    public static void navToLogin(Context context) {
        Intent intent = intent(context, "activity.AccountActivity", null);
        // An AccountActivity already in the task is brought back, and the screens above it are
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent, -1);
    }

    public static void navToSetUsername(Context context) {
        start(context, intent(context, "activity.SetUserNameActivity", null), -1);
    }

    /**
     * @param isNewUser the home screen's chat list starts in new-user mode
     * @param clearTop  the screens above an existing home screen are closed
     */
    public static void navToHome(Context context, Bundle bundle, boolean isNewUser, boolean clearTop) {
        Intent intent = intent(context, "main.MainActivity", bundle);
        // This is written after the bundle's extras, so it overrides any key_is_new_user the
        // bundle carries.
        intent.putExtra("key_is_new_user", isNewUser);
        if (clearTop) {
            // With SINGLE_TOP added to CLEAR_TOP, an existing home screen stays and receives the
            // intent through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        start(context, intent, -1);
    }

    /**
     * When context is an Activity, a requestCode of 0 or more asks for a result, and a negative
     * one starts the screen without asking for one.
     */
    public static void navToSearch(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "features.search.SearchActivity", bundle), requestCode);
    }

    public static void navToContact(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "features.friend.FriendsActivityV2", bundle), requestCode);
    }

    public static void navToNewContactFriend(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "features.friend.AddFriendForChannelActivity", bundle), requestCode);
    }

    public static void navToInviteFriend(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "features.friend.InviteFriendActivityV2", bundle), requestCode);
    }

    public static void navToChatVideo(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "activity.ChatVideoActivity", bundle), requestCode);
    }

    public static void navToOpenRed(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "features.message.RedPackOpenActivity", bundle), requestCode);
    }

    public static void navToRedInfo(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "activity.RedInfoActivity", bundle), requestCode);
    }

    public static void navToSendRed(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "activity.SendRedActivity", bundle), requestCode);
    }

    public static void navToPhoto(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "activity.PhotoActivity", bundle), requestCode);
    }

    public static void navToWallet(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "activity.WalletAboutActivity", bundle), requestCode);
    }

    public static void navToSetVideoReceiver(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "features.friend.SendFriendActivityV2", bundle), requestCode);
    }

    public static void navBaseRecordVideo(Context context, Bundle bundle, int requestCode) {
        start(context, intent(context, "activity.BaseRecordActivity", bundle), requestCode);
    }

    private static Intent intent(Context context, String screen, Bundle bundle) {
        // The class name is only resolved when the activity starts, so a screen path that names no
        // declared activity fails at that point, not here.
        Intent intent = new Intent().setClassName(context, PKG + screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static void start(Context context, Intent intent, int requestCode) {
        // Only an Activity can start a screen for a result. Any other context, such as the
        // application, needs NEW_TASK and never gets a result. For example,
        // navToSearch(appContext, b, 5) opens SearchActivity in a new task and the 5 is dropped.
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
