/*
 * Tests the client's login lifecycle against the local IM server: encrypted login and server time
 * sync, reconnecting after the server drops the connection, the errors set for various login
 * result codes, being pushed out by a second login as the same uid, and logout. Two tests reach
 * private state by reflection, ConnectHelper's mHasPending and the LoginMgr held by the LoginSDK,
 * so they can feed login results straight into onLoginRes. Error outcomes are read from
 * SError.getError after each step.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.ImPeer;
import com.sankuai.xm.ImTestBase;
import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.login.util.LoginSharedPreference;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IMLoginTest extends ImTestBase {

    @Test
    public void connectExchangeKeysLoginAndSyncTime() {
        loginMe();
        assertTrue(server.isEncrypted(ME));
        assertEquals(ME, LoginMyInfo.getInstance().getUid());
        assertEquals("token-" + ME, LoginMyInfo.getInstance().getCookie());
        // Long.MIN_VALUE serves as the unset default, so the wait ends once a time delta has been
        // saved.
        waitFor(() -> LoginSharedPreference.getInstance().getLong("LAST_DELTA_TIME", Long.MIN_VALUE) != Long.MIN_VALUE);
        long now = System.currentTimeMillis();
        // Client and server share one clock, so adjusting now by the saved delta must move it by
        // less than 1 s.
        assertTrue(Math.abs(ConnectSDK.INSTANCE.adjustByServerStamp(now) - now) < 1000);
    }

    @Test
    public void reconnectsAfterDrop() {
        loginMe();
        server.drop(ME);
        // Waits until the drop has been noticed, or the next wait could pass on the old session.
        waitFor(() -> !LoginStatus.logicEqualsCurSts(4));
        waitFor(() -> LoginStatus.logicEqualsCurSts(4) && server.isOnline(ME));
    }

    @Test
    public void reconnectsAfterDropWhileLoginRetryWaits() throws Exception {
        loginMe();
        // once the reconnect the login started has run out, a login error the client retries after a pause
        Field pending = ConnectHelper.class.getDeclaredField("mHasPending");
        pending.setAccessible(true);
        // Waits until no reconnect is pending before the error is fed in.
        waitFor(() -> !getBoolean(pending, ConnectHelper.getInstance()));
        // Result code 99 is fed in as if the server had sent it, then the connection is dropped
        // while the retry waits.
        loginMgr().onLoginRes(99, ME, "", "", "");
        server.drop(ME);
        waitFor(() -> LoginStatus.logicEqualsCurSts(4) && server.isOnline(ME));
    }

    @Test
    public void loginErrorBranches() throws Exception {
        int[] res = new int[1];
        // A wrong token makes the server answer with code 7, and the peer is closed at once.
        ImPeer.login(FRIEND, "not-a-token", res).close();
        assertEquals(7, res[0]);
        LoginMgr mgr = loginMgr();
        // Pairs of login result code and the SError expected afterwards; for example, 27 must give
        // 202.
        int[][] cases = {{2, 201}, {27, 202}, {99, 200}, {7, 300}};
        for (int[] c : cases) {
            mgr.onLoginRes(c[0], ME, "", "", "");
            assertEquals(c[1], SError.getError());
        }
        Thread.sleep(1000);   // lets the retry the 2xx codes scheduled run out before the next test logs in
    }

    @Test
    public void kickedByLoginElsewhere() throws Exception {
        loginMe();
        ImPeer other = peer(ME);
        // A second login as ME pushes the app's client out with error 303, while the server still
        // shows ME online through the peer.
        waitFor(() -> SError.getError() == 303 && !LoginStatus.isConnectedOrConnecting());
        assertTrue(server.isOnline(ME));
        other.close();
    }

    @Test
    public void logout() {
        loginMe();
        assertTrue(ConnectSDK.INSTANCE.logoff());
        // Logging off ends with error 304 and the server no longer shows ME online.
        waitFor(() -> SError.getError() == 304 && !LoginStatus.isConnectedOrConnecting());
        assertFalse(server.isOnline(ME));
    }

    private static boolean getBoolean(Field f, Object o) {
        try {
            return f.getBoolean(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static LoginMgr loginMgr() throws Exception {
        // Called first, with the result unused, before the LoginSDK's private mLoginMgr is read.
        com.raltalix.qsapp.chat.service.IMSDKManager.INSTANCE.getSDK();
        Field f = LoginSDK.class.getDeclaredField("mLoginMgr");
        f.setAccessible(true);
        return (LoginMgr) f.get(ConnectSDK.INSTANCE.getLoginSDK());
    }
}
