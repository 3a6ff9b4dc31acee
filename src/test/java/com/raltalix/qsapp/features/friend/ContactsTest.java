package com.raltalix.qsapp.features.friend;

import static com.raltalix.qsapp.features.friend.StandInUsers.*;
import static com.raltalix.qsapp.AppRunner.post;
import static com.raltalix.qsapp.AppRunner.signUp;
import static com.raltalix.qsapp.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import standin.backend.BackendServer;

/**
 * Job 1: add friends from the phone book (AddFriendForChannelActivity with TelPersonsFrag): the contacts are
 * uploaded; those on the app are offered to add (their profile), the others an SMS invite with the invite link.
 * The invite screen (InviteFriendActivityV2) offers the same SMS invite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactsTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        AppRunner.onWifi();
    }

    /** The phone's contacts: name and number rows. */
    private static void phoneBook(String[]... rows) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            int row = -1;

            @Override
            public boolean moveToNext() {
                return ++row < rows.length;
            }

            @Override
            public String getString(int column) {
                return rows[row][column];
            }

            @Override
            public void close() {
            }
        });
    }

    private static View contactsScreen() {
        return Robolectric.buildActivity(AddFriendForChannelActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddFriendForChannelActivity.class).putExtra("channeltype", 0)).setup().get().findViewById(R.id.lvShow);
    }

    /** A contact who joins the app after the upload is offered once, however often the screen opens; the others stay. */
    @Test
    public void newlyJoinedContactOnce() throws Exception {
        signInApp("我");
        User classmate = signUp("小李");
        String[][] book = {{"老同学", BackendServer.get().accounts.byUid(classmate.uid).phone}, {"表弟", "13700005678"}, {"表哥", "13800138000"}};
        phoneBook(book);
        View first = contactsScreen();
        waitUntil(() -> texts(first).containsAll(java.util.List.of("老同学", "表弟", "表哥")));

        post(null, "login/sms_codev2", "phone_number", "13700005678");
        String token = post(null, "login/loginv2", "phone_number", "13700005678", "code",
                BackendServer.get().accounts.codes.get("13700005678")).getAsJsonObject("data").get("token").getAsString();
        post(token, "login/setusernamev1", "username", "小王");
        for (int open = 0; open < 2; open++) {
            phoneBook(book);
            View list = contactsScreen();
            waitUntil(() -> texts(list).contains("小王"));
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
                waitUntil(() -> true);
            }
            // one row each (name, username, 添加) for 小李 and 小王; an SMS invite for 表哥
            assertEquals(texts(list).toString(), 2, java.util.Collections.frequency(texts(list), "添加"));
            assertTrue(texts(list).containsAll(java.util.List.of("老同学", "表哥")));
        }
    }

    @Test
    public void addOrInvite() throws Exception {
        signInApp("我");
        User classmate = signUp("小李");
        phoneBook(new String[]{"老同学", BackendServer.get().accounts.byUid(classmate.uid).phone}, new String[]{"表哥", "138 0013 8000"});

        AddFriendForChannelActivity screen = Robolectric.buildActivity(AddFriendForChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFriendForChannelActivity.class).putExtra("channeltype", 0)).setup().get();
        View list = screen.findViewById(R.id.lvShow);
        // The contact on the app is offered to add (the upload matched their number), the other to invite.
        waitUntil(() -> texts(list).contains("表哥") && texts(list).contains("老同学"));

        withText(list, "表哥").performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http"));

        withText(list, "添加").performClick();
        Intent profile = AppRunner.waitForNextActivity(java.time.Duration.ofSeconds(5));
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(classmate.uid, profile.getStringExtra("uid"));
    }

    /** The invite screen (reached from the chat list): the own invite code, and an SMS invite to a contact. */
    @Test
    public void inviteScreen() throws Exception {
        User me = signInApp("我");
        phoneBook(new String[]{"表姐", "13900139000"});
        InviteFriendActivityV2 screen = Robolectric.buildActivity(InviteFriendActivityV2.class).setup().get();
        View list = screen.findViewById(R.id.lvShow);
        waitUntil(() -> texts(list).contains("表姐"));
        assertTrue(texts(list).contains(Account.getUser().myincode));

        withText(list, "表姐").performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:13900139000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("/invite/" + me.uid));
    }
}
