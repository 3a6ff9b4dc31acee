package com.sankuai.xm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.im.IMConf;
import com.sankuai.xm.login.IMTest;
import com.sankuai.xm.login.LoginStatus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import standin.im.ImServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's IM client (IMSDKManager / MsgManager, one per process) and the IM server stand-in in one JVM.
 * The IM public key comes from the stand-in through the native key library stand-in (hulu_bs.key.200).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImTestBase {

    public static final long ME = 20001;
    public static final long FRIEND = 20002;
    public static final long OTHER = 20003;

    protected ImServer server;

    @Before
    public void startServer() throws Exception {
        AppRunner.onWifi();
        // free ports unless set, and the client pointed at them through its settings
        if (System.getProperty("im.port") == null) System.setProperty("im.port", "0");
        if (System.getProperty("im.http.port") == null) System.setProperty("im.http.port", "0");
        server = ImServer.start();
        IMTest.setTestAddress("127.0.0.1", server.port);
        IMConf.setHttpUrl("http://127.0.0.1:" + server.httpPort);
        for (long uid : new long[]{ME, FRIEND, OTHER}) server.addToken(uid, "token-" + uid);
    }

    /** Signs the app user in as the app does after its backend login, then logs in to IM. */
    protected void loginMe() {
        User user = new User();
        user.uid = String.valueOf(ME);
        user.username = "me";
        user.modifytime = "1";
        Account.onLoginServerSuccess(user);
        IMSDKManager.INSTANCE.login(String.valueOf(ME), "token-" + ME);
        waitFor(() -> LoginStatus.logicEqualsCurSts(4) && server.isOnline(ME));
    }

    protected ImPeer peer(long uid) throws Exception {
        int[] res = new int[1];
        ImPeer p = ImPeer.login(uid, "token-" + uid, res);
        assertTrue("peer login " + res[0], res[0] == 0);
        return p;
    }

    /** Runs the main looper and waits up to 10 s for the condition. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
