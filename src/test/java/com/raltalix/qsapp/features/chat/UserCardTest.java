/*
 * Opens a video chat with a freshly signed-up user and taps the name shown in it, which must start
 * the user card (UserSessionActivity) for that user. It then taps the card's two buttons, which
 * must start the profile and group-creation screens, each carrying the user's uid. Robolectric
 * does not run a started activity on its own, so each step reads the next started Intent from the
 * current activity's shadow. It then either builds the target activity from that Intent or checks
 * its component and "uid" extra.
 */
package com.raltalix.qsapp.features.chat;

import static com.raltalix.qsapp.features.chat.ChatUsers.tap;
import static com.raltalix.qsapp.features.chat.ChatUsers.texts;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.activity.UserSessionActivity;
import com.raltalix.qsapp.features.friend.CreateGroupActivityV2;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 5: the name in a video chat opens the user card, which leads to the profile and to a new group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserCardTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Test
    public void nameOpensUserCard() throws Exception {
        AppRunner.startStandIns();
        ChatUsers.storedUser("我");
        User ming = AppRunner.signUp("小明");
        // Starts the app the way a launcher would, with the package's own launch intent, so the
        // video chat opens on top of a running app.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRunner.start(launch, 1);
        ChatVideoActivity chat = ChatVideoTest.openVideoChat(ming);
        // Polls until the name view reads "To:小明", so the tap happens only after the chat shows
        // the peer it was opened for.
        waitUntil(() -> texts(chat.findViewById(R.id.name_view)).contains("To:小明"));
        tap(chat.findViewById(R.id.name_view));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // The card is built from the exact Intent the chat started, so its extras decide which
        // user it shows; setup() takes it through create, start and resume before its name is
        // read.
        UserSessionActivity card = Robolectric.buildActivity(UserSessionActivity.class, intent).setup().get();
        assertEquals("小明", ((TextView) card.findViewById(R.id.name_view)).getText().toString());

        tap(card.findViewById(R.id.btn_view_user_info));
        // getNextStartedActivity removes the Intent it returns, so the create-group tap below
        // reads its own Intent and not the profile one.
        Intent profile = shadowOf(card).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ming.uid, profile.getStringExtra("uid"));
        tap(card.findViewById(R.id.btn_create_group));
        Intent group = shadowOf(card).getNextStartedActivity();
        assertEquals(CreateGroupActivityV2.class.getName(), group.getComponent().getClassName());
        assertEquals(ming.uid, group.getStringExtra("uid"));
    }
}
