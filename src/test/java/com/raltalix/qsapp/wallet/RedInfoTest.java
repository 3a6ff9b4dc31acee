/*
 * Creates a group red packet of 800 fen in 3 shares through the red packet service and pays it by
 * id from the sender's wallet with the hashed password. It is then opened after each of four
 * further sign-ins. The opened amounts must sum to 800, and the sender must keep 200 of 1000. The
 * details screen, opened with the extras a chat row gives it, must list one item more than the
 * three shares.
 */
package com.raltalix.qsapp.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RedInfoActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.backend.RedPacketApi;

/** Job 5: a group red packet paid from the wallet is split into shares that add up; its details list who got what. */
@RunWith(RobolectricTestRunner.class)
public class RedInfoTest {

    @Test
    public void groupPacketSharesAddUpAndAreListed() throws Exception {
        User sender = WalletTestSupport.signIn();
        WalletTestSupport.wallet(sender).pwd = WalletTestSupport.hashed("123456");
        BackendServer.get().wallets.moveCash(sender.uid, 1000, "test");
        // 800 is the packet total in fen and 3 is the number of shares.
        ServiceManager.redPacketService.getRebPacketId(800, 3, "hi", "0", "1", "g1").execute();
        RedPacketApi.Packet packet = BackendServer.get().redPackets.packets.values().stream()
                .filter(p -> p.sender.equals(sender.uid)).findFirst().get();
        // The older pay dialogs pay a packet by its id.
        ServiceManager.redPacketService.payByWallet(packet.id, WalletTestSupport.hashed("123456"), 1, 0).execute();
        long got = 0;
        // There is one open more than there are shares, yet the sum must still be 800, so the
        // extra open adds nothing.
        for (int i = 0; i < 4; i++) {
            WalletTestSupport.signIn();
            got += ServiceManager.redPacketService.openRedPacket(packet.id).execute().body().data.money;
        }
        assertEquals(800, got);
        assertEquals(200, WalletTestSupport.wallet(sender).cash);

        // The extras the chat's red packet row (CVRedVH) gives the details screen.
        Intent info = new Intent(RuntimeEnvironment.getApplication(), RedInfoActivity.class)
                .putExtra("key_redpacket_status", 0).putExtra("key_redpacket_id", packet.id).putExtra("key_im_is_group", true)
                .putExtra("key_redpacket_sender_uid", sender.uid).putExtra("key_redpacket_sender_name", "s")
                .putExtra("key_redpacket_sender_head", "").putExtra("key_redpacket_sender_attach", "hi").putExtra("money", "800");
        AppCompatActivity screen = Robolectric.buildActivity(RedInfoActivity.class, info).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list fills after a server load, so its count is polled: three shares plus one more
        // item.
        WalletTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 + 3);
    }
}
