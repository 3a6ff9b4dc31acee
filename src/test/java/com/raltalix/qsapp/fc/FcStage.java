package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.function.BooleanSupplier;

import standin.backend.AccountApi;
import standin.backend.BackendServer;

/** Users and posts made through the app's own services against the backend stand-in. */
class FcStage {

    /** Signs a phone number in (code and login through the app's UserService) and names the user. */
    static User signIn(String phone, String name) throws Exception {
        AccountApi accounts = BackendServer.get().accounts;
        ServiceManager.userService.sendCode(phone, "test-device", "1").execute();
        User user = ServiceManager.userService.loginV2(accounts.codes.get(phone), phone, "1").execute().body().data;
        use(user);
        ServiceManager.userService.setUserNameV1(name).execute();
        user.username = name;
        user.isunamevalid = 1;
        use(user);
        return user;
    }

    /** Makes the app act as this user, as after its sign-in. */
    static void use(User user) {
        Account.onLoginServerSuccess(user);
    }

    static AccountApi.Account account(User user) {
        return BackendServer.get().accounts.byUid(user.uid);
    }

    /** Posts a video as this user through the app's FcService (fc/sendfriend). */
    static FcInfo post(User user, String videoKey) throws Exception {
        use(user);
        HuluResponse<FcInfo> reply = ServiceManager.fcService.sendFriend(videoKey, videoKey + ".jpg", 0, "").execute().body();
        assertEquals(0, reply.errno);
        return reply.data;
    }

    /** Opens the video detail screen on this one post, as FcVideoDetailActivityV3.jumpTo(context, fcInfo) does. */
    static android.app.Activity openDetail(FcInfo post) throws Exception {
        java.util.ArrayList<FcInfo> posts = new java.util.ArrayList<>();
        posts.add(post);
        android.content.Intent intent = new android.content.Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.raltalix.qsapp.activity.FcVideoDetailActivityV3");
        intent.putExtra("key_fc_data", posts);
        intent.putExtra("jumptotype", 5);
        return com.raltalix.qsapp.AppRunner.show(intent);
    }

    /** Shows the next screen the app starts (waiting up to 5 s for it). */
    static android.app.Activity next() throws Exception {
        android.content.Intent intent = com.raltalix.qsapp.AppRunner.waitForNextActivity(java.time.Duration.ofSeconds(5));
        org.junit.Assert.assertNotNull(intent);
        return com.raltalix.qsapp.AppRunner.show(intent);
    }

    /** Runs the main looper (and the app's background work) until the condition holds or 5 s pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
